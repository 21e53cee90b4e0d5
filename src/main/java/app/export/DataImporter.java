/*
 * Starts a background import through ImportTask, and reads an export file back into ExportData
 * through FileUtils' filtered deserialization.
 */
package app.export;

import android.content.Context;

import app.ui.callbacks.ImportCallback;

import java.io.File;
import java.io.IOException;

public class DataImporter {


    public void startImport(Context context, File file, ImportCallback callback) {
        ImportTask task = new ImportTask(context,file,callback);
        task.execute();
    }


    /**
     * Throws IOException when the file cannot be read or contains a class rejected by the filter,
     * and ClassNotFoundException when a class cannot be resolved.
     */
    public static ExportData readExportFile(File file) throws IOException,ClassNotFoundException{
        return FileUtils.readExportData(file);
    }

}
