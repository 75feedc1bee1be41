package com.miladex.base;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import tv.familynk.R;

/**
 * The app's Application singleton with the static resource and toast helpers the screens share.
 */
public class BaseApplication extends Application {

    public static String appName = "";
    public static String webUrl = "";
    public static String marketUrl = "";
    public static String operatorName = "";

    private static BaseApplication instance;
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appName = getString(R.string.app_name);
        webUrl = getString(R.string.web_url);
        marketUrl = "market://details?id=" + getPackageName();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Resources getResources2() {
        return instance.getResources();
    }

    public static Resources getAppResources() {
        return getResources2();
    }

    public static String getString2(int resId) {
        return instance.getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return instance.getString(resId, args);
    }

    public static int getDimensionPixels(int dimenRes) {
        return getResources2().getDimensionPixelSize(dimenRes);
    }

    public static int getColor2(int colorRes) {
        return getResources2().getColor(colorRes, null);
    }

    public static String getVersionName() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void showToast(int resId) {
        showToastText(getString2(resId));
    }

    public static void showToastText(final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
