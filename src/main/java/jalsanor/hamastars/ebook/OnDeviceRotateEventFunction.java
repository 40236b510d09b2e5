package jalsanor.hamastars.ebook;

/**
 * Lays out the open panels again after the device is rotated (end of Main.onConfigurationChanged).
 */
public class OnDeviceRotateEventFunction {

	public static void onDeviceRotateEventFunction() {
		throw new UnsupportedOperationException("not written yet");
	}
}
