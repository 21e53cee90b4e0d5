/*
 * Holds a list's fields and its products, with its key in KeyedEntity. The date and the dateSet
 * flag are separate fields that nothing here keeps in step; getDate and getDateTime read the same
 * date, and setDate and setDateTime write it. The products list starts empty, and both getters
 * hand out the list itself, so adding to it, directly or through addShoppingListProduct, changes
 * the list.
 */
package app.shopping.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A shopping list on a date, with its products in order. A model list has no date.
 */
public class ShoppingList extends KeyedEntity implements Cloneable {

    private String name;
    private String description;
    private Date date;
    private boolean dateSet;
    private boolean model;
    private int orderIndex;
    private List<ShoppingListProduct> products = new ArrayList<>();

    /**
     * Copies the list of products and each product in it, so that changing the copy's items
     * leaves the original's as they were.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object's copy is shallow: it copies name, dates and flags, and at first the reference to
        // the same products list, which the next line replaces.
        ShoppingList copy = (ShoppingList) super.clone();
        copy.products = new ArrayList<>();
        for (ShoppingListProduct product : products) {
            // Each product is itself only shallowly copied, so its Product and ProductData objects
            // stay shared with the original.
            copy.products.add((ShoppingListProduct) product.clone());
        }
        return copy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }

    public Date getDateTime() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDateTime(Date date) {
        this.date = date;
    }

    public boolean isDateSet() {
        return dateSet;
    }

    public void setDateSet(boolean dateSet) {
        this.dateSet = dateSet;
    }

    public boolean isModel() {
        return model;
    }

    public void setModel(boolean model) {
        this.model = model;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public List<ShoppingListProduct> getListProducts() {
        return products;
    }

    public List<ShoppingListProduct> getShoppingListProducts() {
        return products;
    }

    public void setProducts(List<ShoppingListProduct> products) {
        this.products = products;
    }

    public void addShoppingListProduct(ShoppingListProduct product) {
        products.add(product);
    }
}
