package jalsanor.hamastars.ebook.socket;

import android.content.Context;
import android.content.Intent;

import jalsanor.hamastars.ebook.Loader.Config;

/**
 * Hands a built MessagePackage to ServiceManager, which writes it to the sync server.
 */
public class MessagePackageController {

	public static void sendMessageToServer(Context context, MessagePackage mp) {
		Intent intent = new Intent(Config.PackageName + "SERVICE_RECEIVER");
		intent.putExtra("MessagePackgaeByte", mp.ToBytes());
		context.sendBroadcast(intent);
	}
}
