package jalsanor.hamastars.ebook.socket;

/**
 * A received UDP video or audio frame: the first inner block gives the type and the media bytes,
 * the second the sender's UID.
 */
public class UDPMessagePackage {

	public int type;
	public byte[] contain;
	public byte[] contain2;

	public UDPMessagePackage(byte[] bytes, boolean hasTotalLengthHeader) {
		throw new UnsupportedOperationException("not written yet");
	}
}
