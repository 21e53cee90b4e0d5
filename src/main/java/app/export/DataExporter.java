/*
 * Starts a background export and turns export data into a file. startExport hands the work to
 * ExportTask. The task later calls back into writeExportFile, which logs the data as JSON and
 * saves it through FileUtils.
 */
package app.export;

import android.content.Context;
import android.util.Log;

import app.ui.callbacks.ExportCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

public class DataExporter {


    public void startExport(Context context,ExportCallback callback) {
        ExportTask task = new ExportTask(context,callback);
        task.execute();
    }

    public static void writeExportFile(File file, ExportData exportData) {
        // The JSON form goes only to the log, while the file receives FileUtils' serialized object
        // format.
        Log.e("Test", "TestData Export: " + toJson(exportData));
        FileUtils.writeExportData(file, exportData);
    }

    public static String toJson(ExportData exportData) {
        Gson gson = new Gson();
        // The TypeToken captures ExportData as the declared type that Gson serializes against.
        Type type = new TypeToken<ExportData>() {}.getType();
        return gson.toJson(exportData, type);
    }

}
