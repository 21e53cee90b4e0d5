/*
 * Declares the operations on shopping lists, their products, products, item categories, daily
 * plans and two stored settings, the selected date and whether to sort by category. Every method
 * may throw a checked Exception, so callers have to handle failures from validation and from
 * storage.
 */
package app.shopping.service;

import app.shopping.model.CalendarDayEntity;
import app.shopping.model.ItemCategory;
import app.shopping.model.Product;
import app.shopping.model.ShoppingList;
import app.shopping.model.ShoppingListProduct;

import java.util.Date;
import java.util.List;

/**
 * updateShoppingList and replaceShoppingList both take a whole list; the replacing form deletes
 * any stored list with the same key and writes all its products again.
 */
public interface ShoppingService {
  ShoppingList getShoppingList(String shoppingListKey) throws Exception;

  List<ShoppingList> getShoppingLists() throws Exception;

  List<Product> getProducts() throws Exception;

  boolean isSortByCategory() throws Exception;

  Product getProductById(String productKey) throws Exception;

  List<ItemCategory> getCategories() throws Exception;

  List<ShoppingList> getShoppingListsBetween(
      Date startDate, Date endDate) throws Exception;

  Date getSelectedDate() throws Exception;

  void ensureDefaultCategory() throws Exception;

  ItemCategory updateCategory(ItemCategory itemCategory) throws Exception;

  void removeProduct(Product product) throws Exception;

  ItemCategory addCategory(ItemCategory itemCategory) throws Exception;

  boolean removeCategory(String itemCategory) throws Exception;

  /**
   * The flag is passed on as whether days before today are left without items, not only today.
   */
  List<CalendarDayEntity> getDailyPlans(
      Date startDate, Date endDate, boolean hideToday) throws Exception;

  ShoppingList updateShoppingList(ShoppingList list) throws Exception;

  void setSortByCategory(boolean sortByCategory) throws Exception;

  Product addProduct(Product product) throws Exception;

  void removeProductFromLists(Product product) throws Exception;

  void deleteShoppingList(ShoppingList list) throws Exception;

  Product updateProduct(Product product) throws Exception;

  /**
   * Returns null, without storing anything, when the category has the default key.
   */
  ItemCategory addCategoryUnlessDefault(ItemCategory itemCategory) throws Exception;

  void setSelectedDate(Date date) throws Exception;

  ShoppingList replaceShoppingList(ShoppingList list) throws Exception;

  boolean isInAnyShoppingList(String productKey) throws Exception;

  ShoppingListProduct saveListProduct(ShoppingListProduct lp) throws Exception;
}
