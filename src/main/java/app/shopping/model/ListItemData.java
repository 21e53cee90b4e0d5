/*
 * A plain holder: quantity starts at 0 and notes at null, and the setters store any value
 * unchecked, negative quantities included.
 */
package app.shopping.model;

/**
 * The quantity and notes of a listed product.
 */
public class ListItemData extends KeyedEntity {

    private int quantity;
    private String notes;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
