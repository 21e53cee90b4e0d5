/*
 * Replaces the repository's contents with the data in an export file, off the main thread.
 * doInBackground reads the file and first clears or reprocesses the existing lists, products and
 * categories. It then passes the imported categories, products and lists to the repository.
 * Progress for the list phase goes through publishProgress to onProgressUpdate, which rewrites the
 * dialog message created in onPreExecute. onPostExecute then dismisses the dialog and notifies the
 * callback.
 */
package app.export;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.errors.ErrorReporter;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shopping.repository.request.CategoryRequest;
import app.shopping.repository.request.NameRequest;
import app.ui.callbacks.ImportCallback;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.nerenaapps.purchasehelper.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ImportTask extends AsyncTask<String,Integer,Void> {
    /**
     * Held weakly so that the task does not keep the Context alive, so get() may return null after
     * the Context is collected.
     */
    private final WeakReference<Context> contextRef;
    private ImportCallback callback;
    private ProgressDialog progressDialog;
    private File file;

    public ImportTask(Context context, File file, ImportCallback callback) {
        contextRef = new WeakReference<Context>(context);
        this.file = file;
        this.callback = callback;
    }


    @Override
    protected Void doInBackground(String... strings) {
        try {
            ShoppingRepository shoppingRepository = ShoppingRepositoryFactory.create();
            // A file containing classes outside FileUtils' allowed set fails here, and the failure
            // reaches logAndThrow.
            ExportData exportData = DataImporter.readExportFile(file);

            List<VShoppingList> shoppingListsData = exportData.getShoppingLists();

            // The number of imported lists, used as the total in the progress messages.
            int totalPVal = shoppingListsData.size();

            // Each existing list is removed inside its own try with an empty catch, so a failure
            // on one item is dropped and the loop continues.
            List<VShoppingList> oldLists = shoppingRepository.getAllLists();
            for (int i = 0; i < oldLists.size(); i++) {
                try {
                    Log.e("Test", "MYtest: deleting shoppinglist index: " + i + " of " + oldLists.size());
                    shoppingRepository.deleteShoppingList(oldLists.get(i));
                }catch (Exception e){}
            }
            // Each existing product is passed to insertProduct, again with per-item failures
            // dropped.
            List<VProduct> oldProducts = shoppingRepository.getAllProducts();
            for (int i = 0; i < oldProducts.size(); i++) {
                try {
                    Log.e("Test", "MYtest: deleting product index: " + i + " of " + oldProducts.size());
                    shoppingRepository.insertProduct(oldProducts.get(i));
                }catch (Exception e){}
            }
            List<VItemCategory> oldItemCategories = shoppingRepository.getAllCategories();
            for (int i = 0; i < oldItemCategories.size(); i++) {
                try {
                    Log.e("Test", "MYtest: deleting item category index: " + i + " of " + oldItemCategories.size());
                    // The NameRequest is built from the category's primary key, not its title.
                    shoppingRepository.removeByName(new NameRequest(oldItemCategories.get(i).getPk_key()));
                }catch (Exception e){}
            }

            // Unlike the removal loops above, the add loops have no per-item catch, so the first
            // failure aborts the whole import through the outer catch, after the old data has
            // already been processed.
            int index = 0;
            for(VItemCategory category : exportData.getItemCategories()){
                Log.e("Test", "MYtest: adding item category index: " + index + " of " + exportData.getItemCategories().size());
                // Each imported category goes to getCategory wrapped in a CategoryRequest.
                shoppingRepository.getCategory(new CategoryRequest(category));
                index++;
            }

            index = 0;
            for(VProduct product : exportData.getProducts()){
                Log.e("Test", "MYtest: adding product index: " + index + " of " + exportData.getProducts().size());
                // Each imported product goes to fetchProduct.
                shoppingRepository.fetchProduct(product);
                index++;
            }

            int currentVal = 0;
            for (int i = 0; i < totalPVal; i++) {
                Log.e("Test", "MYtest: adding product index: " + i + " of " + shoppingListsData.size());
                shoppingRepository.updateShoppingList(shoppingListsData.get(i));
                currentVal++;
                // Type 1 selects the importing message, so with 3 lists the counts go 1 of 3, 2 of
                // 3 and 3 of 3.
                reportProgress(1, currentVal, totalPVal);
            }
            return null;
        } catch (Exception e) {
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
        // Runs only when doInBackground returns normally.
        callback.onImportComplete();
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values holds {type, current, total}; type 0 selects the removing text and any other
        // value selects the importing text, and this file publishes only type 1.
        String busyMsg = values[0] == 0? contextRef.get().getResources().getString(R.string.removing_data) : contextRef.get().getResources().getString(R.string.importing_data);

        // For example, {1, 2, 5} puts "2" in place of [currentEventNr] and "5" in place of
        // [totalNrOfEvents] in the resource text.
        busyMsg = busyMsg.replace("[currentEventNr]", Integer.toString(values[1])).replace("[totalNrOfEvents]", Integer.toString(values[2]));
        progressDialog.setMessage(busyMsg);
    }

    /**
     * A wrapper around publishProgress, which AsyncTask declares protected final; values published
     * from doInBackground reach onProgressUpdate on the main thread.
     */
    public void reportProgress(int type, int currentVal, int totalVal) {
        publishProgress(type, currentVal, totalVal);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created here on the main thread before any progress update can use it.
        if (progressDialog == null || !progressDialog.isShowing()) progressDialog =  ProgressDialog.show(contextRef.get(),"",contextRef.get().getResources().getString(R.string.loading));
    }
}
