/*
 * Drives the call screens end to end under Robolectric, with a second device, cam, connected to
 * the in-process RelayServer as a scripted peer. Before each test, signIn connects cam; its
 * handler logs every message cam receives into inbox and answers each callrequest with the current
 * answer, so a test sets answer before it places a call. Outgoing calls go through call, which
 * opens the activity with a Device extra and records its controller so closeScreens destroys it
 * afterwards. Incoming calls are sent as cam to ME, and the test builds AcceptCallActivity from
 * the intent the app launched. Time moves only through idle, which advances the main looper's
 * clock.
 */
package com.miladex.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miladex.main.devices.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.videoengine.VideoCaptureAndroid;
import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.main.AppPrefs;
import app.main.ConnectionHelper;
import controls.ToggleEvent;
import detection.DetectionManager;
import events.EventBus;
import events.RecordingEvent;
import relay.RelayServer;
import tv.familynk.R;

/** The call screens, with the other device ("cam") played through the relay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * ME is the jid this app signs in as; CAM is the scripted peer's jid on the same account.
     */
    static final String ME = "ann@familynk.tv/phone";
    static final String CAM = "ann@familynk.tv/cam";

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read this engine's public fields (peer, dualMode, audioSend) to see what the
     * screens told it.
     */
    final ViEAndroidJavaAPIPlayFile engine = ViEAndroidJavaAPIPlayFile.get();
    /**
     * Holds every controller built by start, so closeScreens can destroy each activity even when
     * an assertion failed midway.
     */
    final List<ActivityController<?>> started = new ArrayList<>();
    /** What cam received, and how it answers a call request (null: not at all). */
    final List<String> inbox = Collections.synchronizedList(new ArrayList<>());
    /**
     * Defaults to "accept"; tests set "devicebusy" for a busy peer or null for a peer that never
     * replies on its own.
     */
    String answer = "accept";

    @Before
    public void signIn() {
        AppPrefs.putSharedString("PREF_LOGIN_JID", ME);
        // Points the app at a relay host with a token; cam then registers its handler with
        // RelayServer under CAM.
        ConnectionHelper.setRelayServer("relay1.example", "token");
        RelayServer.connect(CAM, (from, message) -> {
            // Messages are stored trimmed, so assertions compare bare words such as "userhangup".
            inbox.add(message.trim());
            // Only call requests get an answer, and it goes back to whichever jid sent the
            // request.
            if (message.startsWith("callrequest") && answer != null) RelayServer.send(CAM, from, answer);
        });
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) c.destroy();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; idle(0) then runs what those
        // steps posted to the main looper before the test looks at the screen.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle(0);
        return c.get();
    }

    <T extends BaseVideoActivity> T call(Class<T> type) {
        return call(type, CAM);
    }

    <T extends BaseVideoActivity> T call(Class<T> type, String jid) {
        // The Device carries only a jid and an account; the busy test later expects the account's
        // local part, ann, in its toast.
        Device cam = new Device();
        cam.jid = jid;
        cam.account = "ann@familynk.tv";
        // Both extras are passed; with them the tests see the call request reach cam right after
        // the screen opens, with no tap.
        return start(type, new Intent(app, type).putExtra("com.miladex.EXTRA_CONTACT", cam)
                .putExtra("com.miladex.EXTRA_START", true));
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; the second call
        // runs what those tasks posted for immediate execution. For example, idle(1000) after an
        // accept runs delays of up to 1000 ms but not one of 1800 ms.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }

    static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Collects every TextView's text depth-first, each followed by "|", so a dialog with a title
     * "A" and a button "B" yields "A|B|"; views of other kinds add nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Clicks every TextView in the tree whose text equals the given string, not only the first
     * one.
     */
    static void tap(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /**
     * Each click is followed by idle(0), so the work the click posted has run before the next
     * assertion.
     */
    void click(View v) {
        v.performClick();
        idle(0);
    }

    @Test
    public void monitorCallPlacesTheCallAndDrivesTheCamera() {
        // Motion detection is switched on first; placing the call is expected to switch it off and
        // set PREF_MD_MODE_RESTORE to true.
        DetectionManager.getInstance().setMotionEnabled(true);
        // With answer null cam never replies on its own, so the test sends the accept itself at a
        // time it chooses.
        answer = null;
        CallActivity a = call(CallActivity.class);

        assertFalse(DetectionManager.isMotionEnabled());
        assertTrue(AppPrefs.getMainPrefs().getBoolean("PREF_MD_MODE_RESTORE", false));
        assertTrue(inbox.contains("callrequest 1"));
        assertTrue(visible(a._loadingContainer));
        assertTrue(visible(a._loadingTv));
        assertFalse(engine.dualMode);

        // The loading overlay is still up 1000 ms after the accept and gone by 1800 ms, so it
        // hides at some delay between those two times.
        RelayServer.send(CAM, ME, "accept");
        idle(1000);
        assertTrue(visible(a._loadingContainer));
        idle(800);
        assertFalse(visible(a._loadingContainer));
        assertTrue(visible(a._bottomBarWrapper));
        assertEquals(CAM, engine.peer);

        // The bottom bar's buttons are found by tag: toggle types for flash and video, string
        // resource ids for switch camera and hang up. Each tap should reach cam as one message.
        click(a.bottomBar.findViewWithTag(ToggleEvent.Type.FLASH));
        click(a.bottomBar.findViewWithTag(ToggleEvent.Type.VIDEO));
        click(a.bottomBar.findViewWithTag(R.string.call_switch_camera));
        click(a.bottomBar.findViewWithTag(R.string.call_hangup));
        assertTrue(inbox.containsAll(List.of("enableflash", "disablevideosend", "switchcamera", "userhangup")));
        assertEquals(a.getString(R.string.switching_camera), ShadowToast.getTextOfLatestToast());

        // Hanging up finishes the screen, stores cam as the last callee and clears the engine's
        // peer.
        assertTrue(a.isFinishing());
        assertEquals(CAM, AppPrefs.getMainPrefs().getString("PREF_LAST_CALLEE_JID", null));
        assertNull(engine.peer);
    }

    @Test
    public void monitorCallRunsTheRecordingTimerAndKeepAlive() {
        CallActivity a = call(CallActivity.class);
        // Starting a recording shows the rec icon; two seconds of looper time read 0:02, and
        // stopping it hides the timer.
        EventBus.post(new RecordingEvent(true));
        assertTrue(visible(a._recIv));
        idle(2000);
        assertEquals("0:02", a._timerTv.getText().toString());
        EventBus.post(new RecordingEvent(false));
        assertFalse(visible(a._timerTv));

        // a dropped relay connection comes back with the keep-alive, every 10 s until the call ends
        RelayServer.connect(ME, (from, message) -> { });
        idle(10000);
        RelayServer.send(CAM, ME, "callrequest 0");
        idle(0);
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // Once the call ends the keep-alive stops: after 20 s with ME's handler silenced, the next
        // call request starts nothing.
        a.OnStopCallClick();
        RelayServer.connect(ME, (from, message) -> { });
        idle(20000);
        RelayServer.send(CAM, ME, "callrequest 0");
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void twoWayCallAsCallerShowsThePreviewAndHangsUpOnce() {
        // As the caller, the two-way screen puts the engine in dual mode, creates the local camera
        // preview and shows its container.
        DualVideoActivity a = call(DualVideoActivity.class);
        assertTrue(engine.dualMode);
        assertNotNull(VideoCaptureAndroid.localPreview);
        assertTrue(visible(a._localCtn));
        assertEquals(CAM, engine.peer);

        // Two back presses in a row send a single userhangup to cam.
        a.onBackPressed();
        a.onBackPressed();
        idle(0);
        assertTrue(a.isFinishing());
        assertEquals(1, Collections.frequency(inbox, "userhangup"));
    }

    @Test
    public void incomingCallRingsAndTheRejectTellsTheCallerBusy() {
        // An incoming request from cam makes the app start AcceptCallActivity, which the test
        // builds from that exact intent.
        RelayServer.send(CAM, ME, "callrequest 0");
        idle(0);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(AcceptCallActivity.class.getName(), prompt.getComponent().getClassName());
        AcceptCallActivity a = start(AcceptCallActivity.class, prompt);

        // The prompt shows cam as the caller's name and the call-request title, posts notification
        // 13583 and vibrates while it waits.
        assertEquals("cam", a.nameView.getText().toString());
        assertEquals(a.getString(R.string.nick_call_request), a.titleView.getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(13583));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Rejecting sends only devicebusy to cam; once the activity is destroyed, the notification
        // is gone and the vibration has stopped.
        click(a.rejectButton);
        assertTrue(a.isFinishing());
        assertEquals(List.of("devicebusy"), inbox);
        // The prompt is the first controller in started, so it is taken out there and destroyed
        // here rather than in closeScreens.
        started.remove(0).destroy();
        assertNull(shadowOf(nm).getNotification(13583));
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void acceptedCallOpensTheTwoWayCallAsCalleeAndEndsWithoutEcho() {
        RelayServer.send(CAM, ME, "callrequest 0");
        idle(0);
        AcceptCallActivity prompt = start(AcceptCallActivity.class, shadowOf(app).getNextStartedActivity());
        // Accepting starts the two-way screen, which opens as callee for cam with no loading
        // overlay and sends accept to cam.
        click(prompt.acceptButton);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DualVideoActivity.class.getName(), next.getComponent().getClassName());

        DualVideoActivity a = start(DualVideoActivity.class, next);
        assertFalse(a.isFinishing());
        assertTrue(a.isCallee);
        assertEquals(CAM, a.device.jid);
        assertFalse(visible(a._loadingContainer));
        assertTrue(inbox.contains("accept"));

        // When cam hangs up, the callee screen finishes without sending userhangup back.
        RelayServer.send(CAM, ME, "userhangup");
        idle(0);
        assertTrue(a.isFinishing());
        assertFalse(inbox.contains("userhangup"));
    }

    @Test
    public void unansweredCallShowsTheNotConnectedDialogAndWithdrawsOnClose() {
        answer = null;
        // No answer arrives; after 5 s the not-connected dialog shows with the FAQ link in its
        // text, and closing it withdraws the call with exactly one userhangup.
        CallActivity a = call(CallActivity.class);
        idle(5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = texts(dialog.getWindow().getDecorView());
        assertTrue(text.contains("https://video.example/faq.html"));

        tap(dialog.getWindow().getDecorView(), a.getString(R.string.close));
        idle(0);
        assertTrue(a.isFinishing());
        assertEquals(1, Collections.frequency(inbox, "userhangup"));
    }

    @Test
    public void offlineDeviceFailsTheCallAtOnce() {
        // The kitchen jid never connected to the relay, so the failure dialog is already showing
        // when the screen has just opened, with no looper time passed beyond start's idle(0).
        call(CallActivity.class, "ann@familynk.tv/kitchen");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("https://video.example/faq.html"));
    }

    @Test
    public void busyDeviceEndsTheCall() {
        // A busy reply makes the screen toast the account's local part followed by
        // user_not_available, then finish without sending userhangup.
        answer = "devicebusy";
        CallActivity a = call(CallActivity.class);
        idle(0);
        assertEquals("ann " + a.getString(R.string.user_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertFalse(inbox.contains("userhangup"));
    }

    @Test
    public void unansweredPromptTimesOutBusyButTheCallersHangupClosesIt() {
        // Builds the prompt straight from extras, with video false, so it titles itself as an
        // audio request.
        Intent intent = new Intent(app, AcceptCallActivity.class).putExtra("name", "cam").putExtra("jid", CAM)
                .putExtra("video", false);
        AcceptCallActivity a = start(AcceptCallActivity.class, intent);
        assertEquals(a.getString(R.string.nick_audio_request), a.titleView.getText().toString());
        // Left unanswered for 15 s, the prompt finishes on its own and tells cam devicebusy.
        idle(15000);
        assertTrue(a.isFinishing());
        assertEquals(List.of("devicebusy"), inbox);

        // The second prompt receives cam's hangup first; after the same 15 s it is closed, and
        // inbox still holds only the devicebusy from the first prompt.
        AcceptCallActivity b = start(AcceptCallActivity.class, intent);
        RelayServer.send(CAM, ME, "userhangup");
        idle(15000);
        assertTrue(b.isFinishing());
        assertEquals(List.of("devicebusy"), inbox);
    }

    @Test
    public void hangupBeforeTheAcceptSettlesLeavesNothingRunning() {
        // HD video is switched on, then the call is hung up right after it starts and 20 s are
        // allowed to pass.
        AppPrefs.setHdVideo(true);
        CallActivity a = call(CallActivity.class);
        idle(0);
        a.hangUp();
        idle(20000);
        // Robolectric reports Duration.ZERO when no task is left queued on the main looper, so
        // nothing the call scheduled survives the hangup.
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());

        // Without the contact extra the call screen finishes during create.
        ActivityController<CallActivity> none = Robolectric.buildActivity(CallActivity.class).create();
        assertTrue(none.get().isFinishing());
        none.destroy();
    }

    @Test
    public void pushToTalkSendsAudioWhileHeld() {
        // The microphone permission is granted first; pressing push-to-talk turns audio sending on
        // and shows the mic tip, and releasing turns both off.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CallActivity a = call(CallActivity.class);
        View talk = a.bottomBar.findViewWithTag(R.string.call_push_talk);
        long t = SystemClock.uptimeMillis();
        // Touch events go straight to the button at coordinates 0,0 with no meta state; only the
        // action differs between press and release.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(engine.audioSend);
        assertTrue(visible(a._micTip));
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(engine.audioSend);
        assertFalse(visible(a._micTip));
    }
}
