/*
 * Declares the persistence contract for shopping lists, products, item categories, list item data
 * and product quantity parameters. It extends DateRangeStore, so any implementation must also
 * answer date-range event queries. The operations fall into find, get-all, insert, update and
 * delete groups for each kind of record. Every method declares a checked Exception, so callers
 * must catch or rethrow on every call.
 */
package app.db.dao;

import app.shopping.model.AppParameters;
import app.shopping.model.ItemCategory;
import app.shopping.model.ListItemData;
import app.shopping.model.Product;
import app.shopping.model.ShoppingList;
import app.shopping.model.ShoppingListProduct;
import app.shopping.model.ShoppingListProductData;

import java.util.Date;
import java.util.List;

public interface ShoppingListStore extends DateRangeStore {

    /**
     * Takes a key alongside the data object, so the record being changed is named by the key
     * rather than only by the object.
     */
    ListItemData updateListItemData(ListItemData data, String key) throws Exception;

    void saveListItemData(ListItemData data, String key) throws Exception;

    ShoppingListProduct findShoppingListProduct(String key) throws Exception;

    ShoppingList findShoppingList(String key) throws Exception;

    List<ShoppingList> getAllShoppingLists() throws Exception;

    List<Product> getAllProducts() throws Exception;

    ItemCategory findItemCategory(String key) throws Exception;

    Product findProductByName(String name) throws Exception;

    List<ItemCategory> getAllItemCategories() throws Exception;

    /**
     * A narrower, list-typed counterpart to the inherited getEventsBetween.
     */
    List<ShoppingList> getShoppingListsBetween(Date from, Date to) throws Exception;

    /**
     * Lists are written through two paths: this one takes the combined list-and-product data
     * object and returns nothing, while insertShoppingListRecord takes a bare ShoppingList and
     * returns one.
     */
    void insertShoppingList(ShoppingListProductData slpd) throws Exception;

    ShoppingListProduct insertShoppingListProduct(ShoppingListProduct slp) throws Exception;

    ItemCategory insertItemCategory(ItemCategory l) throws Exception;

    void deleteProduct(Product p) throws Exception;

    ItemCategory updateItemCategory(ItemCategory l) throws Exception;

    void deleteItemCategory(String key) throws Exception;

    /**
     * The product quantity operations use AppParameters as their record type, and
     * findProductQuantityData looks them up by an id string rather than a key.
     */
    AppParameters updateProductQuantityData(AppParameters param) throws Exception;

    ShoppingListProductData updateShoppingList(ShoppingListProductData slpd) throws Exception;

    AppParameters findProductQuantityData(String id) throws Exception;

    AppParameters insertProductQuantityData(AppParameters param) throws Exception;

    ShoppingListProduct updateShoppingListProduct(ShoppingListProduct slp) throws Exception;

    ShoppingList updateShoppingListRecord(ShoppingList sl) throws Exception;

    void deleteShoppingListProduct(ShoppingListProduct slp) throws Exception;

    /**
     * Deletion also has two forms: this one takes the combined data object, and
     * deleteShoppingListRecord takes only a key.
     */
    void deleteShoppingList(ShoppingListProductData slpd) throws Exception;

    Product findProduct(String key) throws Exception;

    Product insertProduct(Product p) throws Exception;

    ShoppingList insertShoppingListRecord(ShoppingList sl) throws Exception;

    void deleteShoppingListRecord(String key) throws Exception;

    Product updateProduct(Product p) throws Exception;

}
