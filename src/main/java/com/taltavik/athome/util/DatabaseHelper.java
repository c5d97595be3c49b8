/*
 * Keeps one writable handle to the app's SQLite file in a static field, which query and
 * ServerApi's inserts and updates use directly. A DatabaseHelper must be built before those calls,
 * and built again after closeDatabase.
 */
package com.taltavik.athome.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltavik.athome.core.ServerContract;

/** The app's database: made with a Context, it stays open for the static calls until closeDatabase. */
public class DatabaseHelper extends SQLiteOpenHelper {
	static SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		super(context.getApplicationContext(), "athome.db", null, 1);
		// Opening here runs onCreate on a first start, so the servers table exists before any
		// static call uses the handle.
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ServerContract.CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static Cursor query(String table, String orderBy) {
		return database.query(table, null, null, null, null, null, orderBy);
	}

	public static void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
