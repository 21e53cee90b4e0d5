package app.shopping.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileSystemUtils {

    /**
     * Creates the directory and its parents when they are missing.
     */
    public static void ensureDirectory(File dir) throws Exception {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new Exception("Could not create directory: " + dir.getAbsolutePath());
        }
    }

    /**
     * Tells the media scanner about a new file, so galleries list it.
     */
    public static void scanFile(Context context, String absolutePath) {
        MediaScannerConnection.scanFile(context, new String[]{absolutePath}, null, null);
    }
}
