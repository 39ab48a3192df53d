/*
 * Exposes the socket_devices table through a content provider whose authority is this class's
 * lower-cased full name. UriMatcher sorts URIs into the whole table or one row by numeric id, and
 * delete, getType and query act on that choice. insert writes to the table whatever URI it is
 * given. The database is opened in onCreate, which must run before any other call reaches
 * databaseManager.
 */
package de.seltedor.app.totalcontrolclientfree.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class SocketDevicesProvider extends ContentProvider {

	/**
	 * Because the authority is the lower-cased fully qualified class name, renaming or moving the
	 * class changes every URI built here.
	 */
	private static String authority = SocketDevicesProvider.class.getName()
			.toLowerCase();
	public static final Uri contentUri = Uri.parse("content://" + authority
			+ "/socket_devices");

	private static final int ALL_IPS = 1;
	private static final int SINGLE_IP = 2;

	private static final UriMatcher uriMatcher;
	private DatabaseManager databaseManager;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "socket_devices", ALL_IPS);
		// # matches only a numeric segment, so socket_devices/5 maps to SINGLE_IP while
		// socket_devices/abc gets NO_MATCH.
		uriMatcher.addURI(authority, "socket_devices/#", SINGLE_IP);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int delCount = 0;

		switch (uriMatcher.match(uri)) {
		case ALL_IPS:
			delCount = databaseManager.getDatabase().delete("socket_devices",
					selection, selectionArgs);
			break;
		case SINGLE_IP:
			// Segment 0 is socket_devices and segment 1 is the id, for example 7 for a URI ending
			// in socket_devices/7.
			String id = uri.getPathSegments().get(1);
			delCount = databaseManager.getDatabase().delete("socket_devices",
					"id = " + id, null);
			break;
		default:
			throw new IllegalArgumentException("URI: " + uri + " not supported!");
		}
		return delCount;
	}

	@Override
	public String getType(Uri uri) {
		String contentType = null;
		
		switch (uriMatcher.match(uri)) {
		case ALL_IPS:
			contentType = "vnd.android.cursor.dir/vnd." + authority
					+ "/socket_devices";
			break;
		case SINGLE_IP:
			contentType = "vnd.android.cursor.item/vnd." + authority
					+ "/socket_devices";
			break;
		default:
			throw new IllegalArgumentException("URI: " + uri + " not supported!");
		}
		return contentType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = databaseManager.getDatabase().insert("socket_devices", null,
				values);
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a URI;
		// otherwise an SQLException is thrown.
		if (id > 0) {
			return ContentUris.withAppendedId(contentUri, id);
		}
		throw new SQLException("Cannot insert row to: " + uri);
	}

	@Override
	public boolean onCreate() {
		databaseManager = new DatabaseManager(this.getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("socket_devices");

		// Any URI other than SINGLE_IP, including an unmatched one, queries the whole table rather
		// than throwing.
		if (uriMatcher.match(uri) == SINGLE_IP) {			
			qb.appendWhere("id = " + uri.getPathSegments().get(1));
		}
		String orderBy;
		// A null or empty sort order falls back to sorting by ipAddress.
		if (sortOrder != null && !sortOrder.equals("")) {
			orderBy = sortOrder;
		} else {
			orderBy = "ipAddress";
		}
		return qb.query(databaseManager.getDatabase(), projection, selection, selectionArgs, null, null, orderBy);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
