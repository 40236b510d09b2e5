package jalsanor.hamastars.ebook.EnAndDecryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of texts and bytes with a password: AES/ECB/PKCS5Padding with the first 16
 * bytes of the SHA-256 of the password (UTF-8) as the key. A text is Base64 of the cipher bytes
 * of its UTF-8 form.
 */
public class AESEncryptor {

	public static String decrpytString(String cipherText, String password) throws Exception {
		// The text must be valid Base64 of whole cipher blocks. Otherwise the decoder or doFinal
		// throws.
		return new String(decrpytBytes(Base64.getDecoder().decode(cipherText), password), StandardCharsets.UTF_8);
	}

	public static byte[] decrpytBytes(byte[] data, String password) throws Exception {
		return decryptCipher(password).doFinal(data);
	}

	/**
	 * Each call gets its own Cipher, already set to decrypt.
	 */
	static Cipher decryptCipher(String password) throws GeneralSecurityException {
		// Any password gives a 16-byte key, the first half of its SHA-256 digest, so this is
		// AES-128.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		return cipher;
	}
}
