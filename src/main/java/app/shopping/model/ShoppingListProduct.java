/*
 * Holds one listed product's fields with no checks, with its key in KeyedEntity. Several fields
 * answer to more than one name that read or write the same field: list key and id; product data
 * key, id and instance key; state and status. The state starts null, not NotCreated, until one is
 * set. clone is Object's shallow copy, so a copy shares its Product and ProductData objects with
 * the original.
 */
package app.shopping.model;

import app.shopping.model.state.ListProductState;

/**
 * One product on a list: its place, whether it is ticked, what saving must do with it (state),
 * and its data (quantity, note), tied to it by the product data key.
 */
public class ShoppingListProduct extends KeyedEntity implements Cloneable {

    /**
     * The key of the list holding this product; nothing here checks that it matches the owning
     * ShoppingList's key.
     */
    private String shoppingListKey;
    private Product product;
    /**
     * Ties this product to its ProductData by key. Setting productData does not update it, so the
     * two must be set together.
     */
    private String productDataKey;
    /**
     * Position within the list, 0 until set, so products never given an index all share position
     * 0.
     */
    private int orderIndex;
    private String name;
    private boolean completed;
    private ListProductState state;
    private ProductData productData;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getShoppingListKey() {
        return shoppingListKey;
    }

    public String getShoppingListId() {
        return shoppingListKey;
    }

    public void setShoppingListKey(String shoppingListKey) {
        this.shoppingListKey = shoppingListKey;
    }

    public void setShoppingListId(String shoppingListKey) {
        this.shoppingListKey = shoppingListKey;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getProductDataKey() {
        return productDataKey;
    }

    public String getProductDataId() {
        return productDataKey;
    }

    public void setProductDataKey(String productDataKey) {
        this.productDataKey = productDataKey;
    }

    public void setProductDataId(String productDataKey) {
        this.productDataKey = productDataKey;
    }

    public void setInstanceKey(String productDataKey) {
        this.productDataKey = productDataKey;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public ListProductState getState() {
        return state;
    }

    public ListProductState getStatus() {
        return state;
    }

    public void setState(ListProductState state) {
        this.state = state;
    }

    public void setStatus(ListProductState state) {
        this.state = state;
    }

    public ProductData getProductData() {
        return productData;
    }

    public void setProductData(ProductData productData) {
        this.productData = productData;
    }
}
