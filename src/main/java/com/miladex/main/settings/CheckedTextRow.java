// CheckedTextRow: a settings row with a title, a subtitle, a plan icon, a buy badge and a switch.
package com.miladex.main.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import tv.familynk.R;

/**
 * The switch carries the row's id as its tag, so one listener can serve many rows. setChecked
 * shows a state without calling the listener; a tap on the switch or onRowClicked does call it.
 */
public class CheckedTextRow extends LinearLayout {

    private final TextView title;
    private final TextView subtitle;
    private final ImageView planIcon;
    private final TextView buyButton;
    private final Switch checkSwitch;
    private final View divider;
    /**
     * Kept so setChecked can reattach the listener after changing the switch silently. Until a
     * listener is set it is null, and setChecked leaves the switch without one.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public CheckedTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The full padding goes on the sides and half of it above and below, so a 16-pixel
        // dimension gives 16 on the sides and 8 vertically.
        int pad = getResources().getDimensionPixelSize(R.dimen.global_padding_big);
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextSize(16);
        subtitle = new TextView(context);
        texts.addView(title);
        texts.addView(subtitle);
        // Zero width with weight 1 gives the texts all the leftover width, which pushes the plan
        // icon, badge and switch to the row's end.
        line.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        planIcon = new ImageView(context);
        line.addView(planIcon);
        buyButton = new TextView(context);
        buyButton.setText(R.string.buy);
        buyButton.setTextColor(getResources().getColor(R.color.colorPrimary, null));
        buyButton.setPadding(pad / 2, 0, pad / 2, 0);
        // Hidden until setBuyButtonVis(true); GONE takes no space, so the switch sits right after
        // the plan icon.
        buyButton.setVisibility(GONE);
        line.addView(buyButton);
        checkSwitch = new Switch(context);
        line.addView(checkSwitch);
        addView(line);
        divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.text_light, null));
        // The divider is a full-width line exactly 1 pixel tall.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setTitle(int textRes) {
        title.setText(textRes);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setSubtitle(int textRes) {
        subtitle.setText(textRes);
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
    }

    /** 0 shows no icon. */
    public void setPlanIcon(int drawableRes) {
        planIcon.setImageResource(drawableRes);
    }

    public void setBuyButtonVis(boolean visible) {
        buyButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDividerVis(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRowBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setSwitchChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        // The tag is the row's id at the time of this call, so the id must be set first. Otherwise
        // the tag is View.NO_ID and the shared listener cannot tell rows apart.
        checkSwitch.setTag(getId());
        checkSwitch.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        checkSwitch.setOnCheckedChangeListener(null);
        checkSwitch.setChecked(checked);
        checkSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * The view argument is not used. toggle goes through the attached listener, unlike setChecked.
     */
    public void onRowClicked(View view) {
        checkSwitch.toggle();
    }
}
