package com.miladex.base;

import com.miladex.ads.AppOpenManager;

import app.main.ConnectionHelper;
import app.main.RemoteConfig;
import app.main.SupportEmail;
import events.DeviceMessageEvent;
import events.EventBus;
import files.MessageSync;

/**
 * The app's Application: the shared helpers of BaseApplication plus the app's own start.
 */
public class VieApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MessageSync.fileDir = getFilesDir();
        RemoteConfig.getInstance().init();
        new AppOpenManager(this);
        EventBus.register(logListener);
    }

    /** Support logs between devices: a device asked with "requestuserlog" answers "userlog <its log>". */
    static final EventBus.EventBusSubscriber logListener = new EventBus.EventBusSubscriber() {
        public void onEventMainThread(DeviceMessageEvent event) {
            if ("requestuserlog".equals(event.message)) {
                ConnectionHelper.sendCommand(event.from, "userlog " + SupportEmail.getRecentLogText());
            } else if (event.message.startsWith("userlog ")) {
                SupportEmail.setCalleeLog(event.message.substring("userlog ".length()));
                SupportEmail.finishPendingEmail();
            }
        }
    };
}
