/*
 * Connects the advanced-settings layout to the activity's widget fields. The constructor finds
 * each view by id in the source view and stores it in the activity. `unbind` clears the same
 * fields again. The base binding runs first in the constructor and last in `unbind`, so its fields
 * are set before these and released after them. Each lookup is required, so a layout that lacks
 * one of these ids makes construction fail instead of leaving a null field. Of the twenty views,
 * seventeen are `CheckedTextRow`, one is a `TextView` and two are `FrameLayout`.
 */
package com.miladex.main.me;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.miladex.base.VFragmentActivity_ViewBinding;
import com.miladex.main.settings.CheckedTextRow;

import tv.familynk.R;

/**
 * View binder for this Activity
 *
 */

public class AdvancedSettingsActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  /**
   * Set only from construction until `unbind`. Its null value afterwards is how `unbind` detects a
   * second call.
   */
  private AdvancedSettingsActivity target;

  public AdvancedSettingsActivity_ViewBinding(AdvancedSettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    // The quoted text only names the field in the error raised when the id is missing or the view
    // has another type.
    target._autoServerCb = Utils.findRequiredViewAsType(source, R.id.auto_server_cb, "field '_autoServerCb'", CheckedTextRow.class);
    target._alertCb = Utils.findRequiredViewAsType(source, R.id.alert_cb, "field '_alertCb'", CheckedTextRow.class);
    target._muteAlertCb = Utils.findRequiredViewAsType(source, R.id.mute_alert_cb, "field '_muteAlertCb'", CheckedTextRow.class);
    target._inviteCallCb = Utils.findRequiredViewAsType(source, R.id.invitecall_cb, "field '_inviteCallCb'", CheckedTextRow.class);
    target._screenOffCb = Utils.findRequiredViewAsType(source, R.id.screen_off_cb, "field '_screenOffCb'", CheckedTextRow.class);
    target._audioOnlyCb = Utils.findRequiredViewAsType(source, R.id.audio_only_cb, "field '_audioOnlyCb'", CheckedTextRow.class);
    target._videoOnlyCb = Utils.findRequiredViewAsType(source, R.id.video_only_cb, "field '_videoOnlyCb'", CheckedTextRow.class);
    target._privateModeCb = Utils.findRequiredViewAsType(source, R.id.private_mode_cb, "field '_privateModeCb'", CheckedTextRow.class);
    target._saveInternalCb = Utils.findRequiredViewAsType(source, R.id.save_internal, "field '_saveInternalCb'", CheckedTextRow.class);
    target._autoUploadCb = Utils.findRequiredViewAsType(source, R.id.auto_upload, "field '_autoUploadCb'", CheckedTextRow.class);
    target._uploadUseMobileData = Utils.findRequiredViewAsType(source, R.id.upload_use_mobile_data, "field '_uploadUseMobileData'", CheckedTextRow.class);
    target._pwdProtection = Utils.findRequiredViewAsType(source, R.id.pwd_protect_cb, "field '_pwdProtection'", CheckedTextRow.class);
    target._deviceNick = Utils.findRequiredViewAsType(source, R.id.device_nick, "field '_deviceNick'", CheckedTextRow.class);
    target._deviceInfo = Utils.findRequiredViewAsType(source, R.id.device_info, "field '_deviceInfo'", CheckedTextRow.class);
    target._trialText = Utils.findRequiredViewAsType(source, R.id.trial_text, "field '_trialText'", TextView.class);
    target._mockLocation = Utils.findRequiredViewAsType(source, R.id.mock_location, "field '_mockLocation'", CheckedTextRow.class);
    target._hdVideoCb = Utils.findRequiredViewAsType(source, R.id.hd_video_cb, "field '_hdVideoCb'", CheckedTextRow.class);
    target._monitorDeviceCb = Utils.findRequiredViewAsType(source, R.id.monitor_device_cb, "field '_monitorDeviceCb'", CheckedTextRow.class);
    target._privacySettings = Utils.findRequiredViewAsType(source, R.id.privacy_settings, "field '_privacySettings'", FrameLayout.class);
    target._deleteAccount = Utils.findRequiredViewAsType(source, R.id.delete_account, "field '_deleteAccount'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local so `this.target` can be cleared before the activity's
    // fields are nulled through it.
    AdvancedSettingsActivity target = this.target;
    // Calling `unbind` a second time throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every field removes the activity's references to the bound views.
    target._autoServerCb = null;
    target._alertCb = null;
    target._muteAlertCb = null;
    target._inviteCallCb = null;
    target._screenOffCb = null;
    target._audioOnlyCb = null;
    target._videoOnlyCb = null;
    target._privateModeCb = null;
    target._saveInternalCb = null;
    target._autoUploadCb = null;
    target._uploadUseMobileData = null;
    target._pwdProtection = null;
    target._deviceNick = null;
    target._deviceInfo = null;
    target._trialText = null;
    target._mockLocation = null;
    target._hdVideoCb = null;
    target._monitorDeviceCb = null;
    target._privacySettings = null;
    target._deleteAccount = null;

    // The base class unbinds last, the reverse of the constructor, where it binds first.
    super.unbind();
  }
}
