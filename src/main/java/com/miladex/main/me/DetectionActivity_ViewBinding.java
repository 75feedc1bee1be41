/*
 * Binds `DetectionActivity`'s nine view fields by id and sends clicks on the front and back radio
 * buttons and the camera container to the activity's handlers. Each click goes through
 * ButterKnife's `DebouncingOnClickListener`, which ignores clicks that follow another too closely.
 * The three clickable views are kept in fields of their own. `unbind` clears the activity's
 * fields, removes those listeners, then calls the base `unbind`.
 */
package com.miladex.main.me;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miladex.base.VFragmentActivity_ViewBinding;
import com.miladex.remote.ControlContainer;
import com.miladex.view.ObservableFrameLayout;

import tv.familynk.R;

/**
 * View binder for this Activity
 *
 */

public class DetectionActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private DetectionActivity target;

  /**
   * Kept only so `unbind` can remove the click listeners. Null after `unbind`.
   */
  private View frontRbView;
  private View backRbView;
  private View cameraContainerView;

  /**
   * `target` is final because the click listeners capture it to call its handlers.
   */
  public DetectionActivity_ViewBinding(final DetectionActivity target, View source) {
    super(target, source);

    this.target = target;

    target._motionDetection = Utils.findRequiredViewAsType(source, R.id.control_motion_detection, "field '_motionDetection'", ControlContainer.class);
    target._soundDetection = Utils.findRequiredViewAsType(source, R.id.control_sound_detection, "field '_soundDetection'", ControlContainer.class);
    // Bound as a plain `View`, so no type check is made.
    target._controlContainer = Utils.findRequiredView(source, R.id.control_container, "field '_controlContainer'");
    target._tapTv = Utils.findRequiredViewAsType(source, R.id.tap_tv, "field '_tapTv'", TextView.class);
    target._cameraTv = Utils.findRequiredViewAsType(source, R.id.camera_title, "field '_cameraTv'", TextView.class);
    // A view that has both a field and a handler is looked up once as a `View`, then cast with
    // `castView`, which fails if it is not a `RadioButton`.
    View view = Utils.findRequiredView(source, R.id.front_rb, "field '_frontCb' and method 'onRadioButtonClicked'");
    target._frontCb = Utils.castView(view, R.id.front_rb, "field '_frontCb'", RadioButton.class);
    frontRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on, so `onRadioButtonClicked` can switch on its id.
        target.onRadioButtonClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_rb, "field '_backCb' and method 'onRadioButtonClicked'");
    target._backCb = Utils.castView(view, R.id.back_rb, "field '_backCb'", RadioButton.class);
    backRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRadioButtonClicked(clicked);
      }
    });
    // A click here calls `onCameraClicked`, which also makes this same container unclickable for a
    // second.
    view = Utils.findRequiredView(source, R.id.camera_container, "field '_localContainer' and method 'onCameraClicked'");
    target._localContainer = Utils.castView(view, R.id.camera_container, "field '_localContainer'", ObservableFrameLayout.class);
    cameraContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCameraClicked();
      }
    });
    target._cameraIv = Utils.findRequiredView(source, R.id.camera_iv, "field '_cameraIv'");
  }

  @Override
  public void unbind() {
    DetectionActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target._motionDetection = null;
    target._soundDetection = null;
    target._controlContainer = null;
    target._tapTv = null;
    target._cameraTv = null;
    target._frontCb = null;
    target._backCb = null;
    target._localContainer = null;
    target._cameraIv = null;

    // Removing the listeners means later clicks on these views no longer call into the unbound
    // activity.
    frontRbView.setOnClickListener(null);
    frontRbView = null;
    backRbView.setOnClickListener(null);
    backRbView = null;
    cameraContainerView.setOnClickListener(null);
    cameraContainerView = null;

    super.unbind();
  }
}
