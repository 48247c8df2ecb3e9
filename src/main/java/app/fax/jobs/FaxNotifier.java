/*
 * Turns a pushed announcement into a system notification on NotificationHelper's channel; tapping
 * it opens SimpleMessageDialog with the same title and message. handle decodes the message data
 * and passes the title and text to showNotification. showNotification builds the dialog intent,
 * wraps it in a one-shot PendingIntent keyed by a fresh id, and posts the notification under that
 * same id.
 */
package app.fax.jobs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.gartaza.faxlib.Api.Announcement;
import com.gartaza.faxlib.Api.MessageEnvelope;
import com.gartaza.faxlib.activities.SimpleMessageDialog;

import app.fax.push.MessageHandler;
import app.fax.push.NotificationIds;
import app.fax2.NotificationHelper;
import app.fax2.ResIds;
import org.slf4j.Logger;
import com.google.gson.Gson;

public class FaxNotifier implements MessageHandler {
    Gson converter = new Gson();

    private void showNotification(Context context, String title, String message) {
        // A fresh id per call keeps notifications from replacing each other. It is also passed as
        // notify_id so the dialog receives it, and is the request code, so each notification gets
        // its own PendingIntent.
        int notificationId = NotificationIds.nextId();

        Intent alertDialog = new Intent(context, SimpleMessageDialog.class);
        alertDialog.putExtra("title", title);
        alertDialog.putExtra("message", message);
        alertDialog.putExtra("notify_id", notificationId);

        // The activity is started from a notification rather than from an activity, so it needs a
        // new task.
        alertDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent;
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, and FLAG_IMMUTABLE keeps the
        // extras set above from being altered by the sender.
        pendingIntent = PendingIntent.getActivity(context, notificationId, alertDialog, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


        // The notification plays the device's default notification sound.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // BigTextStyle shows the whole message when the notification is expanded; collapsed, the
        // content text shows on a single line.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                        .setSmallIcon(ResIds.smallIcon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(false)
                        .setShowWhen(true)
                        .setStyle(bigTextStyle)
                        .setPriority(1)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setPriority(0);

        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void handle(Context context, Logger logger, MessageEnvelope msg) {
        // msg.data is the JSON of an Announcement. Its title and message become both the
        // notification text and the dialog extras.
        Announcement announcement = converter.fromJson(msg.data, Announcement.class);
        showNotification(context, announcement.title, announcement.message);
    }
}
