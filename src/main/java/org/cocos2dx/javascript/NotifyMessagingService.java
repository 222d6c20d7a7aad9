/*
 * Handles incoming cloud messages by their data map. When AppActivity.notifyPluginActive is set,
 * the data is forwarded to the running app as a local broadcast. Otherwise a system notification
 * is shown that reopens AppActivity with the payload, and the message's data_id is recorded in
 * private preferences through NotifySetManager. Messages with an empty data map are only logged.
 * getNotifyManager creates that manager lazily, on the first notification.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import games.blackbox.pnd.R;

import java.util.Map;

import org.json.JSONObject;

public class NotifyMessagingService extends FirebaseMessagingService {

    /**
     * The same id is used to create the channel and to tag each notification, so both places stay
     * in step.
     */
    private static final String CHANNEL_ID = "general";
    private static final String CHANNEL_NAME = "General";
    private static final String TAG = "NotifyMessagingService";

    /**
     * Starts null; read it only through getNotifyManager, which creates it on first use.
     */
    private NotifySetManager notifySetManager;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Message from: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // A message whose data map is empty gets no further handling beyond the logging above.
        if (remoteMessage.getData().size() > 0) {
            // This static flag on AppActivity picks the path. When it is true, no system
            // notification is posted and no id is stored.
            if (AppActivity.notifyPluginActive) {
                notifyApp(remoteMessage.getData());
            } else {
                createNotification(remoteMessage.getData());
            }

        }
    }

    /**
     * Notify the current application with broadcast receiver
     * @param data data of the message
     */
    private void notifyApp(Map<String,String> data) {
        Intent intent = new Intent("messageReceiver");
        // Each entry is also copied as its own string extra, so a receiver can read single fields
        // or the whole map from "json".
        for (Map.Entry<String,String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        // Every entry is serialized as a string, so {data_id=7, title=Hi} becomes a JSON object
        // with the string values "7" and "Hi".
        JSONObject dataJson = new JSONObject(data);
        final String json = dataJson.toString();
        intent.putExtra("json", json);

        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        bm.sendBroadcast(intent);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    private void createNotification(Map<String,String> data) {
        Intent intent = new Intent(this, AppActivity.class);
        // If AppActivity is already in the task, the activities above it are cleared and it is
        // brought forward rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        JSONObject dataJson = new JSONObject(data);
        final String json = dataJson.toString();
        intent.putExtra("json", json);

        final String notifyId = data.get("data_id");
        intent.putExtra("data_id", notifyId);

        // data_id must parse as an int. As request code it keeps one PendingIntent per id, and as
        // the notification id below a repeated id replaces the earlier notification. FLAG_ONE_SHOT
        // lets the intent fire once; FLAG_UPDATE_CURRENT gives it the newest message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(notifyId), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. The lookup creates the channel once, and later
        // messages reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }

        // The visible text comes from the "title" and "body" keys; if a key is absent, that text
        // is null.
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.get("title"))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(data.get("body"));

        // Priority affects how the notification is presented before Android O; from O on, the
        // channel's importance governs that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(CHANNEL_ID);
        }

        // Parsed from the same string as the request code, so data_id "7" gives a PendingIntent
        // code of 7 and a notification id of 7.
        int id = Integer.parseInt(notifyId);

        notificationManager.notify(id, notificationBuilder.build());

        // The raw data_id string is stored, not the parsed int, so "07" and "7" are stored as
        // different entries.
        getNotifyManager().addNotify(data.get("data_id"));

    }


    /**
     * Backed by the private "notifyList" preferences file; only createNotification calls this, so
     * the file is first opened when a notification is shown.
     */
    private NotifySetManager getNotifyManager() {
        if (notifySetManager == null) {
            SharedPreferences pref = getSharedPreferences("notifyList", Context.MODE_PRIVATE);
            notifySetManager = new NotifySetManager(pref);
        }
        return notifySetManager;
    }
}
