package jalsanor.hamastars.ebook.Loader;

/**
 * DOM reader of the book index, the counterpart of IndexXmlPaser used when Config.useSAXPaser is
 * off.
 */
public class BookXmlDecoder {

	public String getEndTrail() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getMothorBoardX() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getMothorBoardY() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getMothorBoardWidth() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getMothorBoardHeight() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getSectionCount() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getSectionVideoFileName() {
		throw new UnsupportedOperationException("not written yet");
	}

}
