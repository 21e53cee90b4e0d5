/*
 * Serializable, cloneable entry of a shopping list that links to its list and to product data by
 * string keys. It holds a name, a position, a VStatus, a completion flag, the VProduct and its
 * IVShoppingListProductData. The data field is typed by the interface, so it can hold either
 * VProductWithQuantityData or VProductWithQuantitySubData.
 */
package com.an.shoppinglisthelper.sl.dto;

import com.an.shoppinglisthelper.sl.dto.enums.VStatus;

import java.io.Serializable;

public class VShoppingListProduct implements Serializable, Cloneable {

	private String pk_pkey;
    /**
     * String key of the owning list; nothing here checks that it matches a VShoppingList that
     * contains this entry.
     */
    private String fk_shopping_lists;
    private String fk_shopping_list_product_data;
    private String name;
    private Integer orderIndex;
    private VStatus status;
    private VProduct product;
    /**
     * Declared as the interface, so callers must check the concrete type before casting.
     */
    private IVShoppingListProductData shoppingListProductData;
	/**
	 * Independent of status: setCompleted does not change status, and setStatus does not change
	 * this flag.
	 */
	private boolean isCompleted;

    /**
     * Shallow copy: the clone shares the same VProduct and data object, so editing either one
     * through the clone also changes the original.
     */
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    public String getFk_shopping_list_product_data() {
        return fk_shopping_list_product_data;
    }

    public String getFk_shopping_lists() {
        return fk_shopping_lists;
    }

    public String getName() {
        return name;
    }

    

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public String getPk_pkey() {
        return pk_pkey;
    }

    public VProduct getProduct() {
        return product;
    }

    public IVShoppingListProductData getShoppingListProductData() {
        return shoppingListProductData;
    }
    
    public VStatus getStatus() {
        return status;
    }

    public boolean isCompleted() {
		return isCompleted;
	}

	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}
    public void setFk_shopping_list_product_data(
            String fK_shopping_list_product_data) {
        this.fk_shopping_list_product_data = fK_shopping_list_product_data;
    }

    public void setFk_shopping_lists(String fK_shopping_lists) {
        this.fk_shopping_lists = fK_shopping_lists;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setPk_pkey(String pK_Key) {
        this.pk_pkey = pK_Key;
    }

    public void setProduct(VProduct product) {
        this.product = product;
    }

    public void setShoppingListProductData(
            IVShoppingListProductData shoppingListProductData) {
        this.shoppingListProductData = shoppingListProductData;
    }

    public void setStatus(VStatus status) {
        this.status = status;
    }

}
