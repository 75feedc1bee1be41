package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that DetectionManager puts its camera preview into.
 */
public class ObservableFrameLayout extends FrameLayout {

    public ObservableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
