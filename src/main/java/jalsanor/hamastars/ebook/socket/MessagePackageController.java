package jalsanor.hamastars.ebook.socket;

import android.content.Context;

/**
 * Hands a built MessagePackage to ServiceManager, which writes it to the sync server.
 */
public class MessagePackageController {

	public static void sendMessageToServer(Context context, MessagePackage mp) {
		throw new UnsupportedOperationException("not written yet");
	}
}
