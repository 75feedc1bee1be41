package com.miladex.ads;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import tv.familynk.R;

/**
 * Assigns ComboBannerView's bound views and close-button click handlers; unbind reverses all of
 * it.
 */
public class ComboBannerView_ViewBinding implements Unbinder {
  private ComboBannerView target;

  private View adCloseButton;

  private View adCloseLargeButton;

  public ComboBannerView_ViewBinding(ComboBannerView target, View source) {
    this.target = target;

    // Each required lookup throws if the layout lacks the view, naming the field in the message.
    target._adsContainer = Utils.findRequiredViewAsType(source, R.id.ads_container, "field '_adsContainer'", ViewGroup.class);
    target._adsContainerLarge = Utils.findRequiredViewAsType(source, R.id.ads_container_large, "field '_adsContainerLarge'", ViewGroup.class);
    target._adViewAdMob = Utils.findRequiredViewAsType(source, R.id.adView, "field '_adViewAdMob'", AdView.class);
    target._adViewAdMobLarge = Utils.findRequiredViewAsType(source, R.id.adView_large, "field '_adViewAdMobLarge'", AdView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ads_close_bt, "field '_adCloseBt' and method 'OnAdsCloseClick'");
    target._adCloseBt = view;
    // The button is also kept here so unbind can remove its listener after the target's fields are
    // cleared.
    adCloseButton = view;
    // The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnAdsCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ads_close_bt_large, "field '_adCloseBtLarge' and method 'OnAdsCloseLargeClick'");
    target._adCloseBtLarge = view;
    adCloseLargeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnAdsCloseLargeClick();
      }
    });
  }

  @Override
  public void unbind() {
    ComboBannerView target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so the check above fails on any later call.
    this.target = null;

    target._adsContainer = null;
    target._adsContainerLarge = null;
    target._adViewAdMob = null;
    target._adViewAdMobLarge = null;
    target._adCloseBt = null;
    target._adCloseBtLarge = null;

    adCloseButton.setOnClickListener(null);
    adCloseButton = null;
    adCloseLargeButton.setOnClickListener(null);
    adCloseLargeButton = null;
  }
}
