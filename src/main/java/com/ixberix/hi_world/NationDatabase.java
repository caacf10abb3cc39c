/*
 * Stores phone-number prefixes against nation codes in a single SQLite table and looks up a
 * number's nation code. Callers construct it, call open before any query or insert, and call close
 * when done. getNationCode matches the longest stored prefix. The inner helper creates the table
 * on the first open, and on a version upgrade drops and recreates it, discarding all rows.
 */
package com.ixberix.hi_world;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NationDatabase {
	private Context context;
	private NationDbHelper dbHelper;
	private SQLiteDatabase database;
	
	public NationDatabase(Context context) {
		this.context = context;
		// The helper ignores the name, factory and version passed here and uses its own literals.
		this.dbHelper = new NationDbHelper(this.context, "vns_nation.db", null, 1);
	}
	
	public NationDatabase open() {
		// The launch opens the database from two threads at once; the first open creates the table.
		synchronized (NationDatabase.class) {
			this.database = dbHelper.getWritableDatabase();
		}
		return this;
	}
	
	/**
	 * If Helper's isCarrierPrefixA check passes, the result is 82 and the table is not read.
	 * Otherwise prefixes are tried from longest to shortest; for 4420, that is 4420, 442, 44, then
	 * 4. The first prefix with a row gives its nation_code, no match or an empty number gives an
	 * empty string, and a query error gives null.
	 */
	public String getNationCode(String telNumber) {
		
		String nationCode = "";
		Helper util = new Helper(this.context);
		
		if ( util.isCarrierPrefixA(telNumber) ) {
			nationCode = "82"; // 해당 번호대는 한국으로 처리
		}
		else {
			Cursor cursor = null;
			// An empty telNumber skips the loop, so cursor is still null at the end.
			for(int i = telNumber.length(); i > 0; i--) {
			    // query("테이블명", "필드리스트", "where절", "?채울값", "그룹바이", "having절", "오더바이");
				try {
					/*
					 * 1단계 : DB에서 국가코드를 구해온다.
					 */
					String subVal = telNumber.substring(0, i);
					cursor = this.database.query("vns_nation", new String[]{"nation_code"}, 
							"p_nation_code = ?", new String[]{subVal}, null, null, null);
					
				} catch(Exception e) {
					if ( cursor != null ) cursor.close();
					return null;
				}
				
				if ( cursor == null ) return null;
				
				// Only the first row is used when several rows share the same prefix.
				if(cursor.moveToFirst() == true) {
					nationCode = cursor.getString(0);
					// Breaking out leaves the matched cursor open until after getString has read
					// it; it is closed after the loop.
					break;
				} else cursor.close();

			}
			
			if ( cursor != null ) cursor.close();
		}
		
		return nationCode;
	}
	
	
	public boolean insertNation(String nationCode, String nationName, 
								String gmin, String pNationCode, String mainNationFlag) {
		
		try {
			ContentValues insertVal = new ContentValues();
			insertVal.put("nation_code", nationCode);
			insertVal.put("nation_name", nationName);
			insertVal.put("gmin", gmin);
			insertVal.put("p_nation_code", pNationCode);
			insertVal.put("main_nation_flag", mainNationFlag);

			// A duplicate nation_code breaks the primary key. insert() reports this by returning
			// -1, and false is returned then.
			return this.database.insert("vns_nation", null, insertVal) != -1;
		} catch(SQLException sqle) {
			return false;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void close() {
		this.database.close();
	}
	
	public SQLiteDatabase getDatabase() {
		return this.database;
	}
	
	
	/*
	 * 전체 행 개수 리턴
	 */
	public int count() {
		// COUNT(*) always produces exactly one row, so moveToFirst succeeds on an open database.
		Cursor c = this.database.query("vns_nation", new String[] { "COUNT(*)" }, null, null, null, null, null);

		if ( c == null ) return 0;

		int cnt = 0;
		if(c.moveToFirst() == true) {
			cnt = c.getInt(0);
		}
		c.close();

		return cnt;
	}
	
	
	private class NationDbHelper extends SQLiteOpenHelper {

		public NationDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			// The arguments are ignored; the file name and schema version are fixed here.
			super(context, "vns_nation.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder dropSql = new StringBuilder();
			dropSql.append("CREATE TABLE " + "vns_nation" + " ");
			dropSql.append("(" + "nation_code" + " TEXT PRIMARY KEY, " + "nation_name" + " TEXT, " + "gmin" + " TEXT, " 
					+ "p_nation_code" + " TEXT, " + "main_nation_flag" + " TEXT);");
			db.execSQL(dropSql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int old, int newv) {
			// Dropping the table on any version change deletes every stored row before onCreate
			// makes an empty table.
			db.execSQL("DROP TABLE IF EXISTS " + "vns_nation");
			this.onCreate(db);
		}
		
	}
}
