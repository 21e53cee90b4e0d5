/*
 * Exports every product, category and shopping list to a dated file in the app's documents folder,
 * off the main thread. onPreExecute shows a progress dialog first. doInBackground then changes the
 * dialog message, collects the data from the repository, builds the file path and writes the file.
 * onPostExecute finally dismisses the dialog and gives the file to the callback. The
 * progressDialog and file fields carry state between these thread phases.
 */
package app.export;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.errors.ErrorReporter;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shopping.util.DateUtils;
import app.shopping.util.FileSystemUtils;
import app.ui.callbacks.ExportCallback;

import com.nerenaapps.purchasehelper.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

public class ExportTask extends AsyncTask<String,Integer,Void> {
    /**
     * A weak reference keeps the task from holding the Context alive, so get() can return null
     * once the Context is collected.
     */
    private final WeakReference<Context> contextRef;
    private final ExportCallback callback;
    private ProgressDialog progressDialog;
    /**
     * Assigned on the worker thread in doInBackground and read on the main thread in
     * onPostExecute.
     */
    private File file;

    public ExportTask(Context context, ExportCallback callback) {
        contextRef = new WeakReference<Context>(context);
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            ShoppingRepository shoppingRepository = ShoppingRepositoryFactory.create();

            String busyMsg = contextRef.get().getResources().getString(R.string.exporting_events);
            // The dialog is a view, so its message is changed on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> progressDialog.setMessage(busyMsg));

            ExportData exportData = new ExportData();
            exportData.setProducts(shoppingRepository.getAllProducts());
            exportData.setItemCategories(shoppingRepository.getAllCategories());
            exportData.setShoppingLists(shoppingRepository.getAllLists());


            String fileName = "shoppinglist.txt";

            // The app-specific external documents directory, so the export needs no shared storage
            // permission.
            file = contextRef.get().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            FileSystemUtils.ensureDirectory(file);
            // Inserts a space and the formatted current date before the extension, so
            // "shoppinglist.txt" becomes "shoppinglist <date>.txt" and successive exports do not
            // overwrite each other.
            fileName = fileName.replace(".txt", " "+DateUtils.formatFileDate(new Date())+".txt");

            file = new File(file,fileName);

            DataExporter.writeExportFile(file,exportData);

        } catch (Exception e) {
            // Rethrows as unchecked, so a failure escapes the worker thread instead of returning
            // null normally.
            ErrorReporter.logAndThrow(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        callback.onExportComplete(file);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shows the generic loading text only when no dialog is already showing; doInBackground
        // replaces it with the exporting text.
        if (progressDialog == null || !progressDialog.isShowing()) progressDialog =  ProgressDialog.show(contextRef.get(),"",contextRef.get().getResources().getString(R.string.loading));
    }
}
