package jalsanor.hamastars.ebook.Interface;

/**
 * An object that sends and applies screen-sync commands.
 */
public interface SyncAbleObject {
	/**
	 * params hold a received sync command to apply; sendBookSyncMessage sends this object's own.
	 */
	void startSync(String params);

	void sendBookSyncMessage(String message);

	String getIdentifier();
}
