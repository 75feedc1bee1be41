/*
 * Robolectric tests for MeFragment inside MainActivity, each launched through Start.launch() and
 * looked up in the main container. Rows are tapped and the screen or link they open is read with
 * next() from the next started intent. Permissions are granted or answered by hand through the
 * shadow application and onRequestPermissionsResult. grant() and find() are package-visible and
 * static so DetectionTest reuses them. Preferences written before launch() show up when the
 * fragment resumes, and events posted later check which views they refresh.
 */
package com.miladex.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.miladex.base.DeviceRoster;
import com.miladex.billing.PurchaseManager;
import com.miladex.billing.SubscriptionActivity;
import com.miladex.main.MainActivity;
import com.miladex.main.WebViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ab.LocationHistoryManager;
import app.main.AppPrefs;
import app.main.DeviceInfo;
import events.EventBus;
import qa.LocationStartEvent;
import tv.familynk.Fresh;
import tv.familynk.R;
import tv.familynk.Start;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    @Rule
    public Fresh fresh = new Fresh();
    /**
     * Set by launch(); next() and the view lookups need it, so every test calls launch() first.
     */
    private MainActivity main;

    @After
    public void reset() {
        // Restores the static flag that the connectivity test changes.
        DeviceInfo.isPreOreo = false;
    }

    /** The Me tab as the launcher shows it. */
    private MeFragment launch() throws Exception {
        main = (MainActivity) Start.launch();
        return (MeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private void tap(View view) {
        view.performClick();
        // Drains the main looper so work the click posts has run before the assertions.
        ShadowLooper.idleMainLooper();
    }

    private String next() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Names the target by component class, else by data string, else by action. Example: the
        // app-settings intent has no component, so it yields "package:" plus the package name.
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getDataString() != null ? intent.getDataString() : intent.getAction();
    }

    static void grant(String... permissions) {
        // Granting on the shadow application makes permission checks succeed from then on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Pre-order depth-first search for the first view of the type whose text equals text, or any
     * such view when text is null; a non-null text needs a TextView type because of the cast.
     */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View dialogView() {
        // Needs a dialog to have been shown; it returns the decor view of the latest one.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void resumeShowsOwnDeviceAndPlan() throws Exception {
        // Written before launch so the fragment reads them when it resumes.
        AppPrefs.putSharedString("PREF_LAST_USERNAME", "anna");
        AppPrefs.putSharedString("PREF_DEVICE_NAME", "Kitchen");
        MeFragment me = launch();
        assertEquals("Kitchen", me._deviceNameTv.getText().toString());
        assertEquals(DeviceRoster.getOwnDeviceName(), me._deviceTypeTv.getText().toString());
        assertEquals("anna", me._usernameTv.getText().toString());
        assertEquals("Upgrade", me._upgradeTv.getText().toString());
        assertEquals(View.VISIBLE, me._improveArea.getVisibility());
        // this build is the family partner flavour: no promo, no control group
        assertEquals(View.GONE, me._adsArea.getVisibility());
        assertEquals(View.GONE, me._controlGroup.getVisibility());
        // A gold_monthly3 purchase turns the upgrade label into "Manage".
        PurchaseManager.getInstance().setPurchase(new Purchase("{\"productId\":\"gold_monthly3\"}", ""));
        assertEquals("Manage", me._upgradeTv.getText().toString());
    }

    @Test
    public void rowsOpenTheirScreensAndLinks() throws Exception {
        MeFragment me = launch();
        // The subscription row and the free-try button both open SubscriptionActivity.
        tap(me._subscriptionView);
        assertEquals(SubscriptionActivity.class.getName(), next());
        tap(main.findViewById(R.id.free_try_bt));
        assertEquals(SubscriptionActivity.class.getName(), next());
        tap(me._advancedView);
        assertEquals(AdvancedSettingsActivity.class.getName(), next());
        tap(me._qrcode);
        assertEquals("com.miladex.main.ShowQRCodeActivity", next());
    }

    @Test
    public void privacyRowShowsThePolicyPageInTheAppsWebView() throws Exception {
        MeFragment me = launch();
        // The privacy row's intent is built into a real WebViewActivity so the loaded URL can be
        // checked against policy_url.
        tap(me._trackviewArea);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = web.findViewById(R.id.tips_webview);
        assertEquals(main.getString(R.string.policy_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void detectionAsksCameraAndMicThenOpensDetection() throws Exception {
        MeFragment me = launch();
        tap(me._detectionView);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Detection asks for two permissions; answering both with 0, PERMISSION_GRANTED, opens
        // DetectionActivity.
        assertEquals(2, request.requestedPermissions.length);
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(DetectionActivity.class.getName(), next());
    }

    @Test
    public void connectivityOpensScreenBeforeOreoElseSetupAssist() throws Exception {
        MeFragment me = launch();
        // The flag is read at tap time: pre-Oreo opens the connectivity screen, otherwise a dialog
        // whose "Set up now" opens battery-optimization settings.
        DeviceInfo.isPreOreo = true;
        tap(main.findViewById(R.id.connectivity));
        assertEquals(ConnectivityActivity.class.getName(), next());
        DeviceInfo.isPreOreo = false;
        tap(main.findViewById(R.id.connectivity));
        tap(find(dialogView(), TextView.class, "Set up now"));
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, next());
    }

    @Test
    public void geofencingWithLocationSetsPlaceAlert() throws Exception {
        // Both location permissions and a simulated GPS fix are in place before launch, so the
        // geofencing tap can set a place alert at once.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(48.2);
        place.setLongitude(16.4);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(place);
        MeFragment me = launch();
        tap(me._geofencingView);
        assertEquals("Place alert set around robolectric's place.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationHistoryDeniedOpensAppSettings() throws Exception {
        MeFragment me = launch();
        assertEquals(View.VISIBLE, me._historyView.getVisibility());
        tap(me._historyView);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // -1 is PERMISSION_DENIED, and denial opens this app's settings page through a package
        // URI.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals("package:" + main.getPackageName(), next());
    }

    @Test
    public void historySwitchStartsAndStopsHistoryAndNeedsLocation() throws Exception {
        // A one-element array lets the anonymous listener count LocationStartEvent posts.
        final int[] starts = {0};
        EventBus.register(new Object() {
            public void onEventMainThread(LocationStartEvent event) {
                starts[0]++;
            }
        });
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        MeFragment me = launch();
        Switch history = find(me._historyView, Switch.class, null);
        // The first tap enables history and shows the recording text, and the second disables it.
        tap(history);
        assertTrue(LocationHistoryManager.getInstance().isEnabled());
        assertTrue(find(me._historyView, TextView.class, "Recording where this device goes.") != null);
        tap(history);
        assertFalse(LocationHistoryManager.getInstance().isEnabled());
        tap(history);
        // After the on, off, on sequence the listener has seen exactly one start event.
        assertEquals(1, starts[0]);
        tap(history);
        // With the history off and permission then revoked, a further tap must leave the switch
        // unchecked and history disabled.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(history);
        assertFalse(history.isChecked());
        assertFalse(LocationHistoryManager.getInstance().isEnabled());
    }

    @Test
    public void editRenamesDeviceAndRefreshesSignedOut() throws Exception {
        MeFragment me = launch();
        // The avatar edit dialog renames the device, and the new name shows at once.
        tap(main.findViewById(R.id.avatar_edit));
        find(dialogView(), EditText.class, null).setText("Den");
        tap(find(dialogView(), TextView.class, "OK"));
        assertEquals("Den", me._deviceNameTv.getText().toString());
    }

    @Test
    public void tipBuzzShowsTipAndClosesAreas() throws Exception {
        MeFragment me = launch();
        tap(main.findViewById(R.id.bt_tip_buzz));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(find(dialogView(), TextView.class, main.getString(R.string.tip_buzz_text)) != null);
        PowerManager power = (PowerManager) main.getSystemService(Context.POWER_SERVICE);
        // Set before OK; the test expects the improve area to be gone once the tip closes.
        shadowOf(power).setIgnoringBatteryOptimizations(main.getPackageName(), true);
        tap(find(dialogView(), TextView.class, "OK"));
        assertFalse(tip.isShowing());
        assertEquals(View.GONE, me._improveArea.getVisibility());
        tap(main.findViewById(R.id.trackview_close_bt));
        assertEquals(View.GONE, me._trackviewArea.getVisibility());
        tap(main.findViewById(R.id.ads_close_bt));
        // Closing the promo is stored so it stays closed.
        assertTrue(AppPrefs.getMainPrefs().getBoolean("PREF_ADS_CLOSED", false));
    }

    @Test
    public void promoAlternatesWhenBothArePromoted() throws Exception {
        MeFragment me = launch();
        // Passing true alternates between the two promos, while false gives TeamLink; a tap opens
        // the URL of the promo on show.
        me.updateAdsContent(true);
        assertEquals("TeamLink", me._adsTitle.getText().toString());
        me.updateAdsContent(true);
        assertEquals("LifeCircle", me._adsTitle.getText().toString());
        tap(me._adsArea);
        assertEquals(main.getString(R.string.lifecircle_url), next());
        me.updateAdsContent(false);
        assertEquals("TeamLink", me._adsTitle.getText().toString());
        tap(me._adsArea);
        assertEquals(main.getString(R.string.teamlink_url), next());
    }

    @Test
    public void eventsRefreshWhatTheyConcern() throws Exception {
        MeFragment me = launch();
        AppPrefs.putSharedString("PREF_LAST_USERNAME", "bert");
        // A username event refreshes the shown name, and an account event refreshes the history
        // switch.
        EventBus.post(new AppPrefs.UsernameChangedEvent());
        assertEquals("bert", me._usernameTv.getText().toString());
        AppPrefs.putSharedBoolean("PREF_LOCATION_HISTORY", true);
        EventBus.post(new account.AccountEvents.AccountChangedEvent());
        assertTrue(find(me._historyView, Switch.class, null).isChecked());
        AppPrefs.putSharedString("PREF_LAST_USERNAME", "carl");
        // A rename event for another device's JID must leave the username untouched even though
        // the stored name changed.
        EventBus.post(new app.main.DeviceRenamer.DeviceRenamedEvent("other@familynk/tv2"));
        assertEquals("bert", me._usernameTv.getText().toString());
    }
}
