/*
 * Creates and versions the app's SQLite schema through Android's SQLiteOpenHelper. onCreate builds
 * nine tables, each keyed by a text primary key, and foreign keys with cascades link the
 * shopping_list_products table to lists, products and product data. Any version upgrade drops
 * every table and rebuilds it with onCreate, so all stored data is lost.
 */
package app.repository.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "MyShoppingLists.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which wipes all data.
	 */
	private static final int DATABASE_VERSION = 3;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	
	// Method is called during creation of the database
	@Override
	public void onCreate(SQLiteDatabase database) {

		database.execSQL("CREATE TABLE shopping_list_programs ( pk_pkey text primary key, name text, order_index integer, is_model integer );");
		database.execSQL("CREATE TABLE shopping_lists ( pk_pkey text primary key, name text, date integer, datetime integer, is_date_set integer, order_index integer, is_model integer );");
		database.execSQL("CREATE TABLE products ( pk_pkey text primary key, name text, type integer, price real, brand text, store text, note text, associator text, category text );");
		// SQLite applies these update and delete cascades only on connections where foreign key
		// support is switched on.
		database.execSQL("CREATE TABLE shopping_list_products ( pk_pkey text primary key, fk_shopping_lists text, fk_products text, name text, isCompleted boolean, order_index integer,  fk_shopping_list_product_data text, foreign key ( fk_shopping_lists ) references shopping_lists ( pk_pkey ) on update cascade on delete cascade, foreign key ( fk_products ) references products ( pk_pkey ) on update cascade on delete cascade, foreign key ( fk_shopping_list_product_data ) references shopping_list_product_data ( pk_pkey ) on update cascade on delete cascade )");
		// Referenced by shopping_list_products even though it is created afterwards; SQLite
		// resolves foreign key targets when they are used, not when the table is created.
		database.execSQL("CREATE TABLE shopping_list_product_data ( pk_pkey text primary key, comment text, shopping_list_product_subdata text )");
		database.execSQL("CREATE TABLE product_with_quantity_type_data ( pk_pkey text primary key, shopping_list_product_subdata text, quantity integer, notes text )");
		database.execSQL("CREATE TABLE item_categories ( pk_pkey text primary key, fk_item_type text, title text, associator text );");
		// The only table keyed by a column named id rather than pk_pkey.
		database.execSQL("CREATE TABLE parameters ( id text primary key, notificationId integer, hasSubscription integer, subscriptionVerificationDate date );");
		database.execSQL("CREATE TABLE custom_periods ( pk_pkey text primary key, startDate date, sortIndex integer, toDate date);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when a table was never created in the older
		// schema.
		database.execSQL("DROP TABLE IF EXISTS shopping_list_programs");
		database.execSQL("DROP TABLE IF EXISTS shopping_lists");
		database.execSQL("DROP TABLE IF EXISTS products");
		database.execSQL("DROP TABLE IF EXISTS shopping_list_products");
		database.execSQL("DROP TABLE IF EXISTS shopping_list_product_data");
		database.execSQL("DROP TABLE IF EXISTS product_with_quantity_type_data");
		database.execSQL("DROP TABLE IF EXISTS item_categories");
		database.execSQL("DROP TABLE IF EXISTS parameters");
		database.execSQL("DROP TABLE IF EXISTS custom_periods");

		// Recreate
		onCreate(database);

	}
}
