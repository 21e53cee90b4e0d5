/*
 * Stores the category's name and image path as given, with the key kept in KeyedEntity. getName
 * and getTitle read the same name, and the no-argument constructor leaves key, name, image and
 * creation date null.
 */
package app.shopping.model;

import java.util.Date;

/**
 * A product category with the image path (associator) that shows it.
 */
public class ItemCategory extends KeyedEntity {

    private String name;
    private String associator;
    private Date created;

    public ItemCategory() {
    }

    public ItemCategory(String key, String name, String associator) {
        // Goes through KeyedEntity, which holds the only key field.
        setKey(key);
        this.name = name;
        this.associator = associator;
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
