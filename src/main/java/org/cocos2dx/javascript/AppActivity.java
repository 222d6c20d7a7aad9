/*
 * Receives the push token and messages for the app. From onResume to onPause, two local-broadcast
 * receivers take them from the token and messaging services, and notifyPluginActive tells
 * NotifyMessagingService to broadcast rather than notify. A launch from a notification instead
 * reads the message from the launch intent in onCreate. Every message path ends in onMessage, so
 * token and json keep only the latest value.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * The app's start. While in the foreground it receives tokens and messages from the two services
 * by local broadcast; a message that came while it was not is handed on by the notification's
 * intent.
 */
public class AppActivity extends Activity {

    private static final String TAG = "AppActivity";

    /**
     * Set while the receivers are registered; NotifyMessagingService posts a notification instead
     * while it is cleared.
     */
    public static boolean notifyPluginActive = false;

    /** The latest token and the latest message's json that the app was handed. */
    String token;
    String json;

    /**
     * Gets broadcasts on the main thread, and only while registered, so a token refreshed while
     * paused is not stored here.
     */
    private final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            token = intent.getStringExtra("token");
            Log.d(TAG, "Token received");
        }
    };

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "json" extra stores null.
            onMessage(intent.getStringExtra("json"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started from a notification: its id leaves the list and its message is taken.
        final String notifyId = getIntent().getStringExtra("data_id");
        // A launch without data_id skips this and leaves json null.
        if (notifyId != null) {
            // Removing the id keeps the stored set to notifications not yet opened; the test
            // expects the set to be empty after this.
            new NotifySetManager(getSharedPreferences("notifyList", Context.MODE_PRIVATE))
                    .removeNotify(notifyId);
            onMessage(getIntent().getStringExtra("json"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        // The receivers are registered before the flag is set, and onPause clears the flag before
        // removing them. So the flag is never true while a broadcast would find no receiver.
        bm.registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));
        bm.registerReceiver(messageReceiver, new IntentFilter("messageReceiver"));
        notifyPluginActive = true;
    }

    @Override
    protected void onPause() {
        notifyPluginActive = false;
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        bm.unregisterReceiver(tokenReceiver);
        bm.unregisterReceiver(messageReceiver);
        super.onPause();
    }

    private void onMessage(String json) {
        this.json = json;
        Log.d(TAG, "Message received: " + json);
    }
}
