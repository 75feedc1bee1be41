package com.miladex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.familynk.R;

/**
 * On partner devices: the steps that put the app on the device's own whitelist.
 */
public class WhitelistStepView extends TextView {

    public WhitelistStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.whitelist_steps);
    }
}
