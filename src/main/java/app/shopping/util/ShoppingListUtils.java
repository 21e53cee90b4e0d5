/*
 * Builds and edits shopping lists in memory and formats their dates, times and prices. Products
 * are appended with a numbered name and the next order index, optionally saved through
 * ShoppingRepository, and lookups walk the list's entries and throw when nothing matches. Reminder
 * times come from a list's date: today's lists use 8:00 or the nextHalfHour rule, other days use
 * 17:00. Dates use the default calendar and time zone, and amounts use a two-decimal format with a
 * dot separator.
 */
package app.shopping.util;

import android.widget.EditText;
import android.widget.TextView;

import app.settings.AppUtils;
import app.settings.SettingsStore;
import app.shopping.repository.ShoppingRepository;

import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantityData;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.an.shoppinglisthelper.sl.dto.enums.VStatus;
import com.nerenaapps.purchasehelper.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShoppingListUtils {

    /**
     * An exception from the product lookup leaves the list unchanged, while one from saving comes
     * after the product was already appended in memory; the returned list is whatever the
     * repository returns.
     */
    public static VShoppingList addProductAndSave(VShoppingList shoppingList, String productKey, ShoppingRepository repository) throws Exception {
        ShoppingListUtils.addProduct(shoppingList, repository.findProductByKey(productKey));
        return repository.saveShoppingList(shoppingList);
    }

    public static void addProduct(VShoppingList shoppingList, VProduct product) {

        VShoppingListProduct shoppingListProduct = new VShoppingListProduct();
        shoppingListProduct.setProduct(product);

        // The name is generated before the entry is added, so the count covers only earlier
        // entries of the same product.
        String generatedProductName = generateProductName(shoppingList, product);
        shoppingListProduct.setName(generatedProductName);
        // Using the current size places the entry after all others, e.g. a list with 4 entries
        // gives order index 4.
        shoppingListProduct.setOrderIndex(shoppingList.getShoppingListProducts().size());
        shoppingListProduct.setStatus(VStatus.NotCreated);
        shoppingListProduct.setFk_shopping_lists(shoppingList.getPk_key());
        shoppingList.addShoppingListProduct(shoppingListProduct);
    }

    public static VShoppingListProduct findByProductKey(VShoppingList shoppingList, String productKey) throws Exception {
        // Returns the first entry whose product key matches; later entries for the same product
        // are never returned.
        for (VShoppingListProduct shoppingListProduct : shoppingList.getShoppingListProducts()) {
            if (shoppingListProduct.getProduct().getPk_key().equals(productKey))
                return shoppingListProduct;
        }

        throw new Exception("Unknown shopping list product id: " + productKey);
    }

    public static VShoppingListProduct findShoppingListProductById(VShoppingList shoppingList, String id) throws Exception {
        for (VShoppingListProduct shoppingListProduct : shoppingList.getShoppingListProducts()) {
            if (shoppingListProduct.getPk_pkey().equals(id))
                return shoppingListProduct;
        }

        throw new Exception("Unknown shopping list product id: " + id);
    }

    /**
     * Counts entries already holding this product and adds 1: with two "Milk" entries present, the
     * new one is named "Milk 3", and a first one is "Milk 1".
     */
    private static String generateProductName(VShoppingList shoppingList, VProduct product) {
        int number = 0;
        for (VShoppingListProduct shoppingListProduct : shoppingList.getShoppingListProducts()) {
            if (shoppingListProduct.getProduct().getPk_key().equals(product.getPk_key())) {
                number++;
            }
        }
        number++;
        return product.getName() + " " + number;
    }

    public static String formatDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(calendar.getTime());
    }

    public static String formatTime(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        // Uses the 24-hour "HH:mm" pattern when SettingsStore.isHourClock() is true, otherwise the
        // 12-hour "hh:mm aa" pattern with an AM/PM marker.
        SimpleDateFormat format = SettingsStore.isHourClock() ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm aa");
        return format.format(calendar.getTime());
    }

    /**
     * Moves up to the half-hour mark at or after date, then adds 30 more minutes, so the result is
     * 30 to under 60 minutes later: 10:40 starts at 10:30, steps to 11:00, stops and returns
     * 11:30, while exactly 10:30 returns 11:00.
     */
    private static Date nextHalfHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, 30);

        while (calendar.getTime().before(date)) {
            calendar.add(Calendar.MINUTE, 30);
        }
        calendar.add(Calendar.MINUTE, 30);
        return calendar.getTime();
    }

    /**
     * The "0.00" pattern always gives two decimals and no grouping, and the separator is forced to
     * '.' in every locale, e.g. 3.5 becomes "3.50".
     */
    public static String formatPrice(float price) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("0.00", symbols);
        return format.format(price);
    }

    public static Date getReminderTime(Date date) {
        // For today, 8:00 is returned if now is still before 8:00, otherwise nextHalfHour of now;
        // any other day gets 17:00 on that day.
        if (isToday(date)) {
            return getTodayReminderTime(date);
        } else {
            return getEveningReminderTime(date);
        }
    }

    private static Date getEveningReminderTime(Date date) {
        return atHour(date, 17);
    }

    private static Date getTodayReminderTime(Date date) {
        // Returns null when date is not today; getReminderTime enters this method only after the
        // same check.
        if (isToday(date)) {
            Date currentDate = AppUtils.getCurrentDate();
            Date eightOclockDate = atHour(date, 8);

            if (currentDate.before(eightOclockDate)) {
                return eightOclockDate;
            }
            return nextHalfHour(currentDate);
        }
        return null;
    }

    /**
     * Sums quantity times unit price; each item's data must be a VProductWithQuantityData or the
     * cast throws ClassCastException, and an empty list gives "0.00".
     */
    public static String formatTotalPrice(List<VShoppingListProduct> items) {
        float total = 0;
        for (VShoppingListProduct item : items) {
            total += ((VProductWithQuantityData) item.getShoppingListProductData()).getSubData().getQuantity() * item.getProduct().getPrice();
        }

        return formatAmount(total);
    }

    public static String formatCompletedTotalPrice(List<VShoppingListProduct> items) {
        float total = 0;
        for (VShoppingListProduct item : items) {
            // Only completed items add to the total.
            if(item.isCompleted()) {
                total += ((VProductWithQuantityData) item.getShoppingListProductData()).getSubData().getQuantity() * item.getProduct().getPrice();
            }
        }

        return formatAmount(total);
    }

    /**
     * Compares the yyyy-MM-dd strings of date and the current time, so any time on the same
     * calendar day in the default time zone counts as today.
     */
    public static boolean isToday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return formatDate(date).equals(formatDate(calendar.getTime()));
    }

    public static VShoppingList createShoppingList(Date date, int order) {
        VShoppingList shoppingList = new VShoppingList();
        shoppingList.setIsModel(false);
        shoppingList.setName(AppUtils.getStringResource(R.string.shopping_list));
        // The list's date is stored as midnight of the given day.
        shoppingList.setDateTime(truncateToDay(date));
        shoppingList.setOrderIndex(order);
        shoppingList.setDateSet(false);
        return shoppingList;
    }

    /**
     * Returns "" for a missing or empty product list; otherwise names are joined in list order
     * with ", ", e.g. "Milk, Bread".
     */
    public static String joinProductNames(VShoppingList shoppingList) {
        if (shoppingList.getShoppingListProducts() == null || shoppingList.getShoppingListProducts().size() == 0)
            return "";

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < shoppingList.getShoppingListProducts().size(); ++i) {
            builder.append(shoppingList.getShoppingListProducts().get(i).getProduct().getName());
            if (i != shoppingList.getShoppingListProducts().size() - 1) {
                builder.append(", ");
            }
        }

        return builder.toString();
    }

    public static Date truncateToDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Calendar is lenient by default, so out-of-range values roll over, e.g. hour 25 becomes 1:00
     * on the next day.
     */
    public static Date atTime(Date date, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static Date atHour(Date date, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String formatAmount(float amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("0.00", symbols);
        return format.format(amount);
    }

    public static void setPriceToEdit(EditText editText, float price) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("0.00", symbols);
        editText.setText(format.format(price));
    }

    public static void setPriceToView(TextView textView, float price) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("0.00", symbols);
        textView.setText(format.format(price));
    }

    /**
     * Sets each order index to the item's position, 0 to size minus 1, and marks every item
     * Updated whether or not its index changed.
     */
    public static void updateProductOrder(List<VShoppingListProduct> products) {
        for (int i = 0; i < products.size(); i++) {
            VShoppingListProduct shoppingListProduct = products.get(i);
            shoppingListProduct.setOrderIndex(i);
            shoppingListProduct.setStatus(VStatus.Updated);
        }
    }

    public static void updateListOrder(List<VShoppingList> items) {
        for (int i = 0; i < items.size(); i++) {
            VShoppingList shoppingList = items.get(i);
            // Only the order index changes; the same object is put back at its own position.
            shoppingList.setOrderIndex(i);
            items.set(i, shoppingList);
        }
    }
}
