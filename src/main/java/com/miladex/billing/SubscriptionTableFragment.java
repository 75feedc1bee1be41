package com.miladex.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.miladex.base.BaseApplication;

import java.text.DateFormat;
import java.util.Date;

import app.action.ViewUtils;
import app.main.BaseFragment;
import app.main.DeviceInfo;
import app.main.PurchaseInfoDialog;
import events.EventBus;
import logging.ActionLogger;
import plans.Subscription;
import tv.familynk.R;

/**
 * The subscription screen: the current plan, the plan table and the buy, restore and manage
 * buttons. It follows plan, price and selection changes while shown.
 */
public class SubscriptionTableFragment extends BaseFragment {
  RadioGroup _planGroup;
  RadioGroup _periodGroup;
  View _testContainer;
  SubscriptionTableView _table;
  TextView _upgradeBtn;
  View _manageBtn;
  TextView _expiredDateTv;
  TextView _restoreBt;
  TextView _currentPlanTv;
  ImageView _planIcon;
  TextView subSummary1;
  TextView subSummary2;

  private final PurchaseManager billing = PurchaseManager.getInstance();

  public SubscriptionTableFragment() {
    layoutResId = R.layout.fragment_subscription_table;
  }

  @Override
  protected void initViews() {
    ViewUtils.setVisible(_testContainer, DeviceInfo.isDebugBuild());
    updatePlan();
    EventBus.register(this);
  }

  @Override
  public void onDestroyView() {
    EventBus.unregister(this);
    super.onDestroyView();
  }

  public void onEventMainThread(PurchaseManager.PlanChangedEvent event) {
    updatePlan();
  }

  public void onEventMainThread(PurchaseManager.PurchaseEvent event) {
    _table.updatePrices();
    updateBuyButton();
  }

  public void onEventMainThread(SubscriptionTableView.PlanChangedEvent event) {
    updateBuyButton();
  }

  void updatePlan() {
    int plan = billing.getPlanType();
    _currentPlanTv.setText(billing.getPlanNameId(plan));
    _planIcon.setImageResource(billing.getPlanIconId(plan));
    subSummary1.setText(BaseApplication.formatString(R.string.sub_devices_summary, billing.getCallLimit()));
    subSummary2.setText(billing.getSubscriptionNameId(billing.getPlanLevelValue()));
    boolean subscribed = !billing.hasNoPlan() && billing.getActivePlan() instanceof Subscription;
    ViewUtils.setVisible(_expiredDateTv, subscribed);
    if (subscribed) {
      Date expiry = new Date(((Subscription) billing.getActivePlan()).getExpiry());
      _expiredDateTv.setText(BaseApplication.formatString(R.string.sub_expires, DateFormat.getDateInstance().format(expiry)));
    }
    ViewUtils.setVisible(_manageBtn, !billing.hasNoPlan());
    updateBuyButton();
  }

  void updateBuyButton() {
    String price = _table.getSelectedPrice();
    if (price.isEmpty()) price = ActionLogger.getInstance().getDefaultPrice(_table.getSelectedProduct());
    _upgradeBtn.setText(BaseApplication.formatString(R.string.buy_price, price));
  }

  void onBuyClicked() {
    BillingClient.launchBillingFlow(getActivity(), _table.getSelectedProduct(), (code, purchases) -> {
      if (code == BillingClient.OK && purchases != null && !purchases.isEmpty()) {
        billing.setPurchase(purchases.get(0));
      } else {
        BaseApplication.showToast(R.string.purchase_not_completed);
      }
    });
  }

  void onUnsubClicked() {
    billing.showSubscription(getActivity());
  }

  void onRestoreClicked() {
    PurchaseInfoDialog.showRestorePurchase(getActivity());
  }

  void onCurrentPlanClicked() {
    if (!billing.hasNoPlan()) billing.showSubscription(getActivity());
  }
}
