package app.shopping.model;

/**
 * A stored record's key; the layers read and write it as key, id or primary key.
 */
public abstract class KeyedEntity {

    private String key;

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
}
