package app.ui.callbacks;

/**
 * Told on the main thread when an import has replaced the data.
 */
public interface ImportCallback {

    void onImportComplete();
}
