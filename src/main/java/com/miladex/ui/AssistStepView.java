package com.miladex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miladex.base.BaseApplication;

import tv.familynk.R;

/**
 * The connectivity setup steps: the app keeps its connection when the system lets it run
 * unrestricted by battery optimization.
 */
public class AssistStepView extends LinearLayout {

    public AssistStepView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void init() {
        for (String step : getResources().getStringArray(R.array.assist_steps)) {
            TextView tv = new TextView(getContext());
            tv.setText(step);
            tv.setPadding(0, 0, 0, 16);
            addView(tv);
        }
    }

    /** Done once the system ignores battery optimization for the app. */
    public static boolean isCompleted() {
        Context ctx = BaseApplication.getInstance();
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(ctx.getPackageName());
    }

    /** Opens the system's battery optimization list, where the app is set to unrestricted. */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }
}
