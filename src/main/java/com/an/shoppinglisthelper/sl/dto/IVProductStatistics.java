/*
 * Read-only counters that a statistics object reports, plus a string naming its product type.
 */
package com.an.shoppinglisthelper.sl.dto;

public interface IVProductStatistics {

    public int getNumberOfShoppingLists();
    public int getNumberOfShoppingListProducts();
    public int getNumberOfShoppingListSubProducts();
    public String getProductType();

}
