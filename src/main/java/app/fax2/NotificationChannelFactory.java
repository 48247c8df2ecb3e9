/*
 * Wraps the NotificationChannel constructor, which exists only from Android API level 26.
 */
package app.fax2;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {

	static public NotificationChannel createChannel(String id, CharSequence name, int importance) {
		return new NotificationChannel(id, name, importance);
	}
	
}
