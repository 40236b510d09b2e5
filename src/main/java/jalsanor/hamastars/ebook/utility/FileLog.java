/*
 * Appends one line per call, prefixed with the current Date's text, to log.txt in the library
 * root, opening the file anew each time.
 */
package jalsanor.hamastars.ebook.utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import jalsanor.hamastars.ebook.Loader.Config;

/**
 * Appends lines to a log file: log.txt in the library root.
 */
public class FileLog {

	public static void appendLog(String text) {
		File file = new File(Config.SDCardRoot, Config.ModifyRootDirectoryPath + "/log.txt");
		// Append mode keeps earlier lines; failures, such as a missing folder, are only logged.
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(new Date() + " " + text + "\n");
		} catch (IOException e) {
			DebugMessage.errorLog("FileLog", "appendLog", e.toString());
		}
	}
}
