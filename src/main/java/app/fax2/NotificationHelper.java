/*
 * Sets up Android notifications: creates the high-importance channel, checks whether a channel or
 * the app may notify, and opens the system settings screen for either. Each method branches on API
 * level 26, where channels exist; older devices fall back to app-wide settings and checks. On API
 * 26 and later, notifications posted to CHANNEL_ID are not shown until createNotificationChannel
 * has run.
 */
package app.fax2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

public class NotificationHelper {
	public static String CHANNEL_ID = "importance";
	/**
	 * The importance channel and the one named miscellaneous; only CHANNEL_ID is created in this
	 * class.
	 */
	public static String CHANNEL_IDs[] = { NotificationHelper.CHANNEL_ID, "miscellaneous" };
		
	public static void openNotificationSettings(Context context, String channelId) {
	
		Intent intent = new Intent();	
	
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			
			// A null channel opens the app-wide page instead of a single channel's page.
			if (channelId != null) {
		         intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		         intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);					
			} else {
				intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);					
			}

			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());				
		} else {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

			// EXTRA_APP_PACKAGE does not exist before API 26, so the package and uid go in under
			// plain string keys.
			intent.putExtra("app_package", context.getPackageName()); //$NON-NLS-1$
			intent.putExtra("app_uid", context.getApplicationInfo().uid); //$NON-NLS-1$
		}
		
		context.startActivity(intent);
	}
	
	public static boolean isChannelEnabled(Context context, String channelId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel = manager.getNotificationChannel(channelId);
			// A channel that has not been created counts as enabled; only one set to
			// IMPORTANCE_NONE reports false.
			return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
		} else {
			return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
		}
	}
	
	public static void createNotificationChannel(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			String name = context.getString(ResourceIds.notificationChannelName);
			String description = context.getString(ResourceIds.notificationChannelDescription);

			int importance = NotificationManager.IMPORTANCE_HIGH;

			// Creating a channel whose ID already exists only updates its name and description;
			// importance and the user's other changes stay as they are.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);

			channel.setShowBadge(true);
			channel.setDescription(description);
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.enableVibration(true);
			// Alternates wait and vibrate durations in milliseconds, starting with a 100 ms wait.
			channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			manager.createNotificationChannel(channel);
		}
	}
}
