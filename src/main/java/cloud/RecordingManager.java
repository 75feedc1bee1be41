// RecordingManager: the recordings that have a copy in the cloud storage.
package cloud;

import com.miladex.storage.model.CloudFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecordingManager {
    private static final RecordingManager instance = new RecordingManager();
    private final Map<String, CloudFile> cloudFiles = new ConcurrentHashMap<>();

    public static RecordingManager getInstance() {
        return instance;
    }

    /** Kept by file name, as the cloud sync lists or uploads it. */
    public void add(CloudFile file) {
        cloudFiles.put(file.getName(), file);
    }

    public CloudFile getCloudFile(String filename) {
        return cloudFiles.get(filename);
    }
}
