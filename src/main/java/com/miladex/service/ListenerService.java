/*
 * Reacts to the system's notification callbacks by logging a fixed message through Logger when the
 * service is created and for each posted or removed notification, never reading the notification's
 * contents.
 */
package com.miladex.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.action.Logger;

public class ListenerService extends NotificationListenerService {

    @Override
    public void onCreate() {
        // The base service's own setup runs before anything is logged.
        super.onCreate();

        Logger.e("SimpleService.onCreate");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.e("onNotificationPosted");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Logger.e("onNotificationRemoved");
    }
}
