/*
 * Drives AppActivity through Robolectric's lifecycle and calls the token and messaging services'
 * callbacks directly. It checks both routes a message can take: by local broadcast to a resumed
 * activity, or, once the activity is paused, into a posted notification whose intent reopens the
 * activity and hands it the message. notifyPluginActive is static, so each test first calls
 * setup(), which resumes the activity and sets the flag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import games.blackbox.pnd.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh service for each call. Idling the main looper delivers the queued local
     * broadcast before the caller asserts.
     */
    private static void deliver(Map<String, String> data) {
        Robolectric.buildService(NotifyMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tests expect data_id "42" to become notification id 42 and the stored id "42".
     */
    private static Map<String, String> message() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Energy full");
        data.put("body", "Come back and play");
        data.put("data_id", "42");
        return data;
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * This is null until anything has been stored; after a removal it is an empty set.
     */
    private Set<String> notifySet() {
        return context.getSharedPreferences("notifyList", Context.MODE_PRIVATE).getStringSet("notifySet", null);
    }

    @Test
    public void startSetsPluginActiveWhileResumed() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(AppActivity.notifyPluginActive);
        controller.pause();
        assertFalse(AppActivity.notifyPluginActive);
    }

    @Test
    public void refreshedTokenReachesRunningApp() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Robolectric.buildService(NotifyInstanceIDService.class).create().get().onTokenRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // getInstance keeps one instance, so this reads the same token that reached the activity.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), activity.token);
    }

    @Test
    public void messageInForegroundReachesAppAndPostsNothing() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        deliver(message());
        // The service forwards the data map as the string of a JSONObject built from that map.
        assertEquals(new JSONObject(message()).toString(), activity.json);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void messageInBackgroundPostsNotificationThatOpensApp() {
        Robolectric.buildActivity(AppActivity.class).setup().pause();
        Map<String, String> older = message();
        older.put("body", "Older message");
        // Both messages share data_id 42, so the second replaces the first notification and the
        // set still holds one "42".
        deliver(older);
        deliver(message());

        Notification notification = shadowOf(notifications()).getNotification(42);
        assertEquals("general", notification.getChannelId());
        assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Set.of("42"), notifySet());

        // The pending intent's saved intent targets AppActivity and carries data_id, which sends
        // onCreate down its notification path.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("data_id"));

        AppActivity opened = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        assertEquals(new JSONObject(message()).toString(), opened.json);
        // onCreate removed the id, which leaves an empty set rather than null.
        assertTrue(notifySet().isEmpty());
    }

    @Test
    public void messageWithoutDataIsIgnored() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // An empty data map gives no json while resumed and no notification while paused.
        deliver(new HashMap<>());
        assertNull(controller.get().json);
        controller.pause();
        deliver(new HashMap<>());
        assertEquals(0, shadowOf(notifications()).size());
    }
}
