// Stand-in for Google Mobile Ads' AdView: a banner that loads a plain "Ad" placeholder of its
// size. In a layout it takes app:adSize (BANNER, MEDIUM_RECTANGLE, SMART_BANNER) and app:adUnitId.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String value = attrs.getAttributeValue(i);
            if ("adUnitId".equals(attrs.getAttributeName(i))) adUnitId = value;
            if ("adSize".equals(attrs.getAttributeName(i))) {
                adSize = "BANNER".equals(value) ? AdSize.BANNER
                        : "SMART_BANNER".equals(value) ? AdSize.SMART_BANNER : AdSize.MEDIUM_RECTANGLE;
            }
        }
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real AdView, this stub ignores the request and never calls onAdFailedToLoad: on
     * the main thread it always shows a placeholder sized in dp, full width when the width is
     * negative, then reports onAdLoaded.
     */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            float dp = getResources().getDisplayMetrics().density;
            TextView ad = new TextView(getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(0xFFFFE082);
            removeAllViews();
            addView(ad, new LayoutParams(adSize.width < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.width * dp),
                    (int) (adSize.height * dp)));
            if (listener != null) listener.onAdLoaded();
        });
    }
}
