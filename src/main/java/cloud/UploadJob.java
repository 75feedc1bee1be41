// UploadJob: signs in to the cloud storage and uploads the recordings, then plans the next run.
package cloud;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.miladex.storage.event.CloudTokenRefreshEvent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.action.Logger;
import app.main.AppPrefs;
import events.EventBus;
import files.MessageSync;

public class UploadJob extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
                SyncManager.scheduleUpload(false);
                jobFinished(params, false);
            }
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

    static void upload() {
        String access = CloudStorageServer.signIn(AppPrefs.getLastEmail(), AppPrefs.getLastOauthToken());
        EventBus.post(new CloudTokenRefreshEvent(access != null ? 1 : 0));
        File[] files = new File(MessageSync.getRecordingDir()).listFiles();
        if (access == null || files == null) return;
        for (File file : files) {
            byte[] data = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(data);
                Logger.info("upload %s: %b", file.getName(), CloudStorageServer.upload(access, file.getName(), data));
            } catch (IOException e) {
                Logger.error("upload %s: %s", file.getName(), e.getMessage());
            }
        }
    }
}
