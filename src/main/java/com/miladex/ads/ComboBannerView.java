package com.miladex.ads;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.action.Logger;
import app.action.ViewUtils;

import tv.familynk.R;

public class ComboBannerView extends FrameLayout {
  @BindView(R.id.ads_container)
  ViewGroup _adsContainer;
  @BindView(R.id.ads_container_large)
  ViewGroup _adsContainerLarge;
  @BindView(R.id.adView)
  protected AdView _adViewAdMob;

  @BindView(R.id.adView_large)
  protected AdView _adViewAdMobLarge;

  @BindView(R.id.ads_close_bt)
  protected View _adCloseBt;

  @BindView(R.id.ads_close_bt_large)
  protected View _adCloseBtLarge;

  protected boolean adVisible;
  /**
   * Created on the constructing thread. It carries the delayed reshow of the small banner.
   */
  Handler handler = new Handler();
  public ComboBannerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ComboBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.view_combo_banner, this);

    ButterKnife.bind(this);

    // Ads are requested as soon as the views are bound, so bind must come before this call.
    refreshAds();
  }

  @OnClick(R.id.ads_close_bt)
  void OnAdsCloseClick() {
    adVisible = false;
    applyVisibility();
    // The small banner returns one minute after closing. cancelPendingShow drops this
    // pending reshow.
    handler.postDelayed(reshowRunnable, DateUtils.MINUTE_IN_MILLIS);
  }

  Runnable reshowRunnable = new Runnable() {
    @Override
    public void run() {
      adVisible = true;
      applyVisibility();
    }
  };

  @OnClick(R.id.ads_close_bt_large)
  void OnAdsCloseLargeClick() {
    ViewUtils.setVisible(_adsContainerLarge, false);
    // Closing the large banner switches to the small one, which starts a new small-banner request.
    showSmallBanner();
  }

  void showSmallBanner() {
    adVisible = true;
    applyVisibility();
    AdRequest adRequest = new AdRequest.Builder().build();
    _adViewAdMob.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError adError) {
        Logger.e("Callbanner onAdFailedToLoad: " + adError);
      }

      @Override
      public void onAdLoaded() {
        Logger.e("Callbanner onAdLoaded");
        // The close button appears only once an ad has loaded.
        ViewUtils.setVisible(_adCloseBt, true);
      }
    });
    _adViewAdMob.loadAd(adRequest);

  }

  public void refreshAds( ) {
    // A preAdType of 0 selects the large banner; any other value selects the small one.
    if (AdsManager.getInstance().preAdType == 0) {
      // The container follows the ads-enabled state. When ads are disabled, no request is made.
      ViewUtils.setVisible(_adsContainerLarge, AdsManager.isAdsEnabled());
      if (AdsManager.isAdsEnabled()) {
        AdRequest adRequest = new AdRequest.Builder().build();
        _adViewAdMobLarge.setAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(LoadAdError adError) {
            Logger.e("CallbannerLarge onAdFailedToLoad: " + adError);
          }

          @Override
          public void onAdLoaded() {
            Logger.e("CallbannerLarge onAdLoaded");
            ViewUtils.setVisible(_adCloseBtLarge, true);
          }
        });
        _adViewAdMobLarge.loadAd(adRequest);
      }
    } else {
      ViewUtils.setVisible(_adsContainer, AdsManager.isAdsEnabled());

      if (AdsManager.isAdsEnabled()) {
        showSmallBanner();
      }
    }
  }

  public void cancelPendingShow() {
    handler.removeCallbacks(reshowRunnable);
  }


  void applyVisibility() {
    // Only the small container follows adVisible; the large container is set directly.
    ViewUtils.setVisible(_adsContainer, adVisible);
  }
}
