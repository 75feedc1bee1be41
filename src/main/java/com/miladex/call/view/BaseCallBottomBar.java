package com.miladex.call.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.miladex.main.devices.Device;

/**
 * The bottom control bar of a call screen, for the called device.
 */
public abstract class BaseCallBottomBar extends LinearLayout {

    public BaseCallBottomBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** A new device: the controls start again from their first state. */
    public void setDevice(Device device) {
        resetControls();
    }

    protected abstract void resetControls();
}
