/*
 * Collects phone numbers from the Android contacts provider into ContactEntry objects. It runs two
 * queries, and both skip rows whose number is null or a single space. The first query takes the
 * rows whose SYNC4 column is null and adds each of them. The second takes the rows where SYNC4 is
 * set and adds one only when its number, compared as an exact string, is not already in the list.
 */
package com.ixberix.hi_world;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactsReader {
	
	Context context;
	
	ContactsReader(Context context) {
		this.context = context;
	}
	
	/**
	 * Synchronized, so calls on one reader run one at a time. Second-query rows are checked
	 * against everything added so far, including earlier rows of the same query, so duplicates
	 * there are dropped, while duplicates from the first query are all kept.
	 */
	public synchronized java.util.List<ContactEntry> readContacts() {

		List<ContactEntry> contactList = new ArrayList<ContactEntry>();

		String[] projection = new String[] {
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
	        ContactsContract.CommonDataKinds.Phone.NUMBER,
	        ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP
		};

		Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    	ContentResolver contentResolver = this.context.getContentResolver();
		Cursor contactCursor;
		
		contactCursor = contentResolver.query(contactUri,
				projection,
				ContactsContract.CommonDataKinds.Phone.NUMBER + " is not null and " + 
				ContactsContract.CommonDataKinds.Phone.NUMBER + " !=' ' and " +
				ContactsContract.CommonDataKinds.Phone.SYNC4 + " is null",
				null, null);

		if (contactCursor.moveToFirst()) {
			while (contactCursor.isAfterLast() == false)  {
				addContact (contactList,
							contactCursor.getLong(0),
							contactCursor.getString(1),
							contactCursor.getString(2));

				Date d = new Date(contactCursor.getLong(3));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String today = sdf.format(d);
				
				contactCursor.moveToNext();
			}
		}
		contactCursor.close();
		
		contactCursor = contentResolver.query(contactUri,
				projection,
				ContactsContract.CommonDataKinds.Phone.NUMBER + " is not null and " + 
				ContactsContract.CommonDataKinds.Phone.NUMBER + " !=' ' and " +
				ContactsContract.CommonDataKinds.Phone.SYNC4 + " is not null",
				null, null);
		
		if (contactCursor.moveToFirst()) {
			while (contactCursor.isAfterLast() == false)  {
				if (contactCursor.getString(2) != null) {
					// With an empty list there is nothing to compare, so the row is added at once.
					if(contactList.size() == 0) {
						addContact (contactList,
								contactCursor.getLong(0),
								contactCursor.getString(1),
								contactCursor.getString(2));
					} else {
						int i;
						int tSize = contactList.size();
						
						// Skip numbers that are already in the list
						for (i=0; i < tSize; i++) {
							if (contactList.get(i).getNumber().equals(contactCursor.getString(2))) {
								break;
							}
						}
						
						// i reaches tSize only when the loop found no equal number.
						if (i >= tSize) {
							addContact (contactList,
									contactCursor.getLong(0),
									contactCursor.getString(1),
									contactCursor.getString(2));
						}
					}
				}
				contactCursor.moveToNext();
			}
		}
		contactCursor.close();
		
		return contactList;
	}
	
	/**
	 * Throws NullPointerException for a null list; id, name and number go into the entry as given.
	 */
	public void addContact(
			List<ContactEntry> contactList, Long id, String name, String number) {
		if (contactList == null)
			throw new NullPointerException("contactList Error");
		contactList.add(new ContactEntry(id, name, number));
	}
}
