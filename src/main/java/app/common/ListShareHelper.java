/*
 * Hands the exporter a callback that, once the list's file is written, turns the file into a
 * content URI and opens a send chooser for it, so sharing starts only after the export reports
 * completion.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.export.ShoppingListExporter;
import app.ui.callbacks.ExportCallback;

import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.nerenaapps.purchasehelper.R;

import java.io.File;

/**
 * Shares a shopping list as a text file: ShoppingListExporter writes it, DataFileProvider hands it
 * out, and the user picks the receiving app in a chooser.
 */
public class ListShareHelper {

    private final Context context;

    public ListShareHelper(Context context) {
        this.context = context;
    }

    public void share(VShoppingList shoppingList) throws Exception {
        new ShoppingListExporter().exportShoppingList(context, shoppingList, new ExportCallback() {
            @Override
            public void onExportComplete(File file) {
                // getUriForFile throws IllegalArgumentException when this authority matches no
                // declared provider or the file lies outside the provider's configured paths.
                Uri uri = FileProvider.getUriForFile(context, "com.nerenaapps.purchasehelper.datafileprovider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this flag the chosen app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_shopping_list)));
            }
        });
    }
}
