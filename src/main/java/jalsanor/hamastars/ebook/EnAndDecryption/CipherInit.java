package jalsanor.hamastars.ebook.EnAndDecryption;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import jalsanor.hamastars.ebook.Loader.Config;

/**
 * Gives the cipher that decrypts book files: AESEncryptor's cipher with the book key
 * Config.AESKey.
 */
public class CipherInit {

	public static Cipher getDeCipher() {
		try {
			return AESEncryptor.decryptCipher(Config.AESKey);
		} catch (GeneralSecurityException e) {
			// The checked exception is wrapped, so callers get an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
