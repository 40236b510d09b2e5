package jalsanor.hamastars.ebook.EnAndDecryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes the key that the book key service returns: Base64 of the key's UTF-8 text.
 */
public class XCoder {

	public static String XDecode(String text) {
		// Trimmed first, because the basic Base64 decoder rejects whitespace such as a trailing
		// newline.
		return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
	}
}
