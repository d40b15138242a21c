/*
 * Opens the SQLite file DB.db at the caller's version and defines five tables: branch, br_msg,
 * br_msg_history, remote_push and msgbox. Creation drops each table before creating it, and an
 * upgrade simply reruns creation, so any version change wipes every stored row instead of
 * migrating it.
 */
package com.renlavel.lottedutyfreeChina;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	Context context;
	
	/**
	 * No cursor factory is passed, so default cursors are used; the version given here decides
	 * whether onCreate or onUpgrade runs on the first open.
	 */
	public DatabaseHelper(Context context, int version) {
		super(context, "DB.db", null, version);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS branch");
		db.execSQL("CREATE TABLE IF NOT EXISTS branch (CD VARCHAR, CN INT, UDT VARCHAR);");
		
		db.execSQL("DROP TABLE IF EXISTS br_msg");
		// BR_MSG 테이블 (CD 매장 고유ID, R 읽음 여부, LD 저장 일자, VCNT 방문회차)
		db.execSQL("CREATE TABLE IF NOT EXISTS br_msg (CD CHAR, CDNM VARCHAR, POI VARCHAR, MT CHAR, ST CHAR, SCNT NUMERIC, R NUMERIC, DURL VARCHAR, IURL VARCHAR, MSG VARCHAR, MSD VARCHAR, MED VARCHAR, SEX NUMERIC, DDT VARCHAR, TOCD VARCHAR, UDT VARCHAR, VCNT NUMERIC DEFAULT 0, LD DATETIME);");
		
		db.execSQL("DROP TABLE IF EXISTS br_msg_history");
		// 보내진 메시지 기록 저장
		db.execSQL("CREATE TABLE IF NOT EXISTS br_msg_history ( _id INTEGER PRIMARY KEY AUTOINCREMENT,  "
				+ "CD CHAR, SD DATETIME, MSG VARCHAR, READ_YN INTEGER , DEL_YN INTEGER);");
		
		db.execSQL("DROP TABLE IF EXISTS remote_push");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS remote_push ( _id INTEGER PRIMARY KEY AUTOINCREMENT, SD DATETIME, MSG VARCHAR);");
	
		db.execSQL("DROP TABLE IF EXISTS msgbox");
		
		// TYPE and MIDX are both NOT NULL, so an insert that omits either one fails.
		db.execSQL("CREATE TABLE IF NOT EXISTS msgbox ( _id INTEGER PRIMARY KEY AUTOINCREMENT, TYPE VARCHAR NOT NULL , MIDX INT NOT NULL);");
	} 

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

}
