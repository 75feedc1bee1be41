/*
 * Connects ShowQRCodeActivity's annotated fields and close button to views in its layout, and
 * undoes that in unbind. Construction looks each view up by id and fails, naming the field or
 * method, when a required view is missing or of another type.
 */
package com.miladex.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miladex.base.VFragmentActivity_ViewBinding;

import tv.familynk.R;

public class ShowQRCodeActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private ShowQRCodeActivity target;

  private View closeView;

  public ShowQRCodeActivity_ViewBinding(final ShowQRCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target._qrcodeIv = Utils.findRequiredViewAsType(source, R.id.qrcode_view, "field '_qrcodeIv'", ImageView.class);
    target._qrcodeSubTitle = Utils.findRequiredViewAsType(source, R.id.qrcode_sub_title, "field '_qrcodeSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'close'");
    closeView = view;
    // ButterKnife's debouncing listener filters quick repeated clicks, so one tap calls close only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ShowQRCodeActivity target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._qrcodeIv = null;
    target._qrcodeSubTitle = null;

    // Removing the listener drops its reference to the activity along with the cleared fields.
    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
