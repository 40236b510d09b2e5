package jalsanor.hamastars.ebook.EnAndDecryption;

/**
 * AES decryption of texts and bytes with a password.
 */
public class AESEncryptor {

	public static String decrpytString(String cipherText, String password) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public static byte[] decrpytBytes(byte[] data, String password) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}
}
