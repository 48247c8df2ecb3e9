// Stands in for androidx NotificationCompat under the name Fax852Application calls:
// Notifications.Builder is NotificationCompat.Builder, its setters returning this type.
package notification;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

/**
 * Only seven setters return this Builder; every other inherited setter returns the plain
 * NotificationCompat.Builder, and Notifications carries none of NotificationCompat's constants or
 * helpers.
 */
public class Notifications {
    public static class Builder extends NotificationCompat.Builder {
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        @Override
        public Builder setSmallIcon(int icon) {
            super.setSmallIcon(icon);
            return this;
        }

        @Override
        public Builder setContentTitle(CharSequence title) {
            super.setContentTitle(title);
            return this;
        }

        @Override
        public Builder setContentText(CharSequence text) {
            super.setContentText(text);
            return this;
        }

        @Override
        public Builder setAutoCancel(boolean autoCancel) {
            super.setAutoCancel(autoCancel);
            return this;
        }

        @Override
        public Builder setSound(Uri sound) {
            super.setSound(sound);
            return this;
        }

        @Override
        public Builder setPriority(int priority) {
            super.setPriority(priority);
            return this;
        }

        @Override
        public Builder setContentIntent(PendingIntent intent) {
            super.setContentIntent(intent);
            return this;
        }
    }
}
