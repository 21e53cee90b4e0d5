/*
 * Quantity-type product data for a list entry: its own key, a foreign-key string, a comment and
 * one nested VProductWithQuantitySubData. Both this class and the sub-data implement
 * IVShoppingListProductData, so either can sit where that type is expected.
 */
package com.an.shoppinglisthelper.sl.dto;

public class VProductWithQuantityData implements IVShoppingListProductData {

	private String pk_pkey;
    private String fk_product_with_quantity_type_data;
    /**
     * A single nested object, null until setSubData is called and held by reference, not copied.
     */
    private VProductWithQuantitySubData subData;
    private String comment;

    public String getComment() {
        return comment;
    }

    public String getFk_product_with_quantity_type_data() {
        return fk_product_with_quantity_type_data;
    }

    public String getPk_pkey() {
        return pk_pkey;
    }

    public VProductWithQuantitySubData getSubData() {
        return subData;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFk_product_with_quantity_type_data(
            String fk_product_with_quantity_type_data) {
        this.fk_product_with_quantity_type_data = fk_product_with_quantity_type_data;
    }

    public void setPk_pkey(String pk_pkey) {
        this.pk_pkey = pk_pkey;
    }

    public void setSubData(VProductWithQuantitySubData subData) {
        this.subData = subData;
    }

}
