package jalsanor.hamastars.ebook.utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Stands in for the outside "Leadconn" cipher container reader that Config.lcde holds (the code
 * never names its class, and nothing in the app creates it: the host hands it in). It serves the
 * files of a book kept in the container folder mycp_data_dir, unciphered.
 */
public class LeadconnCipherReader {
	public String mycp_data_dir;

	/** A full path is read as a file stream; a path inside the container as a buffered one. */
	public InputStream get_path_content_inputstream(String path) throws FileNotFoundException {
		// An absolute path is opened as given and never resolved against mycp_data_dir.
		if (new File(path).isAbsolute()) {
			return new FileInputStream(path);
		}
		return new BufferedInputStream(new FileInputStream(new File(mycp_data_dir, path)));
	}

	public String get_uri(String path) {
		// Returns a file URI: with mycp_data_dir "/data/b", "p/1.html" gives
		// "file:/data/b/p/1.html".
		return (new File(path).isAbsolute() ? new File(path) : new File(mycp_data_dir, path)).toURI().toString();
	}
}
