/*
 * Presents the advanced settings screen: a column of CheckedTextRow switches backed by AppPrefs,
 * plus privacy-options, delete-account and HD-flash extras. onCreate reads the launch intent, then
 * initViews sets every row's text, enabled state and listener, setupMockLocationRows wires the two
 * rows gated by AppConstants.initialized, and busSubscriber is registered. onResume re-reads the
 * stored values into the rows. Switch flips arrive at the shared switchListener, which routes by
 * the row id to a setter that writes AppPrefs and, for some rows, logs analytics or starts work.
 * Server switching and account deletion finish asynchronously through bus events, each backed by a
 * timeout posted on the shared handler.
 */
package com.miladex.main.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import app.action.DialogFactory;
import app.action.Logger;
import app.action.Navigator;
import app.action.ViewUtils;
import app.main.AppConstants;
import app.main.AppPrefs;
import app.main.DeviceInfo;
import app.main.DeviceRenamer;

import com.miladex.ads.AdsManager;
import com.miladex.base.BaseApplication;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.main.settings.CheckedTextRow;
import com.miladex.map.MapManager;
import com.miladex.storage.event.CloudLoginEvent;
import com.miladex.storage.event.CloudTokenRefreshEvent;
import com.miladex.ui.CustomPwdView;

import files.MessageSync;
import account.AccountEvents;
import cloud.SyncManager;
import analytics.Analytics;
import cloud.LoginUtils;
import logging.ActionLogger;
import dialog.AlertDialogBuilder;
import com.google.android.ump.FormError;
import events.DeleteAccountEvent;
import events.EventBus;
import events.SwitchServerEvent;
import login.LoginFlow;

import tv.familynk.R;

public class AdvancedSettingsActivity extends VFragmentActivity {

    /**
     * Single PurchaseManager instance, used for plan icons and for the feature checks that decide
     * whether buy buttons are shown.
     */
    private PurchaseManager billingManager = PurchaseManager.getInstance();
    @BindView(R.id.upload_use_mobile_data)
    CheckedTextRow _uploadUseMobileData;
    @BindView(R.id.auto_server_cb)
    CheckedTextRow _autoServerCb;
    @BindView(R.id.private_mode_cb)
    CheckedTextRow _privateModeCb;
    @BindView(R.id.pwd_protect_cb)
    CheckedTextRow _pwdProtection;
    @BindView(R.id.screen_off_cb)
    CheckedTextRow _screenOffCb;
    @BindView(R.id.alert_cb)
    CheckedTextRow _alertCb;
    @BindView(R.id.mute_alert_cb)
    CheckedTextRow _muteAlertCb;
    @BindView(R.id.audio_only_cb)
    CheckedTextRow _audioOnlyCb;
    @BindView(R.id.video_only_cb)
    CheckedTextRow _videoOnlyCb;
    @BindView(R.id.save_internal)
    CheckedTextRow _saveInternalCb;
    @BindView(R.id.auto_upload)
    CheckedTextRow _autoUploadCb;
    @BindView(R.id.device_nick)
    CheckedTextRow _deviceNick;
    @BindView(R.id.device_info)
    CheckedTextRow _deviceInfo;
    @BindView(R.id.invitecall_cb)
    CheckedTextRow _inviteCallCb;
    @BindView(R.id.hd_video_cb)
    CheckedTextRow _hdVideoCb;
    @BindView(R.id.monitor_device_cb)
    CheckedTextRow _monitorDeviceCb;
    @BindView(R.id.mock_location)
    CheckedTextRow _mockLocation;
    @BindView(R.id.privacy_settings)
    FrameLayout _privacySettings;
    @BindView(R.id.trial_text)
    TextView _trialText;
    @BindView(R.id.delete_account)
    FrameLayout _deleteAccount;

    /**
     * Copied from the "key_hd_flash" intent extra in onCreate before initViews runs, because
     * initViews reads it to decide whether to start the HD row flash.
     */
    private boolean hdFlashRequested = false;

    /**
     * Holds the progress dialog of a pending server switch; it is non-null only between
     * setAutoServerMode and onSwitchServerResult, and that null check is what tells a live switch
     * from a stale result.
     */
    private AlertDialogBuilder switchServerDialog = null;

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity; it
     * carries both the switch timeout and the delete-account progress timeout.
     */
    private Handler handler = new Handler();
    /**
     * Posted 8000 ms after a server switch starts and removed when a real result arrives or the
     * activity is destroyed.
     */
    private Runnable switchTimeoutTask = this::onSwitchServerTimeout;

    /**
     * Shared by every switch row: each setup call passes this listener, and the row id read from
     * the button's tag picks the setter to call with the new checked state.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is unboxed to int, so every row using this listener must tag its button with
            // an Integer id; a tag matching no case is ignored.
            switch ((int) buttonView.getTag()) {
                case R.id.private_mode_cb: {
                    setPrivateMode(isChecked);
                    break;
                }
                case R.id.pwd_protect_cb: {
                    setPwdProtection(isChecked);
                    break;
                }
                case R.id.screen_off_cb: {
                    setScreenOff(isChecked);
                    break;
                }
                case R.id.alert_cb: {
                    setAlarmMode(isChecked);
                    break;
                }
                case R.id.auto_server_cb: {
                    setAutoServerMode(isChecked);
                    break;
                }
                case R.id.mute_alert_cb: {
                    setMuteNotif(isChecked);
                    break;
                }
                case R.id.audio_only_cb: {
                    setAudioOnly(isChecked);
                    break;
                }
                case R.id.video_only_cb: {
                    setVideoOnly(isChecked);
                    break;
                }
                case R.id.save_internal: {
                    setSaveInternal(isChecked);
                    break;
                }
                case R.id.auto_upload: {
                    setAutoUpload(isChecked);
                    break;
                }
                case R.id.upload_use_mobile_data: {
                    setUploadUseMobileData(isChecked);
                    break;
                }
                case R.id.hd_video_cb: {
                    setHdVideo(isChecked);
                    break;
                }
                case R.id.monitor_device_cb: {
                    setMonitorDevice(isChecked);
                    break;
                }
                // Mock location goes straight to MapManager and, unlike the other rows, is not
                // written to AppPrefs here.
                case R.id.mock_location: {
                    MapManager.getInstance().setMockLocation(isChecked);
                    break;
                }
            }
        }
    };

    /**
     * Receives bus events on the main thread while the activity is registered (onCreate to
     * onDestroy); each handler refreshes only the rows the event can affect.
     */
    EventBus.EventBusSubscriber busSubscriber = new EventBus.EventBusSubscriber() {

        public void onEventMainThread(AccountEvents.AccountChangedEvent event) {
            refreshSwitches();
        }

        public void onEventMainThread(PurchaseManager.PlanChangedEvent event) {
            refreshBuyButtons();
        }

        public void onEventMainThread(CloudLoginEvent event) {
            // A result of 1 counts as a successful cloud login; inside this branch the comparisons
            // are always true, so auto upload is stored and shown as on, and its dependent row is
            // re-enabled.
            if (event.getResult() == 1) {
                AppPrefs.setAutoUploadSync(event.getResult() == 1);
                if (_autoUploadCb != null) {
                    _autoUploadCb.setChecked(event.getResult() == 1);
                    refreshAutoUploadState();
                }
            }
            // Runs for every result, success or not, so LoginUtils always learns the outcome even
            // when the rows are left unchanged.
            LoginUtils.onCloudLoginResult(AdvancedSettingsActivity.this,
                    event.getResult() == 1);
        }

        public void onEventMainThread(CloudTokenRefreshEvent event) {
            // After a token refresh the row is set from the stored preference rather than forced
            // on, so a user who had turned auto upload off keeps it off.
            if (event.getResult() == 1) {
                if (_autoUploadCb != null) {
                    _autoUploadCb.setChecked(AppPrefs.isAutoUploadEnabled());
                    refreshAutoUploadState();
                }
            }
        }

        public void onEventMainThread(ActionLogger.LocationHistoryChangedEvent event) {
            refreshBuyButtons();
        }

        public void onEventMainThread(DeviceRenamer.DeviceRenamedEvent event) {
            // Renames of other devices are ignored; only a rename of the logged-in jid triggers
            // refreshProfile.
            if (event.jid.equals(VieApplication.getLoginJid())) {
                refreshProfile();
            }
        }

        public void onEventMainThread(SwitchServerEvent event) {
            onSwitchServerResult(event.success);
        }

        public void onEventMainThread(DeleteAccountEvent event) {
            // A delete result ends the wait early, so the spinner is hidden and the 5000 ms
            // fallback hide posted in deleteAccount is cancelled before acting on the result.
            hideProgress();
            handler.removeCallbacks(hideProgressTask);
            if (event.success) {
                Navigator.logoutAndClose(AdvancedSettingsActivity.this);
            } else {
                BaseApplication.showToast(R.string.failedToDelete);
            }
        }
    };
    /**
     * Fallback posted by deleteAccount so the progress spinner is hidden even if no
     * DeleteAccountEvent ever arrives.
     */
    Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            hideProgress();
        }
    };

    /**
     * Callback passed to showPrivacyOptions; a null error is treated as no failure and shows
     * nothing, otherwise the error's message is shown as a toast.
     */
    private static void showConsentError(FormError error) {
        if (error != null) {
            BaseApplication.showToastText(error.getMessage());
        }
    }

    /**
     * Overwrites the stored PIN; setPwdProtection calls refreshPwdSubtitle right after so the
     * subtitle matches the cleared state.
     */
    private void clearPin() {
        AppPrefs.setPasswordProtection("");
    }

    /**
     * The mobile-data row is usable only while auto upload is on, and the auto-upload row's
     * divider is shown under the same condition; called after every change to auto upload.
     */
    private void refreshAutoUploadState() {
        ViewUtils.setRowEnabled(_uploadUseMobileData, AppPrefs.isAutoUploadEnabled());
        _autoUploadCb.setDividerVis(AppPrefs.isAutoUploadEnabled());
    }

    /**
     * A switch that gets no reply within the 8000 ms timeout is handled exactly like a failed one,
     * which reverts the preference.
     */
    private void onSwitchServerTimeout() {
        onSwitchServerResult(false);
    }

    /**
     * Builds the two-field PIN dialog; OK stays disabled until both fields report complete input,
     * and every way out restores the adjust-pan input mode that setDialogAdjustResize changed
     * before showing.
     */
    private void showPasswordDialog() {
        final AlertDialogBuilder builder = new AlertDialogBuilder(this, R.style.dialog_vbrook);
        View passwordView = View.inflate(this, R.layout.view_password_protection, null);
        final CustomPwdView pwdView = passwordView.findViewById(R.id.password);
        final CustomPwdView confirmView = passwordView.findViewById(R.id.password_confirm);
        // Completing the first field marks it done, enables OK only if the confirm field is also
        // done, and moves focus to the confirm field; emptying either field disables OK again.
        pwdView.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onComplete() {
                pwdView.setInputComplete(true);
                if (confirmView.getInputComplete()) {
                    builder.enablePositive();
                }
                confirmView.requestFocus();
            }

            @Override
            public void onIncomplete() {
                builder.disablePositive();
            }
        });
        // The confirm field mirrors the first, and it also hides the keyboard once both fields are
        // complete.
        confirmView.setPasswordListener(new CustomPwdView.PasswordListener() {
            @Override
            public void onComplete() {
                confirmView.setInputComplete(true);
                if (pwdView.getInputComplete()) {
                    builder.enablePositive();
                    confirmView.hideKeyboard();
                }
            }

            @Override
            public void onIncomplete() {
                builder.disablePositive();
            }
        });
        final TextView errHint = passwordView.findViewById(R.id.err_hint);
        builder.setCustomView(passwordView, 0);
        builder.setTitle(R.string.setup_pin_code);
        builder.setCancelable(true);
        // Cancelling or pressing Cancel unchecks the access-control switch, so the row does not
        // show protection on when no PIN was saved.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DeviceInfo.setSoftInputAdjustPan(AdvancedSettingsActivity.this);
                _pwdProtection.setChecked(false);
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only matching entries are saved; on a mismatch the PIN is not stored and only
                // the error hint text is set.
                if (pwdView.getText().equals(confirmView.getText())) {
                    AppPrefs.setPasswordProtection(pwdView.getText());
                    refreshPwdSubtitle();
                    DeviceInfo.setSoftInputAdjustPan(AdvancedSettingsActivity.this);
                    dialog.dismiss();
                    // Saving a PIN also turns notification muting on; refreshSwitches then reads
                    // both the PIN and mute values back into their rows.
                    setMuteNotif(true);
                    refreshSwitches();
                } else {
                    errHint.setText(R.string.pin_code_not_match);
                }
            }
        });
        // OK starts disabled because neither PIN field has been completed yet.
        builder.disablePositive();
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _pwdProtection.setChecked(false);
                DeviceInfo.setSoftInputAdjustPan(AdvancedSettingsActivity.this);
                dialog.dismiss();
            }
        });
        // Switches the dialog to adjust-resize before it is shown; the cancel, Cancel and
        // matching-OK paths each switch back to adjust-pan.
        DeviceInfo.setDialogAdjustResize(builder);
        builder.show();
    }

    /**
     * Copies the stored value of each toggle row into its switch; the monitor and mock-location
     * rows are not included, and refreshMonitorDevice handles the monitor row separately.
     */
    private void refreshSwitches() {
        _autoServerCb.setChecked(AppPrefs.isAutoServerMode());
        _privateModeCb.setChecked(AppPrefs.isPrivateMode());
        _pwdProtection.setChecked(AppPrefs.isPasswordProtected());
        _alertCb.setChecked(AppPrefs.isAlarmMode());
        _screenOffCb.setChecked(AppPrefs.isScreenOff());
        _audioOnlyCb.setChecked(AppPrefs.isAudioOnly());
        _videoOnlyCb.setChecked(AppPrefs.isVideoOnly());
        _muteAlertCb.setChecked(AppPrefs.isMuteNotif());
        _saveInternalCb.setChecked(AppPrefs.isSaveInternal());
        _autoUploadCb.setChecked(AppPrefs.isAutoUploadEnabled());
        _uploadUseMobileData.setChecked(AppPrefs.isUploadUseMobileData());
        _hdVideoCb.setChecked(AppPrefs.isHdVideo());
        // Runs last so the mobile-data row's enabled state follows the auto-upload value just
        // loaded.
        refreshAutoUploadState();
    }

    // Highlights the HD video row, then keeps resetting it to white.
    void flashHdVideoRow(final boolean flashShown) {
        // Posts on mainHandler: the first call, with false, waits 1000 ms and paints the flash
        // colour, and every later call, with true, waits 300 ms and paints white, then posts
        // again; for example the row turns the flash colour at 1000 ms and white at 1300, 1600,
        // 1900 ms and onward.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _hdVideoCb
                        .setRowBackgroundColor(BaseApplication.getColor2(
                                flashShown ? R.color.text_white : R.color.tip_flash_color));
                flashHdVideoRow(true);
            }
        }, flashShown ? 300 : 1000);
    }

    /**
     * When AppConstants.initialized is false, both rows are disabled and get no listener, so their
     * switches never reach switchListener.
     */
    void setupMockLocationRows() {
        if (!AppConstants.initialized) {
            // left unset, the rows show disabled rather than as live switches
            ViewUtils.setRowEnabled(_mockLocation, false);
            ViewUtils.setRowEnabled(_monitorDeviceCb, false);
            return;
        }
        // From here on initialized is true, so both setRowEnabled calls below enable their rows.
        _mockLocation.setTitle(R.string.setting_mock_location);
        _mockLocation.setSubtitle(R.string.setting_mock_location_text);
        _mockLocation.setSwitchChangedListener(switchListener);
        ViewUtils.setRowEnabled(_mockLocation, AppConstants.initialized);
        _monitorDeviceCb.setTitle(R.string.setting_monitor);
        _monitorDeviceCb.setSwitchChangedListener(switchListener);
        ViewUtils.setRowEnabled(_monitorDeviceCb, AppConstants.initialized);
    }

    /**
     * Skips the read when not initialized, leaving the monitor row as setupMockLocationRows left
     * it.
     */
    void refreshMonitorDevice() {
        if (!AppConstants.initialized)
            return;
        _monitorDeviceCb.setChecked(AppPrefs.isMonitorDevice());
    }

    /**
     * Sets title, subtitle, listener and enabled state for each row, wires the privacy and delete
     * rows, and starts the HD flash if it was requested; checked states are filled in later by
     * onResume.
     */
    @Override
    protected void initViews() {
        getTitleBar().setTitle(R.string.me_settings);
        _autoServerCb.setTitle(R.string.auto_server_mode);
        _autoServerCb.setSwitchChangedListener(switchListener);
        _autoServerCb.setSubtitle(R.string.auto_server_mode_detail);
        // The auto-server row is disabled here, and the video-only row is disabled further down.
        ViewUtils.setRowEnabled(_autoServerCb, false);
        _privateModeCb.setTitle(R.string.private_mode);
        _privateModeCb.setSubtitle(R.string.private_mode_text);
        _privateModeCb.setSwitchChangedListener(switchListener);
        _privateModeCb.setPlanIcon(billingManager.getPlanIconId(2));
        _pwdProtection.setTitle(R.string.access_control);
        refreshPwdSubtitle();
        _pwdProtection.setSwitchChangedListener(switchListener);
        _pwdProtection.setPlanIcon(billingManager.getPlanIconId(2));
        _screenOffCb.setTitle(R.string.screen_off_mode);
        _screenOffCb.setSwitchChangedListener(switchListener);
        _screenOffCb.setSubtitle(R.string.screen_off_mode_local);
        ViewUtils.setRowEnabled(_screenOffCb, true);
        _alertCb.setTitle(R.string.enable_alarm_mode);
        _alertCb.setSubtitle(R.string.alarm_mode_text);
        _alertCb.setSwitchChangedListener(switchListener);
        ViewUtils.setRowEnabled(_alertCb, true);
        _muteAlertCb.setTitle(R.string.mute_notif);
        _muteAlertCb.setSubtitle(R.string.mute_notif_text);
        _muteAlertCb.setSwitchChangedListener(switchListener);
        ViewUtils.setRowEnabled(_muteAlertCb, true);
        _audioOnlyCb.setTitle(R.string.audio_only_mode);
        _audioOnlyCb.setSubtitle(R.string.audio_only_mode_text);
        _audioOnlyCb.setSwitchChangedListener(switchListener);
        // Audio-only is enabled only on builds that are not the standard build, and save-internal
        // only when isPostAndroid11 is false.
        ViewUtils.setRowEnabled(_audioOnlyCb, !DeviceInfo.isStandardBuild());
        _videoOnlyCb.setTitle("视频模式");
        _videoOnlyCb.setSubtitle("勾选后默认不启动音频");
        _videoOnlyCb.setSwitchChangedListener(switchListener);
        ViewUtils.setRowEnabled(_videoOnlyCb, false);
        _saveInternalCb.setTitle(R.string.save_internal_title);
        _saveInternalCb.setSubtitle(R.string.save_internal_text);
        _saveInternalCb.setSwitchChangedListener(switchListener);
        ViewUtils.setRowEnabled(_saveInternalCb, !DeviceInfo.isPostAndroid11());
        _autoUploadCb.setTitle(R.string.auto_upload_title);
        _autoUploadCb.setSubtitle(R.string.auto_upload_text);
        _autoUploadCb.setSwitchChangedListener(switchListener);
        // Auto upload can be changed only when the feature flag is on and Drive access has been
        // authorized; the mobile-data row's enabled state is set by refreshAutoUploadState
        // instead.
        ViewUtils.setRowEnabled(_autoUploadCb, DeviceInfo.isFeatureOn() && AppPrefs.isAuthorizeGdrive());
        _uploadUseMobileData.setTitle(R.string.upload_use_mobile_data_title);
        _uploadUseMobileData.setSubtitle(R.string.upload_use_mobile_data_text);
        _uploadUseMobileData.setSwitchChangedListener(switchListener);
        // The nickname row is disabled and gets no listener here.
        ViewUtils.setRowEnabled(_deviceNick, false);
        _hdVideoCb.setTitle(R.string.hd_video);
        _hdVideoCb.setSubtitle(R.string.hd_video_text);
        _hdVideoCb.setSwitchChangedListener(switchListener);
        // Private mode and access control show the plan icon for tier 2, while the HD row shows
        // the icon for PurchaseManager.getMaxSlots().
        _hdVideoCb.setPlanIcon(billingManager.getPlanIconId(PurchaseManager.getMaxSlots()));
        ViewUtils.setRowEnabled(_hdVideoCb, true);

        // The privacy row is enabled only when AdsManager reports that privacy options are
        // required; showConsentError reports any failure from the options form.
        ViewUtils.setRowEnabled(_privacySettings, AdsManager.getInstance().isPrivacyOptionsRequired());
        _privacySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsManager.getInstance().showPrivacyOptions(AdvancedSettingsActivity.this,
                        AdvancedSettingsActivity::showConsentError);
            }
        });

        _deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccount();
            }
        });

        // Depends on onCreate having read the intent extra before calling this method.
        if (hdFlashRequested) {
            flashHdVideoRow(false);
        }
        // On partner tablets each listed row gets a click listener that hands the click to that
        // row's own onRowClicked; the mock-location, monitor, nickname and info rows get none.
        if (DeviceInfo.isPartnerTablet()) {
            _privateModeCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _privateModeCb.onRowClicked(v);
                }
            });
            _pwdProtection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _pwdProtection.onRowClicked(v);
                }
            });
            _screenOffCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _screenOffCb.onRowClicked(v);
                }
            });
            _alertCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _alertCb.onRowClicked(v);
                }
            });
            _muteAlertCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _muteAlertCb.onRowClicked(v);
                }
            });
            _audioOnlyCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _audioOnlyCb.onRowClicked(v);
                }
            });
            _videoOnlyCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _videoOnlyCb.onRowClicked(v);
                }
            });
            _saveInternalCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _saveInternalCb.onRowClicked(v);
                }
            });
            _autoUploadCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _autoUploadCb.onRowClicked(v);
                }
            });
            _uploadUseMobileData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _uploadUseMobileData.onRowClicked(v);
                }
            });
            _hdVideoCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _hdVideoCb.onRowClicked(v);
                }
            });
        }
    }

    void setAlarmMode(boolean isChecked) {
        Analytics.logToggle("BUTTON_ALARM_MODE", isChecked);
        AppPrefs.setAlarmMode(isChecked);
    }

    void setAudioOnly(boolean isChecked) {
        Analytics.logToggle("BUTTON_AUDIO_ONLY", isChecked);
        AppPrefs.setAudioOnly(isChecked);
    }

    /**
     * Stores the new mode first, then shows an indeterminate progress dialog, arms the 8000 ms
     * timeout and logs in again; the outcome comes back through SwitchServerEvent or the timeout,
     * both ending in onSwitchServerResult.
     */
    void setAutoServerMode(boolean isChecked) {
        Analytics.logToggle("BUTTON_AUTO_SERVER_MODE", isChecked);
        AppPrefs.setAutoServerMode(isChecked);
        AlertDialogBuilder builder = DialogFactory.create(this);
        builder.setTitle(R.string.switching_server);
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        builder.setCustomView(progressBar, 0);
        builder.show(this);
        switchServerDialog = builder;
        // The timeout is armed before login so that a reply which never arrives still closes the
        // dialog and reverts the mode.
        handler.postDelayed(switchTimeoutTask, 8000);
        ((VieApplication)BaseApplication.getInstance()).login("SwitchServer");
    }

    /**
     * Reports the outcome of a switch and, on failure, undoes it; the timeout is removed first so
     * it cannot fire a second result.
     */
    void onSwitchServerResult(boolean success) {
        // Only the switch that this screen started and that is still open takes a result: a late
        // or foreign result changes nothing.
        if (switchServerDialog == null) return;
        handler.removeCallbacks(switchTimeoutTask);
        BaseApplication.showToast(success ? R.string.switch_server_success : R.string.switch_server_failed);
        if (!success) {
            // Inverting the stored value restores the value from before the toggle, for example
            // turned on, failed, so stored false and the row unchecked, followed by a login under
            // the restored setting.
            AppPrefs.setAutoServerMode(!AppPrefs.isAutoServerMode());
            _autoServerCb.setChecked(AppPrefs.isAutoServerMode());
            ((VieApplication)BaseApplication.getInstance()).login("SwitchServer-revert");
        }
        // The switch is closed, so a later result finds no dialog.
        switchServerDialog.dismissSafely(this);
        switchServerDialog = null;
    }

    /**
     * Writes the preference before starting or stopping uploads, then updates the dependent
     * mobile-data row.
     */
    void setAutoUpload(boolean isChecked) {
        AppPrefs.setAutoUploadSync(isChecked);
        if (isChecked) {
            SyncManager.startAutoUpload();
        } else {
            SyncManager.stopAutoUpload(BaseApplication.getInstance());
        }
        refreshAutoUploadState();
    }

    /**
     * Asks for confirmation; Delete starts deletion, shows progress and arms a 5000 ms fallback
     * hide, and the result arrives as a DeleteAccountEvent handled by busSubscriber.
     */
    public void deleteAccount() {
        AlertDialogBuilder builder = DialogFactory.create(this);
        builder.setTitle(R.string.deleteAccountTitle);
        builder.setMessage(R.string.deleteAccountContent);
        final Activity activity = this;
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoginFlow.deleteAccount(activity);
                showProgress();
                // Removing any pending hide first means repeated deletes keep a single timer
                // measured from the latest tap.
                handler.removeCallbacks(hideProgressTask);
                handler.postDelayed(hideProgressTask, 5000);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show(this);
    }

    /**
     * Writes the preference, then has the application apply the HD setting.
     */
    void setHdVideo(boolean isChecked) {
        Analytics.logToggle("BT_HD_VIDEO", isChecked);
        AppPrefs.setHdVideo(isChecked);
        ((VieApplication)getApplication()).applyHdVideoSetting();
    }

    void setMuteNotif(boolean isChecked) {
        Analytics.logToggle("BUTTON_MUTE_NOTIF", isChecked);
        AppPrefs.setMuteNotif(isChecked);
    }

    void setPrivateMode(boolean isChecked) {
        Analytics.logToggle("BUTTON_PRIVATE", isChecked);
        AppPrefs.setPrivateMode(isChecked);
    }

    /**
     * Turning protection on only opens the PIN dialog and stores nothing until a matching PIN is
     * confirmed; turning it off clears the PIN at once.
     */
    void setPwdProtection(boolean isChecked) {
        if (isChecked) {
            showPasswordDialog();
        } else {
            clearPin();
            refreshPwdSubtitle();
        }
    }

    /**
     * The message store is reloaded after the preference is written.
     */
    void setSaveInternal(boolean isChecked) {
        AppPrefs.setSaveInternal(isChecked);
        MessageSync.reload();
    }

    void setScreenOff(boolean isChecked) {
        Analytics.logToggle("BUTTON_SCREEN_OFF", isChecked);
        AppPrefs.setScreenOff(isChecked);
    }

    void setMonitorDevice(boolean isChecked) {
        AppPrefs.setMonitorDevice(isChecked);
    }

    /**
     * Writes the preference, then calls SyncManager.scheduleUpload with false.
     */
    void setUploadUseMobileData(boolean isChecked) {
        AppPrefs.setUploadUseMobileData(isChecked);
        SyncManager.scheduleUpload(false);
    }

    void setVideoOnly(boolean isChecked) {
        Analytics.logToggle("BUTTON_VIDEO_ONLY", isChecked);
        AppPrefs.setVideoOnly(isChecked);
    }

    /**
     * The subtitle offers resetting the app lock when a PIN is stored, and otherwise the
     * access-control description.
     */
    void refreshPwdSubtitle() {
        _pwdProtection.setSubtitle(AppPrefs.isPasswordProtected() ?
                R.string.reset_app_lock : R.string.access_control_sub);
    }

    /**
     * Each buy button is shown exactly when billingManager reports its feature key as not enabled;
     * called on resume, on plan changes and on location-history changes.
     */
    void refreshBuyButtons() {
        _privateModeCb.setBuyButtonVis(!billingManager.isFeatureEnabled("c_prt"));
        _pwdProtection.setBuyButtonVis(!billingManager.isFeatureEnabled("c_pinp"));
        _hdVideoCb.setBuyButtonVis(!billingManager.isFeatureEnabled("c_hd"));
    }

    /**
     * Only logs the request and result codes after the superclass has handled them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("SettingsFragment.onActivityResult %d, %d", requestCode, resultCode);
    }

    /**
     * The order matters: the intent extra is read before initViews checks it, and the bus is
     * registered only after the rows are set up that its handlers touch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hdFlashRequested = getIntent().getBooleanExtra("key_hd_flash", false);
        initViews();
        setupMockLocationRows();
        EventBus.register(busSubscriber);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the activity is torn down stops events from reaching a destroyed
        // screen, and the switch timeout goes with it.
        EventBus.unregister(busSubscriber);
        handler.removeCallbacks(switchTimeoutTask);
        super.onDestroy();
    }

    /**
     * Re-reads buy-button visibility, switch states, profile and the monitor row every time the
     * screen returns to the foreground, so changes made elsewhere appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshBuyButtons();
        refreshSwitches();
        refreshProfile();
        refreshMonitorDevice();
    }

    void refreshProfile() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advanced_settings;
    }
}
