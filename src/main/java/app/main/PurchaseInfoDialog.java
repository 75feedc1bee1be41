/*
 * Shows a restore-purchase dialog whose content is a JavaScript-enabled WebView loading a
 * subscription-info link tagged with the device language. Nothing is shown on devices that cannot
 * use Google services.
 */
package app.main;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miladex.base.BaseApplication;

import app.action.DialogFactory;
import dialog.AlertDialogBuilder;

import java.util.Locale;

import tv.familynk.R;

public class PurchaseInfoDialog {

    private static WebView createWebView(final Activity ctx, String url) {
        WebView webView = new WebView(ctx);

        // Full screen width and 60% of screen height, e.g. a 1920 px tall screen gives 1152 px.
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                (int) DeviceInfo.getScreenWidth(),
                (int) (DeviceInfo.getScreenHeight() * 0.6)));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load in this view, scrolling to 58% of the document
                // height.
                view.loadUrl("javascript:window.scrollTo(0,document.body.scrollHeight * 0.58);");
            }
        });
        webView.loadUrl(url);

        return webView;
    }

    public static String appendLanguage(String url) {
        // Appends with "&", so the url must already have a query string, e.g. "...?id=x" becomes
        // "...?id=x&hl=de".
        return url + "&hl=" + Locale.getDefault().getLanguage();
    }

    public static void showRestorePurchase(Activity ctx) {
        if (!DeviceInfo.canUseGoogleServices()) {
            return;
        }

        WebView webView = createWebView(ctx,
                appendLanguage(BaseApplication.getString2(R.string.google_sub_info_link)));

        final AlertDialogBuilder dialog = DialogFactory.create(ctx);
        dialog.setTitle(R.string.restore_purchase);
        dialog.setCustomView(webView, 0);

        dialog.show(ctx);
    }
}
