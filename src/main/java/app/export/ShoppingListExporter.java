/*
 * Formats one shopping list as text and writes it to a fixed file in the app's documents folder.
 * It then hands that file to the callback, all synchronously on the calling thread.
 */
package app.export;

import android.content.Context;
import android.os.Environment;

import app.shopping.util.FileSystemUtils;
import app.ui.callbacks.ExportCallback;

import com.an.shoppinglisthelper.sl.dto.VShoppingList;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class ShoppingListExporter {

    public static String buildShoppingListText(Context context, VShoppingList shoppingList) throws UnsupportedEncodingException {

        return ShoppingListFormatter.format(context,shoppingList);
    }

    public void exportShoppingList(Context context,VShoppingList shoppingList,ExportCallback callback) throws Exception {
        String text = buildShoppingListText(context,shoppingList);

        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        FileSystemUtils.ensureDirectory(file);

        // The fixed name means each export overwrites the previous one, because writeTextFile
        // opens the file without append.
        file = new File(file,"shoppinglist.txt");
        // The boolean result is not checked, because writeTextFile reports a failure by throwing.
        FileUtils.writeTextFile(file,text);

        callback.onExportComplete(file);
    }


}
