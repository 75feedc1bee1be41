package com.miladex.base;

/**
 * The app's Application: the shared helpers of BaseApplication plus the app's own start.
 */
public class VieApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
