// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (firebase-messaging
// is not served by this project's registry). The real SDK gets a registration token from Google's servers;
// here a token is made once on this device and kept until deleteToken().
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    private FirebaseMessaging() {
    }

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The device's registration token, made on first use. */
    @NonNull
    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(token);
    }

    /** Drops the token; the next getToken() makes a new one. */
    @NonNull
    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }
}
