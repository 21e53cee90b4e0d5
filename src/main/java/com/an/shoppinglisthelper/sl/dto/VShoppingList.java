/*
 * Serializable, cloneable shopping list: a key, a name, a date, a position index, date-set and
 * model flags, and its product entries. Entries are appended with addShoppingListProduct or
 * replaced wholesale with setShoppingListProducts.
 */
package com.an.shoppinglisthelper.sl.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VShoppingList implements Serializable, Cloneable {

	private String pk_key;
    private String name;
    private Date dateTime;
    /**
     * A boxed Integer, so null means no index is set, and unboxing it while null throws
     * NullPointerException.
     */
    private Integer orderIndex;
    /**
     * Kept apart from dateTime; nothing here updates it when dateTime changes.
     */
    private boolean isDateSet;
    private boolean isModel;
    /**
     * Starts empty so addShoppingListProduct works on a new object. After
     * setShoppingListProducts(null), adding throws NullPointerException.
     */
    private List<VShoppingListProduct> shoppingListProducts = new ArrayList<VShoppingListProduct>();

    public void addShoppingListProduct(VShoppingListProduct shoppingListProduct) {
        this.shoppingListProducts.add(shoppingListProduct);
    }
    
    /**
     * Shallow copy: the clone shares the product list and the Date object, so adding a product to
     * the clone also adds it to the original.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String getName() {
        return name;
    }

    
    public Integer getOrderIndex() {
       return orderIndex;
    }
    
    public String getPk_key() {
        return pk_key;
    }

    public List<VShoppingListProduct> getShoppingListProducts() {
        return shoppingListProducts;
    }

    public boolean isDateSet() {
        return isDateSet;
    }
    
    public boolean isModel() {
        return isModel;
    }

    public void setDateSet(boolean isDateSet) {
        this.isDateSet = isDateSet;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * setIsModel and setModel both write isModel and behave the same.
     */
    public void setIsModel(boolean isModel) {
        this.isModel = isModel;
    }

    public void setModel(boolean isModel) {
        this.isModel = isModel;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
    
    public void setPk_key(String pk_key) {
        this.pk_key = pk_key;
    }

    public void setShoppingListProducts(
            List<VShoppingListProduct> shoppingListProducts) {
        this.shoppingListProducts = shoppingListProducts;
    }
    
    @Override
    public String toString () {
        // Joins dateTime, via Date.toString, and name with a space. A null field prints as "null",
        // for example "null Groceries".
        return this.dateTime + " " + this.name;
    }
}
