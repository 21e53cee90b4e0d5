package app.shopping.model;

import java.util.Date;

/**
 * A product category with the image path (associator) that shows it.
 */
public class ItemCategory {

    private String key;
    private String name;
    private String associator;
    private Date created;

    public ItemCategory() {
    }

    public ItemCategory(String key, String name, String associator) {
        this.key = key;
        this.name = name;
        this.associator = associator;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return key;
    }

    public String getPrimaryKey() {
        return key;
    }

    public void setId(String key) {
        this.key = key;
    }

    public void setPrimaryKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String name) {
        this.name = name;
    }

    public String getAssociator() {
        return associator;
    }

    public void setAssociator(String associator) {
        this.associator = associator;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
