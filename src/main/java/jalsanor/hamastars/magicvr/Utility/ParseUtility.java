package jalsanor.hamastars.magicvr.Utility;

/**
 * Converts between bytes and hexadecimal text.
 */
public class ParseUtility {

    public static String parseByte2HexStr(byte[] bytes) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static byte[] parseHexStr2Byte(String hexString) {
        throw new UnsupportedOperationException("not written yet");
    }
}
