/*
 * Serializable product with a name, note, category, location, store, brand, price and type.
 * Implementing Comparable makes sorted collections order products by name, ignoring case.
 */
package com.an.shoppinglisthelper.sl.dto;

import java.io.Serializable;

public class VProduct implements Serializable, Comparable<VProduct> {

    private String pk_key;
    private String name;
    /**
     * Read and written through getNote and setNote; no accessor uses the name description.
     */
    private String description;
    private VItemCategory itemCategory;
    private String location;
    private String associator;
    private String store;
    private String brand;
    /**
     * Defaults to 0 when unset; the setter enforces no range.
     */
    private float price;
    private VType type;

    public VProduct() {
		super();
    }
    

    public String getAssociator() {
		return associator;
	}

	public String getBrand() {
		return brand;
	}

	public VItemCategory getItemCategory() {
		return itemCategory;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return description;
	}

	public String getPk_key() {
		return pk_key;
	}

	public float getPrice() {
		return price;
	}

	public String getStore() {
		return store;
	}

	public VType getType() {
		return type;
	}
	public void setAssociator(String associator) {
		this.associator = associator;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setItemCategory(VItemCategory itemCategory) {
		this.itemCategory = itemCategory;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		this.description = note;
	}

	public void setPk_key(String pk_key) {
		this.pk_key = pk_key;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public void setType(VType type) {
		this.type = type;
	}

	/**
	 * Has a single constant. VProduct(name, type) sets it, while the no-argument constructor
	 * leaves type null.
	 */
	public static enum VType {
        ProductWithQuantity;
    };

    public VProduct(String name, VType type) {
		super();
		this.name = name;
		this.type = type;
    }

    @Override
    public int compareTo(VProduct another) {
    	return getName().compareToIgnoreCase(another.getName());
    }

    

}
