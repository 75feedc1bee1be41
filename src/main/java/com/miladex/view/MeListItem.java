package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import tv.familynk.R;

/**
 * A row of the Me screen: icon, text and sub-text, then a sub-icon, a badge and, at the end, a
 * lock (locked), a chevron or a switch (once a switch listener is set). The setters apply at
 * once; refresh() applies the lock.
 */
public class MeListItem extends LinearLayout {

    private final ImageView icon;
    private final TextView text;
    private final TextView subText;
    private final ImageView subIcon;
    private final TextView badge;
    private final ImageView end;
    private final Switch switchView;
    private CompoundButton.OnCheckedChangeListener switchListener;
    private boolean locked;
    private boolean chevron;

    public MeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        addView(icon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subText = new TextView(context);
        subText.setVisibility(GONE);
        texts.addView(text);
        texts.addView(subText);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        subIcon = new ImageView(context);
        subIcon.setVisibility(GONE);
        addView(subIcon);
        badge = new TextView(context);
        badge.setText(R.string.badge_new);
        badge.setTextColor(getResources().getColor(R.color.text_white, null));
        badge.setBackgroundResource(R.drawable.badge_bg);
        badge.setVisibility(GONE);
        addView(badge);
        end = new ImageView(context);
        end.setVisibility(GONE);
        addView(end);
        switchView = new Switch(context);
        switchView.setVisibility(GONE);
        addView(switchView);
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setText(int textRes) {
        text.setText(textRes);
    }

    public void setSubText(int textRes) {
        setSubText(getResources().getString(textRes));
    }

    public void setSubText(String value) {
        subText.setText(value);
        subText.setVisibility(VISIBLE);
    }

    /** 0 hides the sub-icon. */
    public void setSubIcon(int drawableRes) {
        subIcon.setImageResource(drawableRes);
        subIcon.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }

    public void showBadge() {
        badge.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        badge.setVisibility(GONE);
    }

    public void showChevron() {
        chevron = true;
        refresh();
    }

    public void lockItem() {
        locked = true;
    }

    public void unlockItem() {
        locked = false;
    }

    /** A locked row shows the lock instead of its chevron or switch. */
    public void refresh() {
        end.setImageResource(locked ? R.drawable.ic_lock : R.drawable.ic_chevron);
        end.setVisibility(locked || (chevron && switchListener == null) ? VISIBLE : GONE);
        switchView.setVisibility(switchListener != null && !locked ? VISIBLE : GONE);
    }

    public void setSwitchClicked(CompoundButton.OnCheckedChangeListener listener) {
        switchListener = listener;
        switchView.setOnCheckedChangeListener(listener);
        refresh();
    }

    /** Sets the switch without calling its listener. */
    public void setSwitchChecked(boolean checked) {
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(switchListener);
    }

    /** Turns the switch on as a tap would, so its listener starts the local history. */
    public void startLocalHistory() {
        switchView.setChecked(true);
    }
}
