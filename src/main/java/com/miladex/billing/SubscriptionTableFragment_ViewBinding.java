/*
 * Connects a SubscriptionTableFragment to its inflated layout. The constructor looks up each
 * required view by id in the source view, casts it where a specific type is needed, and stores it
 * in the fragment's fields. It also attaches debounced click listeners that forward to the
 * fragment's buy, unsubscribe, restore and current-plan handlers. The four clickable views are
 * kept here so unbind can detach their listeners later. unbind clears every field and listener,
 * and it can succeed only once.
 */
package com.miladex.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.familynk.R;

public class SubscriptionTableFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null here is what makes a second unbind call throw.
   */
  private SubscriptionTableFragment fragment;

  /**
   * This and the next three fields hold the clickable views only so unbind can remove their
   * listeners after the fragment fields are cleared.
   */
  private View upgradeButtonView;

  private View manageButtonView;

  private View restoreButtonView;

  private View currentPlanView;

  public SubscriptionTableFragment_ViewBinding(final SubscriptionTableFragment fragment, View source) {
    this.fragment = fragment;

    // Each required lookup throws if the id is absent from source, so the layout must contain
    // every view bound below.
    fragment._planGroup = Utils.findRequiredViewAsType(source, R.id.plan_group, "field '_planGroup'", RadioGroup.class);
    fragment._periodGroup = Utils.findRequiredViewAsType(source, R.id.period_group, "field '_periodGroup'", RadioGroup.class);
    fragment._testContainer = Utils.findRequiredView(source, R.id.test_container, "field '_testContainer'");
    fragment._table = Utils.findRequiredViewAsType(source, R.id.sub_table, "field '_table'", SubscriptionTableView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.purchase_btn, "field '_upgradeBtn' and method 'onBuyClicked'");
    fragment._upgradeBtn = Utils.castView(view, R.id.purchase_btn, "field '_upgradeBtn'", TextView.class);
    upgradeButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call
    // onBuyClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onBuyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_btn, "field '_manageBtn' and method 'onUnsubClicked'");
    // _manageBtn is typed as a plain View, so it needs no cast, unlike the other buttons.
    fragment._manageBtn = view;
    manageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onUnsubClicked();
      }
    });
    fragment._expiredDateTv = Utils.findRequiredViewAsType(source, R.id.expired_date_tv, "field '_expiredDateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.restore_bt, "field '_restoreBt' and method 'onRestoreClicked'");
    fragment._restoreBt = Utils.castView(view, R.id.restore_bt, "field '_restoreBt'", TextView.class);
    restoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onRestoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.current_plan_tv, "field '_currentPlanTv' and method 'onCurrentPlanClicked'");
    fragment._currentPlanTv = Utils.castView(view, R.id.current_plan_tv, "field '_currentPlanTv'", TextView.class);
    currentPlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onCurrentPlanClicked();
      }
    });
    fragment._planIcon = Utils.findRequiredViewAsType(source, R.id.plan_icon, "field '_planIcon'", ImageView.class);
    fragment.subSummary1 = Utils.findRequiredViewAsType(source, R.id.subSummary1, "field 'subSummary1'", TextView.class);
    fragment.subSummary2 = Utils.findRequiredViewAsType(source, R.id.subSummary2, "field 'subSummary2'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionTableFragment target = this.fragment;
    // Guards against a repeated unbind, since the fragment reference was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target._planGroup = null;
    target._periodGroup = null;
    target._testContainer = null;
    target._table = null;
    target._upgradeBtn = null;
    target._manageBtn = null;
    target._expiredDateTv = null;
    target._restoreBt = null;
    target._currentPlanTv = null;
    target._planIcon = null;
    target.subSummary1 = null;
    target.subSummary2 = null;

    // Removing the listeners drops the anonymous listener objects, which capture the fragment, so
    // the views stop referencing it.
    upgradeButtonView.setOnClickListener(null);
    upgradeButtonView = null;
    manageButtonView.setOnClickListener(null);
    manageButtonView = null;
    restoreButtonView.setOnClickListener(null);
    restoreButtonView = null;
    currentPlanView.setOnClickListener(null);
    currentPlanView = null;
  }
}
