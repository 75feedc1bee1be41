/*
 * Shows a web page in a ProgressWebView, with JavaScript enabled and UTF-8 as the default text
 * encoding. The address comes from the launching intent's "com.miladex.EXTRA_URL" extra.
 */
package com.miladex.main;

import android.os.Bundle;
import android.webkit.WebSettings;

import butterknife.BindView;

import com.miladex.base.VFragmentActivity;
import com.miladex.ui.ProgressWebView;

import tv.familynk.R;

public class WebViewActivity extends VFragmentActivity {
    @BindView(R.id.tips_webview) ProgressWebView _webview;

    String url;

    private void initWebView() {
        WebSettings settings = _webview.getSettings();
        settings.setJavaScriptEnabled(true);// 设置能够解析Javascript
        settings.setDefaultTextEncodingName("UTF-8");
        _webview.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initWebView because loadUrl uses this field; a missing extra leaves it null.
        url = getIntent().getStringExtra("com.miladex.EXTRA_URL");
        initWebView();
    }
}
