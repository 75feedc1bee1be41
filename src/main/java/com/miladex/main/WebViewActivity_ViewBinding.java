/*
 * Binds WebViewActivity's web view field to its layout by id and clears it in unbind. The lookup
 * fails at construction if the view is missing or of another type.
 */
package com.miladex.main;

import android.view.View;

import butterknife.internal.Utils;

import com.miladex.base.VFragmentActivity_ViewBinding;
import com.miladex.ui.ProgressWebView;

import tv.familynk.R;

public class WebViewActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target._webview = Utils.findRequiredViewAsType(source, R.id.tips_webview, "field '_webview'", ProgressWebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._webview = null;

    super.unbind();
  }
}
