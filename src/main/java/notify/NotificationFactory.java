/*
 * Shows and removes the app's notifications, all on the "calls" channel. show makes sure the
 * channel exists before posting, and both methods look up the system NotificationManager on each
 * call.
 */
package notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.miladex.base.BaseApplication;

import tv.familynk.R;

/**
 * Posts and removes the app's notifications, on its "calls" channel.
 */
public class NotificationFactory {
    private static final String CHANNEL = "calls";

    /** defaults: the Notification.DEFAULT_* flags (sound, vibration, lights) to use. */
    public static void show(NotificationCompat.Builder builder, int defaults, int id) {
        NotificationManager manager = manager();
        // Channels exist from Android 8.0 on; creating the channel again when it already exists is
        // allowed and does not change the importance the user has set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    BaseApplication.getString2(R.string.notification_channel_calls), NotificationManager.IMPORTANCE_HIGH));
        }
        // Posting with an id already in use replaces that notification; cancel(id) removes it.
        manager.notify(id, builder.setChannelId(CHANNEL).setDefaults(defaults).build());
    }

    public static void cancel(int id) {
        manager().cancel(id);
    }

    private static NotificationManager manager() {
        return (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
