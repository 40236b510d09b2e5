package jalsanor.hamastars.ebook.utility;

/**
 * Appends lines to a log file.
 */
public class FileLog {

	public static void appendLog(String text) {
		throw new UnsupportedOperationException("not written yet");
	}
}
