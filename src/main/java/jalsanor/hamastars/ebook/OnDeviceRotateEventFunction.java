package jalsanor.hamastars.ebook;

import jalsanor.hamastars.ebook.Loader.Config;

/**
 * Lays out the open panels again after the device is rotated (end of Main.onConfigurationChanged).
 */
public class OnDeviceRotateEventFunction {

	/** The subtitles take the new screen size. */
	public static void onDeviceRotateEventFunction() {
		Main.controller.subtitleView.setScreenSize(Config.ScreenWidth, Config.ScreenHeight);
		// The new screen size is given before the size is laid out again.
		Main.controller.subtitleView.setSize();
	}
}
