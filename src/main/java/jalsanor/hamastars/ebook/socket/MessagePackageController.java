package jalsanor.hamastars.ebook.socket;

import android.content.Context;
import android.content.Intent;

import jalsanor.hamastars.ebook.Loader.Config;

/**
 * Hands a built MessagePackage to ServiceManager, which writes it to the sync server.
 */
public class MessagePackageController {

	/** An order to ServiceManager, to be given its extras (VideoStream, StartUDPThread, AudioReceiver, ...) and broadcast. */
	public static Intent serviceIntent() {
		// The package name and "SERVICE_RECEIVER" are joined with no separator.
		return new Intent(Config.PackageName + "SERVICE_RECEIVER");
	}

	public static void sendMessageToServer(Context context, MessagePackage mp) {
		// The bytes go under "MessagePackgaeByte", a key matched by its exact spelling.
		context.sendBroadcast(serviceIntent().putExtra("MessagePackgaeByte", mp.ToBytes()));
	}
}
