package app.shopping.model;

/**
 * The quantity and notes of a listed product.
 */
public class ListItemData {

    private String key;
    private int quantity;
    private String notes;

    public String getKey() {
        return key;
    }

    public String getId() {
        return key;
    }

    public String getPrimaryKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId(String key) {
        this.key = key;
    }

    public void setPrimaryKey(String key) {
        this.key = key;
    }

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
