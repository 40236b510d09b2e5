package jalsanor.hamastars.ebook.utility;

/**
 * Debug log helpers.
 */
public class DebugMessage {

	public static void functionLog(String tag, String function) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void informationLog(String tag, String function, String message) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static void errorLog(String tag, String function, String message) {
		throw new UnsupportedOperationException("not written yet");
	}
}
