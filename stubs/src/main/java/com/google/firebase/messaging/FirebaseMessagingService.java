// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging
// is not served by this project's registry): the service an app extends to receive pushes and token changes.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onNewToken(@NonNull String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
