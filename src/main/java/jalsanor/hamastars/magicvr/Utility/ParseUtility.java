package jalsanor.hamastars.magicvr.Utility;

/**
 * Converts between bytes and hexadecimal text.
 */
public class ParseUtility {

    /** Two upper-case hexadecimal digits per byte. */
    public static String parseByte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask keeps negative bytes in 0..255; for example, -1 becomes "FF" rather than
            // "FFFFFFFF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Reads two hexadecimal digits of either case per byte. */
    public static byte[] parseHexStr2Byte(String hexString) {
        // With an odd length the last digit is dropped ("0aF" gives one byte, 0x0A). A non-hex
        // digit throws NumberFormatException.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
