// RecordingList: the recordings of one storage type, read from its folder.
package app.main;

import com.miladex.model.Recording;
import com.miladex.storage.model.CloudFile;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cloud.RecordingManager;
import cloud.SyncManager;
import files.MessageSync;

/** recordings is keyed by file name; a name not listed yet makes the list read its folder again. */
public abstract class RecordingList {
    protected final Map<String, Recording> recordings = new ConcurrentHashMap<>();
    protected SyncManager syncManager;
    protected RecordingManager recordingManager;

    public RecordingList() {
        reload();
    }

    public abstract String displayName(Recording rec);

    public abstract String getRootDirectory();

    public abstract Recording toRecording(File file);

    public abstract int getStorageType();

    private void reload() {
        recordings.clear();
        File[] files = new File(getRootDirectory()).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (MessageSync.isValidFile(file)) recordings.put(file.getName(), toRecording(file));
        }
    }

    public Recording getRecording(String filename) {
        if (!recordings.containsKey(filename)) reload();
        return recordings.get(filename);
    }

    public CloudFile getCloudFile(String filename) {
        return recordingManager.getCloudFile(filename);
    }

    /** Drops the entry, and its file when deleteFile. */
    public void remove(String filename, boolean deleteFile) {
        Recording rec = recordings.remove(filename);
        if (deleteFile && rec != null) new File(rec.getFilename()).delete();
    }
}
