/*
 * Turns push data into a system notification that opens the splash screen, and sets a launcher
 * badge. createNotificationChannel registers a high-importance channel on API 26+ and must run
 * before anything is posted to it. showNotification builds the notification, applies the badge and
 * then posts it. Every notification reuses one ID, so a new one replaces the one before instead of
 * stacking.
 */
package com.garlenor.threeclicks.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.garlenor.threeclicks.BuildConfig;
import com.garlenor.threeclicks.R;
import com.garlenor.threeclicks.activity.SplashScreenActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

class NotificationHandler {

    /**
     * Resolves to "com.garlenor.hpbox_notifications". Notifications and the channel must
     * share this ID, or on API 26+ they go to a channel that was never created.
     */
    private static final String NOTIFICATIONS_CHANNEL_ID = BuildConfig.APPLICATION_ID + "_notifications";
    /**
     * Because this ID is fixed, notify replaces any notification this class already shows rather
     * than adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * The badge is always set to 1, never incremented, so several pushes in a row still show a
     * count of one.
     */
    private static final int BADGE_COUNT = 1;

    /**
     * Does nothing below API 26, where channels don't exist and the builder ignores its channel
     * ID; creating a channel that already exists leaves its importance unchanged, so repeated
     * calls do no harm.
     */
    void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The instanceof test also fails when getSystemService returns null, in which case no
            // channel is created.
            if (context.getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager) {
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATIONS_CHANNEL_ID,
                        context.getString(R.string.notification_channel_name),
                        NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    void showNotification(Context context, PushNotificationData notificationData) {
        Notification notification = createNotificationBuilder(context, notificationData).build();
        // The badge gets the already built notification, so the manufacturer branch in showBadge
        // can attach the count to it before it is posted.
        showBadge(context, notification);
        showNotification(context, notification);
    }

    private NotificationCompat.Builder createNotificationBuilder(Context context, PushNotificationData notificationData) {
        // With auto-cancel set, tapping the notification both opens the splash screen and removes
        // the notification.
        return new NotificationCompat.Builder(context, NOTIFICATIONS_CHANNEL_ID)
                .setColor(ContextCompat.getColor(context, R.color.three_clicks_theme_color))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notificationData.getTitle())
                .setContentText(notificationData.getBody())
                .setContentIntent(createPendingIntent(context))
                .setAutoCancel(true);
    }

    private PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        // Every notification carries the same extra, so the screen that opens cannot tell one push
        // from another.
        intent.putExtra("type", "update");

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its extras with the latest ones.
        return PendingIntent.getActivity(context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showNotification(Context context, Notification notification) {
        // If this check fails, the notification is dropped without notice, even though the badge
        // was already set.
        if (context.getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void showBadge(Context context, Notification notification) {
        // Xiaomi launchers read the badge count from the notification itself
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            ShortcutBadger.applyNotification(context, notification, BADGE_COUNT);
        } else {
            ShortcutBadger.applyCount(context, BADGE_COUNT);
        }
    }
}
