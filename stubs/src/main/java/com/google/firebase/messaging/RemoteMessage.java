// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage (firebase-messaging
// is not served by this project's registry): a received push with its data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(@NonNull Bundle bundle) {
        this.bundle = bundle;
    }

    /** The data payload: every string entry of the message bundle. */
    @NonNull
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return Collections.unmodifiableMap(data);
    }

    /** Builds a message the way the FCM SDK hands it to a FirebaseMessagingService. */
    public static final class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(@NonNull String to) {
            bundle.putString("google.to", to);
        }

        @NonNull
        public Builder addData(@NonNull String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        @NonNull
        public Builder setData(@NonNull Map<String, String> data) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            return this;
        }

        @NonNull
        public RemoteMessage build() {
            Bundle copy = new Bundle(bundle);
            copy.remove("google.to");
            return new RemoteMessage(copy);
        }
    }
}
