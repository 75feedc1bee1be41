/*
 * Shows a subscription comparison table with three plan columns (silver, gold and a platinum
 * column titled titanium) and monthly and yearly price cells. setupViews inflates the layout and
 * binds fields, then fills the feature marks and groups them per column. Next it builds the
 * offered price cells from the static period flags, picks a default cell and fills prices, falling
 * back to defaults. The order matters: bindPlanCells fills planCellGroups and sets selectedPlan
 * before initPeriods uses them, and updatePrices iterates the periodCells that initPeriods
 * creates. Clicking a price cell checks it alone, derives a product id, highlights its column and
 * posts PlanChangedEvent; clicking a row header opens an info dialog.
 */
package com.miladex.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import util.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miladex.ads.AdsManager;
import com.miladex.base.BaseApplication;

import app.main.DeviceInfo;

import java.util.ArrayList;
import java.util.Locale;

import analytics.Analytics;

import app.action.ViewUtils;
import app.action.Logger;
import app.action.DialogFactory;

import logging.ActionLogger;

import dialog.AlertDialogBuilder;

import plans.PermissionManager;

import events.EventBus;

import tv.familynk.R;

public class SubscriptionTableView extends LinearLayout {
  /**
   * Static, so it is shared by every instance. initPeriods reads it once per view, while cellFor
   * reads it on each call.
   */
  private static boolean showYearly = true;
  /**
   * Nothing in this class reassigns it, so initPeriods always adds the three monthly cells.
   */
  private static boolean showMonthly = true;
  /**
   * The price cells currently offered, in monthly-then-yearly order. It is null until initPeriods
   * runs, and clearCheckedCells and updatePrices depend on it.
   */
  ArrayList<CellContainer> periodCells;
  /**
   * Index 0 is silver, 1 is gold and 2 is platinum. setSelectedPlan indexes it with plan minus
   * one, so plan levels map 1 to 3 onto these groups.
   */
  ArrayList<ArrayList<CellContainer>> planCellGroups = new ArrayList<>();
  @BindView(R.id.cell22)
  CellContainer _cell22;
  @BindView(R.id.cell23)
  CellContainer _cell23;
  @BindView(R.id.cell24)
  CellContainer _cell24;
  @BindView(R.id.cell32)
  CellContainer _cell32;
  @BindView(R.id.cell33)
  CellContainer _cell33;
  @BindView(R.id.cell34)
  CellContainer _cell34;
  @BindView(R.id.cell42)
  CellContainer _cell42;
  @BindView(R.id.cell43)
  CellContainer _cell43;
  @BindView(R.id.cell44)
  CellContainer _cell44;
  @BindView(R.id.cell82)
  CellContainer _cell82;
  @BindView(R.id.cell83)
  CellContainer _cell83;
  @BindView(R.id.cell84)
  CellContainer _cell84;
  @BindView(R.id.cell92)
  CellContainer _cell92;
  @BindView(R.id.cell93)
  CellContainer _cell93;
  @BindView(R.id.cell94)
  CellContainer _cell94;
  @BindView(R.id.cellA2)
  CellContainer _cellA2;
  @BindView(R.id.cellA3)
  CellContainer _cellA3;
  @BindView(R.id.cellA4)
  CellContainer _cellA4;
  @BindView(R.id.cellB2)
  CellContainer _cellB2;
  @BindView(R.id.cellB3)
  CellContainer _cellB3;
  @BindView(R.id.cellB4)
  CellContainer _cellB4;
  @BindView(R.id.cellC2)
  CellContainer _cellC2;
  @BindView(R.id.cellC3)
  CellContainer _cellC3;
  @BindView(R.id.cellC4)
  CellContainer _cellC4;
  @BindView(R.id.geofence_row)
  TableRow _geofenceRow;
  @BindView(R.id.hd_video_row)
  TableRow _hdVideoRow;
  @BindView(R.id.header_ads)
  TextView _headerAds;
  @BindView(R.id.header_gold)
  View _headerGold;
  @BindView(R.id.header_max_devices)
  TextView _headerMaxDevices;
  @BindView(R.id.header_platinum)
  TextView _headerPlatinum;
  @BindView(R.id.header_premium)
  TextView _headerPremium;
  @BindView(R.id.header_screen_off)
  TextView _headerScreenOff;
  @BindView(R.id.header_silver)
  View _headerSilver;
  @BindView(R.id.location_row)
  TableRow _locationRow;
  @BindView(R.id.no_ads_row)
  TableRow _noAdsRow;
  @BindView(R.id.platinum_promo)
  View _platinumPromo;
  @BindView(R.id.power_saving_row)
  TableRow _powerSavingRow;
  @BindView(R.id.private_mode_row)
  TableRow _privateModeRow;
  @BindView(R.id.radio_monthly_gold)
  CellContainer _radioMG;
  @BindView(R.id.radio_monthly_platinum)
  CellContainer _radioMP;
  @BindView(R.id.radio_monthly_silver)
  CellContainer _radioMS;
  @BindView(R.id.radio_yearly_gold)
  CellContainer _radioYG;
  @BindView(R.id.radio_yearly_platinum)
  CellContainer _radioYP;
  @BindView(R.id.radio_yearly_silver)
  CellContainer _radioYS;
  @BindView(R.id.table_remote_settings)
  View _tableRemoteSettings;
  @BindView(R.id.app_lock_row)
  TableRow _appLockRow;
  @BindView(R.id.monthly_row)
  TableRow _monthlyRow;
  @BindView(R.id.yearly_row)
  TableRow _yearlyRow;
  /**
   * 0 means no column is highlighted yet, so the first setSelectedPlan call has nothing to
   * uncheck.
   */
  private int selectedPlan = 0;
  private CellContainer selectedCell = null;
  /**
   * Set by selectDefaultCell during setup and by each accepted price-cell click.
   */
  private String selectedProduct = "";
  private PurchaseManager billingManager = PurchaseManager.getInstance();

  public SubscriptionTableView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupViews();
  }

  private void setupViews() {
    setOrientation(VERTICAL);

    LayoutInflater.from(getContext()).inflate(R.layout.view_sub_table, this, true);
    ButterKnife.bind(this);
    bindPlanCells();
    updatePlatinumPromo();
    initPeriods();
    updatePrices();

    // The remote-settings table appears only when ads are enabled.
    ViewUtils.setVisible(_tableRemoteSettings, AdsManager.isAdsEnabled());

    // The no-ads row is shown only on debug builds.
    ViewUtils.setVisible(_noAdsRow, DeviceInfo.isDebugBuild());

    ViewUtils.setVisible(_privateModeRow, true);
    ViewUtils.setVisible(_appLockRow, true);
    ViewUtils.setVisible(_powerSavingRow, true);

    ViewUtils.setVisible(_locationRow, DeviceInfo.isUnsupportedBuild());

    ViewUtils.setVisible(_geofenceRow, DeviceInfo.isLegacyStorageAllowed());
    ViewUtils.setVisible(_hdVideoRow, true);

    // The platinum header shows the titanium label and icon, matching the "titanium_" prefix that
    // productIdFor uses for that column.
    _headerPlatinum.setText(R.string.titanium);
    ViewUtils.setDrawable(_headerPlatinum, R.drawable.titanium_big);

    ViewUtils.setVisible(_headerPremium, false);
    // The silver header shows only on TV builds, matching the silver column visibility set in
    // bindPlanCells.
    ViewUtils.setVisible(_headerSilver, DeviceInfo.isTvBuild());
    ViewUtils.setVisible(_headerGold, true);
    ViewUtils.setVisible(_headerPlatinum, true);
  }

  public static boolean getShowYearly() {
    return showYearly;
  }

  public static void setShowYearly(boolean show) {
    showYearly = show;
  }

  void clearCheckedCells() {
    for (CellContainer c : periodCells) {
      c.setChecked(false);
    }
  }

  /**
   * Defaults cover the platinum cells, so any cell not matched below maps to "titanium_" and
   * "yearly". For example, _radioMG yields "gold_monthly" followed by PermissionManager's suffix
   * for ("gold_", true).
   */
  public String productIdFor(CellContainer cell) {
    String planName = "titanium_";
    if (cell == _radioMS || cell == _radioYS) {
      planName = "silver_";
    } else if (cell == _radioMG || cell == _radioYG) {
      planName = "gold_";
    }

    String periodName = "yearly";
    boolean monthly = false;

    if (cell == _radioMS || cell == _radioMG || cell == _radioMP) {
      periodName = "monthly";
      monthly = true;
    }

    return planName + periodName + PermissionManager.getProductSuffix(planName, monthly);
  }

  /**
   * Plan 1 is silver, 2 is gold and any other value is platinum. Period 1 picks monthly, period 0
   * follows showYearly, and any other value picks yearly. For example, cellFor(3, 0) with
   * showYearly true returns _radioYP.
   */
  CellContainer cellFor(int plan, int period) {
    switch (plan) {
      case 2:
        if (period == 0) return getShowYearly() ? _radioYG : _radioMG;
        return period == 1 ? _radioMG : _radioYG;
      case 1:
        if (period == 0) return getShowYearly() ? _radioYS : _radioMS;
        return period == 1 ? _radioMS : _radioYS;
      default:
        if (period == 0) return getShowYearly() ? _radioYP : _radioMP;
        return period == 1 ? _radioMP : _radioYP;
    }
  }

  /**
   * The cell suffixes 2, 3 and 4 are the silver, gold and platinum columns, as the grouping below
   * shows. Each feature row marks which plans include it.
   */
  void bindPlanCells() {
    _cell22.showIncluded();
    _cell23.showIncluded();
    _cell24.showIncluded();

    // The tier numbers are shown as text instead of an included or excluded mark.
    _cell32.setText(Integer.toString(PurchaseManager.silverTier));
    _cell33.setText(Integer.toString(PurchaseManager.goldTier));
    _cell34.setText(Integer.toString(PurchaseManager.platinumTier));

    _cell42.showExcluded();
    _cell43.showExcluded();
    _cell44.showIncluded();

    _cell82.showExcluded();
    _cell83.showIncluded();
    _cell84.showIncluded();

    _cell92.showExcluded();
    _cell93.showIncluded();
    _cell94.showIncluded();

    _cellA2.showExcluded();    // Silver
    _cellA3.showExcluded();    // Gold
    _cellA4.showIncluded(); // Platinum

    _cellB2.showExcluded();    // Silver
    _cellB3.showExcluded();    // Gold
    _cellB4.showIncluded(); // Platinum

    _cellC2.showExcluded();    // Silver
    _cellC3.showExcluded();    // Gold
    _cellC4.showIncluded(); // Platinum

    // Silver cells
    ArrayList<CellContainer> cells;
    cells = new ArrayList<>();
    cells.add(_cell22);
    cells.add(_cell32);
    cells.add(_cell42);
    cells.add(_cell82);
    cells.add(_cell92);
    cells.add(_cellA2);
    cells.add(_cellB2);
    cells.add(_cellC2);
    // Added first, so silver sits at index 0. Its cells are visible only on TV builds.
    planCellGroups.add(cells);

    setCellsVisible(cells, DeviceInfo.isTvBuild());

    // Gold cells
    cells = new ArrayList<>();
    cells.add(_cell23);
    cells.add(_cell33);
    cells.add(_cell43);
    cells.add(_cell83);
    cells.add(_cell93);
    cells.add(_cellA3);
    cells.add(_cellB3);
    cells.add(_cellC3);
    setCellsVisible(cells, true);

    // Gold is added at index 1 after its visibility is set.
    planCellGroups.add(cells);

    // Platinum cells
    cells = new ArrayList<>();
    cells.add(_cell24);
    cells.add(_cell34);
    cells.add(_cell44);
    cells.add(_cell84);
    cells.add(_cell94);
    cells.add(_cellA4);
    cells.add(_cellB4);
    cells.add(_cellC4);
    // Platinum sits at index 2.
    planCellGroups.add(cells);

    // Highlights the platinum column. Because selectedPlan starts at 0, no earlier column is
    // unchecked.
    setSelectedPlan(3);
  }

  void initPeriods() {
    Logger.e("initPeriods showYearly: %b", showYearly);
    periodCells = new ArrayList<>(6);

    if (showMonthly) {
      periodCells.add(_radioMS);
      periodCells.add(_radioMG);
      periodCells.add(_radioMP);
    }

    if (showYearly) {
      periodCells.add(_radioYS);
      periodCells.add(_radioYG);
      periodCells.add(_radioYP);
    }

    ViewUtils.setVisible(_yearlyRow, showYearly);
    ViewUtils.setVisible(_monthlyRow, showMonthly);

    // On non-TV builds the silver price cells are hidden but stay in periodCells, so they still
    // receive prices and are still cleared.
    if (!DeviceInfo.isTvBuild()) {
      ViewUtils.setVisible(_radioMS, false);
      ViewUtils.setVisible(_radioYS, false);
    }

    for (CellContainer c : periodCells) {
      c.setShowOverlayWhenChecked(true);
    }
    // Must run after periodCells is filled and after bindPlanCells has set selectedPlan.
    selectDefaultCell();
  }

  void setCellsVisible(ArrayList<CellContainer> cells, boolean isVisible) {
    for (CellContainer cell : cells) {
      ViewUtils.setVisible(cell, isVisible);
    }
  }

  public String getSelectedPrice() {
    return billingManager.getPrice(selectedProduct);
  }

  public String getSelectedProduct() {
    return selectedProduct;
  }

  void updatePrices() {
    for (CellContainer c : periodCells) {
      String productId = productIdFor(c);
      String price = billingManager.getPrice(productId);

      // Fall back to a default price when none is known yet
      if (StringUtils.isEmpty(price) || price.equals("$0.0")) {
        Analytics.logEvent("ERR_PRICE_ZERO", Locale.getDefault().toString());
        price = ActionLogger.getInstance().getDefaultPrice(productId);
      }

      c.setText(price);
    }
  }

  @OnClick({R.id.radio_monthly_silver, R.id.radio_monthly_gold, R.id.radio_monthly_platinum,
      R.id.radio_yearly_silver, R.id.radio_yearly_gold, R.id.radio_yearly_platinum})
  void onRadioButtonClicked(CellContainer cellContainer) {
    // Clicking the already-checked cell does nothing, so no duplicate PlanChangedEvent is posted.
    if (cellContainer.isChecked()) return;
    // Every offered cell is unchecked first, so exactly one price cell stays checked.
    clearCheckedCells();
    cellContainer.setChecked(true);

    selectedProduct = productIdFor(cellContainer);

    int plan = PurchaseManager.getPlanLevel(selectedProduct);
    // Levels above 3 are capped so the planCellGroups lookup stays within its three groups.
    if (plan > 3) plan = 3;

    setSelectedPlan(plan);

    // Posted after selectedProduct and the column are updated, so subscribers reading
    // getSelectedProduct see the new choice.
    EventBus.post(new PlanChangedEvent());
  }

  // Info dialog
  @OnClick({R.id.header_ads, R.id.header_max_devices, R.id.header_private_mode, R.id.header_screen_off,
      R.id.header_access_control, R.id.header_location, R.id.header_geofence, R.id.header_hd_video})
  void onRowHeaderClicked(View view) {
    // A titleId of 0 marks an unhandled header id, and then no dialog opens. A nonzero subtitleId
    // selects the resource path, while 0 means subtitleText was built directly.
    int titleId = 0;
    int subtitleId = 0;
    String subtitleText = null;

    switch (view.getId()) {
      case R.id.header_location:
        titleId = R.string.location_history_title;
        subtitleId = R.string.location_history_subtitle;
        break;

      case R.id.header_access_control:
        titleId = R.string.access_control;
        subtitleId = R.string.access_control_sub;
        break;

      case R.id.header_screen_off:
        titleId = R.string.screen_off_mode;
        subtitleId = R.string.screen_off_mode_local;
        break;

      case R.id.header_private_mode:
        titleId = R.string.private_mode;
        subtitleId = R.string.private_mode_text;
        break;

      case R.id.header_ads:
        titleId = R.string.feature_no_ads;
        subtitleId = R.string.no_ads_detail;
        break;

      case R.id.header_geofence:
        titleId = R.string.place_alert;
        subtitleText = BaseApplication.formatString(R.string.geo_fencing_des, BaseApplication.getString2(R.string.your_devices));
        break;

      case R.id.header_max_devices:
        titleId = R.string.supported_devices;
        subtitleText = getResources().getString(R.string.supported_devices_detail) + ' ' + getResources().getString(R.string.supported_devices_detail_extra);
        break;

      case R.id.header_hd_video:
        titleId = R.string.hd_video;
        subtitleId = R.string.hd_video_text;
        break;
    }
    // For example, header_geofence leaves subtitleId at 0, so the formatted geofence text goes
    // straight to showInfoDialog.
    if (titleId != 0) {
      if (subtitleId != 0) {
        showHeaderInfo(titleId, subtitleId);
      } else {
        showInfoDialog(titleId, subtitleText);
      }
    }
  }

  void showHeaderInfo(int titleId, int subtitleId) {
    showInfoDialog(titleId, getResources().getString(subtitleId));
  }

  /**
   * The dialog has one OK button with no listener attached.
   */
  void showInfoDialog(int titleId, String subtitle) {
    AlertDialogBuilder builder = DialogFactory.create(getContext());
    builder.setTitle(titleId);
    builder.setMessageText(subtitle);
    builder.setPositiveButton(R.string.ok, null);
    builder.show();
  }

  /**
   * The new column is checked before the old one is unchecked. The early return matters because
   * with equal values the loop would check the column and then immediately uncheck it. For
   * example, going from 3 to 2 checks group 1 and unchecks group 2.
   */
  public void setSelectedPlan(int selectedPlan) {
    if (this.selectedPlan == selectedPlan) return;
    for (CellContainer c : planCellGroups.get(selectedPlan - 1)) {
      c.setChecked(true);
    }
    if (this.selectedPlan > 0) {
      for (CellContainer c : planCellGroups.get(this.selectedPlan - 1)) {
        c.setChecked(false);
      }
    }
    this.selectedPlan = selectedPlan;
  }

  void selectDefaultCell() {
    // The billing manager's plan-level value is passed as the period argument to cellFor.
    selectedCell = cellFor(this.selectedPlan, billingManager.getPlanLevelValue());

    // If the chosen cell is not offered, say _radioYG while showYearly is false and the period is
    // 2, selection falls back to the yearly platinum cell.
    if (!periodCells.contains(selectedCell)) {
      selectedCell = _radioYP;
    }

    selectedCell.setChecked(true);

    selectedProduct = productIdFor(selectedCell);
  }

  /**
   * The promo view is visible only while the billing manager reports a trial.
   */
  public void updatePlatinumPromo() {
    boolean isInTrial = billingManager.isInTrial();
    ViewUtils.setVisible(_platinumPromo, isInTrial);
  }

  public static class PlanChangedEvent {
  }
}
