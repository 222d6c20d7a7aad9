/*
 * When the messaging token is refreshed, fetches the current token and rebroadcasts it inside the
 * app under the local "tokenReceiver" action with a "token" extra, so any receiver registered for
 * that action can pick it up.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class NotifyInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "NotifyInstanceIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
        Log.d(TAG, "thread id: " + Thread.currentThread().getId());


        // The action name and the extra key are the only link to the receiving side, so renaming
        // either one stops delivery without any error.
        Intent intent = new Intent("tokenReceiver");
        intent.putExtra("token", refreshedToken);

        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        bm.sendBroadcast(intent);
    }
}
