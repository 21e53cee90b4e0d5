package com.an.shoppinglisthelper.data.types;

/**
 * The kind of product; it decides how a listed product's data is stored.
 */
public enum ItemType {

    ProductWithQuantity,
}
