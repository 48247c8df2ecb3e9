/*
 * Routes local broadcasts to handlers keyed by action string. register builds an IntentFilter from
 * every key in the map and registers with LocalBroadcastManager. onReceive then looks up the
 * intent's action and calls the matching handler. unregister acts only after register has been
 * called.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;

public class ActionBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Keys are read into the filter only at register time, so actions added to the map later are
	 * not delivered.
	 */
	Map<String, IntentHandler> handlers;

	boolean registered;
	public ActionBroadcastReceiver(Map<String, IntentHandler> handlers) {
		this.handlers = handlers;
		this.registered = false;
	}

    public void register(Context ctx) {
    	IntentFilter filter = new IntentFilter();
    	for (Map.Entry<String, IntentHandler> e : handlers.entrySet()) {
    		filter.addAction(e.getKey());
    	}
    	registered = true;
    	LocalBroadcastManager.getInstance(ctx).registerReceiver(this, filter);
    }
    
    public void unregister(Context ctx) {
    	if (registered) {
    		LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
    	}
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (handlers.containsKey(action)) {
			// Actions missing from the map are ignored, and the boolean returned by handle is not
			// used.
			handlers.get(action).handle(context, intent);
		}
	}
}
