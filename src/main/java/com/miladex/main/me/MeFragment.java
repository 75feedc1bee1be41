/*
 * Drives the account screen. It shows the own device's name and user, the subscription tier, a
 * trial banner and a promotion banner, plus rows for detection, place alerts, advanced settings,
 * QR code and location history. onViewCreated sets the fixed row labels once. onResume and the
 * event-bus handlers re-run the refresh methods, so plan, trial, history and name changes made
 * elsewhere show up here. Row clicks start requests through PermissionHelper, and
 * onRequestPermissionsResult hands the results back to it. The denial and never-ask-again hooks
 * near the end log and open device settings, while the explain hooks confirm the rationale at
 * once.
 */
package com.miladex.main.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import ab.LocationHistoryManager;
import settings.DeviceSettings;
import account.AccountEvents;
import analytics.Analytics;
import logging.ActionLogger;
import dialog.AlertDialogBuilder;
import buzz.TipBuzzManager;

import com.miladex.base.BaseApplication;
import com.miladex.base.DeviceRoster;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.geofencing.GeofenceManager;
import com.miladex.main.devices.Device;
import com.miladex.map.LocationChecker;
import com.miladex.ui.AssistStepView;
import com.miladex.view.MeListItem;

import app.main.AppPrefs;
import app.main.BaseFragment;
import app.main.DeviceInfo;
import app.main.DeviceRenamer;
import app.main.RemoteConfig;

import app.action.DialogFactory;
import app.action.Logger;
import app.action.Navigator;
import app.action.ViewUtils;

import events.EventBus;
import qa.LocationStartEvent;
import qa.ScrollEvent;

import account.AccountInfo;

import tv.familynk.R;

public class MeFragment extends BaseFragment {

    @BindView(R.id.scroll)
    ScrollView _scroll;

    @BindView(R.id.try_area)
    View _tryArea;
    @BindView(R.id.trackview_area)
    View _trackviewArea;
    @BindView(R.id.ads_area)
    View _adsArea;
    @BindView(R.id.ads_icon)
    ImageView _adsIcon;
    @BindView(R.id.ads_title)
    TextView _adsTitle;
    @BindView(R.id.ads_detail)
    TextView _adsDetail;
    @BindView(R.id.free_try_title)
    TextView _tryTitleTv;
    @BindView(R.id.free_try_detail)
    TextView _tryDetailTv;
    @BindView(R.id.improve_area)
    View _improveArea;
    @BindView(R.id.tip_buzz_area)
    View _tipBuzzArea;

    @BindView(R.id.device_name_tv)
    TextView _deviceNameTv;
    @BindView(R.id.device_type_tv)
    TextView _deviceTypeTv;
    @BindView(R.id.username_tv)
    TextView _usernameTv;
    @BindView(R.id.upgrade_tv)
    TextView _upgradeTv;
    @BindView(R.id.subscription)
    MeListItem _subscriptionView;
    @BindView(R.id.control_group)
    ViewGroup _controlGroup;
    @BindView(R.id.detection)
    MeListItem _detectionView;
    @BindView(R.id.geofencing)
    MeListItem _geofencingView;
    @BindView(R.id.advanced)
    MeListItem _advancedView;
    @BindView(R.id.qrcode)
    MeListItem _qrcode;
    @BindView(R.id.location_history)
    MeListItem _historyView;

    /**
     * These singletons are fetched when the fragment is constructed. device is replaced only by
     * onDeviceChanged; the username handler edits it in place instead.
     */
    private LocationHistoryManager locationHistoryManager = LocationHistoryManager.getInstance();
    private PurchaseManager billing = PurchaseManager.getInstance();
    private Device device = DeviceRoster.getInstance().createOwnDevice();

    /**
     * Remembers which promotion updateAdsContent last showed, so adsClicked opens the matching
     * link. It stays false until the ads area is first filled.
     */
    boolean adsShowsLifeCircle = false;
    /**
     * placeClick sets this and routeClick clears it, so requestPlacePermission can repeat the
     * request that matches the last tapped row.
     */
    boolean placeRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = R.layout.fragment_me;
        // The listener is registered here and removed in onDestroy, so it lives for the whole
        // fragment rather than only while the view exists.
        EventBus.register(eventListener);
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only fixed icons and labels are set here, once per view. The plan-dependent badges,
        // locks and sub-icons are applied later by refreshAll from onResume.
        _subscriptionView.setIcon(R.drawable.ic_subscription);
        _subscriptionView.setText(R.string.subscription);
        _subscriptionView.showBadge();

        _detectionView.setIcon(R.drawable.ic_detection);
        _detectionView.setText(R.string.motion_sound_detection);
        // The detection row needs both a non-partner build and a camera; if either check fails,
        // the row stays hidden.
        ViewUtils.setVisible(_detectionView, !DeviceInfo.isPartnerBuild() && DeviceInfo.hasCamera());

        // Without legacy storage the place-alert row is hidden, though refreshGeofencing still
        // restyles it on every refresh.
        if (DeviceInfo.isLegacyStorageAllowed()) {
            _geofencingView.setIcon(R.drawable.ic_geofencing);
            _geofencingView.setText(R.string.place_alert);
            _geofencingView.setSubText(BaseApplication.formatString(R.string.geo_fencing_des, AccountInfo.formatDeviceName(device.deviceName)));
            ViewUtils.setVisible(_geofencingView, true);
        } else {
            ViewUtils.setVisible(_geofencingView, false);
        }

        _advancedView.setIcon(R.drawable.ic_advanced_settings);
        _advancedView.setText(R.string.me_settings);

        _qrcode.setIcon(R.drawable.ic_scan_qrcode_blue);
        _qrcode.setText(R.string.scan_to_download);
        ViewUtils.setVisible(_qrcode, DeviceInfo.isFamilyPartner());

        _historyView.setIcon(R.drawable.ic_location_history);
        _historyView.setText(R.string.location_history_title);
        // The initial subtitle reflects the manager's current state. refreshHistoryState sets it
        // again on resume and on account changes.
        _historyView.setSubText(LocationHistoryManager.getInstance().isEnabled() ? R.string.location_history_subtitle_on : R.string.location_history_subtitle);
        // Toggling the switch goes to historyCheckListener. Tapping the row itself goes to
        // routeClick through the binding.
        _historyView.setSwitchClicked(historyCheckListener);
        // The whole control group is hidden on the partner flavor, whatever the per-row visibility
        // set above.
        ViewUtils.setVisible(_controlGroup, !DeviceInfo.isPartnerFlavor());
    }

    @Override
    public void onResume() {
        // The ads state is settled first. refreshAll then applies the plan-dependent rows. The
        // history row is refreshed again, and refreshHistoryState last sets both the switch and
        // its subtitle from the manager.
        super.onResume();
        updateAdsVisibility();
        refreshAll();
        syncHistorySwitch();
        updateImproveVisibility();
        refreshDeviceInfo();
        refreshHistoryRow();
        refreshHistoryState();
    }

    void refreshDeviceInfo() {
        // The name is formatted through AccountInfo, the type comes from the roster, and the
        // username is shown as stored on device.
        _deviceNameTv.setText(AccountInfo.formatDeviceName(device.deviceName));
        _deviceTypeTv.setText(DeviceRoster.getOwnDeviceName());
        _usernameTv.setText(device.username);
    }

    void refreshHistoryRow() {
        // On unsupported builds the row is hidden and the lock and unlock styling is skipped
        // entirely.
        if (DeviceInfo.isUnsupportedBuild()) {
            ViewUtils.setVisible(_historyView, false);
            return;
        }
        ViewUtils.setVisible(_historyView, true);
        // Plan types below 3 lock the row with a badge and the titanium sub-icon; 3 and above
        // unlock it and show a chevron. For example, plan 2 gives a locked row and plan 3 an
        // unlocked one.
        if (billing.getPlanType() < 3) {
            _historyView.lockItem();
            _historyView.showBadge();
            _historyView.setSubIcon(R.drawable.titanium_big);
            _historyView.refresh();
        } else {
            _historyView.unlockItem();
            _historyView.showChevron();
            _historyView.refresh();
        }
    }

    void refreshHistoryState() {
        // The switch and the subtitle read the same isEnabled value, so they always agree after
        // this call.
        _historyView.setSwitchChecked(LocationHistoryManager.getInstance().isEnabled());
        _historyView.setSubText(LocationHistoryManager.getInstance().isEnabled() ? R.string.location_history_subtitle_on : R.string.location_history_subtitle);
    }

    /**
     * Plan and history events redo the full plan-dependent refresh. Account changes only re-read
     * the history state, and rename and username events only touch the device header.
     */
    EventBus.EventBusSubscriber eventListener = new EventBus.EventBusSubscriber() {
        public void onEventMainThread(PurchaseManager.PlanChangedEvent event) {
            refreshAll();
        }

        public void onEventMainThread(ActionLogger.LocationHistoryChangedEvent event) {
            refreshAll();
        }

        public void onEventMainThread(AccountEvents.AccountChangedEvent event) {
            refreshHistoryState();
        }

        public void onEventMainThread(DeviceRenamer.DeviceRenamedEvent event) {
            // Only a rename of the logged-in jid rebuilds the own device; renames of any other jid
            // are ignored.
            if (event.jid.equals(VieApplication.getLoginJid())) {
                onDeviceChanged();
            }
        }

        public void onEventMainThread(AppPrefs.UsernameChangedEvent event) {
            // The new username is copied into the current device object, so the header updates
            // without rebuilding it from the roster.
            device.username = AppPrefs.getLastUsername();
            refreshDeviceInfo();
        }

        public void onEventMainThread(ScrollEvent event) {
            _scroll.fullScroll(View.FOCUS_DOWN);
        }

        public void onEventMainThread(TipBuzzManager.TipBuzzEvent event) {
            updateImproveVisibility();
        }
    };

    void refreshTryArea() {
        boolean inTrial = billing.isInTrial();
        // The trial banner is visible only while billing reports an active trial.
        ViewUtils.setVisible(_tryArea, inTrial);
    }

    void syncHistorySwitch() {
        _historyView.setSwitchChecked(locationHistoryManager.isEnabled());
    }

    void refreshSubscription() {
        // Plan types 1, 2 and 3 get silver, gold and platinum sub-icons with the manage label. Any
        // other value, such as 0 or 4, passes 0 to setSubIcon and shows the upgrade label instead.
        int planType = billing.getPlanType();
        switch (planType) {
            case 1:
                _subscriptionView.setSubIcon(R.drawable.silver_big);
                _upgradeTv.setText(R.string.me_manage);
                break;
            case 2:
                _subscriptionView.setSubIcon(R.drawable.gold_big);
                _upgradeTv.setText(R.string.me_manage);
                break;
            case 3:
                _subscriptionView.setSubIcon(R.drawable.platinum_big);
                _upgradeTv.setText(R.string.me_manage);
                break;
            default:
                _subscriptionView.setSubIcon(0);
                _upgradeTv.setText(R.string.me_upgrade);
                break;
        }
    }

    void refreshGeofencing() {
        // Uses the same threshold as the history row: plans below 3 get the badge and the titanium
        // sub-icon.
        if (billing.getPlanType() < 3) {
            _geofencingView.showBadge();
            _geofencingView.setSubIcon(R.drawable.titanium_big);
            _geofencingView.refresh();
        } else {
            _geofencingView.hideBadge();
            _geofencingView.showChevron();
        }
    }

    void refreshAll() {
        // Called from onResume and from the plan and location-history events; it covers every row
        // whose look depends on the plan type.
        refreshSubscription();
        refreshTryArea();
        refreshHistoryRow();
        refreshGeofencing();
    }

    void updateAdsVisibility() {
        // The partner flavor never shows the promotion, whatever the remote flags say.
        if (DeviceInfo.isPartnerFlavor()) {
            ViewUtils.setVisible(_adsArea, false);
            return;
        }
        boolean promoteBoth = RemoteConfig.getInstance().getRemoteBoolean("promoteBoth");
        boolean promoteTeamLink = RemoteConfig.getInstance().getRemoteBoolean("promoteTeamLink");

        boolean closed = AppPrefs.getMainPrefs().getBoolean("PREF_ADS_CLOSED", false);
        // Shown only when at least one remote flag is on, the user has not closed it, and the
        // device is not a partner tablet. Because adsCloseClicked stores the closed flag, a closed
        // banner stays hidden on later resumes.
        boolean show = (promoteBoth || promoteTeamLink) && !closed && !DeviceInfo.isPartnerTablet();
        ViewUtils.setVisible(_adsArea, show);
        if (show) {
            // The content is refilled only when the area is visible, so the alternation advances
            // only on resumes that actually show the banner.
            updateAdsContent(promoteBoth);
        }
    }

    // alternates between the two promoted apps when both are promoted
    void updateAdsContent(boolean promoteBoth) {
        // The default is true, so the first display with both promoted sets adsShowsLifeCircle to
        // false.
        boolean lastLifeCircle = AppPrefs.getMainPrefs().getBoolean("PREF_ADS_LAST_LIFECIRCLE", true);

        // Worked example with promoteBoth true: stored true gives false and stores false; the next
        // resume reads false, gives true and stores true. With promoteBoth false the result is
        // always false, and false is stored.
        adsShowsLifeCircle = promoteBoth && !lastLifeCircle;
        AppPrefs.putSharedBoolean("PREF_ADS_LAST_LIFECIRCLE", adsShowsLifeCircle);

        _adsIcon.setImageResource(adsShowsLifeCircle ? R.drawable.ic_lifecircle : R.drawable.ic_teamlink);
        _adsTitle.setText(adsShowsLifeCircle ? R.string.ads_title : R.string.ads_title_teamlink);
        _adsDetail.setText(adsShowsLifeCircle ? R.string.ads_detail : R.string.ads_detail_teamlink);
    }

    void updateImproveVisibility() {
        // The improve area shows until AssistStepView reports completion; the tip-buzz area is
        // hidden on every call.
        ViewUtils.setVisible(_improveArea, !AssistStepView.isCompleted());
        ViewUtils.setVisible(_tipBuzzArea, false);
    }


    void onDeviceChanged() {
        // A fresh device is built from the roster so the renamed name is picked up; the username
        // is then whatever that new object carries.
        device = DeviceRoster.getInstance().createOwnDevice();
        refreshDeviceInfo();
    }

    @OnLongClick(R.id.avatar_iv)
    boolean avatarLongClick() {
        // Returning false leaves the long press unconsumed, so Android continues its normal
        // handling of the press.
        return false;
    }

    // callbacks
    @OnClick(R.id.bt_tip_buzz)
    void tipBuzzClick() {
        TipBuzzManager.show(getContext());
    }

    @OnClick(R.id.detection)
    void detectionClick() {
        // The isPreAndroid11 flag chooses between the legacy detection request and the current
        // one.
        if (DeviceInfo.isPreAndroid11) {
            PermissionHelper.requestDetectionPermissionLegacy(this);
        } else {
            PermissionHelper.requestDetectionPermission(this);
        }
    }

    @OnClick(R.id.location_history)
    void routeClick() {
        // Clearing the flag makes a later requestPlacePermission retry the route request rather
        // than the background-place one.
        placeRequested = false;
        if (DeviceInfo.isPreAndroid10) {
            PermissionHelper.requestRoutePermission(this);
        } else {
            PermissionHelper.requestLocationPermission(this);
        }
    }

    @OnClick(R.id.geofencing)
    void placeClick() {
        placeRequested = true;
        if (DeviceInfo.isPreAndroid10) {
            PermissionHelper.requestBackgroundPlacePermission(this);
        } else {
            PermissionHelper.requestLocationPermission(this);
        }
    }

    @OnClick(R.id.connectivity)
    void connectivityClick() {
        // Before Oreo a separate connectivity activity opens; otherwise the setup-assist dialog is
        // shown in place.
        if (DeviceInfo.isPreOreo) {
            startActivity(new Intent(getContext(), ConnectivityActivity.class));
        } else {
            showSetupAssist();
        }
    }

    @OnClick(R.id.subscription)
    void subscriptionClick() {
        // The subscription row and the free-trial button both open the subscription screen with
        // the same argument, 1.
        Navigator.openSubscription(getContext(), 1);
    }

    @OnClick(R.id.free_try_bt)
    void freeTry() {
        Navigator.openSubscription(getContext(), 1);
    }

    @OnClick(R.id.advanced)
    void advancedClick() {
        startActivity(new Intent(getContext(), AdvancedSettingsActivity.class));
    }

    @OnClick(R.id.qrcode)
    void qrcodeClick() {
        Navigator.openQrCode(getContext());
    }

    @OnClick(R.id.trackview_area)
    void trackviewClicked() {
        Navigator.openPolicyLink(getContext());
        // The analytics event is logged after the policy link is opened.
        Analytics.logEvent("AD_TRACKVIEW_ME");
    }

    @OnClick({R.id.avatar_edit})
    void editDeviceName() {
        DeviceRenamer.show(getContext());
    }

    // ads clicked -> open link
    @OnClick(R.id.ads_area)
    void adsClicked() {
        Analytics.logEvent("BT_ADS_CLICKED");
        // Follows the variant last chosen by updateAdsContent, so the link matches the banner the
        // user saw.
        if (adsShowsLifeCircle) {
            Navigator.openLifeCirclePromo(getContext());
        } else {
            Navigator.openTeamLinkPromo(getContext());
        }
    }

    @OnClick(R.id.trackview_close_bt)
    void onTrackViewAdClosed() {
        // Nothing is persisted here, unlike adsCloseClicked, so this area is hidden only for the
        // current view.
        ViewUtils.setVisible(_trackviewArea, false);
    }

    @OnClick(R.id.ads_close_bt)
    void adsCloseClicked() {
        ViewUtils.setVisible(_adsArea, false);
        Analytics.logEvent("BT_ADS_CLOSED");
        // The stored flag makes updateAdsVisibility keep the area hidden on every later resume.
        AppPrefs.putSharedBoolean("PREF_ADS_CLOSED", true);
    }


    void showSetupAssist() {
        // The dialog wraps a fresh AssistStepView. The positive button starts the assistant and
        // dismisses the dialog; the negative button has no listener and only closes it.
        AlertDialogBuilder builder = DialogFactory.create(getActivity());
        AssistStepView stepsView = new AssistStepView(getActivity());
        stepsView.init();
        builder.setCustomView(stepsView, 0);
        builder.setPositiveButton(R.string.setup_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AssistStepView.start(getActivity());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.ok, null);
        builder.show(getActivity());
    }

    public static class EmptyHolder {
    }

    void openGeofencing() {
        ((VieApplication) getActivity().getApplication()).onResumeInit();
        Navigator.openGeoFencing(getActivity(), device, true);
    }

    void openDetectionSettings() {
        openDetectionScreen();
    }

    void openDetectionScreen() {
        startActivity(new Intent(getContext(), DetectionActivity.class));
    }

    void requestLocationHistory() {
        ((VieApplication) getActivity().getApplication()).onResumeInit();
        // Plans below 3 are sent to the subscription screen instead of starting local history,
        // matching the lock shown on the row.
        if (billing.getPlanType() < 3) {
            Navigator.openSubscription(getActivity(), 1);
        } else {
            Analytics.logEvent("LOCATION_HISTORY_LOCAL_BT");
            _historyView.startLocalHistory();
        }
    }

    void requestPlacePermission() {
        // Repeats the background-place request if geofencing was tapped last, otherwise the route
        // request.
        if (placeRequested) {
            PermissionHelper.requestBackgroundPlacePermission(this);
        } else {
            PermissionHelper.requestRoutePermission(this);
        }
    }

    CompoundButton.OnCheckedChangeListener historyCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // With device location off, this asks for route permission and returns, leaving the
            // switch where the user put it and the manager untouched.
            if (!DeviceSettings.isLocationEnabled()) {
                PermissionHelper.requestRoutePermission(MeFragment.this);
                return;
            }
            // The event is logged for both turning history on and turning it off.
            Analytics.trackEvent("ENABLE_LOC", checked, true);
            if (checked) {
                // A status of 0 from LocationChecker undoes the toggle and disables geofencing
                // instead of starting history.
                if (LocationChecker.getStatus(getContext()) == 0) {
                    _historyView.setSwitchChecked(false);
                    GeofenceManager.disable(getContext());
                    return;
                }
                // LocationStartEvent is posted only while isFirstTlr is false, and markFirstTlr
                // runs just before it is posted.
                if (!AppPrefs.isFirstTlr()) {
                    AppPrefs.markFirstTlr();
                    EventBus.post(new LocationStartEvent());
                }
                _historyView.setSubText(R.string.location_history_subtitle_on);
                // The subtitle is updated before the manager starts, and in the else branch before
                // it stops, so the row text changes even if start or stop takes time.
                locationHistoryManager.start();
            } else {
                _historyView.setSubText(R.string.location_history_subtitle);
                locationHistoryManager.stop();
            }
        }
    };

    void onRouteDenied() {
        Logger.log("PERMISSION", "onRouteDenied");
        // Both the route denial and the never-ask-again case log a tag and send the user to device
        // settings, since the app cannot ask again itself.
        DeviceSettings.openSettings(getActivity());
    }

    /**
     * No rationale UI is shown here; the request is confirmed at once.
     */
    void showRouteExplain(final permission.PermissionRequest permissionRequest) {
        permissionRequest.onRationaleConfirmed();
    }

    void onRouteNeverAskAgain() {
        Logger.log("PERMISSION", "onRouteNeverAskAgain");
        DeviceSettings.openSettings(getActivity());
    }

    void onDetectionDenied() {
        Logger.log("PERMISSION", "onDetectionDenied");
        DeviceSettings.openSettings(getActivity());
    }

    void showDetectionExplain(final permission.PermissionRequest permissionRequest) {
        // As with the route request, the rationale is confirmed immediately without any UI.
        permissionRequest.onRationaleConfirmed();
    }

    void onDetectionNeverAskAgain() {
        Logger.log("PERMISSION", "onDetectionNeverAskAgain");
        // Detection follows the same pattern as the route hooks: log, then open settings.
        DeviceSettings.openSettings(getActivity());
    }

    void onBgLocationDenied() {
        Logger.log("PERMISSION", "onBgLocationDenied");
        DeviceSettings.openSettings(getActivity());
    }

    void showPlaceExplain(permission.PermissionRequest permissionRequest) {
        // The place rationale is confirmed immediately, like the other explain hooks.
        permissionRequest.onRationaleConfirmed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After super runs, the request code and grant results go to PermissionHelper together
        // with this fragment; the permissions array is not passed on.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }
}
