package com.miladex.base;

import com.miladex.ads.AppOpenManager;

import ab.LocationHistoryManager;
import app.action.Logger;
import app.main.AppPrefs;
import app.main.DeviceInfo;
import app.main.RemoteConfig;
import events.EventBus;
import events.SwitchServerEvent;
import login.AccountServer;
import util.StringUtils;

/**
 * The app's Application: the shared helpers of BaseApplication plus the app's own start.
 */
public class VieApplication extends BaseApplication {

    /** The frame height the video engine captures at. */
    public static volatile int captureHeight = 480;

    @Override
    public void onCreate() {
        super.onCreate();
        RemoteConfig.getInstance().init();
        new AppOpenManager(this);
    }

    /** This device's jid while signed in, else null. */
    public static String getLoginJid() {
        return AppPrefs.getMainPrefs().getString("PREF_LOGIN_JID", null);
    }

    /**
     * Signs in again with the stored account, off the main thread; for "SwitchServer" the outcome
     * is posted as SwitchServerEvent. Without a stored account there is nothing to sign in.
     */
    public void login(final String reason) {
        final String username = AppPrefs.getLastUsername();
        if (StringUtils.isEmpty(username)) return;
        final String token = AppPrefs.getLastOauthToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jid = AccountServer.signIn(username, token);
                AppPrefs.putSharedString("PREF_LOGIN_JID", jid);
                Logger.info("login %s: %s", reason, jid);
                if ("SwitchServer".equals(reason)) {
                    EventBus.post(new SwitchServerEvent(jid != null));
                }
            }
        }).start();
    }

    /** Captures in HD (720 lines) while HD video is on and available, else at 480. */
    public void applyHdVideoSetting() {
        captureHeight = DeviceInfo.isHdAvailable() ? 720 : 480;
    }

    /** Run again once location may be used: a location history that is on records again. */
    public void onResumeInit() {
        if (LocationHistoryManager.getInstance().isEnabled()) {
            LocationHistoryManager.getInstance().start();
        }
    }
}
