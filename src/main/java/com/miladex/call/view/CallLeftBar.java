package com.miladex.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miladex.main.devices.Device;

import app.main.DeviceRenamer;
import controls.ToggleEvent;
import events.EventBus;
import tv.familynk.R;

/**
 * The call's side bar: the called device's name and the night-vision slider (off/on), which posts
 * ToggleEvent NIGHT_VISION. Mode 3 (two-way video) has no night vision.
 */
public class CallLeftBar extends LinearLayout {
    private final TextView nameTv;
    private final SeekBar nightVisionSb;
    private Device user;
    private int mode;

    public CallLeftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameTv = new TextView(context);
        addView(nameTv);
        nightVisionSb = new SeekBar(context);
        nightVisionSb.setMax(1);
        nightVisionSb.setContentDescription(context.getText(R.string.call_night_vision));
        nightVisionSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) EventBus.post(new ToggleEvent(ToggleEvent.Type.NIGHT_VISION, progress > 0));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(nightVisionSb, new LayoutParams(getResources().getDimensionPixelSize(R.dimen.left_bar_width), LayoutParams.WRAP_CONTENT));
    }

    public int getNightVisionSbVis() {
        return nightVisionSb.getVisibility();
    }

    public void setNightVisionVis(int visibility) {
        nightVisionSb.setVisibility(visibility);
    }

    public void setUser(Device device) {
        user = device;
        refresh();
    }

    public void setMode(int mode) {
        this.mode = mode;
        refresh();
    }

    public void refresh() {
        if (user != null) nameTv.setText(user.deviceName != null ? user.deviceName : DeviceRenamer.getName(user.jid));
        if (mode == 3) nightVisionSb.setVisibility(View.GONE);
    }

    /** After a reconnect night vision starts off again. */
    public void reset() {
        nightVisionSb.setProgress(0);
    }
}
