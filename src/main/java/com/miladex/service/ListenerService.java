package com.miladex.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import gb.r_2;

/**
 * The system binds this only after the user grants notification access.
 */
public class ListenerService extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();

        r_2.e("SimpleService.onCreate");
    }

    /**
     * sbn is never read; only the event name is passed on.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        r_2.e("onNotificationPosted");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        r_2.e("onNotificationRemoved");
    }
}
