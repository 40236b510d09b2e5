package jalsanor.hamastars.ebook.EnAndDecryption;

import javax.crypto.Cipher;

/**
 * Gives the cipher that decrypts book files.
 */
public class CipherInit {

	public static Cipher getDeCipher() {
		throw new UnsupportedOperationException("not written yet");
	}
}
