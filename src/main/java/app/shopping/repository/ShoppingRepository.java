/*
 * Declares the data operations the screens use to read and change shopping lists, products,
 * categories, calendar days and two stored settings. It exchanges only the V-prefixed DTO types
 * and the small wrappers from the request package. Every method declares throws Exception, so
 * service and mapping failures reach callers unchanged.
 */
package app.shopping.repository;

import app.shopping.repository.request.CategoryHolder;
import app.shopping.repository.request.CategoryQuery;
import app.shopping.repository.request.CategoryRequest;
import app.shopping.repository.request.DateRangeRequest;
import app.shopping.repository.request.DateRequest;
import app.shopping.repository.request.FlagRequest;
import app.shopping.repository.request.KeyRequest;
import app.shopping.repository.request.NameRequest;

import com.an.shoppinglisthelper.sl.dto.VCalendarDay;
import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;

import java.util.Date;
import java.util.List;

public interface ShoppingRepository {

    VShoppingList findListByKey(String key) throws Exception;

    List<VShoppingList> getAllLists() throws Exception;

    List<VProduct> getAllProducts() throws Exception;

    /**
     * ShoppingRepositoryImpl answers this with the service's sort-by-category flag.
     */
    boolean hasData() throws Exception;

    VProduct findProductByKey(String key) throws Exception;

    List<VItemCategory> getAllCategories() throws Exception;

    List<VShoppingList> getListsBetween(Date startDate, Date endDate) throws Exception;

    /**
     * ShoppingRepositoryImpl returns the service's stored selected date here.
     */
    Date getLastUpdate() throws Exception;

    void refresh() throws Exception;

    VItemCategory saveCategory(CategoryQuery query) throws Exception;

    /**
     * ShoppingRepositoryImpl passes the product to the service's removeProduct.
     */
    void insertProduct(VProduct product) throws Exception;

    VItemCategory editCategory(CategoryHolder holder) throws Exception;

    /**
     * ShoppingRepositoryImpl only reports whether the key appears in any shopping list and deletes
     * nothing.
     */
    boolean removeProduct(KeyRequest request) throws Exception;

    /**
     * ShoppingRepositoryImpl stores the request's date as the service's selected date.
     */
    void removeDate(DateRequest request) throws Exception;

    VShoppingList saveShoppingList(VShoppingList list) throws Exception;

    /**
     * ShoppingRepositoryImpl writes the flag as the service's sort-by-category setting.
     */
    void setCompleted(FlagRequest request) throws Exception;

    List<VCalendarDay> getCalendarDays(DateRangeRequest request) throws Exception;

    VShoppingList updateShoppingList(VShoppingList list) throws Exception;

    VItemCategory getCategory(CategoryRequest request) throws Exception;

    boolean removeByName(NameRequest request) throws Exception;

    void deleteShoppingList(VShoppingList list) throws Exception;

    void updateProduct(VProduct product) throws Exception;

    VProduct fetchProduct(VProduct product) throws Exception;

    VShoppingListProduct saveShoppingListProduct(VShoppingListProduct product) throws Exception;

}
