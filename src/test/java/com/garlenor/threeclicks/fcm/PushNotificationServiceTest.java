/*
 * Runs the push service under Robolectric with two pushes. It then checks the created channel, the
 * single notification left, what tapping that notification starts, and the badge count that was
 * broadcast.
 */
package com.garlenor.threeclicks.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garlenor.threeclicks.R;
import com.garlenor.threeclicks.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    @Test
    public void pushShowsNotificationThatOpensSplashScreenAndSetsBadge() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Makes package manager queries for the badge-update action return one match, as if a
        // launcher handled badge updates.
        shadowOf(application.getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), new ResolveInfo());

        // The stub service turns each start command's extras into a push, so this delivers two
        // pushes, with start ids 1 and 2.
        Robolectric.buildService(PushNotificationService.class, push("First", "one")).create()
                .startCommand(0, 1).withIntent(push("Second", "two")).startCommand(0, 2);

        NotificationManager manager = application.getSystemService(NotificationManager.class);
        assertEquals(application.getString(R.string.notification_channel_name),
                manager.getNotificationChannel("com.garlenor.hpbox_notifications").getName());
        // Two pushes leave one notification, under id 1, holding the second push's text, so the
        // second replaced the first.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Second", shadowOf(notification).getContentTitle());
        assertEquals("two", shadowOf(notification).getContentText());

        // Sending the content intent must start the splash activity with a type extra of "update".
        notification.contentIntent.send();
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("update", started.getStringExtra("type"));

        // The first broadcast carries a badge count of 1, not 2, even though two pushes arrived.
        assertEquals(1, shadowOf(application).getBroadcastIntents().get(0).getIntExtra("badge_count", 0));
    }

    private static Intent push(String title, String body) {
        return new Intent().putExtra("title", title).putExtra("body", body);
    }
}
