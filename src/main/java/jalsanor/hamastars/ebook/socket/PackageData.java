package jalsanor.hamastars.ebook.socket;

/**
 * One hand-built block of a TCP or UDP frame: its length (8 header bytes plus the contents), its
 * type code and its contents (null, a String, a byte[] or a nested PackageData).
 */
public class PackageData {

	public int length;
	public int type;
	public Object contain;

	public PackageData() {
		throw new UnsupportedOperationException("not written yet");
	}

	public byte[] getByte() {
		throw new UnsupportedOperationException("not written yet");
	}
}
