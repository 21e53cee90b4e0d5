package app.shopping.model;

/**
 * The data of a listed product with a quantity: a comment, and the quantity row (item data) that
 * is linked to it through the parent key.
 */
public class ShoppingListProductData extends ProductData {

    private String comment;
    private String parentKey;
    private ListItemData itemData;

    public void setShoppingListKey(String key) {
        setKey(key);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getParentKey() {
        return parentKey;
    }

    public String getSubdataId() {
        return parentKey;
    }

    public String getProductWithQuantityTypeDataKey() {
        return parentKey;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setSubdataId(String parentKey) {
        this.parentKey = parentKey;
    }

    public void setProductWithQuantityTypeDataKey(String parentKey) {
        this.parentKey = parentKey;
    }

    public ListItemData getItemData() {
        return itemData;
    }

    public ListItemData getSubData() {
        return itemData;
    }

    public void setSubData(ListItemData itemData) {
        this.itemData = itemData;
    }

    public void setProductQuantity(ListItemData itemData) {
        this.itemData = itemData;
    }
}
