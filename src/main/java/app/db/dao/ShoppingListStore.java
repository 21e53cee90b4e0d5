package app.db.dao;

import app.model.AppParameters;
import app.model.ItemCategory;
import app.model.ListItemData;
import app.model.Product;
import app.model.ShoppingList;
import app.model.ShoppingListProduct;
import app.model.ShoppingListProductData;

import java.util.Date;
import java.util.List;

public interface ShoppingListStore extends DateRangeStore {

    ListItemData saveListItemData(ListItemData data, String key) throws Exception;

    void deleteEntryByKey(String key) throws Exception;

    ShoppingListProduct findShoppingListProductByKey(String key) throws Exception;

    ShoppingList findShoppingListByKey(String key) throws Exception;

    List<ShoppingList> findAllShoppingLists() throws Exception;

    List<Product> findAllProducts() throws Exception;

    ItemCategory findItemCategoryByKey(String key) throws Exception;

    Product findProductByName(String name) throws Exception;

    List<ItemCategory> findAllItemCategories() throws Exception;

    List<ShoppingList> findShoppingListsBetween(Date from, Date to) throws Exception;

    void deleteListItemData(ListItemData data, String key) throws Exception;

    ShoppingListProduct insertShoppingListProduct(ShoppingListProduct slp) throws Exception;

    ItemCategory insertItemCategory(ItemCategory l) throws Exception;

    void deleteProduct(Product p) throws Exception;

    ItemCategory updateItemCategory(ItemCategory l) throws Exception;

    void deleteEntriesByKey(String key) throws Exception;

    AppParameters insertParameters(AppParameters param) throws Exception;

    void insertShoppingListProductData(ShoppingListProductData slpd) throws Exception;

    AppParameters findParametersByKey(String id) throws Exception;

    AppParameters updateParameters(AppParameters param) throws Exception;

    ShoppingListProduct updateShoppingListProduct(ShoppingListProduct slp) throws Exception;

    ShoppingList insertShoppingList(ShoppingList sl) throws Exception;

    void deleteShoppingListProduct(ShoppingListProduct slp) throws Exception;

    void deleteShoppingListProductData(ShoppingListProductData slpd) throws Exception;

    Product findProductByKey(String key) throws Exception;

    Product insertProduct(Product p) throws Exception;

    ShoppingListProductData updateShoppingListProductData(ShoppingListProductData slpd) throws Exception;

    ShoppingList updateShoppingList(ShoppingList sl) throws Exception;

    Product updateProduct(Product p) throws Exception;

}
