/*
 * Shares one SQLiteDatabase between callers behind a reference count. initialize must run once
 * before getInstance. Each open must be matched by a close, and only the last close actually
 * closes the database.
 */
package app.repository.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager {

	private static DatabaseManager instance;
	private static SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	/**
	 * Counts opens not yet matched by a close; an extra close drives it below zero.
	 */
	private int openCount;

	public static synchronized DatabaseManager getInstance() {
		if(instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
		} else {
			return instance;
		}
	}

	/**
	 * Calls after the first are ignored, including any different helper they pass.
	 */
	public static synchronized void initialize(SQLiteOpenHelper helper) {
		if(instance == null) {
			instance = new DatabaseManager();
			DatabaseManager.helper = helper;
		}
	}

	public synchronized void close() {
		if(--openCount == 0) {
			database.close();
		}
	}

	public synchronized SQLiteDatabase open() {
		// Only the first open of a cycle asks the helper for the writable database, and later
		// opens reuse it.
		if(++openCount == 1) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

}
