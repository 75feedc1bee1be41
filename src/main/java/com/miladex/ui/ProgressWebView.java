/*
 * Overlays a horizontal ProgressBar, 8 pixels tall, on the WebView and drives it from the chrome
 * client's progress callbacks.
 */
package com.miladex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView that shows its loading progress in a thin bar along its top.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView's LayoutParams are AbsoluteLayout's, so x 0 and y 0 pin the bar to the top-left
        // corner across the full width.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        // A plain WebViewClient keeps link navigation inside this view.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again as soon as a later load reports less.
                progressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
            }
        });
    }
}
