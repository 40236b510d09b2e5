package jalsanor.hamastars.magicvr.Utility;

/**
 * Shows alert messages.
 */
public class AlertUtility {

    public static void showErrorMessage(boolean flag, String title, String message) {
        throw new UnsupportedOperationException("not written yet");
    }
}
