package jalsanor.hamastars.ebook.EnAndDecryption;

/**
 * Encodes a password before it is sent to the library's web service.
 */
public class CipherUtility {

	public static String getEncodePassword(String password) {
		throw new UnsupportedOperationException("not written yet");
	}
}
