/*
 * Immutable pair of a notification's title and body; either is null when the push data lacks that
 * key.
 */
package com.garlenor.threeclicks.fcm;

class PushNotificationData {

    private final String title;
    private final String body;

    PushNotificationData(String title, String body) {
        this.title = title;
        this.body = body;
    }

    String getTitle() {
        return title;
    }

    String getBody() {
        return body;
    }
}
