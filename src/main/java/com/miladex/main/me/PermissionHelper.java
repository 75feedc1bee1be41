/*
 * Gates five MeFragment features behind runtime permissions. Each request method first checks
 * whether the whole permission set is granted and, if so, goes straight to the feature. Otherwise,
 * when the system says a rationale should be shown, it hands the fragment a Request for its
 * explanation dialog, which asks once confirmed; otherwise it asks at once. Request codes 0 to 4
 * tie each request to its branch in handlePermissionResult, which the fragment must call with the
 * system's results.
 */
package com.miladex.main.me;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import app.main.DeviceInfo;
import permission.PermissionRequest;

final class PermissionHelper {
    private static final String[] detectionPermissionsLegacy = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private static final String[] detectionPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * When DeviceInfo.isPreAndroid10 is true, the fine-location set is reused. Otherwise the
     * separate background-location permission is the one asked for.
     */
    private static final String[] backgroundPlacePermissions = DeviceInfo.isPreAndroid10
            ? locationPermissions : new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    static void requestDetectionPermissionLegacy(MeFragment fragment) {
        if (hasPermissions(fragment, detectionPermissionsLegacy)) {
            fragment.openDetectionSettings();
        } else if (shouldShowRationale(fragment, detectionPermissionsLegacy)) {
            fragment.showDetectionExplain(new Request(fragment, detectionPermissionsLegacy, 0));
        } else {
            fragment.requestPermissions(detectionPermissionsLegacy, 0);
        }
    }

    static void requestDetectionPermission(MeFragment fragment) {
        if (hasPermissions(fragment, detectionPermissions)) {
            fragment.openDetectionScreen();
        } else if (shouldShowRationale(fragment, detectionPermissions)) {
            fragment.showDetectionExplain(new Request(fragment, detectionPermissions, 1));
        } else {
            fragment.requestPermissions(detectionPermissions, 1);
        }
    }

    static void requestRoutePermission(MeFragment fragment) {
        if (hasPermissions(fragment, locationPermissions)) {
            fragment.requestLocationHistory();
        } else if (shouldShowRationale(fragment, locationPermissions)) {
            fragment.showRouteExplain(new Request(fragment, locationPermissions, 2));
        } else {
            fragment.requestPermissions(locationPermissions, 2);
        }
    }

    /**
     * Shares the permission set and the route explanation with code 2, but code 3 makes a grant
     * lead to requestPlacePermission instead of requestLocationHistory.
     */
    static void requestLocationPermission(MeFragment fragment) {
        if (hasPermissions(fragment, locationPermissions)) {
            fragment.requestPlacePermission();
        } else if (shouldShowRationale(fragment, locationPermissions)) {
            fragment.showRouteExplain(new Request(fragment, locationPermissions, 3));
        } else {
            fragment.requestPermissions(locationPermissions, 3);
        }
    }

    static void requestBackgroundPlacePermission(MeFragment fragment) {
        if (hasPermissions(fragment, backgroundPlacePermissions)) {
            fragment.openGeofencing();
        } else if (shouldShowRationale(fragment, backgroundPlacePermissions)) {
            fragment.showPlaceExplain(new Request(fragment, backgroundPlacePermissions, 4));
        } else {
            fragment.requestPermissions(backgroundPlacePermissions, 4);
        }
    }

    static void handlePermissionResult(MeFragment fragment, int requestCode, int[] grantResults) {
        // Starts false when the array is empty, which Android delivers for an interrupted request,
        // so that case counts as denied. Example: [GRANTED, DENIED] gives true, stays true, then
        // false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        switch (requestCode) {
            case 0:
            case 1: {
                if (granted) {
                    if (requestCode == 0) {
                        fragment.openDetectionSettings();
                    } else {
                        fragment.openDetectionScreen();
                    }
                } else if (!shouldShowRationale(fragment, requestCode == 0 ? detectionPermissionsLegacy : detectionPermissions)) {
                    fragment.onDetectionNeverAskAgain();
                } else {
                    fragment.onDetectionDenied();
                }
                break;
            }
            case 2:
            case 3: {
                if (granted) {
                    if (requestCode == 2) {
                        fragment.requestLocationHistory();
                    } else {
                        fragment.requestPlacePermission();
                    }
                } else if (!shouldShowRationale(fragment, locationPermissions)) {
                    fragment.onRouteNeverAskAgain();
                } else {
                    fragment.onRouteDenied();
                }
                break;
            }
            // Background location has no never-ask-again branch, so every denial goes to
            // onBgLocationDenied. Codes outside 0 to 4 match no case and do nothing.
            case 4: {
                if (granted) {
                    fragment.openGeofencing();
                } else {
                    fragment.onBgLocationDenied();
                }
                break;
            }
        }
    }

    /**
     * Every permission must be granted; the first missing one returns false. requireContext throws
     * if the fragment is not attached.
     */
    private static boolean hasPermissions(MeFragment fragment, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A single permission that needs a rationale is enough to show the explanation.
     */
    private static boolean shouldShowRationale(MeFragment fragment, String[] permissions) {
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the fragment weakly, so a pending explanation dialog does not keep it alive. If the
     * fragment has been collected, confirming does nothing.
     */
    private static final class Request implements PermissionRequest {
        private final WeakReference<MeFragment> fragmentRef;
        private final String[] permissions;
        private final int requestCode;

        private Request(MeFragment fragment, String[] permissions, int requestCode) {
            fragmentRef = new WeakReference<>(fragment);
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        @Override
        public void onRationaleConfirmed() {
            MeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Asks again with the original code, so the result reaches the matching case in
            // handlePermissionResult.
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
