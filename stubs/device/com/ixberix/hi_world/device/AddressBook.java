// Stand-in for the phone's contacts provider (com.android.contacts), which Robolectric's device
// lacks: the phone numbers of the address book in an in-memory SQLite table, queried with the
// app's own projection and selection.
package com.ixberix.hi_world.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;

public class AddressBook extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phones (" + Phone.CONTACT_ID + " INTEGER, " + Phone.DISPLAY_NAME + " TEXT, "
				+ Phone.NUMBER + " TEXT, " + Phone.CONTACT_LAST_UPDATED_TIMESTAMP + " INTEGER, " + Phone.SYNC4 + " TEXT)");
		return true;
	}

	/** A person of the address book with one phone number. */
	public void add(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.CONTACT_ID, System.nanoTime());
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		values.put(Phone.CONTACT_LAST_UPDATED_TIMESTAMP, System.currentTimeMillis());
		db.insert("phones", null, values);
		getContext().getContentResolver().notifyChange(RawContacts.CONTENT_URI, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return Phone.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
