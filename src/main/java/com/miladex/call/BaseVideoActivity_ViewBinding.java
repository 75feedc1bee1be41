/*
 * Binds a BaseVideoActivity's view fields to their layout views and wires two click handlers,
 * using ButterKnife's Utils lookups on the given source view. The constructor must run before the
 * activity reads those fields. unbind reverses it: it nulls every field, removes both click
 * listeners and delegates to the parent binding, and it may be called only once.
 */
package com.miladex.call;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miladex.ads.ComboBannerView;
import com.miladex.base.VFragmentActivity_ViewBinding;
import com.miladex.call.view.CallLeftBar;

import tv.familynk.R;

public class BaseVideoActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private BaseVideoActivity target;

  /**
   * Kept only so unbind can detach the click listener; the target's own fields are cleared
   * separately.
   */
  private View stopCallView;

  private View hdView;

  public BaseVideoActivity_ViewBinding(final BaseVideoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field when the id is missing from
    // the layout, so a layout without one of these views cannot be bound.
    target._bottomBarWrapper = Utils.findRequiredViewAsType(source, R.id.bottom_bar_wrapper, "field '_bottomBarWrapper'", FrameLayout.class);
    target._loadingContainer = Utils.findRequiredView(source, R.id.loading_container, "field '_loadingContainer'");
    target._loadingPb = Utils.findRequiredView(source, R.id.loading_pb, "field '_loadingPb'");
    target._loadingTv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field '_loadingTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.stop_call_bt, "field '_stopCallBt' and method 'OnStopCallClick'");
    target._stopCallBt = Utils.castView(view, R.id.stop_call_bt, "field '_stopCallBt'", ImageButton.class);
    stopCallView = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been handled, so repeated presses do not call OnStopCallClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnStopCallClick();
      }
    });
    target._bgCallNotifyTv = Utils.findRequiredViewAsType(source, R.id.bg_call_notify_tv, "field '_bgCallNotifyTv'", TextView.class);
    target._remoteCtn = Utils.findRequiredViewAsType(source, R.id.remote_container, "field '_remoteCtn'", FrameLayout.class);
    target._windowVw = Utils.findRequiredViewAsType(source, R.id.window, "field '_windowVw'", ViewGroup.class);
    target._leftBarWrapper = Utils.findRequiredViewAsType(source, R.id.left_bar_wrapper, "field '_leftBarWrapper'", FrameLayout.class);
    target._leftBar = Utils.findRequiredViewAsType(source, R.id.left_bar, "field '_leftBar'", CallLeftBar.class);
    target._localCtn = Utils.findRequiredViewAsType(source, R.id.local_container, "field '_localCtn'", FrameLayout.class);
    target._recIv = Utils.findRequiredView(source, R.id.rec_iv, "field '_recIv'");
    target._timerTv = Utils.findRequiredViewAsType(source, R.id.timer_tv, "field '_timerTv'", TextView.class);
    target._timerTv2 = Utils.findRequiredViewAsType(source, R.id.timer_tv2, "field '_timerTv2'", TextView.class);
    target._micTip = Utils.findRequiredView(source, R.id.tip_press_talk, "field '_micTip'");
    // Follows the same pattern as the stop button: the view is kept in hdView for unbind, and its
    // clicks go to OnImageHDClick.
    view = Utils.findRequiredView(source, R.id.image_hd, "field '_imageHD' and method 'OnImageHDClick'");
    target._imageHD = Utils.castView(view, R.id.image_hd, "field '_imageHD'", ImageView.class);
    hdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnImageHDClick();
      }
    });
    target._comboBanner = Utils.findRequiredViewAsType(source, R.id.comboBanner, "field '_comboBanner'", ComboBannerView.class);
  }

  @Override
  public void unbind() {
    BaseVideoActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._bottomBarWrapper = null;
    target._loadingContainer = null;
    target._loadingPb = null;
    target._loadingTv = null;
    target._stopCallBt = null;
    target._bgCallNotifyTv = null;
    target._remoteCtn = null;
    target._windowVw = null;
    target._leftBarWrapper = null;
    target._leftBar = null;
    target._localCtn = null;
    target._recIv = null;
    target._timerTv = null;
    target._timerTv2 = null;
    target._micTip = null;
    target._imageHD = null;
    target._comboBanner = null;

    // Listeners are removed as well as fields cleared, because the anonymous listeners hold a
    // reference to the target activity.
    stopCallView.setOnClickListener(null);
    stopCallView = null;
    hdView.setOnClickListener(null);
    hdView = null;

    // The parent binding is released last, after this class's own fields.
    super.unbind();
  }
}
