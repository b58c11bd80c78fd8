/*
 * Tests the Firebase messaging service. New tokens are stored as current and previous in
 * SharedPreference and clear MainActivity1.isTokenSent, so the live screen posts the newest token
 * once. Incoming messages become notifications that open MainActivity1. Services are built with
 * Robolectric, and notifications are read through the NotificationManager shadow.
 */
package boss.b_visiblep.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import boss.b_visiblep.LiveTestBase;
import boss.b_visiblep.R;
import boss.b_visiblep.activity.MainActivity1;
import boss.b_visiblep.factory.SharedPreferenceFactory;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends LiveTestBase {

    @Test
    public void newTokenIsKeptAndSentOnceByTheNextRefresh() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // isTokenSent is set first so the check below shows that onNewToken resets it.
        MainActivity1.isTokenSent = true;
        service.onNewToken("token-1");
        service.onNewToken("token-2");
        // After two tokens, the newer one is current and the older one previous.
        assertEquals("token-2", SharedPreferenceFactory.getSharedPreference().getCurrentToken(service));
        assertEquals("token-1", SharedPreferenceFactory.getSharedPreference().getPreviousToken(service));
        assertFalse(MainActivity1.isTokenSent);

        MainActivity1 activity = openLiveScreen("asha", "asha123");
        waitFor(() -> MainActivity1.isTokenSent);
        // Exactly one token post reaches the backend, with the newest token in its JSON body.
        assertEquals(1, backend.getTokens().size());
        assertTrue(backend.getTokens().get(0).contains("\"Token\":\"token-2\""));

        activity.findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> new LatLng(12.9, 77.6).equals(storedPosition(activity)));
        // A later refresh must not post the token again.
        assertEquals(1, backend.getTokens().size());
    }

    /** Hands the service a message with these keys and values and returns what it posts. */
    private static Notification notificationFor(String... keysAndValues) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle bundle = new Bundle();
        // Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first posted notification; if none was posted, get(0) throws.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messagePostsNotificationThatOpensLiveScreen() {
        // Keys with the gcm.notification. prefix make RemoteMessage carry a notification payload.
        // Its body becomes the content text under the fixed title checked below.
        Notification notification = notificationFor("from", "server", "gcm.notification.body", "The bus is 5 minutes away");
        assertEquals("Its Visible Passenger", shadowOf(notification).getContentTitle());
        assertEquals("The bus is 5 minutes away", shadowOf(notification).getContentText());
        assertEquals(R.drawable.notification_logo, notification.getSmallIcon().getResId());
        assertEquals(MainActivity1.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageShowsItsBody() {
        // With only the data keys title and body, the body still becomes the content text.
        Notification notification = notificationFor("title", "Bus update", "body", "The bus has left the school");
        assertEquals("The bus has left the school", shadowOf(notification).getContentText());
    }
}
