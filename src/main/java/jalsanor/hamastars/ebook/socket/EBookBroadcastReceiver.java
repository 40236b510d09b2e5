package jalsanor.hamastars.ebook.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives what ServiceManager passes on from the sync server (the MAIN_RECEIVER broadcasts) and
 * carries it out in the reader.
 */
public class EBookBroadcastReceiver extends BroadcastReceiver {

	public EBookBroadcastReceiver(Context context) {
		super();
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		throw new UnsupportedOperationException("not written yet");
	}
}
