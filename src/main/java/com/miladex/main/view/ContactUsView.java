// ContactUsView: the contact-us form of the support email.
package com.miladex.main.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import tv.familynk.R;

/** A topic (contact_topics; its text, with its tag, becomes the email's title) and whether to attach the log. */
public class ContactUsView extends LinearLayout {
    private final RadioGroup topics;
    private final CheckBox includeLog;

    public ContactUsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        topics = new RadioGroup(context);
        // One radio button per entry, each given a fresh id so the RadioGroup can check it by id.
        for (String topic : getResources().getStringArray(R.array.contact_topics)) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(topic);
            topics.addView(button);
        }
        // contact_topics must have at least one entry. Checking the first one means a topic is
        // always selected, because radio buttons cannot be unchecked by tapping.
        topics.check(topics.getChildAt(0).getId());
        includeLog = new CheckBox(context);
        includeLog.setText(R.string.include_log);
        // The log is attached unless the user clears the box.
        includeLog.setChecked(true);
        addView(topics);
        addView(includeLog);
    }

    public String getTitle() {
        // Relies on the constructor's initial check, so the lookup always finds a button.
        RadioButton checked = topics.findViewById(topics.getCheckedRadioButtonId());
        return checked.getText().toString();
    }

    public boolean isLogIncluded() {
        return includeLog.isChecked();
    }
}
