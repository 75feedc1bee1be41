/*
 * Holds app-wide text colors, padding sizes, a license string and the device's Android ID as
 * static fields. Most are read from app resources in static initializers when the class first
 * loads, so BaseApplication must already supply resources by then. androidId stays empty until
 * loadAndroidId runs.
 */
package app.main;

import android.provider.Settings;

import com.miladex.base.BaseApplication;

import tv.familynk.R;

public class AppConstants {
	
	public static boolean initialized = false;
	
	public static int textDarkColor = BaseApplication.getResources2().getColor(R.color.text_dark);
	public static int textLightColor = BaseApplication.getResources2().getColor(R.color.text_light);
	public static int textWhiteColor = BaseApplication.getResources2().getColor(R.color.text_white);
	public static int globalPaddingDp = BaseApplication.getDimensionPixels(R.dimen.global_padding);
	public static int globalPaddingBigDp = BaseApplication.getDimensionPixels(R.dimen.global_padding_big);
	
	public static boolean enabled = true;

	public static final String LICENSE_KEY = BaseApplication.getString2(R.string.license_key);
	public static final byte[] keyBytes = { 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static String androidId = "";
	/**
	 * Reads ANDROID_ID from secure settings through the application's content resolver and
	 * overwrites the shared field, so any code that reads androidId before this call sees the
	 * empty default.
	 */
	public static void loadAndroidId() {
		androidId = Settings.Secure.getString(
				BaseApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static int globalPaddingPx = BaseApplication.getResources2().getDimensionPixelSize(R.dimen.global_padding);
	public static int globalPaddingSmallPx = BaseApplication.getResources2().getDimensionPixelSize(R.dimen.global_padding_small);
	public static int globalLargePaddingPx = BaseApplication.getResources2().getDimensionPixelSize(R.dimen.global_large_padding);
}
