/*
 * Keeps a local SQLite table of nation rows keyed by the pair (iso_code, nation_code), each with
 * two name columns, a nation code, a vns value and a gmin value. Callers construct it, call open()
 * to get the writable database before any insert, lookup, listing or import, and call close()
 * afterwards, because every query method uses the db field that open() sets. importNations
 * replaces the whole table with records taken from a ShopInfo, and findByIsoCode and listNations
 * read Nation objects back out.
 */
package com.ixberix.hi_world;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class NationInfoDatabase {
	private Context context;
	private NationDbHelper dbHelper;
	private SQLiteDatabase db;
	
	public NationInfoDatabase(Context ctx) {
		context = ctx;
		// The helper ignores the name, factory and version given here and always passes the class
		// constants to SQLiteOpenHelper.
		dbHelper = new NationDbHelper(context, NATION_DB_NAME, null, NATION_DB_VERSION);
	}

	public NationInfoDatabase open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		db.close();
	}

	/**
	 * Returns false only when building or running the insert throws; SQLiteDatabase.insert reports
	 * a rejected row, such as a repeated (iso_code, nation_code) pair, by returning -1, and that
	 * result is not used here.
	 */
	public boolean insertNation(String isoCode, String nationNameK, String nationNameE, String nationCode, String vns, String gmin) {
		boolean successed = true;

		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("iso_code", isoCode);
			initialValues.put("nation_name_k", nationNameK);
			initialValues.put("nation_name_e", nationNameE);
			initialValues.put("nation_code", nationCode);
			initialValues.put("vns", vns);
			initialValues.put("gmin", gmin);
			
			db.insert(NATION_TABLE_NAME, null, initialValues);
		} catch(SQLException ex) {
			successed = false;
		} catch(Exception ex) {
			successed = false;
			ex.printStackTrace();
		}

		return successed;
	}

	public Nation findByIsoCode(String isoCode) {
		Cursor cursor;

		try {
			cursor = db.query(
				NATION_TABLE_NAME,
				new String[] { "iso_code", "nation_code", "vns" },
				"iso_code = ?",
				new String[] { isoCode },
				null,
				null,
				null
			);
			
			if(cursor == null) {
				return null;
			}
		} catch(Exception ex) {
			return null;
		}

		Nation nation = null;
		
		// Each matching row overwrites nation, so when one ISO code has several nation codes the
		// last row read is returned; no match returns null, and so does a query that throws.
		if(cursor.moveToFirst() == true) {
			while(cursor.isAfterLast() == false) {
				nation = new Nation(
					cursor.getString(0),
					cursor.getString(1),
					cursor.getString(2)
				);
				
				cursor.moveToNext();
			}
		}
		
    	cursor.close();
		return nation;
	}
	
	public ArrayList<Nation> listNations(int lang) {
		Cursor cursor;
		
		try {
			// lang 1이면 nation_name_k, 그 외에는 nation_name_e 기준으로 조회
			if(lang == 1) {
				cursor = db.query(
					NATION_TABLE_NAME,
					new String[] { "iso_code", "nation_name_k", "nation_code", "vns" },
					null,
					null,
					"iso_code",
					null,
					"nation_name_k"	
				);
			} else {
				cursor = db.query(
					NATION_TABLE_NAME,
					new String[] { "iso_code", "nation_name_e", "nation_code", "vns" },
					null,
					null,
					"iso_code",
					null,
					"nation_name_e"
				);
			}
			
			if(cursor == null) {
				return null;
			}
		} catch(Exception ex) {
			return null;
		}

		// An empty table gives an empty list, while a query that throws gives null, so callers
		// must handle both.
		ArrayList<Nation> nations = new ArrayList<Nation>();
		
		if(cursor.moveToFirst() == true) {
			while(cursor.isAfterLast() == false) {
				nations.add(
					new Nation(
						cursor.getString(0),
						cursor.getString(1),
						cursor.getString(2),
						cursor.getString(3)
					)
				);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		return nations;
	}

	private static final String NATION_DB_NAME = "vns_nation_info.db";
	private static final String NATION_TABLE_NAME = "vns_nation_info";
	private static final int NATION_DB_VERSION = 1;

	/**
	 * onCreate runs only when the database file does not exist yet; importNations builds the same
	 * schema itself, so a column change has to be made in both places.
	 */
	private class NationDbHelper extends SQLiteOpenHelper {
		public NationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, NATION_DB_NAME, null, NATION_DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + NATION_TABLE_NAME + " (iso_code TEXT, " +
																 "nation_name_k TEXT, " +
																 "nation_name_e TEXT, " +
																 "nation_code TEXT, " +
																 "gmin INTEGER, " +
																 "vns TEXT, " +
																 "PRIMARY KEY(iso_code, nation_code));";
			db.execSQL(sql);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops every stored nation and leaves an empty table until
			// importNations runs again.
			db.execSQL("DROP TABLE IF EXISTS " + NATION_TABLE_NAME);
			onCreate(db);
		}
	}
	
	
	public void importNations(ShopInfo vnsInfo) {
		// The drop happens before any record is read, so existing rows are gone even if the import
		// then fails; each insertNation call commits on its own, and a false result does not stop
		// the loop.
		db.execSQL("DROP TABLE IF EXISTS " + NATION_TABLE_NAME);
		String sql = "CREATE TABLE " + NATION_TABLE_NAME + " (iso_code TEXT, " +
 															  "nation_name_k TEXT, " +
 															  "nation_name_e TEXT, " +
 															  "nation_code TEXT, " +
 															  "gmin INTEGER, " +
 															  "vns TEXT, " +
 															  "PRIMARY KEY(iso_code, nation_code));";
		db.execSQL(sql);
		
		ArrayList<NationRecord> nations = vnsInfo.getVnsList();
		// The loop count comes from the getVnsCount value parsed as an int, not from the list size; a
		// non-numeric value throws NumberFormatException after the table is already dropped, and a
		// count above the list size throws IndexOutOfBoundsException.
		int recordSize = Integer.parseInt(vnsInfo.getVnsCount());
		
		for(int i = 0; i < recordSize; i++) {
			insertNation(
				nations.get(i).getIsoCode(),
				nations.get(i).getNationNameK(),
				nations.get(i).getNationNameE(),
				nations.get(i).getNationCode(),
				nations.get(i).getVns(),
				nations.get(i).getGmin()
			);
		}
	}
	
}
