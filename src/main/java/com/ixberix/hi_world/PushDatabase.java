/*
 * Stores received push messages in a local SQLite table keyed by fcm_seq, where each row starts
 * unviewed and is stamped with the local time it was inserted. open() must be called before any
 * method that uses db, and close() afterwards. insertPush adds messages, markViewed flags them,
 * countUnviewed checks one of them, and getAllPushes lists them newest first. The two methods that
 * return a cursor hand it to the caller, who must close it.
 */
package com.ixberix.hi_world;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PushDatabase {
	private Context context;
	private PushDbHelper dbHelper;
	private SQLiteDatabase db;
	
	public PushDatabase(Context ctx) {
		context = ctx;
		dbHelper = new PushDbHelper(context, PUSH_DB_NAME, null, PUSH_DB_VERSION);
	}
	
	public PushDatabase open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		db.close();
	}
	
	public long insertPush(PushMessage push) {
		ContentValues initialValues = new ContentValues();
        
        initialValues.put("fcm_seq", push.getFcmSeq());
        initialValues.put("data_title", push.getTitle());
        initialValues.put("data_msg", push.getMessage());
        initialValues.put("data_click_action", push.getClickAction());
        initialValues.put("data_img_src", push.getImgSrc());
        initialValues.put("data_url_src", push.getUrlSrc());
        initialValues.put("data_del_date", push.getDelDate());
        Log.e("PushDBAdapter", ">>> FCM_SEQ [" + push.getFcmSeq() + "]");
 
        // Returns the new row id, or -1 when the insert is rejected, which happens for an fcm_seq
        // that is already stored.
        return db.insert(PUSH_TABLE_NAME, null, initialValues);
	}
	
	public int markViewed(String fcmSeq) {
		ContentValues cv = new ContentValues();
		cv.put("view_flag", "Y");
		
		// Because fcm_seq is the primary key, the count is 0 for an unknown sequence and at most 1
		// otherwise.
		int changedCount = db.update(
			PUSH_TABLE_NAME,
			cv,
			"fcm_seq=?",
			new String[] { fcmSeq }
		);
		
		return changedCount;
	}
	
	public Cursor countUnviewed(String fcmSeq) {
		// The single-row result is 1 while that message exists and is still unviewed, and 0
		// otherwise, including after markViewed.
		Cursor cursor = db.query(
			PUSH_TABLE_NAME,
			new String[] { "COUNT(fcm_seq)" },
			"fcm_seq=? and view_flag=?",
			new String[] { fcmSeq, "N" },
			null,
			null,
			null
		);
		
		return cursor;
	}
	
	public Cursor getAllPushes() {
 
        Cursor cursor = db.query(PUSH_TABLE_NAME,
	        new String[] {
        	 "fcm_seq", 
        	 "data_title", 
        	 "data_msg", 
        	 "data_click_action", 
        	 "data_img_src", 
        	 "data_url_src", 
        	 "data_del_date", 
        	 "reg_date"
        	}, 
        null, null, null, null, "reg_date DESC");
 
        if (cursor != null) {
            // The cursor is returned already on its first row, so callers can read it without
            // moveToFirst; when there are no rows it is positioned past the end.
            cursor.moveToFirst();
        }
        
        return cursor;
    }
	
	private static final String PUSH_DB_NAME = "vns_push.db";
	private static final String PUSH_TABLE_NAME = "vns_push";
	/**
	 * Raising the version makes onUpgrade drop and recreate the table, which discards every stored
	 * push.
	 */
	private static final int PUSH_DB_VERSION = 2;
	private class PushDbHelper extends SQLiteOpenHelper {
		public PushDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, PUSH_DB_NAME, null, PUSH_DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + PUSH_TABLE_NAME + " (fcm_seq TEXT PRIMARY KEY, " +
				 															"data_title TEXT,  " + 
				 															"data_msg TEXT,  " +
				 															"data_click_action TEXT,  " +
				 															"data_img_src TEXT,  " +
				 															"data_url_src TEXT,  " +
				 															"data_del_date DATE,  " +
				 															"view_flag TEXT default 'N',  " +
				 															"reg_date DATE default (datetime('now', 'localtime')));";
		   	db.execSQL(sql);
		}
		
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + PUSH_TABLE_NAME);
			onCreate(db);		
		}
	}
}
