/*
 * Tests sharing and recording helpers against an activity launched like the app's start. Recording
 * files are written into the app's recording directory, and a test provider registered under the
 * media store authority records what the share path inserts. Started intents, toasts, the media
 * scanner and Glide's view tags are then read back through Robolectric shadows to see which branch
 * each helper took.
 */
package tv.familynk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import app.main.RecordingRepository;
import app.main.ShareHelper;
import cloud.RecordingManager;
import com.bumptech.glide.R.id;
import com.miladex.model.Recording;
import com.miladex.storage.model.CloudFile;
import files.MessageSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareRecordingsTest {

    /**
     * Writes a three-byte file under the recording directory and returns it; an existing file of
     * that name is overwritten.
     */
    static File record(String name) throws Exception {
        File file = new File(MessageSync.getRecordingDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    /** The host's media store as older Android keeps it: a row may name its file (_data). */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Static so the test can read the values of the last insert after ShareHelper has run; it
         * is only ever assigned, never cleared.
         */
        static ContentValues inserted;

        public boolean onCreate() { return true; }
        /**
         * Every query returns an empty cursor with the asked columns, so a lookup finds no row.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return new MatrixCursor(columns); }
        /**
         * Answers each insert with the given URI plus "/7", which the share test expects back as
         * the stream.
         */
        public Uri insert(Uri uri, ContentValues values) { inserted = values; return Uri.withAppendedPath(uri, "7"); }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void shareAppThroughChooserOrFacebook() throws Exception {
        Activity activity = Start.launch();
        ShareHelper.shareApp(activity, true);
        // With no extra package installed, shareApp starts a chooser whose wrapped intent carries
        // the link with only the utm_source referrer.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Keep an eye on home with Familynk: https://familynk.tv&referrer=utm_source%3Dandroid_share",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once this package is installed, the same call targets it directly and the link gains a
        // utm_medium part.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        ShareHelper.shareApp(activity, true);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://familynk.tv&referrer=utm_source%3Dandroid_share%26utm_medium%3Dfb"));
    }

    @Test
    public void storeLinkFallsBackToTheWebAndUriFailureToasts() throws Exception {
        Activity activity = Start.launch();
        ShareHelper.openStoreLink(activity);
        assertEquals("market://details?id=tv.familynk", shadowOf(activity).getNextStartedActivity().getDataString());

        // Turning on activity checks makes unresolved intents fail, so only the https intent
        // registered for the fake browser can start and openStoreLink falls back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://familynk.tv")), browser);
        ShareHelper.openStoreLink(activity);
        assertEquals("https://familynk.tv", shadowOf(activity).getNextStartedActivity().getDataString());

        // No activity resolves this market URI, so openUri posts a toast, which appears once the
        // main looper idles.
        ShareHelper.openUri(activity, Uri.parse("market://details?id=other"));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.play_store_needed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareVideoAddsItToTheMediaStore() throws Exception {
        Activity activity = Start.launch();
        record("Kitchen_20240101_120000.mp4");
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        ShareHelper.shareVideo(activity, "Kitchen_20240101_120000.mp4");

        // The share is started for result as a chooser; its wrapped intent holds a title built
        // from the name part before the underscore, and the inserted row's URI.
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TITLE).startsWith("Recording from Kitchen on "));
        Uri inserted = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/7", inserted.toString());
        // The inserted row names the file by its full path in the _data column.
        assertEquals(MessageSync.getRecordingDir() + "/Kitchen_20240101_120000.mp4",
                LegacyMediaStore.inserted.getAsString(MediaStore.Video.Media.DATA));
    }

    @Test
    public void recordingsAreFoundShownAndRemoved() throws Exception {
        Start.launch();
        File file = record("Detection-Porch_20240101_120000.mp4");
        RecordingRepository repository = RecordingRepository.getInstance();
        Recording rec = repository.getRecording(file.getName());
        assertEquals(file.getAbsolutePath(), rec.getFilename());
        // The file is found by its name and mapped to its absolute path; it is shown as "Porch",
        // without the "Detection-" prefix or the date suffix.
        assertEquals("Porch", repository.displayName(rec));

        // Removing deletes the file, drops it from the repository and hands its path to the media
        // scanner.
        repository.remove(file.getName(), true);
        assertFalse(file.exists());
        assertNull(repository.getRecording(file.getName()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
    }

    @Test
    public void thumbnailsComeFromTheFileOrTheCloudOrAreCleared() throws Exception {
        Start.launch();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        RecordingRepository.getInstance().loadThumbnail("Porch_1.mp4", view);
        // Glide stores its request in this view tag; the tag's string form names the model, here a
        // file URI under the thumbnail path.
        assertTrue(String.valueOf(view.getTag(id.glide_custom_view_target_tag))
                .contains("[model=" + Uri.fromFile(new File(MessageSync.getThumbnailPath("Porch_1.mp4")))));

        // Once the cloud manager knows the name, the thumbnail model becomes the cloud file's URL
        // instead.
        RecordingManager.getInstance().add(new CloudFile("Porch_2.mp4", "https://cloud.example/t/2.jpg"));
        RecordingRepository.getInstance().loadThumbnail("Porch_2.mp4", view);
        assertTrue(String.valueOf(view.getTag(id.glide_custom_view_target_tag)).contains("[model=https://cloud.example/t/2.jpg"));

        // An .m4a name leaves the view with no drawable and no Glide tag.
        RecordingRepository.getInstance().loadThumbnail("Porch_3.m4a", view);
        assertNull(view.getDrawable());
        assertNull(view.getTag(id.glide_custom_view_target_tag));
    }
}
