package app.shopping.model;

/**
 * The data that a listed product carries; its kind follows the product's type.
 */
public abstract class ProductData extends KeyedEntity {
}
