/*
 * Serializable detail record nested in VProductWithQuantityData: its own key, an integer quantity
 * and free-text notes.
 */
package com.an.shoppinglisthelper.sl.dto;

public class VProductWithQuantitySubData implements IVShoppingListProductData {

	private String pk_pkey;
    /**
     * Plain int that defaults to 0; the setter accepts any value, including negatives.
     */
    private int quantity;
    private String notes;

    public String getNotes() {
        return notes;
    }

    public String getPk_pkey() {
        return pk_pkey;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPk_pkey(String pk_pkey) {
        this.pk_pkey = pk_pkey;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
