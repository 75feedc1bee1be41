package com.miladex.call.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import controls.RotateEvent;
import controls.SwitchCameraEvent;
import controls.ToggleEvent;
import events.AudioPermissionEvent;
import events.EventBus;
import tv.familynk.R;

/**
 * The call's controls. Each toggle posts a ToggleEvent (tagged with its type), switch camera and
 * rotate post their events (tagged with their label), and push-to-talk posts AudioPermissionEvent
 * true while held and false when let go.
 */
public class CallBottomBar extends BaseCallBottomBar {
    private final List<ToggleButton> toggles = new ArrayList<>();

    public CallBottomBar(Context context) {
        super(context);
        addToggle(R.string.call_video, ToggleEvent.Type.VIDEO);
        addToggle(R.string.call_audio, ToggleEvent.Type.AUDIO);
        addToggle(R.string.call_flash, ToggleEvent.Type.FLASH);
        addToggle(R.string.call_long_exposure, ToggleEvent.Type.LONG_EXPOSURE);
        addButton(R.string.call_switch_camera, new SwitchCameraEvent());
        addButton(R.string.call_rotate, new RotateEvent());
        addButton(R.string.call_hangup, new ToggleEvent(ToggleEvent.Type.HANGUP, true));
        Button talk = addButton(R.string.call_push_talk, null);
        talk.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    EventBus.post(new AudioPermissionEvent(true));
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    EventBus.post(new AudioPermissionEvent(false));
                }
                return false;
            }
        });
        resetControls();
    }

    /** Video starts on, the others off. */
    @Override
    protected void resetControls() {
        for (ToggleButton toggle : toggles) toggle.setChecked(toggle.getTag() == ToggleEvent.Type.VIDEO);
    }

    private void addToggle(int label, final ToggleEvent.Type type) {
        final ToggleButton toggle = new ToggleButton(getContext());
        toggle.setTextOn(getContext().getText(label));
        toggle.setTextOff(getContext().getText(label));
        toggle.setTag(type);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.post(new ToggleEvent(type, toggle.isChecked()));
            }
        });
        toggles.add(toggle);
        addView(toggle);
    }

    private Button addButton(int label, final Object event) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setTag(label);
        if (event != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.post(event);
                }
            });
        }
        addView(button);
        return button;
    }
}
