package jalsanor.hamastars.ebook.socket;

/**
 * Passes received sync packages to a book opened as HTML5 (Config.isOpenBookByHtml5).
 */
public class WebEbookServiceManager {

	public WebEbookServiceManager(ServiceManager serviceManager) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setMessagePackage(MessagePackage mp) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setSyncStringToHtml5(String syncString) {
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * Returns true when the package was handled here and the normal dispatch is to be skipped.
	 */
	public boolean receivePackage() {
		throw new UnsupportedOperationException("not written yet");
	}
}
