package com.miladex.base;

import accountserver.AccountServer;
import app.main.AppPrefs;
import events.EventBus;
import events.LoginFailedEvent;
import events.LoginSucceededEvent;
import events.QrCodeLoginEvent;

/**
 * The app's Application: the shared helpers of BaseApplication plus the app's own start.
 */
public class VieApplication extends BaseApplication {

    private static final EventBus.EventBusSubscriber loginListener = new EventBus.EventBusSubscriber() {
        public void onEventMainThread(QrCodeLoginEvent event) {
            loginWithToken(event.token);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.register(loginListener);
    }

    /** Signs in with the account token another device sent by QR login and posts the outcome. */
    private static void loginWithToken(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = AccountServer.signInWithToken(token);
                if (ok) AppPrefs.putSharedString("PREF_LAST_OAUTH_TOKEN", token);
                EventBus.post(ok ? new LoginSucceededEvent() : new LoginFailedEvent());
            }
        }, "QrLogin").start();
    }
}
