package com.miladex.billing;

import android.os.Bundle;

import com.miladex.base.VFragmentActivity;

import tv.familynk.R;

/**
 * Hosts the subscription screen.
 */
public class SubscriptionActivity extends VFragmentActivity {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_subscription;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.sub_container, new SubscriptionTableFragment()).commitNow();
    }
  }
}
