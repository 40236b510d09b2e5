package jalsanor.hamastars.ebook.Web;

import android.app.Activity;

/**
 * Shows GlobalSetting.webURL (a portal page or an html5 book) in a WebView, titled
 * GlobalSetting.bookCaseTitleName.
 */
public class WebPage extends Activity {
}
