package com.miladex.base;

import com.miladex.ads.AppOpenManager;

import app.main.RemoteConfig;

/**
 * The app's Application: the shared helpers of BaseApplication plus the app's own start.
 */
public class VieApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        RemoteConfig.getInstance().init();
        new AppOpenManager(this);
    }
}
