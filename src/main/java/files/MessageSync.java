// MessageSync: where the app keeps its files and recordings.
package files;

import android.content.Context;

import com.miladex.base.BaseApplication;
import com.miladex.model.Recording;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import app.main.AppPrefs;

/**
 * Recordings are named "<nickname>_<timestamp>.<ext>"; a video's thumbnail is kept as
 * ".thumbs/<name>.jpg" in the recordings folder.
 */
public class MessageSync {

    /** The app's own files folder (set at the app's start); support logs are written here. */
    public static File fileDir;

    /** The recordings folder, without a trailing "/": app-internal storage or the app's external files, as AppPrefs.isSaveInternal says. */
    public static String getRecordingDir() {
        Context ctx = BaseApplication.getInstance();
        File base = AppPrefs.isSaveInternal() ? null : ctx.getExternalFilesDir(null);
        File dir = new File(base != null ? base : ctx.getFilesDir(), "recordings");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Picks the recordings folder again, as AppPrefs.isSaveInternal now says. */
    public static void reload() {
        getRecordingDir();
    }

    /** A recording file that holds data. */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /** Videos have a thumbnail: a local image, or the cloud file's link. */
    public static boolean hasThumbnail(String filename) {
        return filename.endsWith(".mp4");
    }

    public static String getThumbnailPath(String filename) {
        return getRecordingDir() + "/.thumbs/" + filename + ".jpg";
    }

    public static Recording toRecording(File file) {
        String name = file.getName();
        int end = name.indexOf('_');
        if (end < 0) end = name.lastIndexOf('.');
        String nickname = end < 0 ? name : name.substring(0, end);
        String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(file.lastModified()));
        return new Recording(file.getAbsolutePath(), nickname, date);
    }
}
