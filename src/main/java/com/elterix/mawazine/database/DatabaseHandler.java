package com.elterix.mawazine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite helper that keeps a list of integer ids in table listId.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "idManager";

	// Ids table name
	private static final String TABLE_IDS = "listId";

	// Ids table column names
	private static final String KEY___ID = "_id";

	private static final String KEY_ID = "id";

	/**
	 * _id is the row key. The id column has no uniqueness constraint, so duplicates are kept out
	 * only by the check in addId.
	 */
	private static final String CREATE_ID_TABLE = "CREATE TABLE " + TABLE_IDS
			+ "(" + KEY___ID + " INTEGER PRIMARY KEY," + KEY_ID + " INTEGER" + ")";

	/**
	 * Run on upgrade: dropping the table discards every stored id before onCreate recreates it
	 * empty.
	 */
	private static final String REMOVE_IDS_TABLE = "DROP TABLE IF EXISTS "
			+ TABLE_IDS;

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_ID_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL(REMOVE_IDS_TABLE);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Inserts the id unless checkexistance already finds it, so repeated calls leave a single row.
	 */
	public void addId(int id) {
		if (!checkexistance(id)) {
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_ID, id);

			// Inserting Row
			db.insert(TABLE_IDS, null, values);
			db.close();
		}// end if
	}// end method

	/**
	 * Removes every row whose id equals id. If nothing matches, nothing is deleted.
	 */
	public void deleteId(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_IDS, KEY_ID + " = ?",
				new String[] { String.valueOf(id) });
		db.close();
	}// end method

	/**
	 * Returns the stored ids in query order, or an empty list when the table has no rows.
	 */
	public ArrayList<Integer> getAllIds() {
		ArrayList<Integer> idList = new ArrayList<Integer>();

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_IDS, new String[] { KEY_ID }, null,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				idList.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return idList;
	}// end method

	/**
	 * True when at least one row holds this id.
	 */
	public boolean checkexistance(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean exist = false;
		// get result
		Cursor cursor = db.query(TABLE_IDS, new String[] { KEY_ID }, KEY_ID
				+ "=" + id, null, null, null, null);

		if (cursor.moveToFirst()) {

			exist = true;
		}// end if
		cursor.close();
		db.close();
		return exist;

	}// end method

}// end class
