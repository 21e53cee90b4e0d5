/*
 * Serializable container for the three lists that an export carries: products, shopping lists and
 * item categories. FileUtils writes and reads it with Java object serialization. On read,
 * FileUtils admits only this class, the dto package and java.lang or java.util classes.
 */
package app.export;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;

import java.io.Serializable;
import java.util.List;

public class ExportData implements Serializable {

    /**
     * Each list stays null until its setter is called, and the setters store the given reference
     * as is.
     */
    private List<VProduct> products;

    private List<VShoppingList> shoppingLists;

    private List<VItemCategory> itemCategories;

    public List<VItemCategory> getItemCategories() {
        return itemCategories;
    }

    public List<VProduct> getProducts() {
        return products;
    }

    public List<VShoppingList> getShoppingLists() {
        return shoppingLists;
    }

    public void setItemCategories(List<VItemCategory> itemCategories) {
        this.itemCategories = itemCategories;
    }

    public void setProducts(List<VProduct> products) {
        this.products = products;
    }

    public void setShoppingLists(List<VShoppingList> shoppingLists) {
        this.shoppingLists = shoppingLists;
    }
}
