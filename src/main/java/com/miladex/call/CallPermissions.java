/*
 * Starts push-to-talk at once when RECORD_AUDIO is already granted; otherwise it requests the
 * permission with request code 0. When the result comes back, it either starts push-to-talk,
 * reports a permanent denial or reports a plain denial.
 */
package com.miladex.call;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permission.PermissionUtils;

/**
 * Handles runtime permission requests for push-to-talk audio recording.
 */
final class CallPermissions {

    private static final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};

    static void requestAudioPermission(BaseVideoActivity activity) {

        if (PermissionUtils.hasPermissions(activity, audioPermissions)) {
            activity.startPushTalk();
        } else {
            ActivityCompat.requestPermissions(activity, audioPermissions, 0);
        }
    }

    static void handlePermissionResult(
            BaseVideoActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != 0) {
            return;
        }

        if (PermissionUtils.allGranted(grantResults)) {
            activity.startPushTalk();
        } else if (!PermissionUtils.shouldShowRationale(activity, audioPermissions)) {
            activity.onPushTalkNeverAskAgain();
        } else {
            activity.onPushTalkDenied();
        }
    }
}
