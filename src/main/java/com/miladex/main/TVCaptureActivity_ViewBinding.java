/*
 * Connects TVCaptureActivity's scanner view and close button to its layout by id, and clears them
 * again in unbind. A missing or wrongly typed view fails at construction with the field or method
 * named.
 */
package com.miladex.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mylhyl.zxing.scanner.ScannerView;
import com.miladex.base.VFragmentActivity_ViewBinding;

import tv.familynk.R;

public class TVCaptureActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private TVCaptureActivity target;

  private View closeView;

  public TVCaptureActivity_ViewBinding(final TVCaptureActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target._scannerView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field '_scannerView'", ScannerView.class);
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'close'");
    closeView = view;
    // The debouncing listener filters quick repeated taps, so close and its finish run once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    TVCaptureActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._scannerView = null;

    // Detaching the listener releases its reference to the activity.
    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
