package com.miladex.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A detection row: icon and title on the left, a switch on the right. The switch carries the
 * row's id as its tag, so one listener can serve several rows.
 */
public class ControlContainer extends LinearLayout {

    private final TextView title;
    private final Switch switchView;
    private CompoundButton.OnCheckedChangeListener listener;

    public ControlContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setCompoundDrawablePadding(pad);
        title.setGravity(Gravity.CENTER_VERTICAL);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new Switch(context);
        addView(switchView);
    }

    public void setTitle(int textRes) {
        title.setText(textRes);
    }

    public void setLeftDrawable(int drawableRes) {
        title.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setSwitchClicked(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        switchView.setTag(getId());
        switchView.setOnCheckedChangeListener(listener);
    }

    /** Sets the switch without calling its listener. */
    public void setSwitchChecked(boolean checked) {
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(listener);
    }

    /** A tap on the row toggles the switch, as a tap on the switch does. */
    public void onRowClicked() {
        switchView.toggle();
    }
}
