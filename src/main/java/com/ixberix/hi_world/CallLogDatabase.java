package com.ixberix.hi_world;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wrapper around the nvs_calllog table. open() must be called before any query or insert, because
 * database stays null until then.
 */
public class CallLogDatabase {
	
	private CallLogDbHelper dbHelper;
	private SQLiteDatabase database;
	private Context context = null;

	public CallLogDatabase(Context context) {
		this.context = context;
		// The name, factory and version passed here are ignored; the helper always uses
		// "nvs_calllog.db", version 1.
		dbHelper = new CallLogDbHelper(this.context, "nvs_calllog.db", null, 1);
	}
	
	// Insert a new call log
	public long insertCallLog(
				  String name,
				  String number,				  
				  String full_number,
				  String date,
				  String nation_code) 
	{
		ContentValues callLog = new ContentValues();
		callLog.put("name", name);
		callLog.put("number", number);
		callLog.put("full_number", full_number);
		callLog.put("date", date);
		callLog.put("nation_code", nation_code);
		return database.insert("nvs_calllog", null, callLog);
	}

	//  For opening the database
	public CallLogDatabase open() {
		database = dbHelper.getWritableDatabase();
		return this;
	}

	// Deletes a call log
	public boolean deleteCallLog(String rowId) {
		// Returns true only when at least one row with the given id was deleted.
		return database.delete("nvs_calllog", "id"
				+ " = ?", new String[] {
				rowId
				}) > 0;
	}
	
	// For closing the database
	public void close() {
		database.close();
	}
	
	// Count call logs
	public Cursor countCallLogs() {
		// Returns an unpositioned cursor, so the caller must move to the first row before reading
		// the count.
		return database.query("nvs_calllog",
				new String[] { "COUNT(id)"},
                null, null, null, null, null);
	}
	
	// Get Minimum ID
	public Cursor getMinIdCursor() {
		Cursor c = database.query("nvs_calllog",
				new String[] { "Min(id)"},
                null, null, null, null, null);
		if (c != null )
		{
			c.moveToFirst();
		}
		return c;
	}
		
	// Query all call log`s fields
	public Cursor queryAll() {
		
		// The cursor is returned already on the first row, newest id first. Callers read columns
		// by index in this order.
		Cursor c = database.query("nvs_calllog",
				new String[] { "id", "name", "number", "full_number", "date", "nation_code" },
                null, null, null, null, "id DESC");

		if (c != null)
		{
			c.moveToFirst();
		}
		return c;
	}

	private class CallLogDbHelper extends SQLiteOpenHelper {

		public CallLogDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, "nvs_calllog.db", null, 1);
		}

		// Called when no database exists in disk and the helper class needs
		// to create a new one.
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every column except nation_code is NOT NULL, so inserting a null name, number,
			// full_number or date fails.
			db.execSQL("CREATE TABLE nvs_calllog (id INTEGER PRIMARY KEY AUTOINCREMENT, name "
					+ "TEXT NOT NULL, "
					+ " number TEXT NOT NULL, "
					+ " full_number TEXT NOT NULL, "
					+ " date TEXT NOT NULL, "
					+ " nation_code TEXT);");
		}

		// Called when there is a database version mismatch meaning that
		// the version of the database on disk needs to be upgraded to
		// the current version.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops all stored call logs rather than migrating them.
			db.execSQL("DROP TABLE IF EXISTS nvs_calllog");
			onCreate(db);
		}
	}
}
