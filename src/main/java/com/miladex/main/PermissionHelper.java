/*
 * Puts MainActivity features behind runtime permissions: storage opens feedback and the camera
 * opens the scanner. Each request runs the feature when already granted, shows a rationale whose
 * confirm asks again, or asks directly. handlePermissionResult routes the answer by request code:
 * 3 storage, 4 camera, 2 background location, 5 a stub. A grant runs the feature; a denial with no
 * rationale to show counts as never-ask-again; any other denial is a plain denial.
 */
package com.miladex.main;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permission.PermissionRequest;
import permission.PermissionUtils;

final class PermissionHelper {
    /**
     * Both storage permissions are requested together, and allGranted needs both for feedback to
     * open.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Used here only for the rationale check after a code-2 result; no request for it is made in
     * this class.
     */
    private static final String[] backgroundLocationPermissions = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    static void requestStoragePermissions(MainActivity activity) {
        if(PermissionUtils.hasPermissions(activity, storagePermissions)) {
            activity.openFeedback();
        }
        else if(PermissionUtils.shouldShowRationale(activity, storagePermissions)) {
            activity.showStorageRationale(new StoragePermissionCallback(activity));
        } else {
            // Code 3 must match case 3 in handlePermissionResult, or the answer would not reach
            // openFeedback.
            ActivityCompat.requestPermissions(activity, storagePermissions, 3);
        }
    }

    static void requestCameraPermissions(MainActivity activity) {
        if(PermissionUtils.hasPermissions(activity, cameraPermissions)) {
            activity.openScanner();
        }

        else if(PermissionUtils.shouldShowRationale(activity, cameraPermissions)) {
            activity.showCameraRationale(new CameraPermissionCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 4); // 申请照相权限
        }
    }

    static void handlePermissionResult(MainActivity activity,
                                       int requestCode, int[] grantResults) {
        // Unknown request codes fall through the switch and are ignored.
        switch (requestCode) {
            case 2: {
                if(PermissionUtils.allGranted(grantResults)) {
                    activity.onBgLocationGranted();
                } else if (!PermissionUtils.shouldShowRationale(activity, backgroundLocationPermissions)) {
                    activity.onBgLocationNeverAskAgain();
                } else {
                    activity.onBgLocationDenied();
                }
                break;
            }
            case 3: {
                if(PermissionUtils.allGranted(grantResults)) { // 申请成功
                    activity.openFeedback();
                } else if(!PermissionUtils.shouldShowRationale(activity, storagePermissions)) {
                    activity.onContactUsNeverAskAgain();
                } else {
                    activity.onContactUsDenied();
                }
                break;
            }
            case 4: { // 申请照相权限打开扫码页面
                if(PermissionUtils.allGranted(grantResults)) {
                    activity.openScanner();
                } else if(!PermissionUtils.shouldShowRationale(activity, cameraPermissions)) {
                    activity.onScanNeverAskAgain();
                } else {
                    activity.onScanDenied();
                }
                break;
            }
            // Only a grant has an effect for code 5; a denial does nothing.
            case 5: {
                if(PermissionUtils.allGranted(grantResults)) {
                    activity.onPermissionRevokedStub();
                }
                break;
            }
        }
    }

    /**
     * Holds the activity weakly so a pending rationale dialog does not keep it alive; if the
     * activity is gone when confirmed, nothing is requested.
     */
    private static final class StoragePermissionCallback implements PermissionRequest {
        private final WeakReference<MainActivity> activityRef;

        private StoragePermissionCallback(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRationaleConfirmed() {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, storagePermissions, 3);
        }
    }

    /**
     * Same weak-reference guard as the storage callback, re-requesting with code 4 so the answer
     * lands in the camera case.
     */
    private static final class CameraPermissionCallback implements PermissionRequest {
        private final WeakReference<MainActivity> activityRef;

        private CameraPermissionCallback(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRationaleConfirmed() {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, cameraPermissions, 4);
        }
    }
}
