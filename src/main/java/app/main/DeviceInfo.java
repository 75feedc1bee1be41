/*
 * Answers questions about the build variant, Android version, screen, cameras and device identity
 * through static predicates, plus a few Activity and keyboard helpers. Many build predicates
 * return constants and others delegate to them, so a result follows a chain, for example
 * isPartnerMode to isPartnerFlavor to isFamilyPartner to isPartnerName. Values that need system
 * services or resources are read lazily and cached in static fields for the life of the process.
 * Several methods call BaseApplication.getInstance(), so the application must exist first. The
 * install and unique IDs are stored in AppPrefs so they stay the same across launches.
 */
package app.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import analytics.Analytics;
import app.action.CrashLogger;
import app.action.Logger;
import app.action.CryptoUtils;
import com.miladex.base.BaseApplication;
import com.miladex.base.DeviceRoster;
import com.miladex.billing.PurchaseManager;
import plans.PermissionManager;
import util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.UUID;

import tv.familynk.R;

// device build and runtime info
public class DeviceInfo {
    public static boolean isDebug = false;
    public static boolean isNotDebug() { return !isDebug; }

    // broadcast ACTION_MEDIA_MOUNTED instead of scanning with MediaScannerConnection
    public static boolean useMountBroadcast = false;

    // detect sdk version
    public static boolean useLegacyCamera = false;
    /**
     * These SDK flags are computed once, at class load, from Build.VERSION.SDK_INT; each is true
     * when the device runs below the named release.
     */
    public static boolean isPreMarshmallow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
	public static boolean isPreNougat = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	public static boolean isPreOreo = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
	public static boolean isPreAndroid10 = Build.VERSION.SDK_INT <  Build.VERSION_CODES.Q;
	public static boolean isPreAndroid11 = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
	public static boolean isPreAndroid12 = Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
	public static boolean isPreAndroid14 = Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
	public static boolean isNotPreMarshmallow() {
		return !isPreMarshmallow;
	}
	public static boolean isPostAndroid11() {
		return !isPreAndroid11;
	}
	public static boolean isDeviceSupported() {
		return isCompatibleDevice();
	}
	
	public static boolean isEnabled = true;
	public static boolean isFeatureEnabled() { return isFeatureOn(); }
	
	/**
	 * Evaluated at class load: isPartnerMode reaches isPartnerName("familydtvPartner"), which
	 * contains "familydtv", so isPartnerMode is true and this field is false.
	 */
	public static boolean isNotPartnerApp = !isPartnerMode();
	public static boolean isNotStoreBuild = !isStandardBuild();

	public static String getLanguageTag(Context context) {
		return context.getResources().getConfiguration().locale.toLanguageTag();
	}

    public static boolean isEchoCancelerEnabled=true;

    public static String flavor = "";
    public static byte flag = 0;
    public static boolean isStoreBuild() { return isStandardBuild(); }
    /**
     * isStoreBuild, isGooglePlayBuild and isPlayStoreVariant all return this value, so each of
     * them is true as well.
     */
    public static boolean isStandardBuild() {
        return true;
    }

	public static boolean isPartnerBuild() { return isFamilyPartner(); }
	public static boolean isPartnerMode() { return isPartnerFlavor(); }
	public static boolean isBetaBuild() {
		return false;
	}

    public static boolean isSpecialBuild() {
        return false;
    }
	/**
	 * isDebugBuild returns false, so this is false and isStandardBuild is never evaluated.
	 */
	public static boolean isUnsupportedBuild() { return isDebugBuild() && !isStandardBuild(); }
	// legacy external storage ends with Android 11
	public static boolean isLegacyStorageAllowed() { return isPreAndroid11; }

	public static boolean isGooglePlayBuild() { return isStandardBuild(); }
	public static boolean isPlayStoreVariant() { return isStandardBuild(); }
	public static boolean isLegacyBuild() {
		return false;
	}
	public static boolean isPartnerVariant() {
		return isPartnerBuild();
	}
	public static boolean isPartnerFlavor() {
		return isFamilyPartner();
	}
	public static boolean isDebugBuild()
	{
		return false;
	}
	public static boolean isDisabledFeature() {
		return false;
	}
	
	public static boolean isFamilyPartner() {
		return isPartnerName("familydtvPartner");
	}
	/**
	 * A substring test, not an equality test: "familydtvPartner" matches because it contains
	 * "familydtv". A null key returns false.
	 */
	public static boolean isPartnerName(String key) {
		return key!=null && (key.contains("familydtv") || key.contains("cvtedtv"));
	}
	public static boolean canUseGoogleServices() {
		return allowsPlayServices() && hasPlayServices();
	}
	public static boolean allowsPlayServices() {
		return true;
	}
	public static boolean isPartnerTablet() { return isPartnerBuild()
            && isXLarge(); }
	public static boolean isXiaomiDevice() {
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	private static Boolean isTelevisionCache = null;
	/**
	 * The UI mode is read once and cached, so a later change of mode type in the same process is
	 * not reflected.
	 */
	public static boolean isTelevision() {
		if(isTelevisionCache == null) {
			UiModeManager uiModeManager = (UiModeManager)BaseApplication
					.getInstance().getSystemService(Context.UI_MODE_SERVICE);
			isTelevisionCache =
			uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
		}
		return isTelevisionCache;
	}

	/**
	 * With isDebugBuild returning false, the && short-circuits, so this is false and Play services
	 * are not queried.
	 */
	public static boolean isCompatibleDevice() {
		return isDebugBuild() && hasPlayServices();
	}
	
	public static boolean hasPlayServices() {
		if(hasGooglePlayServices == null) {
			// A result of 0 is the success code from GoogleApiAvailability. The answer is cached
			// after the first call.
			hasGooglePlayServices = com.google.android.gms.common.GoogleApiAvailability.getInstance()
					.isGooglePlayServicesAvailable(BaseApplication.getInstance()) == 0;
		}
		return hasGooglePlayServices;
	}

	private static Boolean hasGooglePlayServices = null;

	public static boolean isLocalDevice() {
		// This uses the same debug gate as isCompatibleDevice, so the country check runs only when
		// isDebugBuild is true.
		if(isDebugBuild() && hasPlayServices()) {
			return !isSanctionedCountry();
		}
		return false;
	}

	public static boolean isNonStoreLocalDevice() {
		return isNotStoreBuild && isLocalDevice();
	}

	public static boolean isFeatureOn() {
		return true;
	}

	public static boolean isSanctionedCountry() {
		// An unknown (null) country is treated as not blocked. Otherwise the code is looked up in
		// blockedCountries.
		if(DeviceRoster.getCountryCode() == null) return false;
		return blockedCountries.contains(DeviceRoster.getCountryCode());
	}

	/**
	 * The set is built by double-brace initialization, an anonymous HashSet subclass. Lookups are
	 * exact and case-sensitive, so codes must be upper-case two-letter ISO codes.
	 */
	static HashSet<String> blockedCountries = new HashSet<String>() {{
		add("SY"); // Syria
		add("CU"); // Cuba
		add("IR"); // Iran
		add("KP"); // North Korea
		add("SD"); // Sudan
	}};

	public static boolean isPortrait() {
		return BaseApplication.getInstance().getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT;
	}
    public static boolean isLandscape() {
		return BaseApplication.getInstance().getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
    }
	private static Boolean tabletCache = null;
	public static boolean isTablet() {
		// The isTablet resource value is chosen by resource qualifiers and is cached after the
		// first read.
		if(tabletCache == null) {
			tabletCache = BaseApplication.getResources2().getBoolean(R.bool.isTablet);
		}
		return tabletCache;
	}

	public static boolean isModernDevice() {
        // This is false only when the first install version equals 3744 and fewer than one day has
        // passed since install. For example, version 3744 installed today gives false, and the
        // same version a day later gives true.
        return AppPrefs.getFirstInstallVersion() != 3744 || AppPrefs.getDaysSinceInstall() >= 1;
	}

	private static Boolean xLargeCache = null;
	public static boolean isXLarge() {
		if(xLargeCache == null) {
			xLargeCache = BaseApplication.getResources2().getBoolean(R.bool.isXLarge);
		}
		return xLargeCache;
	}

	public static boolean isAnalyticsEnabled() {
        return true;
	}

	public static boolean isInstallSafe() {
		return true;
	}

	public static boolean isTestBuild() {
		return false;
	}

	public static boolean isLiteBuild() {
		return false;
	}

	public static boolean isTvBuild() {
		return false;
	}

    /**
     * If AcousticEchoCanceler.isAvailable throws, the exception is logged and the effect is
     * treated as unavailable. The result also requires isEchoCancelerEnabled and a store build.
     */
    public static boolean hasEchoCanceler() {
        boolean isAvailable = false;
        try {
            isAvailable = AcousticEchoCanceler.isAvailable();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return isEchoCancelerEnabled
                && isAvailable
                && isStoreBuild();
    }

    /**
     * This count is used only when the device reports no built-in camera feature; see
     * countCameras.
     */
    public static void setUsbCameraCount(int count) {
        usbCameraCount = count;
    }
    private static int usbCameraCount = 0;
	/**
	 * -1 means the cameras have not been counted yet; hasMultiCamera replaces it with a real
	 * count.
	 */
	private static int cameraCount = -1;
	private static Integer cachedInt = null;
	private static int savedValue = -1;
	public static int countCameras(String reason) {
        // without a camera feature, report the USB camera count
        if(!hasCameraFeature()) {
            Logger.error("Camera=> getNumberOfCameras USB: " + usbCameraCount + " reason: " + reason);
            return usbCameraCount;
        }

		int numberOfCameras = 0;
		// The legacy Camera API is used only when useLegacyCamera is set. Otherwise camera2 lists
		// the camera IDs, and on any exception the failure is logged and the count stays 0.
		if(useLegacyCamera) {
			numberOfCameras = Camera.getNumberOfCameras();
		} else {
			try {
				CameraManager manager = (CameraManager) BaseApplication.getInstance().getSystemService(Context.CAMERA_SERVICE);
				numberOfCameras = manager.getCameraIdList().length;
			} catch (Exception e) {
				CrashLogger.logException(e);
			}
		}
		Logger.error("Camera=> getNumberOfCameras: " + numberOfCameras + " reason: " + reason);
		return numberOfCameras;
    }

	public static final boolean hasCameraFeature() {
		PackageManager pm = BaseApplication.getInstance().getPackageManager();
		// Either a back-facing or a front-facing camera feature counts as having a camera.
		if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
			return true;
		}
		return false;
	}

	public static final boolean hasCamera() {
		// This is not cached, so every call queries the camera service again.
		return countCameras("hasCamera") > 0;
	}

	// partner builds recount every time, others cache the first count
	public static boolean hasMultiCamera() {
		// isPartnerBuild resolves to true through isFamilyPartner, so this branch recounts on
		// every call and the cache branch below is not reached. Two or more cameras count as
		// multi-camera.
		if(isPartnerBuild()) {
			cameraCount = countCameras("hasMultiCamera");
		} else if(cameraCount == -1) {
			cameraCount = countCameras("hasMultiCamera");
		}
		return cameraCount >= 2;
	}

	public static int getCpuCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static DisplayMetrics getDisplayMetrics() {
		// A new DisplayMetrics for the default display is filled on each call; getScreenWidth and
		// getScreenHeight do not cache.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
	public static float getScreenWidth()
	{
		return getDisplayMetrics().widthPixels;
	}
	
	public static float getScreenHeight()
	{
		return getDisplayMetrics().heightPixels;
	}
	
	public static float density = 0;
	public static float getDensity()
	{
		// 0 serves as the not-yet-read marker; the first nonzero density is kept for the rest of
		// the process.
		if(density == 0)
			density = getDisplayMetrics().density;
		return density;
	}
	
	/**
	 * This method converts dp unit to equivalent pixels, depending on device density.
	 * 
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into
	 *            pixels
	 * @return A float value to represent px equivalent to dp depending on device density
	 */
	public static float dpToPx(float dp) {
		// 160 dpi is the baseline density. At densityDpi 320 the factor is 2, so 16 dp becomes 32
		// px. Unlike density, this reads the display metrics on every call.
		return dp * (getDisplayMetrics().densityDpi / 160f);
	}

	public static long getMemoryClassMb() {
		ActivityManager activityManager = (ActivityManager) BaseApplication
				.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the app's per-process heap limit, in megabytes, as reported by ActivityManager.
		return (activityManager.getMemoryClass());
	}

	public static boolean needsPlayServicesFix() {
		// isNotPartnerApp is false at class load, so the result depends on whether Play services
		// are missing or the PermissionManager grant is absent.
		return isNotPartnerApp || !hasPlayServices() || !PermissionManager.getInstance().isGranted();
	}

	public static boolean isHdAvailable() {
		// isStandardBuild returns true, so the purchase check still runs first but the result
		// reduces to AppPrefs.isHdEnabled().
		return (PurchaseManager.getInstance().isFeatureEnabled("c_hd") || isStandardBuild()) && AppPrefs.isHdEnabled();
	}

	public static String getInstallId() {
		// A random UUID is created on first use and stored under "installid", so later calls
		// return the same value until app data is cleared.
		String id = AppPrefs.getPrefs().getString("installid", "");
		if(StringUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			AppPrefs.putDefaultString("installid", id);
		}
		return id;
	}

	public static String getPackageName() {
		return "tv.familynk";
	}

	public static String getDeviceId() {
		// The ID has the form "tv.familynk-" followed by the unique ID, with every "/" replaced by
		// "_".
		return (getPackageName() + "-" + getUniqueId()).replace("/", "_");
	}

	// falls back to the install id when ANDROID_ID is missing
	public static String getUniqueId() {
		// The stored value is returned when present. Otherwise ANDROID_ID is read, or the install
		// ID when ANDROID_ID is empty. The analytics event records which source was used (0 for
		// ANDROID_ID, 1 for the install ID). The source is then encrypted with Analytics.idKey,
		// trimmed and stored, so later calls skip this work.
		String uid = AppPrefs.getPrefs().getString("uniqueid", "");
		if(StringUtils.isEmpty(uid)) {
			String aid = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			int idType = 0;
			if(StringUtils.isEmpty(aid)) {
				Logger.error("getUniqueId: no ANDROID_ID, try installID");
				aid = getInstallId();
				idType = 1;
			} else {
				Logger.error("getUniqueId: ANDROID_ID available");
			}
			Analytics.logEvent("LOGIN_LOG", idType);

			uid = CryptoUtils.encrypt(aid, Analytics.idKey).trim();
			AppPrefs.putDefaultString("uniqueid", uid);
		}
		return uid;
	}

	private static Boolean cachedValue = null;
    public static void setSoftInputAdjustPan(Activity activity) {
        // Pans the window so the focused field stays above the soft keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void setDialogAdjustResize(Dialog builder) {
        // Resizes the dialog window to make room for the soft keyboard.
        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

	public static void disableHardwareMenuKey(Activity activity) {
		// Reflection sets ViewConfiguration's private sHasPermanentMenuKey to false, so the device
		// reports no permanent menu key. Any failure, such as the field being absent, is
		// swallowed.
		try {
			ViewConfiguration config = ViewConfiguration.get(activity);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
		}
	}

	public static void showKeyboard(View view) {
		InputMethodManager keyboard = (InputMethodManager)
				BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showKeyboardDelayed(final View view) {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread. The keyboard request waits 100 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard(view);
			}
		},100);
	}

	// lock landscape for partner builds running on a TV
	public static void lockLandscape(Activity activity) {
		// isPartnerVariant resolves to true, so in practice the orientation lock depends on
		// isTelevision alone.
		if(isPartnerVariant() && isTelevision()) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

}
