// Stand-in for Firebase Cloud Messaging (not served here): FirebaseMessagingService. There is no push
// service, so a message arrives only when a caller builds a RemoteMessage and calls
// onMessageReceived on the service itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
