/*
 * Holds a product's fields with no checks or derived values, with its key in KeyedEntity. The
 * category is kept as the ItemCategory object itself rather than its key, so a change to that
 * object shows through every product holding it.
 */
package app.shopping.model;

import com.an.shoppinglisthelper.data.types.ItemType;

/**
 * A product that lists can hold: its name, type, price, where to buy it, its image path
 * (associator) and its category.
 */
public class Product extends KeyedEntity {

    private String name;
    private ItemType type;
    /**
     * A float, so a price such as 0.1 is held only approximately; it is 0 until set.
     */
    private float price;
    private String brand;
    private String store;
    private String note;
    private String associator;
    /**
     * Null until set, so code that reads the category must allow for a product without one.
     */
    private ItemCategory category;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAssociator() {
        return associator;
    }

    public void setAssociator(String associator) {
        this.associator = associator;
    }

    /**
     * getCategory and getItemCategory read the same field, and setCategory and setItemCategory
     * write it, so either name may be used.
     */
    public ItemCategory getCategory() {
        return category;
    }

    public ItemCategory getItemCategory() {
        return category;
    }

    public void setCategory(ItemCategory category) {
        this.category = category;
    }

    public void setItemCategory(ItemCategory category) {
        this.category = category;
    }
}
