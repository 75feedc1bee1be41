/*
 * Robolectric tests that drive AdvancedSettingsActivity through its switch rows, PIN dialog,
 * server switch, account deletion and event handlers, then check the resulting preferences,
 * scheduled jobs, dialogs and toasts. Each test gets its screen from open(), which first destroys
 * any screen left by an earlier open(). close() resets the static flag and purchase that tests
 * change and destroys whatever screen is still alive. Taps go to the Switch inside each row, found
 * by a depth-first walk of the view tree. Work finished on worker threads is awaited by polling
 * while draining the main looper.
 */
package com.miladex.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;

import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.miladex.base.VieApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.main.settings.CheckedTextRow;
import com.miladex.storage.event.CloudLoginEvent;
import com.miladex.storage.event.CloudTokenRefreshEvent;
import com.miladex.ui.CustomPwdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import account.AccountEvents;
import app.action.Logger;
import app.main.AppConstants;
import app.main.AppPrefs;
import events.EventBus;
import events.SwitchServerEvent;
import files.MessageSync;
import relay.RelayServer;
import tv.familynk.R;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsActivityTest {

    /**
     * Used to resolve strings, fetch system services and build the launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the screen opened last; null until the first open(), and both close() and open() tear
     * it down through this field.
     */
    private ActivityController<AdvancedSettingsActivity> controller;

    @After
    public void close() {
        // AppConstants.initialized and the purchase are static, so they would leak into the next
        // test if not cleared here.
        AppConstants.initialized = false;
        PurchaseManager.getInstance().setPurchase(null);
        // Skips teardown when the test has already destroyed the screen itself, as the
        // server-switch and HD-flash tests do.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /** Opens the screen the way the Me tab and the call screen's HD dialog do. */
    private AdvancedSettingsActivity open(boolean hdFlash) {
        // Tests that call open() twice check a fresh instance reading stored values, so the
        // earlier one is torn down first.
        if (controller != null) controller.pause().stop().destroy();
        Intent intent = new Intent(app, AdvancedSettingsActivity.class).putExtra("key_hd_flash", hdFlash);
        // setup() moves the activity through create, start and resume and makes it visible before
        // it is returned.
        controller = Robolectric.buildActivity(AdvancedSettingsActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Pre-order depth-first search returning the first view of the given type whose text equals
     * text; a null text matches any view of that type. A non-null text casts the view to TextView,
     * so it only suits TextView types. Example: find(row, Switch.class, null) returns the row's
     * first Switch.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Switch switchOf(CheckedTextRow row) {
        // A row's on or off state is read from this inner Switch, not from the row itself.
        return find(row, Switch.class, null);
    }

    private static void tap(CheckedTextRow row) {
        // Clicking the Switch rather than the row is what the assertions on each row's stored
        // setting rely on.
        switchOf(row).performClick();
    }

    private boolean shows(View view, int textRes) {
        // True only when a view with exactly this resolved text exists under view and isShown()
        // holds, which also requires every ancestor to be visible.
        TextView text = find(view, TextView.class, app.getString(textRes));
        return text != null && text.isShown();
    }

    private Button button(Dialog dialog, int textRes) {
        // Dialog buttons live in the dialog's own window, so the search starts at its decor view
        // instead of the activity's.
        return find(dialog.getWindow().getDecorView(), Button.class, app.getString(textRes));
    }

    /**
     * Writes into the first child of the CustomPwdView, which the cast expects to be an EditText;
     * the OK button's enabled state is checked right after each write.
     */
    private static void type(Dialog dialog, int id, String pin) {
        ((EditText) ((CustomPwdView) dialog.findViewById(id)).getChildAt(0)).setText(pin);
    }

    /** Lets the worker threads answer and their events reach the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 10 ms sleep, about 3 seconds in all; each round drains the main
        // looper so events posted from worker threads get delivered. It exits early once done
        // holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    private String toast() {
        // Draining first lets a toast posted to the main looper be shown before it is read; the
        // result is null when no toast has appeared.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void logIn(String username) {
        // Stands in for a signed-in user by storing a username and a token built from it, so "ann"
        // gets "token-ann".
        AppPrefs.putSharedString("PREF_LAST_USERNAME", username);
        AppPrefs.putSharedString("PREF_LAST_OAUTH_TOKEN", "token-" + username);
    }

    /**
     * The eight rows that toggle directly with no dialog; the order matches the AppPrefs checks in
     * the first test.
     */
    private static CheckedTextRow[] plainRows(AdvancedSettingsActivity a) {
        return new CheckedTextRow[]{a._privateModeCb, a._screenOffCb, a._alertCb, a._muteAlertCb,
                a._audioOnlyCb, a._videoOnlyCb, a._saveInternalCb, a._hdVideoCb};
    }

    @Test
    public void switchRowsStoreTheirSettingsAndShowThemAgain() {
        // Every row starts off, so one tap turns each on.
        for (CheckedTextRow row : plainRows(open(false))) tap(row);
        assertTrue(AppPrefs.isPrivateMode() && AppPrefs.isScreenOff() && AppPrefs.isAlarmMode()
                && AppPrefs.isMuteNotif() && AppPrefs.isAudioOnly() && AppPrefs.isVideoOnly()
                && AppPrefs.isSaveInternal() && AppPrefs.isHdVideo());
        // Turning on internal saving points recordings at the app's files directory under
        // "recordings".
        assertEquals(new File(app.getFilesDir(), "recordings").getAbsolutePath(), MessageSync.getRecordingDir());
        // Turning on HD video raises the capture height to 720.
        assertEquals(720, VieApplication.captureHeight);
        // A new instance must show all eight rows checked from what was stored.
        for (CheckedTextRow row : plainRows(open(false))) assertTrue(switchOf(row).isChecked());
    }

    @Test
    public void autoUploadSchedulesUploadsAndTheMobileDataRowFollowsIt() {
        AdvancedSettingsActivity a = open(false);
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // The mobile-data row stays disabled until auto upload is on.
        assertFalse(a._uploadUseMobileData.isEnabled());
        tap(a._autoUploadCb);
        assertTrue(AppPrefs.isAutoUploadEnabled() && a._uploadUseMobileData.isEnabled());
        // Auto upload schedules one job that needs an unmetered network; allowing mobile data
        // changes that job to any network.
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, jobs.getAllPendingJobs().get(0).getNetworkType());
        tap(a._uploadUseMobileData);
        assertTrue(AppPrefs.isUploadUseMobileData());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, jobs.getAllPendingJobs().get(0).getNetworkType());
        tap(a._autoUploadCb);
        // Turning auto upload off cancels every pending job and disables the mobile-data row
        // again.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertFalse(a._uploadUseMobileData.isEnabled());
    }

    @Test
    public void monitorAndMockLocationRowsWorkOnlyWhenInitialized() {
        // While AppConstants.initialized is false, the monitor row is disabled and a mock-location
        // tap writes nothing to the log.
        AdvancedSettingsActivity unset = open(false);
        assertFalse(unset._monitorDeviceCb.isEnabled());
        tap(unset._mockLocation);
        assertFalse(Logger.getLogBuffer().toString().contains("setMockLocation"));
        // The flag is set before reopening so the new instance is created with it already true.
        AppConstants.initialized = true;
        AdvancedSettingsActivity a = open(false);
        // Two taps turn mock location on and then off, and the log must record both states.
        tap(a._mockLocation);
        tap(a._mockLocation);
        assertTrue(Logger.getLogBuffer().toString().contains("setMockLocation true"));
        assertTrue(Logger.getLogBuffer().toString().contains("setMockLocation false"));
        tap(a._monitorDeviceCb);
        assertTrue(AppPrefs.isMonitorDevice());
    }

    @Test
    public void pinProtectionStoresOnlyAMatchingPin() {
        AdvancedSettingsActivity a = open(false);
        // Turning PIN protection on opens a dialog with a PIN field and a confirm field.
        tap(a._pwdProtection);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = button(dialog, R.string.ok);
        type(dialog, R.id.password, "1234");
        // OK stays off with only one field filled; once both hold four digits it turns on even
        // when they differ, since the match is only checked on click.
        assertFalse(ok.isEnabled());
        type(dialog, R.id.password_confirm, "9999");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // A mismatch keeps the dialog open with an error line and stores nothing.
        assertTrue(dialog.isShowing() && shows(dialog.getWindow().getDecorView(), R.string.pin_code_not_match));
        assertFalse(AppPrefs.isPasswordProtected());
        type(dialog, R.id.password_confirm, "1234");
        ok.performClick();
        assertFalse(dialog.isShowing());
        // A matching PIN stores protection, also turns on muted notifications and switches the
        // row's subtitle to the reset text.
        assertTrue(AppPrefs.isPasswordProtected() && AppPrefs.isMuteNotif());
        assertTrue(shows(a._pwdProtection, R.string.reset_app_lock));
        // A second tap turns protection off without a dialog and restores the original subtitle.
        tap(a._pwdProtection);
        assertFalse(AppPrefs.isPasswordProtected());
        assertTrue(shows(a._pwdProtection, R.string.access_control_sub));
    }

    @Test
    public void pinOkStaysOffWhileAFieldIsShortAndCancelUnchecks() {
        AdvancedSettingsActivity a = open(false);
        tap(a._pwdProtection);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // SOFT_INPUT_MASK_ADJUST keeps only the adjust bits, so this checks that the dialog
        // resizes for the keyboard.
        assertEquals(SOFT_INPUT_ADJUST_RESIZE, dialog.getWindow().getAttributes().softInputMode & SOFT_INPUT_MASK_ADJUST);
        type(dialog, R.id.password, "1234");
        type(dialog, R.id.password_confirm, "1234");
        // Cutting the first field to three digits turns OK off even though the confirm field still
        // has four.
        type(dialog, R.id.password, "123");
        type(dialog, R.id.password_confirm, "4321");
        assertFalse(button(dialog, R.string.ok).isEnabled());
        // Cancel closes the dialog and leaves the row unchecked with nothing stored.
        button(dialog, R.string.cancel).performClick();
        assertFalse(dialog.isShowing() || switchOf(a._pwdProtection).isChecked());
        assertFalse(AppPrefs.isPasswordProtected());
        // The activity's own window keeps adjust-pan, so the dialog's resize mode does not spread
        // to it.
        assertEquals(SOFT_INPUT_ADJUST_PAN, a.getWindow().getAttributes().softInputMode & SOFT_INPUT_MASK_ADJUST);
    }

    @Test
    public void autoServerModeSwitchesAndLogsInAgain() throws Exception {
        // A logged-in user is needed so the server switch has someone to log back in.
        logIn("ann");
        AdvancedSettingsActivity a = open(false);
        // Auto server mode is on by default.
        assertTrue(switchOf(a._autoServerCb).isChecked());
        // Turning it off stores the change at once and shows a progress dialog until the worker
        // threads report back.
        tap(a._autoServerCb);
        assertFalse(AppPrefs.isAutoServerMode());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), R.string.switching_server));
        await(() -> !dialog.isShowing());
        assertEquals(app.getString(R.string.switch_server_success), toast());
        assertEquals("ann@familynk.tv", VieApplication.getLoginJid());
        assertTrue(RelayServer.isOnline("ann@familynk.tv"));
        assertFalse(AppPrefs.isAutoServerMode());
    }

    @Test
    public void autoServerModeRevertsWhenNoAnswerComesIn8Seconds() {
        AdvancedSettingsActivity a = open(false);
        tap(a._autoServerCb);
        // With no user logged in no answer arrives; at 7.9 s the change still holds.
        ShadowLooper.idleMainLooper(7900, TimeUnit.MILLISECONDS);
        assertFalse(AppPrefs.isAutoServerMode());
        // The extra 200 ms passes the 8 s mark, which reverts the preference, re-checks the
        // switch, closes the dialog and shows the failure toast.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.switch_server_failed), toast());
        assertTrue(AppPrefs.isAutoServerMode() && switchOf(a._autoServerCb).isChecked());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyThisScreensOpenSwitchTakesAResult() {
        AdvancedSettingsActivity a = open(false);
        // A result event posted when this screen has started no switch must leave the preference
        // alone.
        EventBus.post(new SwitchServerEvent(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.isAutoServerMode());
        tap(a._autoServerCb);
        // Destroying the screen right after the tap means the 8 s timeout no longer reverts the
        // change.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(8000, TimeUnit.MILLISECONDS);
        assertFalse(AppPrefs.isAutoServerMode());
    }

    @Test
    public void deleteAccountLogsOutAndClosesOrToastsTheFailure() throws Exception {
        AdvancedSettingsActivity a = open(false);
        // With no one logged in, deletion fails with a toast and the screen stays open.
        a._deleteAccount.performClick();
        button(ShadowDialog.getLatestDialog(), R.string.delete).performClick();
        await(() -> app.getString(R.string.failedToDelete).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // After logging in, deletion succeeds, clears the stored username and login JID, and
        // finishes the screen.
        logIn("bob");
        a._deleteAccount.performClick();
        button(ShadowDialog.getLatestDialog(), R.string.delete).performClick();
        await(a::isFinishing);
        assertEquals("", AppPrefs.getLastUsername());
        assertEquals("", VieApplication.getLoginJid());
    }

    @Test
    public void privacyBuyButtonsAndHdFlash() throws Exception {
        // Opens with the HD flash extra set, as the call screen does.
        AdvancedSettingsActivity a = open(true);
        a._privacySettings.performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.dismiss();
        // Closing the privacy dialog raises no toast.
        assertEquals(null, toast());
        // Without a purchase these three rows show a Buy label, while the alert row does not.
        for (CheckedTextRow row : new CheckedTextRow[]{a._privateModeCb, a._pwdProtection, a._hdVideoCb}) {
            assertTrue(shows(row, R.string.buy));
        }
        assertFalse(shows(a._alertCb, R.string.buy));
        // A gold_monthly4 purchase made now removes Buy from private mode and PIN protection, but
        // HD video still shows it.
        PurchaseManager.getInstance().setPurchase(new Purchase("{\"productId\":\"gold_monthly4\",\"purchaseTime\":"
                + System.currentTimeMillis() + "}", ""));
        assertFalse(shows(a._privateModeCb, R.string.buy) || shows(a._pwdProtection, R.string.buy));
        assertTrue(shows(a._hdVideoCb, R.string.buy));
        // After 1 s the HD row shows the flash colour, and 300 ms later it is back to white.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(app.getColor(R.color.tip_flash_color), ((ColorDrawable) a._hdVideoCb.getBackground()).getColor());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(app.getColor(R.color.text_white), ((ColorDrawable) a._hdVideoCb.getBackground()).getColor());
        // The looper is drained after destroy so queued flash steps run with the screen gone; the
        // test passes only if none of them throws.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void accountAndCloudEventsRefreshTheirRows() {
        AdvancedSettingsActivity a = open(false);
        // The preference is changed behind the screen, and the account event must make the row
        // read it again.
        AppPrefs.setPrivateMode(true);
        EventBus.post(new AccountEvents.AccountChangedEvent());
        assertTrue(switchOf(a._privateModeCb).isChecked());
        // A cloud login result of 1 turns on auto upload and Drive authorization, checks the row,
        // enables mobile data and schedules exactly one job.
        EventBus.post(new CloudLoginEvent(1));
        assertTrue(AppPrefs.isAutoUploadEnabled() && AppPrefs.isAuthorizeGdrive());
        assertTrue(switchOf(a._autoUploadCb).isChecked() && a._uploadUseMobileData.isEnabled());
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        // A result of 0 shows the cloud login failure toast.
        EventBus.post(new CloudLoginEvent(0));
        assertEquals(app.getString(R.string.cloud_login_failed), toast());
        // A token refresh event must make the auto-upload switch reread the setting that was
        // turned off here.
        AppPrefs.setAutoUploadSync(false);
        EventBus.post(new CloudTokenRefreshEvent(1));
        assertFalse(switchOf(a._autoUploadCb).isChecked());
    }
}
