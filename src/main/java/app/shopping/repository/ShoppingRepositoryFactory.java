/*
 * Builds one repository stack: a SQLite data source on the application context, a
 * ShoppingServiceImpl over it, and a ShoppingRepositoryImpl over that. Each call to create builds
 * all three anew and caches nothing.
 */
package app.shopping.repository;

import app.db.dao.SqliteShoppingDataSource;
import app.shopping.service.ShoppingService;
import app.shopping.service.ShoppingServiceImpl;

import com.an.shoppinglisthelper.app.App;

public class ShoppingRepositoryFactory {

    public static ShoppingRepository create() {
        SqliteShoppingDataSource source = new SqliteShoppingDataSource(App.getContext());
        ShoppingService service = new ShoppingServiceImpl(source);
        return new ShoppingRepositoryImpl(service);
    }

}
