package jalsanor.hamastars.ebook.socket;

import java.nio.ByteBuffer;

/**
 * One hand-built block of a TCP or UDP frame: its length (8 header bytes plus the contents), its
 * type code and its contents (null, a String, a byte[] or a nested PackageData).
 */
public class PackageData {

	public int length;
	public int type;
	public Object contain;

	/**
	 * The length and type, big-endian, then the contents; the length is written as set by the caller.
	 */
	public byte[] getByte() {
		byte[] bytes = new byte[0];
		if (contain instanceof String) {
			// getBytes uses the default charset, which is UTF-8 on Android.
			bytes = ((String) contain).getBytes();
		} else if (contain instanceof byte[]) {
			bytes = (byte[]) contain;
		} else if (contain instanceof PackageData) {
			bytes = ((PackageData) contain).getByte();
		}
		// The length is not computed here. The caller sets 8 plus the contents, so "abc" gives 11;
		// nested contents include their own header.
		return ByteBuffer.allocate(8 + bytes.length).putInt(length).putInt(type).put(bytes).array();
	}
}
