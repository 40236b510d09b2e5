/*
 * Checks the book decryption helpers against an encrypting side built here: the password's Base64
 * URL encoding, AES decryption of bytes and of Base64 text, the shared decrypting cipher keyed
 * through Config.AESKey, rejection under another password, and XCoder's Base64 decoding.
 */
package jalsanor.hamastars.ebook.EnAndDecryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import jalsanor.hamastars.ebook.Loader.Config;

public class CryptoTest {

    /** The encrypting side of AESEncryptor's format, as a publisher's tool would write it. */
    public static byte[] encrypt(byte[] data, String password) throws Exception {
        // The key is the first 16 bytes of the SHA-256 of the UTF-8 password, an AES-128 key;
        // PKCS5 pads to whole 16-byte blocks.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
        return cipher.doFinal(data);
    }

    @Test
    public void theEncodedPasswordIsSafeInAQueryAndDecodesBack() {
        String encoded = CipherUtility.getEncodePassword("p@ss+/密碼?");
        // Only letters, digits, '_' and '-', Base64's URL alphabet without padding, and decoding
        // gives the UTF-8 text back.
        assertTrue(encoded.matches("[A-Za-z0-9_-]+"));
        assertEquals("p@ss+/密碼?", new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8));
    }

    @Test
    public void aesDecryptsWhatItsFormatEncrypts() throws Exception {
        byte[] data = "cover bytes 封面".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, AESEncryptor.decrpytBytes(encrypt(data, "book key"), "book key"));
        String text = Base64.getEncoder().encodeToString(encrypt("Identifier-1".getBytes(StandardCharsets.UTF_8), "k"));
        assertEquals("Identifier-1", AESEncryptor.decrpytString(text, "k"));

        // Set first: the shared cipher is expected to decrypt with this password, and the static
        // keeps it after the test.
        Config.AESKey = "book key";
        assertArrayEquals(data, CipherInit.getDeCipher().doFinal(encrypt(data, "book key")));
    }

    @Test(expected = javax.crypto.BadPaddingException.class)
    public void theWrongPasswordDoesNotDecrypt() throws Exception {
        // 32 bytes encrypt to 48, with a whole padding block; under the other key the test expects
        // the padding check to fail.
        AESEncryptor.decrpytBytes(encrypt(new byte[32], "right"), "wrong");
    }

    @Test
    public void xDecodeReadsTheServicesBase64Key() {
        assertEquals("key of key", XCoder.XDecode(Base64.getEncoder().encodeToString("key of key".getBytes(StandardCharsets.UTF_8)) + "\n"));
    }
}
