// MessageSync: where the app keeps its recordings.
package files;

import android.content.Context;

import com.miladex.base.BaseApplication;

import java.io.File;

import app.main.AppPrefs;

public class MessageSync {

    private static File recordingDir;

    /** Picks the recordings folder again: app-internal storage or the app's external files, as AppPrefs.isSaveInternal says. */
    public static void reload() {
        Context ctx = BaseApplication.getInstance();
        File base = AppPrefs.isSaveInternal() ? null : ctx.getExternalFilesDir(null);
        recordingDir = new File(base != null ? base : ctx.getFilesDir(), "recordings");
        recordingDir.mkdirs();
    }

    /** The recordings folder, without a trailing "/". */
    public static String getRecordingDir() {
        if (recordingDir == null) reload();
        return recordingDir.getAbsolutePath();
    }
}
