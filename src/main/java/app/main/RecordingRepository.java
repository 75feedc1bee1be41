/*
 * Keeps the app's recording list as a process-wide singleton built on RecordingList, wiring in the
 * sync and recording managers. It tells the media scanner about recording files, loads thumbnails
 * into ImageViews with Glide, and scans a file before passing a removal to the superclass. A
 * file's storage type decides whether its thumbnail comes from a cloud link or a local thumbnail
 * file. The root directory, the file-to-recording conversion and the validity checks are delegated
 * to MessageSync.
 */
package app.main;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.ImageView;

import app.action.CrashLogger;
import app.action.Logger;
import cloud.RecordingManager;
import cloud.StorageTypes;
import cloud.SyncManager;
import com.bumptech.glide.Glide;
import com.miladex.base.BaseApplication;
import com.miladex.model.Recording;
import com.miladex.storage.model.CloudFile;
import files.MessageSync;
import util.StringUtils;

import java.io.File;

public class RecordingRepository extends RecordingList {
	
	/**
	 * Lazily created on the first getInstance call and kept for the life of the process.
	 */
	private static RecordingRepository instance = null;

	private RecordingRepository() {
		super();
		// These fields are inherited and are set here from the managers' own singletons.
		syncManager = SyncManager.getInstance();
		recordingManager = RecordingManager.getInstance();
	}
	
	public static RecordingRepository getInstance() {
		if(instance == null) {
			instance = new RecordingRepository();
		}
		return instance;
	}

	@Override
	public String displayName(Recording rec) {
    	// For example, a nickname of "Detection-Front" is shown as "Front". Other names are
    	// returned unchanged.
    	String name = rec.getNickname();
    	// strip the "Detection-" prefix
    	if(name.startsWith("Detection-")) {
    		name = name.substring("Detection-".length());
    	}
    	return name;
	}

	private static void broadcastScan(Uri uri) {
    	BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	public static void scanFile(File file) {
	    // Only files that MessageSync accepts are broadcast. A failure to send the broadcast is
	    // logged instead of thrown.
	    if(MessageSync.isValidFile(file)) {
			Uri uri = Uri.fromFile(file);
			try {
                broadcastScan(uri);
            } catch(Exception e) {
	    	    CrashLogger.logException(e);
            }
        }
	}

    public static void scanExternalFile(File file) {
        if(!MessageSync.isValidFile(file)) return;
        Uri uri = Uri.fromFile(file);

        // useMountBroadcast chooses a media-mounted broadcast instead of a MediaScannerConnection
        // scan. The scan callback only logs the resulting path and URI.
        if(DeviceInfo.useMountBroadcast) {
            BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
        } else {
            MediaScannerConnection.scanFile(BaseApplication.getInstance(),
                    new String[] {file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.debug("ExternalStorage Scanned " + path + ":");
                            Logger.debug("ExternalStorage -> uri=" + uri);
                        }
                    });
        }
    }

	public void loadThumbnail(String filename, ImageView iv) {
		Uri thumbUri;

        // The filename can override the list's default storage type (0 here) when
        // StorageTypes.getType decides the type.
        int storageType = StorageTypes.getType(filename, getStorageType());
		if (MessageSync.hasThumbnail(filename)) {
			// a cloud file with a remote thumbnail link
			if(storageType == StorageTypes.CLOUD && getCloudFile(filename) != null) {
				CloudFile cloudFile = getCloudFile(filename);
				// With no thumbnail link the method returns and leaves the ImageView's current
				// image in place.
				if(StringUtils.isEmpty(cloudFile.getThumbnailLink())) return;
				thumbUri = Uri.parse(cloudFile.getThumbnailLink());
			} else {
				String thumbFile = MessageSync.getThumbnailPath(filename);
				thumbUri = Uri.fromFile(new File(thumbFile));
			}
			Glide.with(BaseApplication.getInstance()).load(thumbUri)
					.apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
					.into(iv);
		} else {
			// Clearing both the drawable and any pending Glide request stops a reused view from
			// showing an earlier thumbnail.
			iv.setImageDrawable(null);
			Glide.with(BaseApplication.getInstance()).clear(iv);
		}
	}

    @Override
    public void remove(String filename, boolean deleteFile) {
        // scan external files for removal
        int storageType = StorageTypes.getType(filename, getStorageType());
        // Cloud files are skipped. For local files the path is read from recordings and scanned
        // before super.remove runs, so the lookup happens while the entry is still present.
        if(storageType != StorageTypes.CLOUD && recordings.get(filename) != null) {
            scanExternalFile(new File(recordings.get(filename).getFilename()));
        }
        super.remove(filename, deleteFile);
    }

	@Override
	public String getRootDirectory() {
		return MessageSync.getRecordingDir();
	}

	@Override
	public Recording toRecording(File file) {
		return MessageSync.toRecording(file);
	}

	@Override
	public int getStorageType() {
		return 0;
	}
}
