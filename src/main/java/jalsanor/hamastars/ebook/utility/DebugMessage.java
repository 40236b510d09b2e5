/*
 * Thin static wrappers over android.util.Log at debug, info and error level; the latter two write
 * the function name, a colon and the message.
 */
package jalsanor.hamastars.ebook.utility;

import android.util.Log;

/**
 * Debug log helpers.
 */
public class DebugMessage {

	public static void functionLog(String tag, String function) {
		Log.d(tag, function);
	}

	public static void informationLog(String tag, String function, String message) {
		Log.i(tag, function + ": " + message);
	}

	public static void errorLog(String tag, String function, String message) {
		Log.e(tag, function + ": " + message);
	}
}
