package app.ui.callbacks;

import java.io.File;

/**
 * Told on the main thread when an export has written its file.
 */
public interface ExportCallback {

    void onExportComplete(File file);
}
