/*
 * Creates the two tables DBHandler uses when the database is first created: Diary for entries and
 * diarySetup for the settings row.
 */
package com.calvafen.babydiary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME="BabyDiary";
	public static final int VERSION=1;
	private Context context;
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context=context;		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS Diary(_id INTEGER PRIMARY KEY, title VARCHAR2(800), content VARCHAR2(5000), mood VARCHAR2(200), mood_id LONG, weather_id LONG, inserttime LONG, updatetime LONG)");		
		db.execSQL("CREATE TABLE IF NOT EXISTS diarySetup(_id INTEGER PRIMARY KEY, open VARCHAR2(1), password VARCHAR2(200), q1 VARCHAR2(1000), q2 VARCHAR2(1000), a1 VARCHAR2(1000), a2 VARCHAR2(1000))");		
	}

	/**
	 * Runs when VERSION is raised above the stored version. It drops both tables and recreates
	 * them empty, so every entry and setting is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Diary");		
		db.execSQL("DROP TABLE IF EXISTS diarySetup");
		
		onCreate(db);
	}

}
