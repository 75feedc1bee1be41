/*
 * Exercises small static helpers under Robolectric, each test first setting what it needs through
 * the shadowed system (secure settings, SIM country) and then calling the helper. The helpers are:
 * the web view activity loading its extra URL, the listener service logging, alarm code parsing,
 * alarm type arrays, device identifiers derived from ANDROID_ID, country and partner checks, and
 * per-key issue counters.
 */
package tv.familynk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import analytics.Analytics;
import app.action.CryptoUtils;
import app.action.Logger;
import app.main.AlarmCodes;
import app.main.AlarmTypes;
import app.main.AppConstants;
import app.main.DeviceInfo;
import app.main.IssueStats;

import com.miladex.main.WebViewActivity;
import com.miladex.service.ListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void webViewActivityOpensTheExtraUrl() {
        Intent intent = new Intent().putExtra("com.miladex.EXTRA_URL", "https://example.org/help");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.tips_webview);
        assertEquals("https://example.org/help", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void listenerServiceLogsItsEvents() {
        ListenerService service = Robolectric.buildService(ListenerService.class).create().get();
        // Null notifications are enough here: the test only needs each callback to write its name
        // into Logger's buffer, read back as one string.
        service.onNotificationPosted(null);
        service.onNotificationRemoved(null);
        String log = Logger.getLogBuffer().toString();
        assertTrue(log.contains("SimpleService.onCreate"));
        assertTrue(log.contains("onNotificationPosted"));
        assertTrue(log.contains("onNotificationRemoved"));
    }

    @Test
    public void alarmCodesParseLevelsAndFlags() {
        // Worked cases: "48" parses to 1 and unparsable text gives -2; for flags "i" gives 2, "m"
        // gives 0, and null gives 1.
        assertEquals(1, AlarmCodes.parseLevel("48"));
        assertEquals(-2, AlarmCodes.parseLevel("not a number"));
        assertEquals(2, AlarmCodes.codeToFlag("i"));
        assertEquals(0, AlarmCodes.codeToFlag("m"));
        assertEquals(1, AlarmCodes.codeToFlag(null));
    }

    @Test
    public void alarmTypesComeFromTheArrays() {
        assertEquals(AlarmTypes.ALARM_TYPES.size(), AlarmTypes.getNewAlarmTypes().length);
        assertTrue(AlarmTypes.getAlarmTypes().length > 0);
    }

    @Test
    public void deviceIdsComeFromTheAndroidId() {
        // Setting ANDROID_ID first lets the unique id be checked as that value encrypted with
        // Analytics.idKey, and the device id as the package prefix plus that id with each "/"
        // turned into "_".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        String installId = DeviceInfo.getInstallId();
        // A second call must return an equal install id.
        assertEquals(installId, DeviceInfo.getInstallId());
        String uid = DeviceInfo.getUniqueId();
        assertEquals(CryptoUtils.encrypt("a1b2c3d4", Analytics.idKey), uid);
        assertEquals(("tv.familynk-" + uid).replace("/", "_"), DeviceInfo.getDeviceId());
    }

    @Test
    public void withoutAndroidIdTheInstallIdIsUsed() {
        // With ANDROID_ID set empty, the unique id is expected to be the install id encrypted with
        // the same key.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals(CryptoUtils.encrypt(DeviceInfo.getInstallId(), Analytics.idKey), DeviceInfo.getUniqueId());
    }

    @Test
    public void deviceChecks() {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimCountryIso("ir");
        assertTrue(DeviceInfo.isSanctionedCountry());
        shadowOf(tm).setSimCountryIso("fr");
        assertFalse(DeviceInfo.isSanctionedCountry());
        assertTrue(DeviceInfo.isPartnerName("cvtedtv-box"));
        assertFalse(DeviceInfo.isPartnerName(null));
        // Under Robolectric's default device, isCompatibleDevice is expected to be false.
        assertFalse(DeviceInfo.isCompatibleDevice());
    }

    @Test
    public void licenceKeyResourceHoldsNoKey() {
        assertEquals("", RuntimeEnvironment.getApplication().getString(R.string.license_key));
        assertEquals("", AppConstants.LICENSE_KEY);
    }

    @Test
    public void issueStatsCountAndReport() {
        // Two increments of one key read as 2, an unused key reads as 0, and the report lists
        // entries as "key : count".
        IssueStats.increment("camera");
        IssueStats.increment("camera");
        assertEquals(2, IssueStats.getCount("camera"));
        assertEquals(0, IssueStats.getCount("never"));
        assertTrue(IssueStats.getStatsReport().contains("camera : 2"));
    }
}
