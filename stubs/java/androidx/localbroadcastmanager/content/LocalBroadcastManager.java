// Stand-in for androidx.localbroadcastmanager, which is served only as an Android archive: an in-process broadcast bus.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<BroadcastReceiver, IntentFilter>();

    private Context context;

    private LocalBroadcastManager() {
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering a receiver again replaces its earlier filter here, whereas androidx keeps
        // every filter a receiver is registered with.
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Hands the intent to the receivers whose filter takes its action, at once; false when none does. */
    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> matching = new ArrayList<BroadcastReceiver>();
        synchronized (this) {
            for (Map.Entry<BroadcastReceiver, IntentFilter> receiver : receivers.entrySet()) {
                if (receiver.getValue().hasAction(intent.getAction())) {
                    matching.add(receiver.getKey());
                }
            }
        }
        for (BroadcastReceiver receiver : matching) {
            // Receivers run at once on the sender's thread here, matching only the filter's
            // action; androidx's sendBroadcast queues them for the main thread.
            receiver.onReceive(context, intent);
        }
        return !matching.isEmpty();
    }
}
