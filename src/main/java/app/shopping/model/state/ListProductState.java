package app.shopping.model.state;

/**
 * What saving a list must do with one of its products.
 */
public enum ListProductState {

    NotCreated,
    Recreate,
    Created,
    Updated,
    Deleted,
}
