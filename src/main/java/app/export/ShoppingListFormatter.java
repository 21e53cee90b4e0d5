/*
 * Builds a plain-text summary of one shopping list. The result is a header line, an optional name
 * line, a date line and a total-price line, followed by every item on a single line. Each append
 * helper adds its own line separator, except appendItems, which ends with a trailing space.
 */
package app.export;

import android.content.Context;

import app.settings.AppUtils;
import app.shopping.util.DateUtils;
import app.shopping.util.ShoppingListUtils;

import com.an.shoppinglisthelper.sl.dto.VProductWithQuantityData;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.nerenaapps.purchasehelper.R;

import java.io.UnsupportedEncodingException;

public class ShoppingListFormatter {

    private static void appendDate(Context context, VShoppingList shoppingList, StringBuilder sb) {
        // The date text comes from DateUtils.formatDateTime applied to the list's date-time.
        sb.append(context.getString(R.string.date) + ": " + DateUtils.formatDateTime(shoppingList.getDateTime()));
        sb.append(System.getProperty("line.separator"));
    }


    /**
     * The name line is skipped when the name is null, empty, or equal to the default shopping_list
     * resource text, so default-named lists show no name.
     */
    private static void appendName(Context context, VShoppingList shoppingList, StringBuilder sb) {
        if (shoppingList.getName() != null && !shoppingList.getName().equals("") && !shoppingList.getName().equals(AppUtils.getStringResource(R.string.shopping_list))) {
            sb.append(context.getString(R.string.name) + ": " + shoppingList.getName());
            sb.append(System.getProperty("line.separator"));
        }
    }

    /**
     * Every item's data must be a VProductWithQuantityData, otherwise the casts throw
     * ClassCastException.
     */
    private static void appendItems(Context context, VShoppingList shoppingList, StringBuilder sb) {
        sb.append(context.getString(R.string.items) + ": ");
        // Called before getOrderIndex is read, so the printed numbers reflect the order that
        // updateProductOrder leaves behind.
        ShoppingListUtils.updateProductOrder(shoppingList.getShoppingListProducts());
        for (VShoppingListProduct product : shoppingList.getShoppingListProducts()) {
            // Order indexes are printed 1-based, so index 0 appears as "[1] <name> ".
            sb.append("[" + (product.getOrderIndex() + 1) + "] " + product.getProduct().getName() + " ");
            VProductWithQuantityData productData = ((VProductWithQuantityData) product.getShoppingListProductData());
            sb.append("(" + context.getString(R.string.quantity) + ": " + productData.getSubData().getQuantity());
            if (hasText(product.getProduct().getBrand())) {
                sb.append(", " + context.getString(R.string.brand) + ": " + product.getProduct().getBrand());
            }
            if (hasText(product.getProduct().getStore())) {
                sb.append(", " + context.getString(R.string.store) + ": " + product.getProduct().getStore());
            }
            // A price of exactly 0 is treated as unset and omitted.
            if (product.getProduct().getPrice() != 0) {
                sb.append(", " + context.getString(R.string.price_per_unit) + ": " + ShoppingListUtils.formatPrice(product.getProduct().getPrice()));
            }
            if (hasText(((VProductWithQuantityData) product.getShoppingListProductData()).getSubData().getNotes())) {
                sb.append(", " + context.getString(R.string.note) + ": " + ((VProductWithQuantityData) product.getShoppingListProductData()).getSubData().getNotes());
            }
            sb.append(") ");
        }
    }

    private static void appendTotal(Context context, VShoppingList shoppingList, StringBuilder sb) {
        // The total is computed by ShoppingListUtils over the whole product list, not summed here.
        sb.append(context.getString(R.string.total_price) +": " + ShoppingListUtils.formatTotalPrice(shoppingList.getShoppingListProducts()));
        sb.append(System.getProperty("line.separator"));
    }

    public static String format(Context context,VShoppingList shoppingList) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        sb.append(context.getResources().getString(R.string.shopping_list) + " ==> ");
        sb.append(System.getProperty("line.separator"));

        appendName(context, shoppingList, sb);

        appendDate(context, shoppingList, sb);

        appendTotal(context, shoppingList, sb);

        // The item section appears only for a non-empty list, and getShoppingListProducts must not
        // return null.
        if(shoppingList.getShoppingListProducts().size()>0) {
            appendItems(context, shoppingList, sb);
        }

        String str = sb.toString();
        // Encodes the string to UTF-8 bytes and decodes them with the platform default charset;
        // this round trip is the source of the declared UnsupportedEncodingException.
        return new String(str.getBytes( "UTF-8" ));
    }

    /**
     * Null and "" count as no text, while whitespace-only strings count as text.
     */
    private static boolean hasText(String s) {
        return s != null && !s.equals("");
    }


}
