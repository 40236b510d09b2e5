package jalsanor.hamastars.ebook.EnAndDecryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes a password before it is sent to the library's web service (in a SOAP body and in a
 * query string): URL-safe Base64 of its UTF-8 bytes, without padding.
 */
public class CipherUtility {

	public static String getEncodePassword(String password) {
		// The URL-safe alphabet uses - and _ for + and /, so "ab?" gives "YWI_", which fits a
		// query string unescaped.
		return Base64.getUrlEncoder().withoutPadding().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}
}
