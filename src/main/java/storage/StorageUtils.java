package storage;

import android.os.Environment;

public class StorageUtils {

    /**
     * Absolute path of the album folder, where collages are saved.
     */
    public static String getAlbumDirectory() {
        return Environment.getExternalStorageDirectory() + AppPaths.appFolder;
    }
}
