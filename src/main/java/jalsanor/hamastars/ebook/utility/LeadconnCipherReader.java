package jalsanor.hamastars.ebook.utility;

import java.io.InputStream;

/**
 * Stands in for the outside "Leadconn" cipher container reader that Config.lcde holds (the code
 * never names its class). It serves the files of a book kept inside the encrypted container.
 */
public class LeadconnCipherReader {
	public String mycp_data_dir;

	public InputStream get_path_content_inputstream(String path) {
		throw new UnsupportedOperationException("not written yet");
	}

	public String get_uri(String path) {
		throw new UnsupportedOperationException("not written yet");
	}
}
