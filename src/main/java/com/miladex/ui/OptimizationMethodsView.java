/*
 * Stacks the setup steps above a button. The button finds the Activity that hosts the view and
 * opens the battery optimization settings through AssistStepView.start.
 */
package com.miladex.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.action.ViewUtils;

import tv.familynk.R;

/**
 * The ways to keep the app connected: the setup steps and a button that opens the system setting.
 */
public class OptimizationMethodsView extends LinearLayout {

    public OptimizationMethodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        AssistStepView steps = new AssistStepView(context);
        // The AssistStepView constructor adds no text; init fills in the steps.
        steps.init();
        addView(steps);
        Button open = new Button(context);
        open.setText(R.string.setup_now);
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ViewUtils.getActivity(v);
                // When no Activity can be found, the tap does nothing.
                if (activity != null) {
                    AssistStepView.start(activity);
                }
            }
        });
        addView(open);
    }
}
