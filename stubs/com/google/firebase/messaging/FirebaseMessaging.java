// Stand-in for Firebase Messaging's topic calls: H = subscribeToTopic, K = unsubscribeFromTopic.
// Messages to a topic go through the FCM stand-in server (standin.FcmServer).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> H(String topic) {
        return Tasks.forResult(null);
    }

    public Task<Void> K(String topic) {
        return Tasks.forResult(null);
    }
}
