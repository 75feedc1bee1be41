/*
 * Drives the contact-us flow from the launcher's screen: a topic choice and Continue lead to an
 * email intent started for result with request code 2008. The email carries an attachment, which
 * the tests read back through the content resolver. When preferences hold a recent call, the flow
 * first asks the callee for its log over the event bus and waits up to two seconds under a
 * progress dialog. A device asked for its log answers with the last 20000 characters of its
 * buffer.
 */
package tv.familynk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import app.action.FileUtils;
import app.action.Logger;
import app.main.AppPrefs;
import app.main.SupportEmail;
import events.DeviceMessageEvent;
import events.EventBus;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    static final String CALLEE = "home@familynk/Kitchen";

    /** FileProvider keeps its roots per process; each test has its own app folders. */
    @Before
    public void newProcess() {
        // Clearing FileProvider's static cache makes it read its roots again against this test's
        // folders; otherwise a root from an earlier test would be reused.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the string; if none matches, found is empty
        // and get throws.
        found.get(0).performClick();
    }

    /** Contact us on the launcher's screen: picks the topic (and any other choice) and taps continue. */
    static Activity contactUs(String... choices) throws Exception {
        Activity activity = Start.launch();
        SupportEmail.openContactUs(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String choice : choices) click(dialog, choice);
        click(dialog, "Continue");
        return activity;
    }

    static Intent sentEmail(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2008, sent.requestCode);
        return sent.intent;
    }

    static String read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static void recentCall() {
        // A stored callee with the current time makes the flow treat the call as recent and ask
        // that callee for its log.
        AppPrefs.putSharedString("PREF_LAST_CALLEE_JID", CALLEE);
        AppPrefs.putSharedLong("PREF_LAST_CALL_TIME", System.currentTimeMillis());
    }

    @Test
    public void contactUsEmailsInfoAndLogZippedWithRecordings() throws Exception {
        File pcmDir = new File(Environment.getExternalStorageDirectory(), "Familynk");
        pcmDir.mkdirs();
        // This .pcm file in the app's external folder is expected as the zip's first entry, and to
        // be deleted afterwards.
        try (FileOutputStream pcm = new FileOutputStream(new File(pcmDir, "mic.pcm"))) {
            pcm.write(new byte[] {1, 2, 3});
        }
        Logger.info("before contact us");
        Activity activity = contactUs("[A3]");

        Intent email = sentEmail(activity);
        assertArrayEquals(new String[] {"support@familynk.tv"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[A3] Subscription or payment - support request from"));
        Uri zip = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://tv.familynk.fileprovider/external/Familynk/pcmlog.zip", zip.toString());
        ZipInputStream in = new ZipInputStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(zip));
        // After the recording entry comes a .txt log holding the model line and the line logged
        // before the dialog opened.
        assertEquals("mic.pcm", in.getNextEntry().getName());
        ZipEntry log = in.getNextEntry();
        assertTrue(log.getName().endsWith(".txt"));
        String text = new String(in.readAllBytes(), "UTF-8");
        in.close();
        assertTrue(text.contains("Model: ") && text.contains("before contact us"));
        assertFalse(new File(pcmDir, "mic.pcm").exists());
    }

    @Test
    public void recentCallWaitsForTheCalleeLog() throws Exception {
        recentCall();
        Activity activity = contactUs("[A2]");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Instead of sending, the flow logs a requestuserlog message to the callee and holds the
        // email back.
        assertTrue(Logger.getLogBuffer().toString().contains("send to " + CALLEE + ": requestuserlog"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The callee answers with a userlog message whose text is encoded by FileUtils.encodeText;
        // on receipt, the email goes out with that text under a Callee Log heading and the
        // progress dialog closes.
        EventBus.post(new DeviceMessageEvent(CALLEE, "userlog " + FileUtils.encodeText("callee says hi")));
        String text = read(sentEmail(activity).getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(text.contains("=========== Callee Log ===========\ncallee says hi"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void withoutAnAnswerTheEmailGoesAfterTwoSeconds() throws Exception {
        recentCall();
        Activity activity = contactUs("[A2]");
        // At 1999 ms nothing is sent yet; one more millisecond reaches the two-second timeout, and
        // the email goes out without a callee section.
        ShadowLooper.idleMainLooper(1999, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(read(sentEmail(activity).getParcelableExtra(Intent.EXTRA_STREAM)).contains("Callee Log"));
    }

    @Test
    public void anUntickedLogStaysOutOfTheEmailThatWaitsForTheCallee() throws Exception {
        recentCall();
        Logger.info("a line of this device's log");
        // Tapping the log option turns it off, so this device's own lines stay out even when the
        // timeout sends the email.
        Activity activity = contactUs("[A2]", "Attach the app's log");
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(read(sentEmail(activity).getParcelableExtra(Intent.EXTRA_STREAM)).contains("a line of this device's log"));
    }

    @Test
    public void noMailAppToastsEmailUs() throws Exception {
        // With activity checks on, nothing resolves the email intent, and the flow shows the
        // email_us toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contactUs("[A1]");
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.email_us), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askedDeviceAnswersWithItsLast20000Characters() throws Exception {
        Start.launch();
        // Each line is padded to 1000 digits, so thirty lines pass 20000 characters, and the
        // recent text is the buffer's tail cut to exactly that length.
        for (int i = 0; i < 30; i++) Logger.info("%01000d", i);
        String log = Logger.getLogBuffer().toString();
        String recent = FileUtils.decodeText(SupportEmail.getRecentLogText());
        assertEquals(log.substring(log.length() - 20000), recent);

        // A requestuserlog message makes this device log a reply line "send to <jid>: userlog
        // <encoded text>", with the encoded part running up to the next newline.
        EventBus.post(new DeviceMessageEvent("caller@familynk/Phone", "requestuserlog"));
        String sent = "send to caller@familynk/Phone: userlog ";
        log = Logger.getLogBuffer().toString();
        int at = log.indexOf(sent) + sent.length();
        String answer = FileUtils.decodeText(log.substring(at, log.indexOf('\n', at)));
        assertEquals(20000, answer.length());
        // The decoded answer is 20000 characters long and ends with the last padded line, the one
        // for 29.
        assertTrue(answer.endsWith(String.format("%01000d\n", 29)));
    }
}
