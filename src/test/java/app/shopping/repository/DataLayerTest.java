/*
 * Tests the repository that ShoppingRepositoryFactory.create() builds over SQLite, with the app
 * reset before each test so every test starts from a store holding only the Uncategorized
 * category. Helpers save products and lists through the repository and read quantity and notes
 * back out of list items. Each test then drives categories, products, lists, calendar days, stored
 * flags and export files through the repository's public calls and checks the values read back.
 * Refusals are checked by the string resource id carried by the thrown AppException, not by the
 * message text.
 */
package app.shopping.repository;

import static app.testsupport.AppTestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.errors.AppException;
import app.export.ExportData;
import app.export.FileUtils;
import app.shopping.repository.request.CategoryHolder;
import app.shopping.repository.request.CategoryQuery;
import app.shopping.repository.request.DateRangeRequest;
import app.shopping.repository.request.DateRequest;
import app.shopping.repository.request.FlagRequest;
import app.shopping.repository.request.KeyRequest;
import app.shopping.repository.request.NameRequest;
import app.shopping.util.DateUtils;
import app.shopping.util.ShoppingListUtils;
import app.testsupport.AppTestSupport;

import com.an.shoppinglisthelper.sl.dto.VBaseEvent;
import com.an.shoppinglisthelper.sl.dto.VCalendarDay;
import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantityData;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.an.shoppinglisthelper.sl.dto.enums.VStatus;
import com.nerenaapps.purchasehelper.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/**
 * The data layer as the app joins it: ShoppingRepositoryFactory.create() over SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private ShoppingRepositoryImpl repository;

    @Before
    public void setUp() throws Exception {
        // resetApp runs before create so each test sees a fresh store; the premium-flag test
        // relies on this when it first asserts that hasData is false.
        AppTestSupport.resetApp();
        repository = (ShoppingRepositoryImpl) ShoppingRepositoryFactory.create();
        repository.refresh();
    }

    /**
     * Relies on the order asserted in the first test: after refresh on a fresh store the only
     * category, and so index 0, is Uncategorized.
     */
    private VItemCategory uncategorized() throws Exception {
        return repository.getAllCategories().get(0);
    }

    /**
     * Saves a product with a quantity type, the given name and price, and the Uncategorized
     * category, and returns what loadProduct gives back, which the tests then use as the stored
     * product with its key.
     */
    private VProduct product(String name, float price) throws Exception {
        VProduct product = new VProduct(name, VProduct.VType.ProductWithQuantity);
        product.setPrice(price);
        product.setBrand("brand " + name);
        product.setStore("store");
        product.setNote("");
        product.setAssociator("/empty");
        product.setItemCategory(uncategorized());
        return repository.loadProduct(product);
    }

    /**
     * Order indexes are set 0, 1, 2 … in argument order, so items read back from the list come in
     * the order they were passed.
     */
    private VShoppingList list(Date date, VShoppingListProduct... items) throws Exception {
        VShoppingList list = new VShoppingList();
        list.setName("Weekend");
        list.setDateTime(date);
        list.setOrderIndex(0);
        for (int i = 0; i < items.length; i++) {
            items[i].setOrderIndex(i);
            list.addShoppingListProduct(items[i]);
        }
        return repository.saveShoppingList(list);
    }

    /**
     * Casts to VProductWithQuantityData, which holds for every item built here because product()
     * always uses VType.ProductWithQuantity; any other data type would throw ClassCastException.
     */
    private static int quantity(VShoppingListProduct item) {
        return ((VProductWithQuantityData) item.getShoppingListProductData()).getSubData().getQuantity();
    }

    private static String notes(VShoppingListProduct item) {
        return ((VProductWithQuantityData) item.getShoppingListProductData()).getSubData().getNotes();
    }

    /**
     * Passes only if the action throws AppException with exactly messageId; the AssertionError
     * from fail is not an AppException and so is not caught, and any other exception propagates
     * and fails the test.
     */
    private static void assertRefused(int messageId, ThrowingRunnable action) throws Exception {
        try {
            action.run();
            fail("expected a refusal");
        } catch (AppException e) {
            assertEquals(messageId, e.getMessageResId());
        }
    }

    /**
     * Needed because Runnable cannot throw checked exceptions and the repository calls declare
     * them.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void categoriesAreAddedRenamedAndRemovedWithTheirRules() throws Exception {
        repository.refresh();
        List<VItemCategory> categories = repository.getAllCategories();
        assertEquals(1, categories.size());
        assertEquals("Uncategorized", categories.get(0).getTitle());

        VItemCategory fruit = new VItemCategory(UUID.randomUUID().toString(), "Fruit", "/empty");
        repository.editCategory(new CategoryHolder(fruit));
        fruit.setTitle("Fresh fruit");
        repository.saveCategory(new CategoryQuery(fruit));
        // The new category is at index 1, after Uncategorized at 0, so the rename made through
        // saveCategory is read back from the store.
        assertEquals("Fresh fruit", repository.getAllCategories().get(1).getTitle());

        assertRefused(R.string.category_name_must_be_set,
                () -> repository.editCategory(new CategoryHolder(new VItemCategory("k", "", "/empty"))));
        VItemCategory renamed = uncategorized();
        renamed.setTitle("Other");
        assertRefused(R.string.category_uncategorized_can_not_be_renamed,
                () -> repository.saveCategory(new CategoryQuery(renamed)));
        // Uncategorized is removed by its key, and both the rename and the removal of that
        // category are refused.
        assertRefused(R.string.category_uncategorized_can_not_be_removed,
                () -> repository.removeByName(new NameRequest(uncategorized().getPk_key())));

        VProduct apple = product("Apple", 1f);
        apple.setItemCategory(fruit);
        repository.loadProduct(apple);
        list(new Date(), item(apple, 1, ""));
        assertRefused(R.string.item_category_is_used_by_at_least_one_item_and_can_therefore_not_be_removed,
                () -> repository.removeByName(new NameRequest(fruit.getPk_key())));

        // updateProduct drops apple together with its list entry, as the next test shows for milk,
        // so fruit is no longer in use and can be removed.
        repository.updateProduct(apple);
        assertTrue(repository.removeByName(new NameRequest(fruit.getPk_key())));
        assertEquals(1, repository.getAllCategories().size());
    }

    @Test
    public void productsFollowTheNameRulesAndAreDeletedOnlyOffTheLists() throws Exception {
        VProduct milk = product("Milk", 1.5f);
        product("Bread", 2f);
        assertEquals("Milk", repository.findProductByKey(milk.getPk_key()).getName());
        // The guard is reset first so only reports raised inside getAllProducts count; a cursor
        // left open there would add an error.
        ShadowCloseGuard.reset();
        assertEquals(2, repository.getAllProducts().size());
        assertEquals("cursors left open", 0, ShadowCloseGuard.getErrors().size());

        milk.setPrice(1.75f);
        // Calling loadProduct again on a stored product updates it in place; the price is compared
        // within 0.001 because 1.75f is a float.
        repository.loadProduct(milk);
        assertEquals(1.75f, repository.findProductByKey(milk.getPk_key()).getPrice(), 0.001f);

        VProduct unnamed = new VProduct("", VProduct.VType.ProductWithQuantity);
        assertRefused(R.string.product_name_is_not_set, () -> repository.loadProduct(unnamed));
        // A new product with an existing name is refused, just as an empty name is.
        VProduct twin = new VProduct("Milk", VProduct.VType.ProductWithQuantity);
        assertRefused(R.string.product_with_that_name_does_already_exist, () -> repository.loadProduct(twin));

        VShoppingList list = list(new Date(), item(milk, 2, ""));
        // While milk is on a list, insertProduct refuses with the in-use message.
        assertRefused(R.string.product_is_being_used_and_can_therefore_not_be_deleted,
                () -> repository.insertProduct(milk));

        // updateProduct removes milk from the list and from the products, leaving the list empty
        // and only Bread stored.
        repository.updateProduct(milk);
        assertEquals(0, repository.findListByKey(list.getPk_key()).getShoppingListProducts().size());
        assertEquals(1, repository.getAllProducts().size());
    }

    @Test
    public void aListKeepsEachProductsQuantityNoteTickAndOrder() throws Exception {
        VProduct milk = product("Milk", 1.5f);
        VProduct bread = product("Bread", 2f);
        VShoppingList saved = list(new Date(), item(milk, 2, "low fat"), item(bread, 1, "whole grain"));

        VShoppingList read = repository.findListByKey(saved.getPk_key());
        assertEquals("Weekend", read.getName());
        assertEquals(2, read.getShoppingListProducts().size());
        VShoppingListProduct first = read.getShoppingListProducts().get(0);
        VShoppingListProduct second = read.getShoppingListProducts().get(1);
        assertEquals("Milk", first.getProduct().getName());
        assertEquals(2, quantity(first));
        assertEquals("low fat", notes(first));
        assertEquals(1, quantity(second));
        assertEquals("whole grain", notes(second));

        ((VProductWithQuantityData) second.getShoppingListProductData()).getSubData().setQuantity(5);
        // Only the second item is flagged Updated before the save, and the first still reads back
        // 2 while the second reads 5.
        second.setStatus(VStatus.Updated);
        repository.saveShoppingList(read);
        read = repository.findListByKey(saved.getPk_key());
        assertEquals(2, quantity(read.getShoppingListProducts().get(0)));
        assertEquals(5, quantity(read.getShoppingListProducts().get(1)));

        VShoppingListProduct ticked = read.getShoppingListProducts().get(0);
        ticked.setCompleted(true);
        // The tick is saved through saveShoppingListProduct alone, and after reloading only the
        // first item is completed.
        repository.saveShoppingListProduct(ticked);
        read = repository.findListByKey(saved.getPk_key());
        assertTrue(read.getShoppingListProducts().get(0).isCompleted());
        assertFalse(read.getShoppingListProducts().get(1).isCompleted());

        // The two order indexes are swapped and both items flagged Updated; after reloading Bread
        // comes first and still has quantity 5, so read order follows orderIndex and each item
        // keeps its own data.
        read.getShoppingListProducts().get(0).setOrderIndex(1);
        read.getShoppingListProducts().get(1).setOrderIndex(0);
        for (VShoppingListProduct item : read.getShoppingListProducts()) {
            item.setStatus(VStatus.Updated);
        }
        repository.saveShoppingList(read);
        read = repository.findListByKey(saved.getPk_key());
        assertEquals("Bread", read.getShoppingListProducts().get(0).getProduct().getName());
        assertEquals(5, quantity(read.getShoppingListProducts().get(0)));
    }

    @Test
    public void replacingAListKeepsEveryProductAndItsData() throws Exception {
        VProduct milk = product("Milk", 1.5f);
        VProduct bread = product("Bread", 2f);
        VShoppingList saved = list(new Date(), item(milk, 2, "a"), item(bread, 3, "b"));

        VShoppingList read = repository.findListByKey(saved.getPk_key());
        read.setName("Renamed");
        ((VProductWithQuantityData) read.getShoppingListProducts().get(0).getShoppingListProductData())
                .getSubData().setQuantity(4);
        repository.updateShoppingList(read);
        // A second update with a freshly read copy must neither duplicate nor lose items: still 2
        // items, quantities 4 and 3, and one list in all.
        repository.updateShoppingList(repository.findListByKey(saved.getPk_key()));

        read = repository.findListByKey(saved.getPk_key());
        assertEquals("Renamed", read.getName());
        assertEquals(2, read.getShoppingListProducts().size());
        assertEquals(4, quantity(read.getShoppingListProducts().get(0)));
        assertEquals(3, quantity(read.getShoppingListProducts().get(1)));
        assertEquals("b", notes(read.getShoppingListProducts().get(1)));
        assertEquals(1, repository.getAllLists().size());

        VShoppingList unnamed = repository.findListByKey(saved.getPk_key());
        unnamed.setName("");
        // The refused update with an empty name leaves the stored list with both of its items.
        assertRefused(R.string.shopping_list_name_is_not_set, () -> repository.updateShoppingList(unnamed));
        assertEquals(2, repository.findListByKey(saved.getPk_key()).getShoppingListProducts().size());

        repository.deleteShoppingList(read);
        assertEquals(0, repository.getAllLists().size());
    }

    @Test
    public void theListsOfOneDayAndTheMonthsDaysIncludeAListWithoutStartTime() throws Exception {
        VProduct milk = product("Milk", 1f);
        Date midnight = DateUtils.createDate(2026, 3, 10);
        // This list is at midnight, with no time set, and must still count for its day.
        list(midnight, item(milk, 1, ""));
        list(DateUtils.createDate(2026, 3, 12, 17, 30), item(milk, 1, ""));
        list(DateUtils.createDate(2026, 4, 1, 9, 0), item(milk, 1, ""));

        // A day runs from midnight to 23:59, so only the midnight list on day 10 is found and the
        // list on day 12 is not.
        List<VShoppingList> day = repository.getListsBetween(midnight, ShoppingListUtils.atTime(midnight, 23, 59));
        assertEquals(1, day.size());

        List<VCalendarDay> days = repository.getCalendarDays(new DateRangeRequest(
                DateUtils.createDate(2026, 3, 1), DateUtils.createDate(2026, 3, 31, 23, 59), false));
        // One entry per day of the range, 31 in all, with entry i dated day i + 1; the list in the
        // following month falls outside the range.
        assertEquals(31, days.size());
        List<Integer> daysWithLists = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            assertEquals(i + 1, DateUtils.getDayOfMonth(days.get(i).getDate()));
            for (VBaseEvent event : days.get(i).getEvents()) {
                assertEquals("Weekend", event.getHeader());
                daysWithLists.add(i + 1);
            }
        }
        // Each event's header is the list name, and only days 10 and 12 carry one, which includes
        // the midnight list.
        assertEquals(List.of(10, 12), daysWithLists);
    }

    @Test
    public void thePremiumFlagAndItsDateSurviveInTheParametersTable() throws Exception {
        // A fresh store has the flag unset and no stored date.
        assertFalse(repository.hasData());
        assertNull(repository.getLastUpdate());
        // The literal has a non-zero millisecond part, so the equality check below needs the full
        // millisecond precision to survive storage.
        Date verified = new Date(1_700_000_000_123L);
        repository.setCompleted(new FlagRequest(true));
        repository.removeDate(new DateRequest(verified));

        AppTestSupport.resetApp();
        // After resetApp a newly created repository must still return the flag and the exact date,
        // so both are read back from storage and not from the earlier instance.
        ShoppingRepository reopened = ShoppingRepositoryFactory.create();
        assertTrue(reopened.hasData());
        assertEquals(verified, reopened.getLastUpdate());
    }

    @Test
    public void anImagePathCountsAsUsedOnlyWhenAListedProductShowsIt() throws Exception {
        VProduct milk = product("Milk", 1f);
        milk.setAssociator("/pictures/milk.jpg");
        repository.loadProduct(milk);
        // A product showing the path is not enough: removeProduct returns false until that product
        // is on a list, then true, and false for a path no product uses.
        assertFalse(repository.removeProduct(new KeyRequest("/pictures/milk.jpg")));
        list(new Date(), item(milk, 1, ""));
        assertTrue(repository.removeProduct(new KeyRequest("/pictures/milk.jpg")));
        assertFalse(repository.removeProduct(new KeyRequest("/pictures/other.jpg")));
    }

    @Test
    public void exportDataIsWrittenAndReadBackWithTheSameContent() throws Exception {
        VProduct milk = product("Milk", 1.5f);
        list(new Date(), item(milk, 2, "note"));
        ExportData data = new ExportData();
        data.setProducts(repository.getAllProducts());
        data.setItemCategories(repository.getAllCategories());
        data.setShoppingLists(repository.getAllLists());

        // The file goes under the app's files directory in a Documents subfolder, and
        // writeExportData must return true for it.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Documents/export.txt");
        assertTrue(FileUtils.writeExportData(file, data));
        ExportData read = FileUtils.readExportData(file);

        assertEquals("Milk", read.getProducts().get(0).getName());
        assertEquals("Uncategorized", read.getItemCategories().get(0).getTitle());
        VShoppingList list = read.getShoppingLists().get(0);
        // The list read back keeps its key, its item's quantity and note, and a non-null date, so
        // the file carries all of these.
        assertEquals(data.getShoppingLists().get(0).getPk_key(), list.getPk_key());
        assertEquals(2, quantity(list.getShoppingListProducts().get(0)));
        assertEquals("note", notes(list.getShoppingListProducts().get(0)));
        assertNotNull(list.getDateTime());
    }
}
