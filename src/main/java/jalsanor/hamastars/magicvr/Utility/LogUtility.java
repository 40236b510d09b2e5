package jalsanor.hamastars.magicvr.Utility;

/**
 * Writes log lines.
 */
public class LogUtility {

    public static void errorLog(String tag, String method, String message) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void showLog(String tag, String method, String message) {
        throw new UnsupportedOperationException("not written yet");
    }
}
