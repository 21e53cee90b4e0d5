/*
 * Statistics for the quantity product kind: counts of lists, list products and sub-products, a
 * total quantity and an average per list. Every value is set from outside, and nothing here
 * derives the average from the counts. getProductType always returns the string of
 * ItemType.ProductWithQuantity.
 */
package com.an.shoppinglisthelper.sl.dto;

import com.an.shoppinglisthelper.data.types.ItemType;

public class VProductWithQuantityDataStatistics implements IVProductStatistics{
    /**
     * The counters start at zero, so an object that is never filled reports 0 for each of them.
     */
    private int quantity = 0;
    private int numberOfShoppingLists = 0;
    private int numberOfShoppingListProducts = 0;
    private int numberOfShoppingListSubProducts = 0;
    /**
     * Stored as given; no setter recomputes it when quantity or numberOfShoppingLists changes.
     */
    private float averageQuantityPerShoppingList;

    public float getAverageQuantityPerShoppingList() {
        return averageQuantityPerShoppingList;
    }

    @Override
    public int getNumberOfShoppingListProducts() {
        return numberOfShoppingListProducts;
    }

    @Override
    public int getNumberOfShoppingListSubProducts() {
        return numberOfShoppingListSubProducts;
    }

    @Override
    public int getNumberOfShoppingLists() {
        return numberOfShoppingLists;
    }

    @Override
    public String getProductType() {
        return ItemType.ProductWithQuantity.toString();
    }

    public int getQuantity() {
        return quantity;
    }

    public void setAverageQuantityPerShoppingList(
            float averageQuantityPerShoppingList) {
        this.averageQuantityPerShoppingList = averageQuantityPerShoppingList;
    }

    public void setNumberOfShoppingListProducts(int numberOfShoppingListProducts) {
        this.numberOfShoppingListProducts = numberOfShoppingListProducts;
    }

    public void setNumberOfShoppingListSubProducts(
            int numberOfShoppingListSubProducts) {
        this.numberOfShoppingListSubProducts = numberOfShoppingListSubProducts;
    }

    public void setNumberOfShoppingLists(int numberOfShoppingLists) {
        this.numberOfShoppingLists = numberOfShoppingLists;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
