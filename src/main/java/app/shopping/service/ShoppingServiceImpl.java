/*
 * Carries out the shopping operations by checking input, raising AppException with a string
 * resource id when a user-facing rule fails, and passing storage work to one ShoppingListStore.
 * List writes end in saveListProducts, which handles each list product by its ListProductState and
 * then saves any attached ShoppingListProductData through handleProductData and saveProductData.
 * Both settings live in one AppParameters record under the fixed id "PARAMETERS_ID": getSettings
 * reads it and saveSettings writes it, so each setter reads the record, changes one field and
 * saves the whole record. Daily plans come from a new DailyPlanCalculator built on the same store.
 */
package app.shopping.service;

import app.db.dao.ShoppingListStore;
import app.errors.AppException;
import app.settings.AppUtils;
import app.shopping.model.AppParameters;
import app.shopping.model.CalendarDayEntity;
import app.shopping.model.ItemCategory;
import app.shopping.model.ListItemData;
import app.shopping.model.Product;
import app.shopping.model.ProductData;
import app.shopping.model.ShoppingList;
import app.shopping.model.ShoppingListProduct;
import app.shopping.model.ShoppingListProductData;
import app.shopping.model.state.ListProductState;
import app.shopping.util.Clock;

import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ShoppingServiceImpl implements ShoppingService {
  /**
   * The only state; every query and command reads or writes through this store, so the service
   * holds no cache of its own.
   */
  private ShoppingListStore store;

  // ================================== SETUP =============================
  public ShoppingServiceImpl(ShoppingListStore store) {
    this.store = store;
  }
  // ======================================== QUERY ===================================================

  @Override
  public ShoppingList getShoppingList(String shoppingListKey) throws Exception {
    // Both a null key and a missing record raise a plain Exception, not an AppException, so no
    // string resource id goes with them.
    if (shoppingListKey == null)
      throw new Exception("Shopping list key is not set");
    ShoppingList result = store.findShoppingList(shoppingListKey);
    if (result == null)
      throw new Exception("Shopping list was not found");
    return result;
  }

  @Override
  public List<ShoppingList> getShoppingLists() throws Exception {
    return store.getAllShoppingLists();
  }

  @Override
  public List<Product> getProducts() throws Exception {
    return store.getAllProducts();
  }

  @Override
  public boolean isSortByCategory() throws Exception {
    return getSettings().isSortByCategory();
  }

  @Override
  public Product getProductById(String productKey) throws Exception {
    // A missing product raises, while getListProduct returns null for a missing list product.
    Product result = store.findProduct(productKey);
    if (result == null)
      throw new Exception("Product was not found");
    return result;
  }

  @Override
  public List<ItemCategory> getCategories() throws Exception {
    return store.getAllItemCategories();
  }

  @Override
  public List<ShoppingList> getShoppingListsBetween(Date startDate,
      Date endDate) throws Exception {
    return store.getShoppingListsBetween(startDate, endDate);
  }

  @Override
  public Date getSelectedDate() throws Exception {
    return getSettings().getSelectedDate();
  }

  /**
   * Scans every product of every list and stops at the first one whose product key matches; with
   * no lists, or only empty lists, it returns false.
   */
  private boolean isProductInLists(String productKey, List<ShoppingList> shoppingLists) {
    for (ShoppingList l : shoppingLists) {
      for (ShoppingListProduct lp : l.getListProducts())
        if (lp.getProduct().getKey().equals(productKey))
          return true;
    }
    return false;
  }

  private AppParameters getSettings() throws Exception {
    // With no stored record a fresh AppParameters is returned, so this method never returns null
    // and setters can change it and save it straight away.
    AppParameters result = store.findProductQuantityData("PARAMETERS_ID");
    if (result == null)
      result = new AppParameters();
    return result;
  }
  // ================================== COMMANDS ====================================================
  /**
   * Replaces all items in the list by removing and inserting them.
   */
  @Override
  public ShoppingList replaceShoppingList(ShoppingList shoppingList) throws Exception {
    // The name check uses the clone, and every product on the clone is set to Recreate, so
    // saveListProducts below sends each one through recreateListProduct instead of giving it a new
    // key.
    ShoppingList list = copyAsRecreated(shoppingList);
    if (list.getName().isEmpty())
      throw new AppException(R.string.shopping_list_name_is_not_set);
    // Deleting the stored list first marks its stored products Deleted and removes them, so the
    // clone written next under the same key does not pile up on the old entries.
    if (shoppingListExists(shoppingList.getKey()))
      deleteShoppingList(store.findShoppingList(shoppingList.getKey()));
    store.updateShoppingListRecord(list);
    saveListProducts(list.getListProducts(), list);
    return list;
  }

  @Override
  public void setSelectedDate(Date date) throws Exception {
    AppParameters sett = getSettings();
    sett.setSelectedDate(date);
    saveSettings(sett);
  }

  /**
   * Example: a list whose two products are NotCreated and Updated comes back with both of them set
   * to Recreate.
   */
  private ShoppingList copyAsRecreated(ShoppingList original) throws CloneNotSupportedException {
    ShoppingList list = (ShoppingList) original.clone();
    for (ShoppingListProduct lp : list.getListProducts()) {
      lp.setState(ListProductState.Recreate);
    }
    return list;
  }

  private boolean isUncategorized(String categoryKey) {
    // The fixed key marks the default category; removeCategory refuses it, updateCategory won't
    // rename it, and ensureDefaultCategory inserts it.
    return categoryKey.equals("ItemCategoryUnCategorized");
  }

  @Override
  public void ensureDefaultCategory() throws Exception {
    // The default is inserted only when there are no categories at all; if any category exists,
    // nothing is added.
    if (store.getAllItemCategories().size() == 0) {
      store.insertItemCategory(new ItemCategory(
          "ItemCategoryUnCategorized",
          AppUtils.getStringResource(R.string.uncategorized),
          "/empty"));
    }
  }

  @Override
  public ItemCategory updateCategory(ItemCategory itemCategory) throws Exception {
    if (itemCategory.getName() == null || itemCategory.getName().equals(""))
      throw new AppException(R.string.category_name_must_be_set);
    // Only a change of name is blocked, by comparing with the stored name; other fields of the
    // default category can still be updated.
    if (isUncategorized(itemCategory.getKey()) &&
        !store.findItemCategory(itemCategory.getKey()).getName().equals(itemCategory.getName()))
      throw new AppException(R.string.category_uncategorized_can_not_be_renamed);
    return store.updateItemCategory(itemCategory);
  }

  @Override
  public void removeProduct(Product product) throws Exception {
    List<ShoppingList> shoppingLists = store.getAllShoppingLists();
    // Deletion is refused while any list still holds the product's key; removeProductFromLists
    // clears those entries first.
    if (isProductInLists(product.getKey(), shoppingLists))
      throw new AppException(R.string.product_is_being_used_and_can_therefore_not_be_deleted);
    store.deleteProduct(product);
  }

  @Override
  public ItemCategory addCategory(ItemCategory itemCategory) throws Exception {
    if (itemCategory.getName() == null || itemCategory.getName().equals(""))
      throw new AppException(R.string.category_name_must_be_set);
    // The creation time comes from Clock and is set on the caller's object before it is inserted.
    itemCategory.setCreated(Clock.now());
    return store.insertItemCategory(itemCategory);
  }

  @Override
  public boolean removeCategory(String itemCategory) throws Exception {
    // The default key is refused before any list is scanned.
    if (isUncategorized(itemCategory))
      throw new AppException(R.string.category_uncategorized_can_not_be_removed);
    List<ShoppingList> lists = store.getAllShoppingLists();
    // Any list product whose product has this category key blocks the removal, so true is returned
    // only after the delete; every other outcome throws.
    for (ShoppingList l : lists)
      for (ShoppingListProduct lp : l.getListProducts()) {
        if (lp.getProduct().getCategory().getKey().equals(itemCategory))
          throw new AppException(
              R.string.item_category_is_used_by_at_least_one_item_and_can_therefore_not_be_removed);
      }
    store.deleteItemCategory(itemCategory);
    return true;
  }

  @Override
  public List<CalendarDayEntity> getDailyPlans(Date startDate, Date endDate, boolean hideToday)
      throws Exception {
    // The calculator reads its events from this same store.
    DailyPlanService service = new DailyPlanCalculator(store);
    return service.getDailyPlans(startDate, endDate, hideToday);
  }

  @Override
  public ShoppingList updateShoppingList(ShoppingList list) throws Exception {
    if (list.getName().isEmpty())
      throw new AppException(R.string.shopping_list_name_is_not_set);
    // A list without a key gets a random UUID before its record is written, so the products saved
    // below can copy it as their shopping list key.
    if (list.getKey() == null) {
      list.setKey(UUID.randomUUID().toString());
      store.updateShoppingListRecord(list);
    }
    else
      store.insertShoppingListRecord(list);
    saveListProducts(list.getListProducts(), list);
    return list;
  }

  @Override
  public void setSortByCategory(boolean sortByCategory) throws Exception {
    AppParameters p = getSettings();
    p.setSortByCategory(sortByCategory);
    saveSettings(p);
  }

  @Override
  public Product addProduct(Product product) throws Exception {
    store.insertProduct(product);
    return product;
  }

  @Override
  public void removeProductFromLists(Product product) throws Exception {
    List<ShoppingList> shoppingLists = getShoppingLists();
    List<ShoppingListProduct> listProductsDelete = new ArrayList<>();
    // Every matching entry of every list is collected, so none is left for removeProduct below.
    for (ShoppingList sl : shoppingLists) {
      for (ShoppingListProduct slp : sl.getListProducts()) {
        if (slp.getProduct().getKey().equals(product.getKey())) {
          listProductsDelete.add(slp);
        }
      }
    }
    // Each collected entry goes through deleteListProduct, which also handles its product data;
    // removeProduct then scans all lists again and throws if any of them still uses the key.
    for (ShoppingListProduct slp : listProductsDelete) {
      deleteListProduct(slp);
    }
    removeProduct(product);
  }

  @Override
  public void deleteShoppingList(ShoppingList list) throws Exception {
    // After the record is gone, each product is marked Deleted, so saveListProducts deletes it and
    // drops it from the list, which ends up holding no products.
    store.deleteShoppingListRecord(list.getKey());
    for (ShoppingListProduct lp : list.getListProducts())
      lp.setState(ListProductState.Deleted);
    saveListProducts(list.getListProducts(), list);
  }

  @Override
  public Product updateProduct(Product product) throws Exception {
    // Example: editing a keyed product that keeps its own name passes, because the match found by
    // name has the same key; a new product without a key fails if any product has that name.
    if (product.getName().isEmpty())
      throw new AppException(R.string.product_name_is_not_set);
    if (product.getType() == null)
      throw new AppException(R.string.product_type_is_not_set);
    if (product.getKey() != null) {
      // findProduct is called with the name and looks it up through findProductByName.
      Product result = findProduct(product.getName());
      if (result != null && result.getName().equals(product.getName())
          && !result.getKey().equals(product.getKey()))
        throw new AppException(R.string.product_with_that_name_does_already_exist);
    }
    else if (product.getKey() == null && findProduct(product.getName()) != null) {
      throw new AppException(R.string.product_with_that_name_does_already_exist);
    }
    // Example: a product with no key gets a new UUID and is inserted; a keyed one goes to
    // updateProduct.
    if (product.getKey() == null) {
      product.setKey(UUID.randomUUID().toString());
      store.insertProduct(product);
    }
    else
      store.updateProduct(product);
    return product;
  }


  @Override
  public ItemCategory addCategoryUnlessDefault(ItemCategory itemCategory) throws Exception {
    if (itemCategory.getName() == null || itemCategory.getName().equals(""))
      throw new AppException(R.string.category_name_must_be_set);
    if (isUncategorized(itemCategory.getKey()))
      return null;
    return store.insertItemCategory(itemCategory);
  }

  @Override
  public boolean isInAnyShoppingList(String productKey) throws Exception {
    // Matches on the product's associator, not its key; the break ends only the scan of the
    // current list, and the outer loop runs on with result still true.
    boolean result = false;
    List<ShoppingList> shoppingLists = getShoppingLists();
    for (ShoppingList sl : shoppingLists) {
      for (ShoppingListProduct slp : sl.getListProducts()) {
        if (productKey.equals(slp.getProduct().getAssociator())) {
          result = true;
          break;
        }
      }
    }
    return result;
  }

  private void saveListProducts(List<ShoppingListProduct> list, ShoppingList shoppingList)
      throws Exception {
    // An explicit iterator lets Deleted entries be removed from the collection during the loop; a
    // for-each loop would throw ConcurrentModificationException there. States other than the four
    // tested get only the product-data step.
    for (Iterator<ShoppingListProduct> iterator = list.iterator(); iterator.hasNext(); ) {
      ShoppingListProduct lp = iterator.next();
      if (lp.getState() == ListProductState.NotCreated)
        createListProduct(lp, shoppingList);
      else if (lp.getState() == ListProductState.Updated) {
        updateListProduct(lp);
      }
      else if (lp.getState() == ListProductState.Deleted) {
        deleteListProduct(lp);
        iterator.remove();
      }
      else if (lp.getState() == ListProductState.Recreate) {
        recreateListProduct(lp);
      }
      // This step runs after every state; a deleted entry whose data was a ShoppingListProductData
      // skips it, because deleteListProduct has already set its data to null.
      if (lp.getProductData() != null) {
        handleProductData(lp.getProductData(), lp);
      }
    }
  }

  private void handleProductData(ProductData data, ShoppingListProduct shoppingListProduct)
      throws Exception {
    // Any other data type throws, which stops the loop and leaves the products after it unsaved.
    if (data instanceof ShoppingListProductData) {
      saveProductData(
          (ShoppingListProductData) data,
          shoppingListProduct.getProductDataKey(),
          shoppingListProduct.getState());
    }
    else {
      throw new UnsupportedOperationException(
          "handleShoppingListProductData-method does not handle type " + "");
    }
  }

  private void recreateListProduct(ShoppingListProduct lp) throws Exception {
    this.store.updateShoppingListProduct(lp);
  }

  public void deleteListProduct(ShoppingListProduct lp) throws Exception {
    // Product data is stored and detached before the product is deleted; a data type other than
    // ShoppingListProductData throws before the delete, so the product is left in place.
    if (lp.getProductData() != null) {
      if (lp.getProductData() instanceof ShoppingListProductData) {
        ShoppingListProductData lpd = (ShoppingListProductData) lp.getProductData();
        store.insertShoppingList(lpd);
        lp.setProductData(null);
      }
      else
        throw new Exception("ShoppingListProductData not yet implemented");
    }
    this.store.deleteShoppingListProduct(lp);
  }

  private void updateListProduct(ShoppingListProduct lp) throws Exception {
    // An update requires a stored entry with the same key; otherwise a plain Exception is thrown.
    ShoppingListProduct entity = store.findShoppingListProduct(lp.getKey());
    if (entity != null)
      store.insertShoppingListProduct(lp);
    else
      throw new Exception("Shopping list product key is not found");
  }

  private void createListProduct(ShoppingListProduct lp, ShoppingList shoppingList)
      throws Exception {
    // Create the key for the shopping list product
    lp.setKey(UUID.randomUUID().toString());
    // The list must already have its key here, which is why updateShoppingList assigns one before
    // calling saveListProducts.
    lp.setShoppingListKey(shoppingList.getKey());
    // The instance key is a second UUID, separate from the list product key set just above.
    lp.setInstanceKey(UUID.randomUUID().toString());
    this.store.updateShoppingListProduct(lp);
  }

  private AppParameters saveSettings(AppParameters sett) throws Exception {
    // The first save gives the record the same fixed id that getSettings looks up, so later reads
    // find it.
    if (sett.getId() == null) {
      sett.setId("PARAMETERS_ID");
      return this.store.updateProductQuantityData(sett);
    }
    else
      return this.store.insertProductQuantityData(sett);
  }

  public Product findProduct(String productKey) throws Exception {
    return store.findProductByName(productKey);
  }

  @Override
  public ShoppingListProduct saveListProduct(ShoppingListProduct lp) throws Exception {
    // A null key gets a new UUID; otherwise the store call is chosen by whether getListProduct
    // finds an existing entry.
    if (lp.getKey() == null) {
      lp.setKey(UUID.randomUUID().toString());
      store.updateShoppingListProduct(lp);
    }
    else {
      ShoppingListProduct existingLp = getListProduct(lp.getKey());
      if (existingLp == null)
        store.updateShoppingListProduct(lp);
      else
        store.insertShoppingListProduct(lp);
    }
    return lp;
  }

  /**
   * A null key throws, but an unknown key returns null, so callers must check for null.
   */
  public ShoppingListProduct getListProduct(String shoppingListProductKey) throws Exception {
    if (shoppingListProductKey == null)
      throw new Exception("Shoppinglist product key is not set");
    ShoppingListProduct result = store.findShoppingListProduct(shoppingListProductKey);
    if (result == null)
      return null;
    return result;
  }

  public boolean shoppingListExists(String shoppingListKey) throws Exception {
    // Returning false for a null key lets replaceShoppingList take a list that was never saved.
    if (shoppingListKey == null)
      return false;
    return store.findShoppingList(shoppingListKey) != null;
  }

  /**
   * Recreated or unkeyed data takes the list product's data key both as its own key and as the
   * parent key that links its item data. The item data is then saved under that parent key.
   */
  public ShoppingListProductData saveProductData(
      ShoppingListProductData data,
      String idShoppingList,
      ListProductState state) throws Exception {
    // entity is the same object as data, so the keys set below also change the caller's data
    // object.
    ShoppingListProductData entity = data;
    if (state == ListProductState.Recreate) {
      entity.setShoppingListKey(idShoppingList);
      entity.setParentKey(idShoppingList);
      store.updateShoppingList(entity);
    }
    else if (entity.getKey() == null) {
      entity.setShoppingListKey(idShoppingList);
      entity.setParentKey(idShoppingList);
      store.updateShoppingList(entity);
    }
    else
      store.deleteShoppingList(entity);
    // The item data must be non-null, because its key is read.
    ListItemData itemData = entity.getItemData();
    // Example: item data with no key gets a new UUID and goes to updateListItemData under the
    // parent key; keyed item data takes the same call only under Recreate, and saveListItemData
    // otherwise.
    if (itemData.getKey() == null) {
      itemData.setKey(UUID.randomUUID().toString());
      store.updateListItemData(itemData, entity.getParentKey());
    }
    else if (state == ListProductState.Recreate) {
      store.updateListItemData(itemData, entity.getParentKey());
    }
    else
      store.saveListItemData(itemData, entity.getParentKey());
    return entity;
  }
}
