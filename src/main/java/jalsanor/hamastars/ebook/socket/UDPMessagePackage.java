package jalsanor.hamastars.ebook.socket;

import jalsanor.hamastars.ebook.utility.DataTypeOperation;

/**
 * A received UDP video or audio frame: the first inner block gives the type and the media bytes,
 * the second the sender's UID.
 */
public class UDPMessagePackage {

	public int type;
	public byte[] contain;
	public byte[] contain2;

	public UDPMessagePackage(byte[] bytes, boolean hasTotalLengthHeader) {
		// With a total-length header, the first block starts after its 4 bytes.
		int offset = hasTotalLengthHeader ? 4 : 0;
		int length = DataTypeOperation.byteArrayToInt(bytes, offset);
		type = DataTypeOperation.byteArrayToInt(bytes, offset + 4);
		// The block's length includes its 8 header bytes: a length of 1008 gives 1000 media bytes.
		contain = DataTypeOperation.subByte(bytes, offset + 8, length - 8);
		offset += length;
		// The second block, the UID, starts right after the first.
		contain2 = DataTypeOperation.subByte(bytes, offset + 8, DataTypeOperation.byteArrayToInt(bytes, offset) - 8);
	}
}
