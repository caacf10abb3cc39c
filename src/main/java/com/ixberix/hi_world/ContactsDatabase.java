package com.ixberix.hi_world;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wrapper around the nvs_contacts table. open() must be called before any other method.
 */
public class ContactsDatabase {
	
	private ContactsDbHelper dbHelper;
	private SQLiteDatabase database;
	private Context context = null;

	public ContactsDatabase(Context context) {
		this.context = context;
		dbHelper = new ContactsDbHelper(this.context, "nvs_contacts.db", null, 1);
	}
	
	// Insert a new contact
	public long insertContact(
				  String name,			  
				  String number,
				  String last_date,
				  String p_nation_code) 
	{
		ContentValues person = new ContentValues();
		person.put("name", name);
		person.put("number", number);
		person.put("last_date", last_date);
		person.put("p_nation_code", p_nation_code);
		return database.insert("nvs_contacts", null, person);
	}

	//  For opening the database
	public ContactsDatabase open() {
		database = dbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Returns null if the query throws, and an empty string when no row matches. If several rows
	 * share the number, the first row's name is returned.
	 */
	public String findNameByNumber(String dn) {
		Cursor c;
		try {
		// The cursor is closed on every path that gets one.
		c = database.query("nvs_contacts",
				new String[] { "name" }, 
				"number" + " = ?", new String[] { dn }, null,
				null, null);
		} catch (Exception ex) {
			return null;
		}

		if (c == null)
			return null;
		
		String name = "";
		if (c.moveToFirst())
			name = c.getString(0);
		c.close();
		
		return name;
	}	

	// For closing the database
	public void close() {
		database.close();
	}

	// Count Contacts
	public int countContacts() {
		Cursor c = database.query("nvs_contacts",
				new String[] { "COUNT(*)" },
                null, null, null, null, null);
		
		if (c == null)
			return 0;
		
		int count = 0;
		if (c.moveToFirst())
			count = c.getInt(0);
		c.close();
		
		return count;
	}
	
	// Query all of nvs_contacts
	public Cursor queryAll() {
		// Groups by name and number, so duplicate name/number pairs appear once, ordered by name
		// ascending. The cursor comes back positioned on the first row.
		Cursor c = database.query("nvs_contacts",
				new String[] { "id", "name", "number", "last_date", "p_nation_code" },
                null, null, "name, number", null, "name asc");

		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	// Clear nvs_contacts
	public void clearContacts() {
		// Removes every row but leaves the table in place.
		database.delete("nvs_contacts", null, null);
	}
	
	private class ContactsDbHelper extends SQLiteOpenHelper {
		public ContactsDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, "nvs_contacts.db", null, 1);
		}

		// Called when no database exists in disk and the helper class needs
		// to create a new one.
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Name and number are NOT NULL; last_date and p_nation_code may be null.
			db.execSQL("CREATE TABLE nvs_contacts (id INTEGER PRIMARY KEY AUTOINCREMENT, name "
					+ "TEXT NOT NULL, "
					+ " number TEXT NOT NULL, "
					+ " last_date TEXT, "
					+ " p_nation_code TEXT);");
		}

		// Called when there is a database version mismatch meaning that
		// the version of the database on disk needs to be upgraded to
		// the current version.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the stored contacts instead of migrating them.
			db.execSQL("DROP TABLE IF EXISTS nvs_contacts");
			onCreate(db);
		}
	}
}
