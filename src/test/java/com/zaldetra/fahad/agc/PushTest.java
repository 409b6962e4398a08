/*
 * Hands messages straight to the app's messaging service, as the push service would, and inspects
 * the notifications it posts. A message with a notification payload must yield a notification
 * carrying its title, its body, the app icon and a content intent that opens Events. A message
 * without that payload must post nothing.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.zaldetra.fahad.agc.Activities.Events;
import com.zaldetra.fahad.agc.Notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends Harness {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notificationMessageShowsANotificationThatOpensEvents() {
        // setupService creates the service and runs onCreate, so onMessageReceived runs with a
        // working context.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage("/topics/Facility", new RemoteMessage.Notification("Winter Cup", "Tee off at 8:30")));
        // get(0) needs at least one posted notification, so an empty list makes this line throw
        // rather than reach the assertions.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Winter Cup", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tee off at 8:30", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.agcicon, notification.getSmallIcon().getResId());
        assertEquals(Events.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        // A null notification makes this a data-only message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage("/topics/Facility", null));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
