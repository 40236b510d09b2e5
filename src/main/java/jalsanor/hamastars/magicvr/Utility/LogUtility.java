/*
 * Writes error and debug lines to the Android log, each message prefixed with the method name and
 * a colon.
 */
package jalsanor.hamastars.magicvr.Utility;

import android.util.Log;

/**
 * Writes log lines.
 */
public class LogUtility {

    public static void errorLog(String tag, String method, String message) {
        Log.e(tag, method + ": " + message);
    }

    public static void showLog(String tag, String method, String message) {
        Log.d(tag, method + ": " + message);
    }
}
