// StorageTypes: where a recording is kept: 0 on the device, 1 in the cloud storage.
package cloud;

public class StorageTypes {
    public static final int CLOUD = 1;

    /** CLOUD for a file the cloud storage holds, else the list's own type. */
    public static int getType(String filename, int defaultType) {
        return RecordingManager.getInstance().getCloudFile(filename) != null ? CLOUD : defaultType;
    }
}
