/*
 * Converts between int values and 4-byte big-endian arrays, and joins or slices byte arrays.
 */
package jalsanor.hamastars.ebook.utility;

import java.util.Arrays;

public class DataTypeOperation {
	
	final static String DEV = "DataTypeOperation";

	/**
	 * Writes only as many low-order bytes as the value needs and leaves the rest as sign fill. For
	 * example, 0x1234 gives 00 00 12 34 and -1 gives ff ff ff ff.
	 */
	public static byte[] intToByteArray(int num) {
		int size = 40 - Integer.numberOfLeadingZeros(num < 0 ? ~num : num);
		int msb = (size / 8) * 8;
		byte[] data = new byte[4];
		if (num < 0) {
			Arrays.fill(data, (byte) 0xff);
		}
		for (int i = 0; i < (msb / 8); i++) {
			data[3 - i] = (byte) (num >>> (i * 8));
		}
		return data;
	}

	public static byte[] combineTwoByte(byte[] byt1, byte[] byt2) {
		if (byt1 == null) {
			return byt2;
		}
		byte[] newByt = new byte[byt1.length + byt2.length];
		for (int i = 0; i < newByt.length; i++) {
			newByt[i] = (i < byt1.length) ? byt1[i] : byt2[i - byt1.length];
		}
		return newByt;
	}

	public static byte[] subByte(byte[] byt, int off, int count) {
		byte[] newByt = null;
		// Returns null when count is not positive or off is past the end. A count that runs past
		// the end is cut to the bytes remaining: length 10, off 8, count 5 copies 2 bytes.
		if (count > 0 && byt.length > off) {
			if (off + count >= byt.length) {
				count = byt.length - off;
			}
			try {
				newByt = new byte[count];
				for (int i = off; i < off + count; i++) {
					newByt[i - off] = byt[i];
				}
			} catch (Exception e) {
				DebugMessage.errorLog(DEV, "subByte", "Exception = " + e.toString());
			}
		}
		return newByt;
	}

	public static int byteArrayToInt(byte[] byt, int offset) {
		int data = 0;
		try {
			for (int i = 0; i < 4; i++) {
				// Masking with 0xff stops negative bytes from sign-extending into the higher bits.
				data += (byt[i + offset] & 0x000000ff) << ((3 - i) * 8);
			}
		} catch (Exception e) {
		}
		return data;
	}

}
