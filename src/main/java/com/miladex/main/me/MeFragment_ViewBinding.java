/*
 * Connects MeFragment to its inflated layout. The constructor finds each required view by id,
 * stores it in the fragment's fields (checking that the list rows are MeListItem), and attaches
 * click or long-click listeners that call the fragment's handlers. Views that carry a listener are
 * also kept here so unbind can detach them. unbind clears the fragment's view fields and these
 * references, and it works only once per binding: a second call throws. A layout missing any of
 * these ids makes construction fail.
 */
package com.miladex.main.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miladex.view.MeListItem;

import tv.familynk.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Listeners reach the fragment through this field. unbind nulls it, which also serves as its
   * double-call guard.
   */
  private MeFragment target;

  /**
   * This and the fields below hold each view that received a listener, so unbind can remove the
   * listener before dropping the reference.
   */
  private View trackviewAreaView;

  private View adsAreaView;

  private View subscriptionItemView;

  private View detectionItemView;

  private View geofencingItemView;

  private View advancedItemView;

  private View qrcodeItemView;

  private View historyItemView;

  private View connectivityButton;

  private View tipBuzzButton;

  private View freeTryButton;

  private View trackviewCloseButton;

  private View adsCloseButton;

  private View avatarEditButton;

  private View avatarView;

  /**
   * The source root must contain every id looked up below. Each description string names the field
   * and method involved, for use in the failure message when a view is missing or of the wrong
   * type.
   */
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // The scroll view is only stored; the ScrollEvent handler later uses it to jump to the bottom.
    target._scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field '_scroll'", ScrollView.class);
    target._tryArea = Utils.findRequiredView(source, R.id.try_area, "field '_tryArea'");
    // One view serves both as the _trackviewArea field and as the click target, so it is stored in
    // both places.
    view = Utils.findRequiredView(source, R.id.trackview_area, "field '_trackviewArea' and method 'trackviewClicked'");
    target._trackviewArea = view;
    trackviewAreaView = view;
    // The debouncing listener keeps rapid repeated taps from firing trackviewClicked more than
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trackviewClicked();
      }
    });
    // The promotion area is both toggled by updateAdsVisibility and clickable, which makes it call
    // adsClicked.
    view = Utils.findRequiredView(source, R.id.ads_area, "field '_adsArea' and method 'adsClicked'");
    target._adsArea = view;
    adsAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.adsClicked();
      }
    });
    // These views are only stored as fields and get no listeners, so unbind simply nulls them.
    target._adsIcon = Utils.findRequiredViewAsType(source, R.id.ads_icon, "field '_adsIcon'", ImageView.class);
    target._adsTitle = Utils.findRequiredViewAsType(source, R.id.ads_title, "field '_adsTitle'", TextView.class);
    target._adsDetail = Utils.findRequiredViewAsType(source, R.id.ads_detail, "field '_adsDetail'", TextView.class);
    target._tryTitleTv = Utils.findRequiredViewAsType(source, R.id.free_try_title, "field '_tryTitleTv'", TextView.class);
    target._tryDetailTv = Utils.findRequiredViewAsType(source, R.id.free_try_detail, "field '_tryDetailTv'", TextView.class);
    target._improveArea = Utils.findRequiredView(source, R.id.improve_area, "field '_improveArea'");
    target._tipBuzzArea = Utils.findRequiredView(source, R.id.tip_buzz_area, "field '_tipBuzzArea'");
    target._deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field '_deviceNameTv'", TextView.class);
    target._deviceTypeTv = Utils.findRequiredViewAsType(source, R.id.device_type_tv, "field '_deviceTypeTv'", TextView.class);
    target._usernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field '_usernameTv'", TextView.class);
    target._upgradeTv = Utils.findRequiredViewAsType(source, R.id.upgrade_tv, "field '_upgradeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subscription, "field '_subscriptionView' and method 'subscriptionClick'");
    // castView checks that the row really is a MeListItem before it is assigned.
    target._subscriptionView = Utils.castView(view, R.id.subscription, "field '_subscriptionView'", MeListItem.class);
    subscriptionItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscriptionClick();
      }
    });
    target._controlGroup = Utils.findRequiredViewAsType(source, R.id.control_group, "field '_controlGroup'", ViewGroup.class);
    // Tapping the detection row calls detectionClick, which picks the permission request by OS
    // version.
    view = Utils.findRequiredView(source, R.id.detection, "field '_detectionView' and method 'detectionClick'");
    target._detectionView = Utils.castView(view, R.id.detection, "field '_detectionView'", MeListItem.class);
    detectionItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.detectionClick();
      }
    });
    // The geofencing row calls placeClick, which sets placeRequested before requesting permission.
    view = Utils.findRequiredView(source, R.id.geofencing, "field '_geofencingView' and method 'placeClick'");
    target._geofencingView = Utils.castView(view, R.id.geofencing, "field '_geofencingView'", MeListItem.class);
    geofencingItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.placeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.advanced, "field '_advancedView' and method 'advancedClick'");
    target._advancedView = Utils.castView(view, R.id.advanced, "field '_advancedView'", MeListItem.class);
    advancedItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.advancedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.qrcode, "field '_qrcode' and method 'qrcodeClick'");
    target._qrcode = Utils.castView(view, R.id.qrcode, "field '_qrcode'", MeListItem.class);
    qrcodeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qrcodeClick();
      }
    });
    // The history row's body calls routeClick; its switch is wired separately in onViewCreated
    // through historyCheckListener.
    view = Utils.findRequiredView(source, R.id.location_history, "field '_historyView' and method 'routeClick'");
    target._historyView = Utils.castView(view, R.id.location_history, "field '_historyView'", MeListItem.class);
    historyItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.routeClick();
      }
    });
    // From here on the bindings are method-only: these views get listeners but no fragment field.
    view = Utils.findRequiredView(source, R.id.connectivity, "method 'connectivityClick'");
    connectivityButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectivityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_tip_buzz, "method 'tipBuzzClick'");
    tipBuzzButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tipBuzzClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.free_try_bt, "method 'freeTry'");
    freeTryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.freeTry();
      }
    });
    view = Utils.findRequiredView(source, R.id.trackview_close_bt, "method 'onTrackViewAdClosed'");
    trackviewCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrackViewAdClosed();
      }
    });
    // The close button calls adsCloseClicked, which persists the closed flag.
    view = Utils.findRequiredView(source, R.id.ads_close_bt, "method 'adsCloseClicked'");
    adsCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.adsCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_edit, "method 'editDeviceName'");
    avatarEditButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editDeviceName();
      }
    });
    // The avatar gets a long-click listener instead of a click listener. Its return value comes
    // from avatarLongClick, so that method decides whether the press is consumed.
    view = Utils.findRequiredView(source, R.id.avatar_iv, "method 'avatarLongClick'");
    avatarView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.avatarLongClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // Calling unbind twice throws here rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so any later call hits the guard above.
    this.target = null;

    // The fragment's view fields are nulled so it holds no references to the detached layout.
    target._scroll = null;
    target._tryArea = null;
    target._trackviewArea = null;
    target._adsArea = null;
    target._adsIcon = null;
    target._adsTitle = null;
    target._adsDetail = null;
    target._tryTitleTv = null;
    target._tryDetailTv = null;
    target._improveArea = null;
    target._tipBuzzArea = null;
    target._deviceNameTv = null;
    target._deviceTypeTv = null;
    target._usernameTv = null;
    target._upgradeTv = null;
    target._subscriptionView = null;
    target._controlGroup = null;
    target._detectionView = null;
    target._geofencingView = null;
    target._advancedView = null;
    target._qrcode = null;
    target._historyView = null;

    // Each of the 15 retained views has its listener removed before its reference is dropped, so
    // the views no longer call into the fragment.
    trackviewAreaView.setOnClickListener(null);
    trackviewAreaView = null;
    adsAreaView.setOnClickListener(null);
    adsAreaView = null;
    subscriptionItemView.setOnClickListener(null);
    subscriptionItemView = null;
    detectionItemView.setOnClickListener(null);
    detectionItemView = null;
    geofencingItemView.setOnClickListener(null);
    geofencingItemView = null;
    advancedItemView.setOnClickListener(null);
    advancedItemView = null;
    qrcodeItemView.setOnClickListener(null);
    qrcodeItemView = null;
    historyItemView.setOnClickListener(null);
    historyItemView = null;
    connectivityButton.setOnClickListener(null);
    connectivityButton = null;
    tipBuzzButton.setOnClickListener(null);
    tipBuzzButton = null;
    freeTryButton.setOnClickListener(null);
    freeTryButton = null;
    trackviewCloseButton.setOnClickListener(null);
    trackviewCloseButton = null;
    adsCloseButton.setOnClickListener(null);
    adsCloseButton = null;
    avatarEditButton.setOnClickListener(null);
    avatarEditButton = null;
    // The avatar held a long-click listener, so it is cleared with setOnLongClickListener rather
    // than setOnClickListener.
    avatarView.setOnLongClickListener(null);
    avatarView = null;
  }
}
