/*
 * Adapts ShoppingService to the ShoppingRepository interface by converting between service
 * entities and DTOs with EntityMapper. Inbound DTOs are copied into fresh entities before the
 * service sees them. Service results are copied into fresh DTOs before they are returned, so
 * callers never hold the service's objects. Most methods are a single delegation, and several
 * forward to a service method whose name differs from their own. The service passed to the
 * constructor is the only state, and nothing here caches or synchronizes.
 */
package app.shopping.repository;

import app.shopping.model.ItemCategory;
import app.shopping.model.Product;
import app.shopping.model.ShoppingList;
import app.shopping.model.ShoppingListProduct;
import app.shopping.model.CalendarDayEntity;
import app.errors.AppException;
import app.mapper.EntityMapper;
import app.shopping.repository.request.CategoryHolder;
import app.shopping.repository.request.CategoryQuery;
import app.shopping.repository.request.CategoryRequest;
import app.shopping.repository.request.DateRangeRequest;
import app.shopping.repository.request.DateRequest;
import app.shopping.repository.request.FlagRequest;
import app.shopping.repository.request.KeyRequest;
import app.shopping.repository.request.NameRequest;
import app.shopping.service.ShoppingService;

import com.an.shoppinglisthelper.sl.dto.VCalendarDay;
import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShoppingRepositoryImpl implements ShoppingRepository {

    /**
     * Set once by the constructor and never null-checked, so a null service fails on the first
     * call.
     */
    private ShoppingService dao;

    public ShoppingRepositoryImpl(ShoppingService ds) {
        dao = ds;
    }

    /**
     * There is no null check here, unlike findProductByKey, so whatever the service returns for an
     * unknown key goes straight into the mapper.
     */
    @Override
    public VShoppingList findListByKey(String key) throws Exception {
        ShoppingList result = dao.getShoppingList(key);
        VShoppingList list = new VShoppingList();
        EntityMapper.copyShoppingListToDto(result, list);
        return list;
    }

    /**
     * Produces one DTO per entity in the service's order, so an empty service list yields an empty
     * list.
     */
    @Override
    public List<VShoppingList> getAllLists() throws Exception {
        List<ShoppingList> result = dao.getShoppingLists();
        List<VShoppingList> lists = new ArrayList<>();
        for (ShoppingList shoppingList: result) {
            VShoppingList list = new VShoppingList();
            EntityMapper.copyShoppingListToDto(shoppingList, list);
            lists.add(list);
        }
        return lists;
    }

    @Override
    public List<VProduct> getAllProducts() throws Exception {
        List<Product> result = dao.getProducts();
        List<VProduct> products = new ArrayList<>();
        for (Product product: result) {
            VProduct vProduct = new VProduct();
            EntityMapper.copyProductToDto(product, vProduct);
            products.add(vProduct);
        }
        return products;
    }

    /**
     * Returns the service's sort-by-category flag.
     */
    @Override
    public boolean hasData() throws Exception {
        return dao.isSortByCategory();
    }

    /**
     * A null from the service is passed on as null, so callers must handle a missing product.
     */
    @Override
    public VProduct findProductByKey(String key) throws Exception {
        Product result = dao.getProductById(key);
        if (result == null) {
            return null;
        }
        VProduct product = new VProduct();
        EntityMapper.copyProductToDto(result, product);
        return product;
    }

    @Override
    public List<VItemCategory> getAllCategories() throws Exception {
        List<ItemCategory> result = dao.getCategories();
        List<VItemCategory> categories = new ArrayList<>();
        for (ItemCategory itemCategory: result) {
            VItemCategory category = new VItemCategory();
            EntityMapper.copyItemCategoryToDto(itemCategory, category);
            categories.add(category);
        }
        return categories;
    }

    /**
     * Both dates are passed through unchanged, so how the range bounds are treated is decided by
     * the service.
     */
    @Override
    public List<VShoppingList> getListsBetween(Date startDate, Date endDate) throws Exception {
        List<ShoppingList> result = dao.getShoppingListsBetween(startDate, endDate);
        List<VShoppingList> lists = new ArrayList<>();
        for (ShoppingList shoppingList: result) {
            VShoppingList list = new VShoppingList();
            EntityMapper.copyShoppingListToDto(shoppingList, list);
            lists.add(list);
        }
        return lists;
    }

    @Override
    public Date getLastUpdate() throws Exception {
        return dao.getSelectedDate();
    }

    /**
     * Only asks the service to ensure the default category exists.
     */
    @Override
    public void refresh() throws Exception {
        dao.ensureDefaultCategory();
    }

    /**
     * Sends the query's category through the service's updateCategory. The returned DTO is built
     * from the service's result, so callers should use it rather than the object they passed in.
     */
    @Override
    public VItemCategory saveCategory(CategoryQuery query) throws Exception {
        ItemCategory entity = new ItemCategory();
        EntityMapper.copyItemCategoryToEntity(query.getCategory(), entity);
        ItemCategory result = dao.updateCategory(entity);
        VItemCategory category = new VItemCategory();
        EntityMapper.copyItemCategoryToDto(result, category);
        return category;
    }

    /**
     * Hands the mapped entity to the service's removeProduct and returns nothing.
     */
    @Override
    public void insertProduct(VProduct product) throws Exception {
        Product entity = new Product();
        EntityMapper.copyProductToEntity(product, entity);
        dao.removeProduct(entity);
    }

    /**
     * Sends the holder's category through the service's addCategory and returns a DTO of the
     * service's result.
     */
    @Override
    public VItemCategory editCategory(CategoryHolder holder) throws Exception {
        ItemCategory entity = new ItemCategory();
        EntityMapper.copyItemCategoryToEntity(holder.getCategory(), entity);
        ItemCategory result = dao.addCategory(entity);
        VItemCategory category = new VItemCategory();
        EntityMapper.copyItemCategoryToDto(result, category);
        return category;
    }

    /**
     * Returns whether the key is used in any shopping list. Nothing is removed here.
     */
    @Override
    public boolean removeProduct(KeyRequest request) throws Exception {
        return dao.isInAnyShoppingList(request.getKey());
    }

    /**
     * Stores the request's date as the service's selected date.
     */
    @Override
    public void removeDate(DateRequest request) throws Exception {
        dao.setSelectedDate(request.getDate());
    }

    /**
     * A list that carries a key must already exist, or AppException is thrown before anything is
     * mapped. A list whose key is null skips the lookup and goes straight to updateShoppingList.
     */
    @Override
    public VShoppingList saveShoppingList(VShoppingList list) throws Exception {
        if (list.getPk_key() != null && dao.getShoppingList(list.getPk_key()) == null) {
            throw new AppException(R.string.shopping_list_with_that_key_does_not_exist);
        }
        ShoppingList entity = new ShoppingList();
        EntityMapper.copyShoppingListToEntity(list, entity);
        ShoppingList result = dao.updateShoppingList(entity);
        VShoppingList dto = new VShoppingList();
        EntityMapper.copyShoppingListToDto(result, dto);
        return dto;
    }

    /**
     * Writes the request's flag as the service's sort-by-category setting.
     */
    @Override
    public void setCompleted(FlagRequest request) throws Exception {
        dao.setSortByCategory(request.isEnabled());
    }

    /**
     * Null entries from the service are skipped, so the result can be shorter than the service's
     * list. The inclusive flag is passed through for the service to apply.
     */
    @Override
    public List<VCalendarDay> getCalendarDays(DateRangeRequest request) throws Exception {
        List<CalendarDayEntity> days = dao.getDailyPlans(request.getStartDate(), request.getEndDate(), request.isInclusive());
        List<VCalendarDay> calendarDays = new ArrayList<>();
        for (CalendarDayEntity day: days) {
            if (day != null) {
                VCalendarDay calendarDay = new VCalendarDay();
                EntityMapper.copyCalendarDayToDto(day, calendarDay);
                calendarDays.add(calendarDay);
            }
        }
        return calendarDays;
    }

    /**
     * Uses the service's replaceShoppingList. A null result is returned as null instead of being
     * mapped.
     */
    @Override
    public VShoppingList updateShoppingList(VShoppingList list) throws Exception {
        ShoppingList entity = new ShoppingList();
        EntityMapper.copyShoppingListToEntity(list, entity);
        ShoppingList result = dao.replaceShoppingList(entity);
        if (result == null) {
            return null;
        }
        VShoppingList dto = new VShoppingList();
        EntityMapper.copyShoppingListToDto(result, dto);
        return dto;
    }

    /**
     * Uses the service's addCategoryUnlessDefault. When the service returns null, this method
     * returns null too.
     */
    @Override
    public VItemCategory getCategory(CategoryRequest request) throws Exception {
        ItemCategory entity = new ItemCategory();
        EntityMapper.copyItemCategoryToEntity(request.getCategory(), entity);
        ItemCategory result = dao.addCategoryUnlessDefault(entity);
        if (result == null) {
            return null;
        }
        VItemCategory category = new VItemCategory();
        EntityMapper.copyItemCategoryToDto(result, category);
        return category;
    }

    /**
     * Returns the service's removeCategory result for the given name unchanged.
     */
    @Override
    public boolean removeByName(NameRequest request) throws Exception {
        return dao.removeCategory(request.getName());
    }

    @Override
    public void deleteShoppingList(VShoppingList list) throws Exception {
        ShoppingList entity = new ShoppingList();
        EntityMapper.copyShoppingListToEntity(list, entity);
        dao.deleteShoppingList(entity);
    }

    /**
     * Hands the mapped entity to the service's removeProductFromLists.
     */
    @Override
    public void updateProduct(VProduct product) throws Exception {
        Product entity = new Product();
        EntityMapper.copyProductToEntity(product, entity);
        dao.removeProductFromLists(entity);
    }

    /**
     * Sends the product through the service's addProduct and returns a DTO of the entity the
     * service gives back.
     */
    @Override
    public VProduct fetchProduct(VProduct product) throws Exception {
        Product entity = new Product();
        EntityMapper.copyProductToEntity(product, entity);
        Product result = dao.addProduct(entity);
        VProduct dto = new VProduct();
        EntityMapper.copyProductToDto(result, dto);
        return dto;
    }

    /**
     * Round-trips one list-product link through the service's saveListProduct and returns a DTO of
     * the saved result.
     */
    @Override
    public VShoppingListProduct saveShoppingListProduct(VShoppingListProduct product) throws Exception {
        ShoppingListProduct entity = new ShoppingListProduct();
        EntityMapper.copyShoppingListProductToEntity(product, entity);
        ShoppingListProduct result = dao.saveListProduct(entity);
        VShoppingListProduct dto = new VShoppingListProduct();
        EntityMapper.copyShoppingListProductToDto(result, dto);
        return dto;
    }


    /**
     * Not part of ShoppingRepository, so it is reachable only through this concrete type. It sends
     * the product through the service's updateProduct and returns a DTO of the result.
     */
    public VProduct loadProduct(VProduct product) throws Exception {
        Product entity = new Product();
        EntityMapper.copyProductToEntity(product, entity);
        Product result = dao.updateProduct(entity);
        VProduct dto = new VProduct();
        EntityMapper.copyProductToDto(result, dto);
        return dto;
    }


}
