/*
 * Turns each incoming push into a visible notification through one NotificationHandler owned by
 * the service. The handler is asked to create its notification channel once, in onCreate. Then,
 * for every message, the title and body entries of the push data are wrapped in
 * PushNotificationData and passed to the handler to show.
 */
package com.garlenor.threeclicks.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushNotificationService extends FirebaseMessagingService {

    private final NotificationHandler notificationHandler = new NotificationHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHandler.createNotificationChannel(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Map.get gives null for an absent key, so a push without a title or body still reaches
        // the handler, with null in that field.
        notificationHandler.showNotification(this, new PushNotificationData(remoteMessage.getData().get("title"),
                remoteMessage.getData().get("body")));
    }
}
