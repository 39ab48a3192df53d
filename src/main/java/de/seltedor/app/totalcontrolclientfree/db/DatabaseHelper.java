/*
 * Opens or creates the SQLite file for DatabaseManager at schema version 1, creating the
 * socket_devices table on first use and rebuilding it on an upgrade, logging under the manager's
 * tag.
 */
package de.seltedor.app.totalcontrolclientfree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class DatabaseHelper extends SQLiteOpenHelper {

	private DatabaseManager owner;

	public DatabaseHelper(DatabaseManager databaseManager, Context context) {
		super(context, "totalcontrolclientfree_database.db", null, 1);
		this.owner = databaseManager;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE socket_devices (id INTEGER PRIMARY KEY AUTOINCREMENT, ipAddress TEXT)");
		Log.i(owner.tag, "Table socket_devices created!");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Stored rows are discarded, not migrated, and onCreate then rebuilds an empty table with
		// the current layout.
		db.execSQL("DROP TABLE IF EXISTS socket_devices");
		Log.w(owner.tag, "Upgrade of database from " + oldVersion + " to "
				+ newVersion + " ! Dropping all tables and recreate.");
		onCreate(db);
	}
}
