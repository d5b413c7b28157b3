/*
 * Wraps a SQLiteOpenHelper around one table. Callers must call open before insertRow, deleteAll or
 * getAllRows, because db stays null until then and those calls would throw NullPointerException.
 * The helper creates the table on first open; on a version change it drops and recreates the
 * table, losing the stored rows.
 */
package com.raltavel.crime.detector;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The phone's local table: one row holds the phone number and the language code.
 */
public class ManagerDB {

	private static final String DATABASE_NAME = "CrimeDetectorDb";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "phone";
	// column 0 is the id, 1 the phone number and 2 the language
	private static final String[] ALL_KEYS = { "_id", "phonenumber", "language" };
	/**
	 * Both value columns are NOT NULL, so insertRow with a null phone number or language makes
	 * insert fail and return -1 instead of a row id.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, phonenumber TEXT NOT NULL, language TEXT NOT NULL);";

	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	public ManagerDB(Context context) {
		helper = new DatabaseHelper(context);
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public long insertRow(String phoneNumber, String language) {
		ContentValues values = new ContentValues();
		values.put("phonenumber", phoneNumber);
		values.put("language", language);
		return db.insert(TABLE, null, values);
	}

	public void deleteAll() {
		db.delete(TABLE, null, null);
	}

	public Cursor getAllRows() {
		// The caller owns the returned cursor and must close it; with no ORDER BY, rows come back
		// in no set order.
		return db.query(TABLE, ALL_KEYS, null, null, null, null, null);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			database.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			database.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(database);
		}
	}
}
