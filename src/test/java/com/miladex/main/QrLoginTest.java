/*
 * Runs a QR login between two roles in one process: ShowQRCodeActivity plays device A, which
 * displays a code, and MainActivity plays device B, which scans it. setUp starts an embedded
 * Moquette MQTT broker on a free loopback port and points the app's QR broker preference at it. It
 * also signs B in as bert and reports a connected Wi-Fi on the loopback address. A test opens A
 * with openQrCode and waits with awaitQr, which decodes the displayed bitmap with ZXing; it then
 * hands B a scan result through scanned or through the real capture screen. Network work runs on
 * other threads, so every wait goes through await, which polls while idling the main looper.
 */
package com.miladex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.miladex.base.VieApplication;
import com.miladex.login.qrMsg.ConnectionMsg;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.action.Navigator;
import app.main.AppPrefs;
import events.EventBus;
import events.QrCodeExpiredEvent;
import login.AccountServer;
import qrlogin.QrCodeValidator;
import relay.RelayServer;
import tv.familynk.R;
import tv.familynk.Start;

/** QR login with both devices in this process: A shows the code, B (MainActivity) scans it. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    private Server broker;
    private int port;
    /**
     * Controllers of the screens a test opened; tearDown pauses, stops and destroys each, and
     * tests that close a screen themselves remove it first so it is not closed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // freePort returns a port nothing listens on at that moment, so the broker can bind it.
        port = freePort();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "" + port);
        // Anonymous clients are allowed so the app's client and the stray client in
        // failedSocketFallsBackToMqtt can connect without credentials.
        p.setProperty("allow_anonymous", "true");
        p.setProperty("immediate_buffer_flush", "true");
        p.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(p);
        // The broker address is stored as host:port, the same string the test later expects in the
        // MQTT session's s field.
        AppPrefs.putSharedString("PREF_QR_BROKER", "127.0.0.1:" + port);
        AppPrefs.putSharedString("PREF_LAST_OAUTH_TOKEN", "token-of-b");
        // B signs in as bert with token-of-b, and PREF_LAST_OAUTH_TOKEN holds the same token;
        // failedLoginAnswersPhoneAndMakesNewQrCode swaps in a token that was never signed in so
        // the login fails.
        AccountServer.signIn("bert", "token-of-b");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Reports an active, connected Wi-Fi network whose address is the loopback one, so the
        // local session is offered on 127.0.0.1.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        main = (MainActivity) Start.launch();
    }

    @After
    public void tearDown() throws Exception {
        ShadowLooper.idleMainLooper(); // ButterKnife's click debounce re-arms on the main looper
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Waits until every MQTT client has left before stopping the broker, since each closed
        // screen is expected to disconnect its own client.
        await(() -> broker.listConnectedClients().isEmpty());
        broker.stopServer();
        // Only the scan test sets scanner.image; clearing it keeps a later test's capture screen
        // from reading that file.
        System.clearProperty("scanner.image");
        // EventBus keeps its subscribers in a static list, so this test's screens would otherwise
        // still receive events posted in the next test; the list is cleared through reflection.
        Field subscribers = EventBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        ((List<?>) subscribers.get(null)).clear();
    }

    @Test
    public void showsQrCodeOfLocalAndMqttSessions() throws Exception {
        // A offers two sessions: p 0 with the Wi-Fi address as s, and p 1 with the broker's
        // host:port.
        ShowQRCodeActivity a = openQrCode().get();
        List<ConnectionMsg> msgs = awaitQr(a, null);
        assertEquals(a.getString(R.string.qr_login_sub_title), a._qrcodeSubTitle.getText().toString());
        assertEquals(Arrays.asList(0, 1), Arrays.asList(msgs.get(0).p, msgs.get(1).p));
        assertEquals("127.0.0.1", msgs.get(0).s);
        assertEquals("127.0.0.1:" + port, msgs.get(1).s);
    }

    @Test
    public void noNetworkShowsNoNetwork() throws Exception {
        // With no active network the screen shows the no-network subtitle and drawable instead of
        // a QR bitmap; idleMainLooper lets the screen's posted update run first.
        setNetwork(null);
        ShowQRCodeActivity a = openQrCode().get();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.qr_no_network), a._qrcodeSubTitle.getText().toString());
        assertEquals(R.drawable.no_network, shadowOf(a._qrcodeIv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void scanLogsOtherDeviceInThroughItsLocalSession() throws Exception {
        ShowQRCodeActivity a = openQrCode().get();
        awaitQr(a, null);
        // Copies the displayed QR bitmap into a PNG file through AWT; the capture screen gets its
        // picture from the file named in the scanner.image system property.
        Bitmap qr = ((BitmapDrawable) a._qrcodeIv.getDrawable()).getBitmap();
        BufferedImage image = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, qr.getWidth(), qr.getHeight(), pixels(qr), 0, qr.getWidth());
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        System.setProperty("scanner.image", file.getPath());

        // The scan menu item starts the capture screen for a result. The test builds that screen
        // from the requested intent, waits for it to finish and then delivers its result to B by
        // hand.
        shadowOf(main).clickMenuItem(R.id.menu_scan);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        TVCaptureActivity capture = Robolectric.buildActivity(TVCaptureActivity.class, scan.intent).setup().get();
        await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // Success is toasted on B and the progress dialog is dismissed; B then shows the bert
        // account, and bert is online on the relay.
        awaitToast(R.string.qr_login_succeeded);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        // A is signed in as B's account and on the relay
        assertEquals("bert", ((TextView) main.findViewById(R.id.username_tv)).getText().toString());
        assertTrue(RelayServer.isOnline("bert@familynk.tv"));
    }

    @Test
    public void unreachableDeviceEndsTheScanWithFailure() throws Exception {
        ShowQRCodeActivity a = openQrCode().get();
        List<ConnectionMsg> msgs = awaitQr(a, null);
        // Moving the local session to a port nothing listens on, and offering only that session,
        // leaves B no way through, so B toasts failure.
        msgs.get(0).pt = freePort();
        scanned("http://x/?qr=" + QrCodeValidator.buildQrContent(msgs.subList(0, 1)));
        awaitToast(R.string.qr_login_failed);
    }

    @Test
    public void backEndsALoginThatNobodyAnswers() throws Exception {
        ActivityController<ShowQRCodeActivity> c = openQrCode();
        List<ConnectionMsg> msgs = awaitQr(c.get(), null);
        // A is closed before the scan, so nobody is at the other end of the MQTT session in the
        // code. Back on B's progress dialog must dismiss it, and B's MQTT client must then leave
        // the broker.
        opened.remove(c);
        c.pause().stop().destroy();
        scanned("http://x/?qr=" + QrCodeValidator.buildQrContent(msgs.subList(1, 2)));
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        await(() -> broker.listConnectedClients().isEmpty());
    }

    @Test
    public void backClosesASocketLoginThatNobodyAnswers() throws Exception {
        // A plain ServerSocket on port 0 acts as a device that reads B's first message and never
        // replies.
        try (ServerSocket silent = new ServerSocket(0)) {
            ConnectionMsg local = new ConnectionMsg();
            local.s = "127.0.0.1";
            local.pt = silent.getLocalPort();
            scanned("http://x/?qr=" + QrCodeValidator.buildQrContent(List.of(local)));
            Socket device = silent.accept();
            device.setSoTimeout(10000);
            // B sends one writeUTF message (a length-prefixed modified UTF-8 string) once it
            // connects; reading it confirms the attempt is under way before back is pressed.
            new DataInputStream(device.getInputStream()).readUTF();
            await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().onBackPressed();
            ShadowLooper.idleMainLooper();
            // read returns -1 only at end of stream, and the 10 s timeout would throw rather than
            // return, so B has closed its side after the back press.
            assertEquals(-1, device.getInputStream().read());
            // After a short wait, the cancelled attempt must not have been reported with the
            // failure toast.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            assertNotEquals(main.getString(R.string.qr_login_failed), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedSocketFallsBackToMqtt() throws Exception {
        ShowQRCodeActivity a = openQrCode().get();
        List<ConnectionMsg> msgs = awaitQr(a, null);
        // The local session is made unreachable so B has to use MQTT. A stray client publishes at
        // QoS 1 on A's topic before B scans, and the login must still succeed.
        msgs.get(0).pt = freePort();
        // a stray message on A's topic must not hold up the login that follows
        MqttClient stray = new MqttClient("tcp://127.0.0.1:" + port, "stray", new MemoryPersistence());
        stray.connect();
        stray.publish(msgs.get(1).tp, "stray".getBytes(), 1, false);
        stray.disconnect();
        scanned("http://x/?qr=" + QrCodeValidator.buildQrContent(msgs));
        awaitToast(R.string.qr_login_succeeded);
    }

    @Test
    public void failedLoginAnswersPhoneAndMakesNewQrCode() throws Exception {
        // A answers with a token that was never signed in, so B toasts failure and A shows a new
        // code on a new topic; the login jid is left empty.
        AppPrefs.putSharedString("PREF_LAST_OAUTH_TOKEN", "token-never-signed-in");
        ShowQRCodeActivity a = openQrCode().get();
        List<ConnectionMsg> msgs = awaitQr(a, null);
        scanned("http://x/?qr=" + QrCodeValidator.buildQrContent(msgs.subList(1, 2)));
        awaitToast(R.string.qr_login_failed);
        awaitQr(a, msgs.get(1).tp);
        assertEquals("", VieApplication.getLoginJid());
    }

    @Test
    public void refusedTokenIsNotToastedOnTheShowingDevice() throws Exception {
        // The QR screen is opened here through the main screen's qrcode view rather than through
        // openQrCode.
        main.findViewById(R.id.qrcode).performClick();
        ActivityController<ShowQRCodeActivity> c = Robolectric.buildActivity(ShowQRCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        opened.add(c);
        // the showing screen covers MainActivity, as the host would: paused, then stopped
        ReflectionHelpers.callInstanceMethod(main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performStop",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "covered"));
        // A phone connects straight to A's local session port and writes one UTF string of JSON
        // whose c value is a token A has never seen.
        try (Socket phone = new Socket("127.0.0.1", awaitQr(c.get(), null).get(0).pt)) {
            new DataOutputStream(phone.getOutputStream()).writeUTF("{\"c\":\"tok-never-seen\"}");
            // readUTF blocks, so it runs on its own thread while await keeps idling the main
            // looper, which A may need in order to produce its reply.
            FutureTask<String> reply = new FutureTask<>(new DataInputStream(phone.getInputStream())::readUTF);
            new Thread(reply).start();
            await(reply::isDone);
            // A refuses with {"ok":false}, and B, stopped in the background, shows no failure
            // toast.
            assertEquals("{\"ok\":false}", reply.get());
        }
        ShadowLooper.idleMainLooper();
        assertNotEquals(main.getString(R.string.qr_login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredQrCodeIsReplaced() throws Exception {
        ShowQRCodeActivity a = openQrCode().get();
        String topic = awaitQr(a, null).get(1).tp;
        // Posting QrCodeExpiredEvent makes A build a new code; awaitQr gets the old topic, so it
        // returns only once the MQTT session's topic has changed.
        EventBus.post(new QrCodeExpiredEvent());
        awaitQr(a, topic);
    }

    @Test
    public void closeFinishesStopResetsDestroyEndsLocalSession() throws Exception {
        ActivityController<ShowQRCodeActivity> c = openQrCode();
        int localPort = awaitQr(c.get(), null).get(0).pt;
        // Close finishes the screen, and its stop step is enough to disconnect the MQTT client;
        // after destroy, connecting to the local session's port throws IOException.
        c.get().findViewById(R.id.bt_close).performClick();
        assertTrue(c.get().isFinishing());
        opened.remove(c);
        c.pause().stop();
        await(() -> broker.listConnectedClients().isEmpty());
        c.destroy();
        assertThrows(IOException.class, () -> new Socket("127.0.0.1", localPort).close());
    }

    @Test
    public void unreadableCodeIsToasted() throws Exception {
        // A payload that does not parse as connection data ends in the error-code toast.
        scanned("http://x/?qr=bm90IGpzb24");
        awaitToast(R.string.qr_hint_err_code);
    }

    @Test
    public void scanCloseCancels() {
        shadowOf(main).clickMenuItem(R.id.menu_scan);
        TVCaptureActivity capture = Robolectric.buildActivity(TVCaptureActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Closing the capture screen returns RESULT_CANCELED and finishes it.
        capture.findViewById(R.id.bt_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void contactUsExplainsThenAsksForStorage() throws Exception {
        // The rationale is forced on for storage, so contact us first opens an explanation dialog;
        // its private positiveButton field is read through reflection to click OK.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(main).clickMenuItem(R.id.menu_contact_us);
        Dialog rationale = ShadowDialog.getLatestDialog();
        Field ok = rationale.getClass().getDeclaredField("positiveButton");
        ok.setAccessible(true);
        ((android.view.View) ok.get(rationale)).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Request code 3 is expected; both permissions answered with -1 (PERMISSION_DENIED) lead
        // to the storage-denied toast.
        assertEquals(3, request.requestCode);
        main.onRequestPermissionsResult(3, request.requestedPermissions, new int[] {-1, -1});
        awaitToast(R.string.perm_storage_denied);
    }

    private ActivityController<ShowQRCodeActivity> openQrCode() {
        // Navigator starts A from B; A is built from the intent taken from B's shadow, then
        // recorded for tearDown.
        Navigator.openQrCode(main);
        ActivityController<ShowQRCodeActivity> c = Robolectric.buildActivity(ShowQRCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        opened.add(c);
        return c;
    }

    private void scanned(String text) {
        // Skips the capture screen: the scan menu item requests it, and the test answers that
        // request directly with RESULT_OK and the given text under the result extra.
        shadowOf(main).clickMenuItem(R.id.menu_scan);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    /** Waits until A shows both connections, with a topic other than oldTopic when given. */
    private static List<ConnectionMsg> awaitQr(ShowQRCodeActivity a, String oldTopic) throws Exception {
        // Each poll inserts its decode at index 0, so shown.get(0) is the decode from the last
        // poll, the one that met the condition.
        List<List<ConnectionMsg>> shown = new ArrayList<>();
        await(() -> {
            List<ConnectionMsg> msgs = QrCodeValidator.parseConnectionMsgs(qrText(a));
            shown.add(0, msgs);
            // Needs exactly two connections; with oldTopic null, equals(null) is false for any
            // topic, so the first complete code counts.
            return msgs != null && msgs.size() == 2 && !msgs.get(1).tp.equals(oldTopic);
        });
        return shown.get(0);
    }

    private static String qrText(ShowQRCodeActivity a) {
        // Null while the screen shows a resource drawable instead of a generated bitmap, such as
        // the no-network image.
        if (!(a._qrcodeIv.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap b = ((BitmapDrawable) a._qrcodeIv.getDrawable()).getBitmap();
        try {
            // PURE_BARCODE tells ZXing the image holds only the code, with nothing around it; any
            // decode failure becomes null, so await simply polls again.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels(b)))),
                    Map.of(DecodeHintType.POSSIBLE_FORMATS, List.of(BarcodeFormat.QR_CODE),
                            DecodeHintType.PURE_BARCODE, true)).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private static int[] pixels(Bitmap b) {
        // Returns the bitmap's ARGB pixels row by row with a stride of the width, the layout that
        // both RGBLuminanceSource and BufferedImage.setRGB take.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    private static void awaitToast(int text) throws Exception {
        // Resolves the string once and compares it with the newest toast on each poll, so an
        // earlier toast with the same text already satisfies it.
        String expected = RuntimeEnvironment.getApplication().getString(text);
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls every 20 ms for up to 30 s and fails with "timed out" after that; each pass idles
        // the main looper so callbacks posted there by background threads run between checks.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void setNetwork(NetworkInfo info) {
        // Passing null removes the active network, which noNetworkShowsNoNetwork relies on.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    private static int freePort() throws IOException {
        // Binding port 0 lets the OS choose a free port; the socket is closed on return, so
        // nothing listens there until something binds it again.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
