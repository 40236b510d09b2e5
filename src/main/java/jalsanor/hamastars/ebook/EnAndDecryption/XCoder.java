package jalsanor.hamastars.ebook.EnAndDecryption;

/**
 * Decodes the key that the book key service returns.
 */
public class XCoder {

	public static String XDecode(String text) {
		throw new UnsupportedOperationException("not written yet");
	}
}
