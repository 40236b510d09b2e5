package jalsanor.hamastars.ebook.EnAndDecryption;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a text to bytes (UTF-8) and decodes it back.
 */
public class FakeCoder {

	public static byte[] enc(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static String dec(byte[] data) {
		// Bytes that are not valid UTF-8 become U+FFFD instead of throwing.
		return new String(data, StandardCharsets.UTF_8);
	}
}
