package jalsanor.hamastars.ebook.EnAndDecryption;

/**
 * Encodes a text to bytes and decodes it back.
 */
public class FakeCoder {

	public static byte[] enc(String text) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static String dec(byte[] data) {
		throw new UnsupportedOperationException("not written yet");
	}
}
