// Stand-in for the Firebase Cloud Messaging client: gives this app instance's token.
// Only the members this project calls.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** This app instance's token, made once. */
    public String getToken() {
        // This is never null here, unlike Firebase, whose getToken returns null before a token
        // exists.
        return token;
    }
}
