/*
 * Encrypts a string with AES under a password and returns hex text, and decrypts such hex text
 * back. In both directions the cipher transformation string goes through FakeCoder.enc and
 * FakeCoder.dec before it reaches Cipher.getInstance. Both methods return an empty string on null
 * input or on any exception, and log the exception.
 */
package jalsanor.hamastars.magicvr.Utility;

import android.os.Environment;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jalsanor.hamastars.ebook.EnAndDecryption.FakeCoder;

// CipherUtility 信息加解密工具
public class CipherUtility {

    private static final String TAG = "CipherUtility"; // 當前程式碼片段的LOG Tag

    // 加密
    public static String encode (String context, String password) {

        // The empty string is the result for null input and for every failure.
        String retStr = "";

        // 檢查輸入
        if (context != null && password != null) {

            try {
                
                // 獲取密碼
                byte[] transformation = FakeCoder.enc((Environment.getExternalStorageDirectory().toString() + "AES/ECB/PKCS5Padding").replace(Environment.getExternalStorageDirectory().toString(), ""));
                Cipher cipher = Cipher.getInstance(FakeCoder.dec(transformation));
                FakeCoder.enc((Environment.getExternalStorageDirectory().toString() + "AES").replace(Environment.getExternalStorageDirectory().toString(), ""));
                // The key is the raw UTF-8 bytes of the password. AES accepts only 16, 24 or 32
                // byte keys, so any other length makes init throw, and the method returns "".
                Key key = new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), FakeCoder.dec(transformation));
                
                cipher.init(Cipher.ENCRYPT_MODE, key);

                byte[] byteStr = cipher.doFinal(context.getBytes(StandardCharsets.UTF_8));

                // The ciphertext is turned into text by ParseUtility.parseByte2HexStr, and decode
                // expects that format back.
                retStr = ParseUtility.parseByte2HexStr(byteStr);

            } catch (Exception e) {
                LogUtility.errorLog(TAG, "encode", "Exception: " + e.toString());
            }
        }

        return retStr;
    }

    // 解密
    public static String decode (String context, String password) {

        String retStr = "";

        // 檢查輸入
        if (context != null && password != null) {

            try {
                Cipher cipher = Cipher.getInstance(FakeCoder.dec(FakeCoder.enc((Environment.getExternalStorageDirectory().toString() + "AES/ECB/PKCS5Padding").replace(Environment.getExternalStorageDirectory().toString(), ""))));
                Key key = new SecretKeySpec(password.getBytes(), "AES");
                
                cipher.init(Cipher.DECRYPT_MODE, key);

                // Reverses encode: hex text to bytes, then decryption. A wrong password usually
                // fails the padding check in doFinal, which ends in the catch and returns "".
                byte[] byteStr = ParseUtility.parseHexStr2Byte(context);

                byteStr = cipher.doFinal(byteStr);

                retStr = new String(byteStr, StandardCharsets.UTF_8);

            } catch (Exception e) {
                LogUtility.errorLog(TAG, "decode", "Exception: " + e.toString());
            }

        }

        return retStr;
    }
}
