/*
 * Stores and loads the shopping model in SQLite: shopping lists, their product entries, each
 * entry's data row and quantity row, products, item categories and a parameters row. Reads go from
 * the top down. A list row loads its entry rows, and each entry loads its product (which loads its
 * category) and its data row (which loads its quantity row), with every level running its own
 * query through the shared DatabaseManager singleton. Each query or statement runs between open()
 * and a close() in a finally block, so a nested read opens and closes again while an outer cursor
 * is still held. Failures are logged under DATABASE_ERROR and rethrown as a plain Exception that
 * carries only the message. Every write uses bindString, so booleans, numbers and timestamps are
 * stored as text and parsed back on read.
 */
package app.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.shopping.model.AppParameters;
import app.shopping.model.DailyProductEntry;
import app.shopping.model.DateRangeEvent;
import app.shopping.model.ItemCategory;
import app.shopping.model.ListItemData;
import app.shopping.model.Product;
import app.shopping.model.ProductData;
import app.shopping.model.ShoppingList;
import app.shopping.model.ShoppingListProduct;
import app.shopping.model.ShoppingListProductData;
import com.an.shoppinglisthelper.data.types.ItemType;
import app.shopping.model.state.ListProductState;
import app.repository.sqlite.DatabaseHelper;
import app.repository.sqlite.DatabaseManager;
import app.shopping.util.DateUtils;
import app.shopping.util.ProductTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields of its own; all database state sits behind DatabaseManager, which every method
 * reaches through getInstance().
 */
public class SqliteShoppingDataSource implements ShoppingListStore {

    /**
     * Must run before any other method here, because each of them calls
     * DatabaseManager.getInstance() and expects the manager to be initialized with this helper.
     */
    public SqliteShoppingDataSource(Context context) {
        DatabaseManager.initialize(new DatabaseHelper(context));
    }

    @Override
    public ShoppingList findShoppingList(String id) throws Exception {
        // The column order in this SELECT fixes the indexes that readShoppingList reads by
        // position, so the two must change together.
        String query = "SELECT pk_pkey, name, datetime, is_model, is_date_set, order_index, date " +
                "FROM shopping_lists WHERE pk_pkey = ?";
        String [] values = { id };
        Cursor cursor = null;
        ShoppingList shoppingList = null;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            // When there are no rows the method returns null, and the return inside try still
            // passes through finally, so the cursor and the database are closed.
            if (cursor.getCount() == 0) {
                return null;
            }
            else if (cursor.getCount() > 1){
                throw new Exception("More than one shopping list was found");
            }
            // A fresh cursor sits before its first row, so it must move before any getString call.
            cursor.moveToFirst();
            shoppingList = readShoppingList(cursor);

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            // Callers receive only a plain Exception with the message, whatever type was thrown;
            // the stack trace survives only in the log.
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs after the cursor is closed, on both the normal path and the error path.
            DatabaseManager.getInstance().close();
        }
        return shoppingList;
    }

    /**
     * Reads the row under the cursor by column index and then runs a further query for the list's
     * entries, so the caller's cursor stays open during that nested open/close.
     */
    private ShoppingList readShoppingList(Cursor cursor) throws Exception {
        ShoppingList shoppingList;
        shoppingList = new ShoppingList();
        shoppingList.setId(cursor.getString(0));
        shoppingList.setName(cursor.getString(1));
        // Boolean.valueOf yields true only for "true" in any case, and false for null or any other
        // text. is_model is read before the date because model lists store an empty datetime: the
        // ternary below skips Long.parseLong for them and leaves the date null.
        shoppingList.setModel(Boolean.valueOf(cursor.getString(3)));
        // datetime is stored in seconds
        shoppingList.setDate(shoppingList.isModel() ? null : new Date(Long.parseLong(cursor.getString(2))*1000));
        shoppingList.setDateSet(Boolean.valueOf(cursor.getString(4)));
        // parseInt throws NumberFormatException on empty or non-numeric text; the calling finder's
        // catch turns it into a plain Exception.
        shoppingList.setOrderIndex(Integer.parseInt(cursor.getString(5)));
        // Loads the entries with a separate query, so the list comes back fully populated, ordered
        // by order_index.
        shoppingList.setProducts(getShoppingListProducts(shoppingList.getId()));
        return shoppingList;
    }

    /**
     * Expects the column order used by getShoppingListProducts and findShoppingListProduct. The
     * product lookup and the data lookup each open and close the database again.
     */
    private ShoppingListProduct readShoppingListProduct(Cursor cursor) throws Exception{
        ShoppingListProduct shoppingListProduct = new ShoppingListProduct();
        shoppingListProduct.setId(cursor.getString(0));
        shoppingListProduct.setShoppingListId(cursor.getString(1));
        // findProduct returns null for an unknown id, but the data lookup below dereferences the
        // product's type, so the referenced product row must exist.
        shoppingListProduct.setProduct(findProduct(cursor.getString(2)));
        shoppingListProduct.setProductDataId(cursor.getString(3));
        shoppingListProduct.setOrderIndex(Integer.parseInt(cursor.getString(4)));
        shoppingListProduct.setName(cursor.getString(5));
        shoppingListProduct.setCompleted(Boolean.valueOf(cursor.getString(6)));
        // Every entry loaded from the database is marked Created, whatever state it had when it
        // was saved.
        shoppingListProduct.setState(ListProductState.Created);
        // The product's type chooses the reader for the data row; a missing data row leaves
        // ProductData null.
        shoppingListProduct.setProductData(getProductData(shoppingListProduct.getProductDataId(), shoppingListProduct.getProduct().getType()));
        return shoppingListProduct;
    }

    @Override
    public List<ShoppingList> getAllShoppingLists() throws Exception {
        // Keeps every row whose is_model text is not 'true'. There is no ORDER BY, so the list
        // order is whatever SQLite returns.
        String query = "SELECT pk_pkey, name, datetime, is_model, is_date_set, order_index, date FROM shopping_lists WHERE is_model != 'true'";
        Cursor cursor = null;
        List<ShoppingList> shoppingLists;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, null);
            // An empty table gives an empty list, never null.
            if (cursor.getCount() == 0) {
                shoppingLists = new ArrayList<ShoppingList>();
            } else {
                shoppingLists = new ArrayList<>();
                cursor.moveToFirst();
                // Each row is turned into a full list, including its nested entry queries, before
                // the cursor moves on.
                while (!cursor.isAfterLast()) {
                    ShoppingList shoppingList = readShoppingList(cursor);
                    shoppingLists.add(shoppingList);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return shoppingLists;
    }

    @Override
    public List<ShoppingList> getShoppingListsBetween(Date from, Date to) throws Exception {
        // Both bounds are inclusive and compared against the stored datetime in seconds; model
        // lists are excluded and the results are ordered by order_index.
        String query = "SELECT pk_pkey, name, datetime, is_model, is_date_set, order_index, date FROM shopping_lists WHERE is_model != 'true' and datetime >= ? and datetime <= ? order by order_index asc";
        String [] values = new String[2];
        // Integer division drops the sub-second part: a from of 5,250 ms binds "5", so a list
        // stored at second 5 still matches even though 5,000 ms comes before 5,250 ms.
        values[0] = Long.toString(from.getTime() / 1000);
        values[1] = Long.toString(to.getTime() / 1000);
        Cursor cursor = null;
        List<ShoppingList> shoppingLists;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            // Logs the row count at error level on every call.
            Log.e("DB", "cursor.getCount():" + cursor.getCount());
            if (cursor.getCount() == 0) {
                shoppingLists = new ArrayList<>();
            } else {
                shoppingLists = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ShoppingList shoppingList = readShoppingList(cursor);
                    shoppingLists.add(shoppingList);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return shoppingLists;
    }

    /**
     * Looks up the shopping_list_product_data row whose pk_pkey equals subdataId and returns null
     * if there is none. Only the first matching row is read. The type decides which reader builds
     * the result.
     */
    public ProductData getProductData(String subdataId, ItemType type) throws Exception {
        String query = "SELECT pk_pkey, comment, shopping_list_product_subdata " +
                "FROM shopping_list_product_data " +
                "WHERE pk_pkey = ?";
        String [] values = { subdataId };
        Cursor cursor = null;
        ProductData productData = null;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            // No row means the entry has no data; null is returned and finally still closes
            // everything.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            productData = readProductData(cursor, type);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return productData;
    }

    private ProductData readProductData(Cursor cursor, ItemType type) throws Exception {
        // Only ProductWithQuantity is handled. Any other type throws
        // UnsupportedOperationException, which getProductData's catch turns into a plain
        // Exception, and a null type throws from the switch itself.
        switch (type) {
            case ProductWithQuantity:
                return readProductWithQuantity(cursor);
            default:
                throw new UnsupportedOperationException("type is not implemented");
        }
    }

    /**
     * Column 2 holds the subdata id, which is the key the quantity row is found by, so reading it
     * starts one more nested query.
     */
    private ShoppingListProductData readProductWithQuantity(Cursor cursor) throws Exception {
        ShoppingListProductData shoppingListProductData = new ShoppingListProductData();
        shoppingListProductData.setId(cursor.getString(0));
        shoppingListProductData.setComment(cursor.getString(1));
        shoppingListProductData.setSubdataId(cursor.getString(2));
        shoppingListProductData.setProductQuantity(getProductQuantityData(shoppingListProductData.getSubdataId()));
        return shoppingListProductData;
    }

    /**
     * Matches on shopping_list_product_subdata, not on the row's own key. It returns null when
     * nothing matches and reads only the first row when several do.
     */
    public ListItemData getProductQuantityData(String subdataId) throws Exception {
        String query = "SELECT pk_pkey, shopping_list_product_subdata, quantity, notes " +
                "FROM product_with_quantity_type_data " +
                "WHERE shopping_list_product_subdata = ?";
        String [] values = { subdataId };
        Cursor cursor = null;
        ListItemData productQuantityData = null;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            productQuantityData = readProductQuantityData(cursor);
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return productQuantityData;
    }

    /**
     * Reads columns 0, 2 and 3. A non-numeric quantity throws NumberFormatException here, which
     * getProductQuantityData's catch rethrows.
     */
    private ListItemData readProductQuantityData(Cursor cursor) {
        ListItemData listItemData = new ListItemData();
        listItemData.setId(cursor.getString(0));
        listItemData.setQuantity(Integer.parseInt(cursor.getString(2)));
        listItemData.setNotes(cursor.getString(3));
        return listItemData;
    }

    /**
     * Returns entries by ascending order_index, or an empty list. Each row causes four more
     * queries (product, category, data, quantity), so a list with 3 entries costs 1 + 3 × 4 = 13
     * queries.
     */
    public List<ShoppingListProduct>getShoppingListProducts(String shoppingListId) throws Exception {
        String query = "SELECT pk_pkey, fk_shopping_lists, fk_products, fk_shopping_list_product_data, order_index, name, isCompleted  " +
                "FROM shopping_list_products " +
                "WHERE fk_shopping_lists = ? ORDER BY order_index ASC";
        String [] values = { shoppingListId };
        Cursor cursor = null;
        List<ShoppingListProduct> shoppingListProducts;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            if (cursor.getCount() == 0) {
                shoppingListProducts = new ArrayList<>();
            } else {
                shoppingListProducts = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ShoppingListProduct shoppingListProduct = readShoppingListProduct(cursor);
                    shoppingListProducts.add(shoppingListProduct);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
           if (cursor != null) {
               cursor.close();
           }
            DatabaseManager.getInstance().close();
        }
        return shoppingListProducts;
    }

    @Override
    public List<Product> getAllProducts() throws Exception {
        // Each product row also loads its category, so one product whose category row is missing
        // makes the whole call throw.
        String query = "SELECT pk_pkey, name, type, price, brand, store, note, associator, category " +
                "FROM products";

        Cursor cursor = null;
        List<Product> products;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, null);
            if (cursor.getCount() == 0) {
                products = new ArrayList<>();
            } else {
                products = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Product product = readProduct(cursor);
                    products.add(product);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return products;
    }

    @Override
    public Product findProductByName(String name) throws Exception {
        // Uses LIKE, so % and _ in the name act as wildcards and, by SQLite's default, ASCII
        // letters match without regard to case. Only the first match is returned, and null is
        // returned when there is none.
        String query = "SELECT pk_pkey, name, type, price, brand, store, note, associator, category " +
                "FROM products " +
                "WHERE name like ?";
        String [] values = { name };
        Cursor cursor = null;
        Product product = null;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            product = readProduct(cursor);

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return product;
    }

    @Override
    public Product findProduct(String id) throws Exception {
        // Returns null for an unknown id. Readers that dereference the result depend on the row
        // existing.
        String query = "SELECT pk_pkey, name, type, price, brand, store, note, associator, category " +
                "FROM products " +
                "WHERE pk_pkey = ?";
        String [] values = { id };
        Cursor cursor = null;
        Product product = null;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            product = readProduct(cursor);

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return product;
    }

    /**
     * The type column is stored as an int and mapped through ProductTypeConverter. The category id
     * in column 8 is resolved with findItemCategory, which throws rather than returning null, so a
     * dangling category makes this read fail.
     */
    private Product readProduct(Cursor cursor) throws Exception {
        Product product = new Product();
        product.setId(cursor.getString(0));
        product.setName(cursor.getString(1));
        product.setType(ProductTypeConverter.toItemType(cursor.getInt(2)));
        product.setPrice(cursor.getFloat(3));
        product.setBrand(cursor.getString(4));
        product.setStore(cursor.getString(5));
        product.setNote(cursor.getString(6));
        product.setAssociator(cursor.getString(7));
        product.setCategory(findItemCategory(cursor.getString(8)));
        return product;
    }

    @Override
    public List<ItemCategory> getAllItemCategories() throws Exception {
        // An empty argument array, since the query has no placeholders.
        String query = "SELECT pk_pkey, title, associator FROM item_categories";
        String [] values = { };
        Cursor cursor = null;
        List<ItemCategory> itemCategories;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            if (cursor.getCount() == 0) {
                itemCategories = new ArrayList<>();
            } else {
                itemCategories = new ArrayList<>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ItemCategory itemCategory = readItemCategory(cursor);
                    itemCategories.add(itemCategory);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return itemCategories;
    }

    @Override
    public ItemCategory findItemCategory(String id) throws Exception {
        // Unlike the other finders, this one treats zero rows as an error: the exception is
        // thrown, caught below, logged and rethrown with its message.
        String query = "SELECT pk_pkey, title, associator FROM item_categories WHERE pk_pkey = ?";
        String [] values = { id };
        ItemCategory itemCategory = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            if (cursor.getCount() == 0) {
                throw new Exception("No item category could be found with that id: " + id);
            }
            else if (cursor.getCount() > 1){
                throw new Exception("More than one item category was found");
            }
            cursor.moveToFirst();
            itemCategory = readItemCategory(cursor);

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return itemCategory;
    }

    /**
     * Reads id, title and associator by position in the order of the item_categories SELECTs.
     */
    private ItemCategory readItemCategory(Cursor cursor) {
        ItemCategory itemCategory;
        itemCategory = new ItemCategory();
        itemCategory.setId(cursor.getString(0));
        itemCategory.setTitle(cursor.getString(1));
        itemCategory.setAssociator(cursor.getString(2));
        return itemCategory;
    }

    @Override
    public ShoppingListProduct findShoppingListProduct(String id) throws Exception {
        // Selects the same columns in the same order as getShoppingListProducts, which keeps
        // readShoppingListProduct's indexes valid. It returns null when no row has the id.
        String query = "SELECT pk_pkey, fk_shopping_lists, fk_products, fk_shopping_list_product_data, order_index, name, isCompleted " +
                "FROM shopping_list_products " +
                "WHERE pk_pkey = ?";
        String [] values = { id };
        Cursor cursor = null;
        ShoppingListProduct shoppingListProduct = null;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            shoppingListProduct = readShoppingListProduct(cursor);

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return shoppingListProduct;
    }

    @Override
    public AppParameters findProductQuantityData(String id) throws Exception {
        // Reads the parameters row with the given id into AppParameters and returns null when it
        // is absent.
        String query = "SELECT id, notificationId, hasSubscription, subscriptionVerificationDate FROM parameters WHERE id=?";
        String [] values = { id };
        Cursor cursor = null;
        AppParameters productQuantityData = null;
        try {
            cursor = DatabaseManager.getInstance().open().rawQuery(query, values);
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            productQuantityData = readParameters(cursor);

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().close();
        }
        return productQuantityData;
    }

    /**
     * Expects the column order id, notificationId, hasSubscription, subscriptionVerificationDate.
     */
    private AppParameters readParameters(Cursor cursor) {
        AppParameters productQuantityData;
        productQuantityData = new AppParameters();
        productQuantityData.setId(cursor.getString(0));
        productQuantityData.setNotificationId(Integer.parseInt(cursor.getString(1)));
        // The subscription flag is true only for the text "1", which is what the parameters
        // writers store; a NULL column makes equals throw on the null string.
        productQuantityData.setHasSubscription(cursor.getString(2).equals("1"));
        // A NULL or empty column reads as no verification date. Any other value must parse as a
        // long of milliseconds, as the writes store it.
        productQuantityData.setSubscriptionVerificationDate(cursor.getString(3)!= null && !cursor.getString(3).equals("") ? new Date(Long.parseLong(cursor.getString(3))): null);
        return productQuantityData;
    }

    @Override
    public ShoppingList updateShoppingListRecord(ShoppingList shoppingList) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("INSERT INTO shopping_lists (pk_pkey, name, datetime, is_model, is_date_set, order_index, date) VALUES (?,?,?,?,?,?,?)");
            statement.bindString(1, shoppingList.getId());
            statement.bindString(2, shoppingList.getName());
            // Model lists store "" here, which readShoppingList never parses because it reads
            // is_model first. A date of 5,250 ms is stored as "5".
            statement.bindString(3, shoppingList.isModel() ? "": Long.toString(shoppingList.getDate().getTime() / 1000));
            // String.valueOf gives "true" or "false", which is the text the is_model != 'true'
            // filter and Boolean.valueOf on read both expect.
            statement.bindString(4, String.valueOf(shoppingList.isModel()));
            statement.bindString(5, String.valueOf(shoppingList.isDateSet()));
            statement.bindString(6, Integer.toString(shoppingList.getOrderIndex()));
            statement.bindString(7, shoppingList.isModel() ? "": Long.toString(shoppingList.getDate().getTime() / 1000));
            statement.executeInsert();

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return shoppingList;
    }

    @Override
    public AppParameters insertProductQuantityData(AppParameters productQuantityData) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("UPDATE parameters SET notificationId=?, hasSubscription=?, subscriptionVerificationDate=? WHERE ID = ?");
            statement.bindString(1, Integer.toString(productQuantityData.getNotificationId()));
            // Stores "1" or "0", the only form readParameters treats as subscribed or not.
            statement.bindString(2, productQuantityData.isSubscribed() ? "1" : "0");
            // Stores full milliseconds, unlike the list timestamps in seconds. A null date is
            // stored as "", which readParameters reads back as null.
            statement.bindString(3, productQuantityData.getSubscriptionVerificationDate() != null ? Long.toString(productQuantityData.getSubscriptionVerificationDate().getTime()) : "");
            statement.bindString(4, productQuantityData.getId());
            statement.executeInsert();

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return productQuantityData;
    }

    @Override
    public AppParameters updateProductQuantityData(AppParameters productQuantityData) throws Exception {
        // open() runs before the try. If it throws, the exception propagates as it is, without the
        // log entry and without reaching the close in finally.
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        SQLiteStatement statement = null;
        try {
            statement = db.compileStatement("INSERT INTO parameters (id, notificationId, hasSubscription, subscriptionVerificationDate) VALUES (?,?,?,?)");
            statement.bindString(1, productQuantityData.getId());
            statement.bindString(2, Integer.toString(productQuantityData.getNotificationId()));
            statement.bindString(3, productQuantityData.isSubscribed() ? "1" : "0");
            statement.bindString(4, productQuantityData.getSubscriptionVerificationDate() != null ? Long.toString(productQuantityData.getSubscriptionVerificationDate().getTime()) : "");

            statement.executeInsert();

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return productQuantityData;
    }

    @Override
    public void insertShoppingList(ShoppingListProductData item) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("DELETE FROM product_with_quantity_type_data WHERE shopping_list_product_subdata = ?");
            statement.bindString(1, item.getSubdataId());
            statement.executeUpdateDelete();
            // deleteProductData opens and closes the database itself, inside this method's own
            // open, before this method's finally closes it again.
            deleteProductData(item.getId());
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    /**
     * Deletes one shopping_list_product_data row by key and leaves any quantity rows that point at
     * it in place.
     */
    public void deleteProductData(String id) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("DELETE FROM shopping_list_product_data WHERE pk_pkey = ?");
            statement.bindString(1, id);
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    @Override
    public ShoppingList insertShoppingListRecord(ShoppingList shoppingList) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("UPDATE shopping_lists SET name=?, datetime=?, is_model=?, is_date_set=?, order_index=?, date=? WHERE pk_pkey = ?");
            statement.bindString(1, shoppingList.getName());
            // The same empty-string rule for model lists applies as on insert, so a non-model list
            // still needs a non-null date.
            statement.bindString(2, shoppingList.isModel() ? "": Long.toString(shoppingList.getDate().getTime() / 1000));
            statement.bindString(3, String.valueOf(shoppingList.isModel()));
            statement.bindString(4, String.valueOf(shoppingList.isDateSet()));
            statement.bindString(5, Integer.toString(shoppingList.getOrderIndex()));
            statement.bindString(6, shoppingList.isModel() ? "": Long.toString(shoppingList.getDate().getTime() / 1000));
            statement.bindString(7, shoppingList.getId());

            statement.executeInsert();

        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return shoppingList;
    }

    @Override
    public void deleteShoppingListRecord(String id) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("DELETE FROM shopping_lists WHERE pk_pkey = ?");
            statement.bindString(1, id);
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    @Override
    public ListItemData updateListItemData(ListItemData listItemData, String productDataId) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("INSERT INTO product_with_quantity_type_data (pk_pkey, shopping_list_product_subdata, quantity, notes) VALUES (?,?,?,?)");
            statement.bindString(1, listItemData.getId());
            statement.bindString(2, productDataId);
            statement.bindString(3, Integer.toString(listItemData.getQuantity()));
            // bindString rejects null, so the notes must be non-null here, while the other writers
            // in this class replace nullable text with "".
            statement.bindString(4, listItemData.getNotes());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return listItemData;
    }

    @Override
    public void saveListItemData(ListItemData listItemData, String productDataId) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("UPDATE product_with_quantity_type_data SET shopping_list_product_subdata=?, quantity=?, notes=? WHERE pk_pkey=?");
            statement.bindString(1, productDataId);
            statement.bindString(2, Integer.toString(listItemData.getQuantity()));
            statement.bindString(3, listItemData.getNotes());
            statement.bindString(4, listItemData.getId());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    @Override
    public ShoppingListProduct updateShoppingListProduct(ShoppingListProduct shoppingListProduct) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("INSERT INTO shopping_list_products (pk_pkey, fk_shopping_lists, fk_products, fk_shopping_list_product_data, order_index, name, isCompleted) VALUES (?,?,?,?,?,?,?)");
            statement.bindString(1, shoppingListProduct.getId());
            statement.bindString(2, shoppingListProduct.getShoppingListId());
            statement.bindString(3, shoppingListProduct.getProduct().getId());
            statement.bindString(4, shoppingListProduct.getProductDataId());
            statement.bindString(5, String.valueOf(shoppingListProduct.getOrderIndex()));
            // A null name is stored as "", so reading it back gives an empty string rather than
            // null.
            statement.bindString(6, shoppingListProduct.getName() != null ? shoppingListProduct.getName() : "");
            // Stored as "true" or "false" to match the Boolean.valueOf read in
            // readShoppingListProduct.
            statement.bindString(7, Boolean.toString(shoppingListProduct.isCompleted()));
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return shoppingListProduct;
    }

    @Override
    public ShoppingListProduct insertShoppingListProduct(ShoppingListProduct shoppingListProduct) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("UPDATE shopping_list_products SET fk_shopping_lists = ?, fk_products = ?, order_index = ?, name = ?, isCompleted = ? WHERE pk_pkey = ?");
            statement.bindString(1, shoppingListProduct.getShoppingListId());
            statement.bindString(2, shoppingListProduct.getProduct().getId());
            statement.bindString(3, String.valueOf(shoppingListProduct.getOrderIndex()));
            statement.bindString(4, shoppingListProduct.getName() != null ? shoppingListProduct.getName() : "");
            statement.bindString(5, Boolean.toString(shoppingListProduct.isCompleted()));
            statement.bindString(6, shoppingListProduct.getId());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return shoppingListProduct;
    }

    @Override
    public void deleteShoppingList(ShoppingListProductData item) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("UPDATE shopping_list_product_data SET comment=? WHERE pk_pkey=?");
            statement.bindString(1, item.getComment() != null ? item.getComment() : "");
            statement.bindString(2, item.getId());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    @Override
    public ShoppingListProductData updateShoppingList(ShoppingListProductData item) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("INSERT INTO shopping_list_product_data (pk_pkey, comment, shopping_list_product_subdata) VALUES (?,?,?)");
            statement.bindString(1, item.getId());
            statement.bindString(2, item.getComment());
            statement.bindString(3, item.getSubdataId());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return item;
    }

    @Override
    public void deleteShoppingListProduct(ShoppingListProduct shoppingListProduct) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("DELETE FROM shopping_list_products WHERE pk_pkey = ?");
            statement.bindString(1, shoppingListProduct.getId());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    @Override
    public Product insertProduct(Product product) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("INSERT INTO products (pk_pkey, name, type, price, brand, store, note, associator, category) VALUES (?,?,?,?,?,?,?,?,?)");
            statement.bindString(1, product.getId());
            statement.bindString(2, product.getName());
            // Stores the type as the int from ProductTypeConverter, which readProduct maps back
            // with toItemType.
            statement.bindString(3, Integer.toString(ProductTypeConverter.toInt(product.getType())));
            // Float.toString turns 2.5f into "2.5", which readProduct reads back with getFloat.
            statement.bindString(4, Float.toString(product.getPrice()));
            statement.bindString(5, product.getBrand());
            statement.bindString(6, product.getStore());
            statement.bindString(7, product.getNote());
            statement.bindString(8, product.getAssociator());
            statement.bindString(9, product.getCategory().getId());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return product;
    }

    @Override
    public Product updateProduct(Product product) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("UPDATE products SET name = ?, type = ?, price = ?, brand = ?, store = ?, note = ?, associator = ?, category = ? WHERE pk_pkey = ?");
            statement.bindString(1, product.getName());
            statement.bindString(2, Integer.toString(ProductTypeConverter.toInt(product.getType())));
            statement.bindString(3, Float.toString(product.getPrice()));
            statement.bindString(4, product.getBrand());
            statement.bindString(5, product.getStore());
            statement.bindString(6, product.getNote());
            statement.bindString(7, product.getAssociator());
            statement.bindString(8, product.getCategory().getId());
            statement.bindString(9, product.getId());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return product;
    }

    @Override
    public void deleteProduct(Product product) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("DELETE FROM products WHERE pk_pkey = ?");
            statement.bindString(1, product.getId());
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    @Override
    public ItemCategory insertItemCategory(ItemCategory itemCategory) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("INSERT INTO item_categories (pk_pkey, title, associator) VALUES (?,?,?)");
            statement.bindString(1, itemCategory.getId());
            statement.bindString(2, itemCategory.getTitle());
            statement.bindString(3, itemCategory.getAssociator());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return itemCategory;
    }

    @Override
    public ItemCategory updateItemCategory(ItemCategory itemCategory) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("UPDATE item_categories SET title=?, associator=? WHERE pk_pkey=?");
            statement.bindString(1, itemCategory.getTitle());
            statement.bindString(2, itemCategory.getAssociator());
            statement.bindString(3, itemCategory.getId());
            statement.executeInsert();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
        return itemCategory;
    }

    @Override
    public void deleteItemCategory(String itemCategoryId) throws Exception {
        SQLiteStatement statement = null;
        try {
            statement = DatabaseManager.getInstance().open().compileStatement("DELETE FROM item_categories WHERE pk_pkey = ?");
            statement.bindString(1, itemCategoryId);
            statement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("DATABASE_ERROR", Log.getStackTraceString(e));
            throw new Exception(e.getMessage());
        } finally {
            DatabaseManager.getInstance().close();
        }
    }

    @Override
    public List<DateRangeEvent> getEventsBetween(Date from, Date to) throws Exception {
        List<ShoppingList> shoppingLists = getShoppingListsBetween(from, to);
        // Holds one DateRangeEvent per list.
        List events = new ArrayList<>();
        for (ShoppingList shoppingList : shoppingLists) {
            DateRangeEvent event = new DateRangeEvent();
            event.setId(shoppingList.getId());
            event.setName(shoppingList.getName());
            event.setDescription(shoppingList.getDescription());
            event.setDate(shoppingList.getDate());
            // Dereferences the date, which readShoppingList sets for every non-model list, and
            // those are the only lists the range query returns.
            event.setTimeMillis(shoppingList.getDate().getTime());
            // The rounded date and the rounded millis each come from a separate DateUtils.truncate
            // call with the same arguments.
            event.setRoundedDate(DateUtils.truncate(shoppingList.getDate(), 60));
            event.setRoundedTimeMillis(DateUtils.truncate(shoppingList.getDate(), 60).getTime());
            // Every event gets the same fixed icon path.
            event.setIconPath("/empty");
            events.add(event);
        }
        return events;
    }

}
