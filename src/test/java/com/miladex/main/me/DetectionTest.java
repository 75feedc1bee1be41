/*
 * Robolectric tests for DetectionActivity and ConnectivityActivity, each reached the way the Me
 * tab reaches it. open() grants camera and microphone, launches MainActivity, clicks the given
 * row, checks which activity the click started, and builds that activity from the same intent.
 * Each test starts with one back camera and with motion, sound and live mode off in the shared
 * DetectionManager; afterwards the camera list and the pre-Oreo flag are reset. tap() drains the
 * main looper for a second so delayed work triggered by a click has run.
 */
package com.miladex.main.me;

import static com.miladex.main.me.MeFragmentTest.find;
import static com.miladex.main.me.MeFragmentTest.grant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Switch;

import com.miladex.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.main.AppPrefs;
import app.main.DeviceInfo;
import detection.DetectionManager;
import tv.familynk.Fresh;
import tv.familynk.R;
import tv.familynk.Start;

@RunWith(RobolectricTestRunner.class)
public class DetectionTest {
    @Rule
    public Fresh fresh = new Fresh();

    @Before
    public void cameras() {
        // Registers one back-facing camera at id 0; the camera test adds a second.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // DetectionManager is a singleton, so state left by one test would otherwise carry into
        // the next.
        DetectionManager.getInstance().setLiveMode(false);
        DetectionManager.getInstance().setMotionEnabled(false);
        DetectionManager.getInstance().setSoundEnabled(false);
    }

    @After
    public void reset() {
        ShadowCamera.clearCameraInfo();
        // Restores the static flag that the connectivity test sets.
        DeviceInfo.isPreOreo = false;
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Opens the screen the Me tab's row opens (with the permissions it asks for). */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, int row) throws Exception {
        // Granting before the click lets the row open its screen instead of asking for
        // permissions.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = (MainActivity) Start.launch();
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails if the row started a different activity than the one expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the started intent carries over whatever extras the row put in it.
        return Robolectric.buildActivity(type, next).setup();
    }

    private static void tap(View view) {
        view.performClick();
        // A full second of looper time covers delayed posts such as the 200 ms detection switch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void switchesTurnDetectionOnAfterDelayLiveOrStored() throws Exception {
        DetectionActivity screen = open(DetectionActivity.class, R.id.detection).get();
        // Motion turns on only after a delay: still off right away, then on and stored once 200 ms
        // have run.
        screen._motionDetection.onRowClicked();
        assertFalse(DetectionManager.isMotionEnabled());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(DetectionManager.isMotionEnabled());
        assertTrue(AppPrefs.getMainPrefs().getBoolean("PREF_MOTION_DETECTION", false));
        // in the live view a switch changes that session only
        tap(screen._localContainer);
        // During live view, sound turns on for the session while its stored preference stays
        // false.
        screen._soundDetection.onRowClicked();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(DetectionManager.isSoundEnabled());
        assertFalse(AppPrefs.getMainPrefs().getBoolean("PREF_SOUND_DETECTION", true));
        // Stopping live view drops sound back to its stored off state, keeps motion on as stored,
        // and leaves the sound switch unchecked.
        tap(screen._localContainer);
        assertFalse(DetectionManager.isSoundEnabled());
        assertTrue(DetectionManager.isMotionEnabled());
        assertFalse(find(screen._soundDetection, Switch.class, null).isChecked());
    }

    @Test
    public void radioButtonsStoreDefaultCamera() throws Exception {
        // A front camera at id 1 makes both radio buttons available, and each choice is stored.
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        DetectionActivity screen = open(DetectionActivity.class, R.id.detection).get();
        tap(screen._frontCb);
        assertFalse(AppPrefs.isDefaultBackCam());
        tap(screen._backCb);
        assertTrue(AppPrefs.isDefaultBackCam());
        // With only a front camera, at id 0, a new screen hides the back button and checks the
        // front one.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        screen = open(DetectionActivity.class, R.id.detection).get();
        assertEquals(View.GONE, screen._backCb.getVisibility());
        assertTrue(screen._frontCb.isChecked());
    }

    @Test
    public void previewTapStartsAndStopsLiveViewAndPauseStopsIt() throws Exception {
        ActivityController<DetectionActivity> controller = open(DetectionActivity.class, R.id.detection);
        DetectionActivity screen = controller.get();
        // The first tap starts live view: the label changes, the camera image hides and a
        // SurfaceView appears in the container; the second tap reverses all three.
        tap(screen._localContainer);
        assertEquals(screen.getString(R.string.tap_stop_live_view), screen._tapTv.getText().toString());
        assertEquals(View.GONE, screen._cameraIv.getVisibility());
        assertTrue(find(screen._localContainer, SurfaceView.class, null) != null);
        tap(screen._localContainer);
        assertEquals(screen.getString(R.string.tap_start_live_view), screen._tapTv.getText().toString());
        assertEquals(View.VISIBLE, screen._cameraIv.getVisibility());
        assertTrue(find(screen._localContainer, SurfaceView.class, null) == null);
        // Live view is started again so that pause has something to stop; pause removes the
        // SurfaceView and resume shows the stopped state.
        tap(screen._localContainer);
        controller.pause();
        assertTrue(find(screen._localContainer, SurfaceView.class, null) == null);
        controller.resume();
        assertEquals(screen.getString(R.string.tap_start_live_view), screen._tapTv.getText().toString());
        assertEquals(View.VISIBLE, screen._cameraIv.getVisibility());
    }

    @Test
    public void modeEventsRefreshTheSwitches() throws Exception {
        DetectionActivity screen = open(DetectionActivity.class, R.id.detection).get();
        // Changing the manager directly, with no tap, must update the switch through the mode
        // event.
        DetectionManager.getInstance().setMotionEnabled(true);
        assertTrue(find(screen._motionDetection, Switch.class, null).isChecked());
    }

    @Test
    public void connectivityShowsWhitelistStepsInPartnerMode() throws Exception {
        // On pre-Oreo devices the screen shows the whitelist steps, hides the optimization view
        // and uses the improve-connectivity title.
        DeviceInfo.isPreOreo = true;
        ConnectivityActivity screen = open(ConnectivityActivity.class, R.id.connectivity).get();
        assertEquals(View.VISIBLE, screen._whitelistView.getVisibility());
        assertEquals(View.GONE, screen._optimizationView.getVisibility());
        assertEquals(screen.getString(R.string.me_improve_connectivity), screen.getTitleBar().getTitle().toString());
    }
}
