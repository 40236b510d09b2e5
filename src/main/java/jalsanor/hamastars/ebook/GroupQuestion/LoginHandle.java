package jalsanor.hamastars.ebook.GroupQuestion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.utility.WebService;
import jalsanor.hamastars.ebook.view.LoginView;

/**
 * Handles the messages of the login view shown before a group exam that uploads its results (what
 * 1: OK, the account and password in GlobalSetting; 2: cancel). OK signs in at the library's
 * service as the launcher does (MobileLoginByString): signed in, the exam's time starts; if not, the
 * login view shows again. Cancel leaves the book, as the exam is not taken without an account.
 */
public class LoginHandle {

    /**
     * The login view sends 1 and 2. signIn's worker thread sends 3 and 4.
     */
    private static final int LOGIN_OK = 1;
    private static final int LOGIN_CANCEL = 2;
    private static final int SIGNED_IN = 3;
    private static final int NOT_SIGNED_IN = 4;

    public Handler loginHandler;

    public LoginHandle(final Context context, final LoginView loginView) {
        // Runs on the main looper, so the toasts and view changes happen on the UI thread.
        loginHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOGIN_OK) {
                    signIn(GlobalSetting.Account, GlobalSetting.PassWord);
                } else if (msg.what == LOGIN_CANCEL) {
                    ((Activity) context).finish();
                } else if (msg.what == SIGNED_IN) {
                    // Set only after the service accepts the account.
                    GlobalSetting.isLogIn = true;
                    new ToastMsg(context, Utility.getString("loginsuccess", "登入成功"));
                    // The exam time starts only after sign-in, so the time spent logging in is not
                    // counted.
                    GroupExamHandle.startTestTime();
                } else if (msg.what == NOT_SIGNED_IN) {
                    new ToastMsg(context, Utility.getString("loginfail", "登入失敗"));
                    // Shown again so the user can try another account or password.
                    loginView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void signIn(final String account, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread, and its result comes back through
                // loginHandler.
                loginHandler.sendEmptyMessage(accepts(account, password) ? SIGNED_IN : NOT_SIGNED_IN);
            }
        }).start();
    }

    /** Whether the library's service takes the account and password (asked on the calling thread). */
    public static boolean accepts(String account, String password) {
        // The account is HTML-escaped so that characters such as < or & do not break the XML. Only
        // the reply "1" counts as signed in.
        return "1".equals(new WebService(Config.loginURL, "MobileLoginByString").getWebServiceReportString("doc",
                "<UserData><LoginID>" + TextUtils.htmlEncode(account) + "</LoginID><PassWord>"
                        + CipherUtility.getEncodePassword(password) + "</PassWord></UserData>"));
    }
}
