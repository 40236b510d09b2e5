package jalsanor.hamastars.ebook.GroupQuestion;

import android.content.Context;
import android.os.Handler;

import jalsanor.hamastars.ebook.view.LoginView;

/**
 * Handles the messages of the login view shown before a group exam that uploads its results.
 */
public class LoginHandle {

    public Handler loginHandler;

    public LoginHandle(Context context, LoginView loginView) {
        throw new UnsupportedOperationException("not written yet");
    }
}
