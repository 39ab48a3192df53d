/*
 * Opens a writable SQLite database through DatabaseHelper as soon as it is constructed and hands
 * out that handle; tag is package-visible so the helper can log with it.
 */
package de.seltedor.app.totalcontrolclientfree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseManager {

	String tag = getClass().getSimpleName();
	private SQLiteDatabase database;

	public DatabaseManager(Context context) {
		SQLiteOpenHelper databaseHelper = new DatabaseHelper(this, context);
		this.database = databaseHelper.getWritableDatabase();
	}

	public final SQLiteDatabase getDatabase() {
		return database;
	}
}
