package jalsanor.hamastars.ebook.synchronism;

import android.app.Activity;

/**
 * The synced web browser, also used to add or edit a web search object (intent extras "object",
 * "action" and "NAVIGATETO").
 */
public class SyncWebviewActivity extends Activity {
}
