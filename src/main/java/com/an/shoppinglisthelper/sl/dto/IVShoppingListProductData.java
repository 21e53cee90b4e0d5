/*
 * Marker type for per-entry product data; extending Serializable makes every implementation
 * serializable.
 */
package com.an.shoppinglisthelper.sl.dto;

import java.io.Serializable;

public interface IVShoppingListProductData extends Serializable {
}
