/*
 * Stores diary entries and one settings row in the local SQLite database. On write, each text
 * field except the open flag goes through StringUtils.encryptMode and byte2Hex, and on read it
 * comes back through hex2Byte and decryptMode. Blank diary text is stored as an empty string and
 * skips both steps. Search and paging run in memory after every row is read and decoded, and the
 * result reaches a DiaryQueryListener within the same call. Password and answer checks encode the
 * input the same way and compare it with the stored column text.
 */
package com.calvafen.babydiary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calvafen.babydiary.entity.Diary;
import com.calvafen.babydiary.entity.Setup;
import com.calvafen.babydiary.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class DBHandler {
	private SQLiteDatabase db;

	/**
	 * Opens a writable connection when the handler is built, and every method uses it through db.
	 * On the first open, DBHelper.onCreate creates both tables, so later calls can assume they
	 * exist.
	 */
	public DBHandler(Context context) {
		DBHelper dbHelper = new DBHelper(context, DBHelper.DB_NAME, null,
				DBHelper.VERSION);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * No _id is put, so SQLite assigns the next INTEGER PRIMARY KEY value, and any id set on the
	 * passed Diary is ignored.
	 */
	public void insertDiary(Diary diary) {
		ContentValues values = new ContentValues();

		// Text fields are stored encrypted and hex-encoded
		if (StringUtils.isNullOrBlank(diary.getTitle())) {
			values.put("title", "");
		} else {
			values.put("title", StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, diary.getTitle().getBytes())));
		}
		if (StringUtils.isNullOrBlank(diary.getContent())) {
			values.put("content", "");
		} else {			
			values.put("content", StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, diary.getContent().getBytes())));
		}
		values.put("inserttime", diary.getInsertTime());
		values.put("updatetime", diary.getUpdateTime());
		if (StringUtils.isNullOrBlank(diary.getMood())) {
			values.put("mood", "");
		} else {
			values.put("mood", StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, diary.getMood().getBytes())));
		}
		values.put("mood_id", diary.getMoodId());
		values.put("weather_id", diary.getWeatherId());

		db.insert("Diary", "_id", values);
	}

	/**
	 * Rewrites every stored column, insert time included, of the row whose _id equals
	 * diary.getId(); if no such row exists, nothing changes and no error is raised.
	 */
	public void updateDiary(Diary diary) {
		ContentValues values = new ContentValues();

		if (StringUtils.isNullOrBlank(diary.getTitle())) {
			values.put("title", "");
		} else {
			values.put("title", StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, diary.getTitle().getBytes())));
		}
		if (StringUtils.isNullOrBlank(diary.getContent())) {
			values.put("content", "");
		} else {			
			values.put("content", StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, diary.getContent().getBytes())));
		}
		values.put("inserttime", diary.getInsertTime());
		values.put("updatetime", diary.getUpdateTime());
		if (StringUtils.isNullOrBlank(diary.getMood())) {
			values.put("mood", "");
		} else {
			values.put("mood", StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, diary.getMood().getBytes())));
		}
		values.put("mood_id", diary.getMoodId());
		values.put("weather_id", diary.getWeatherId());

		db.update("Diary", values, "_id=" + diary.getId(), null);
	}

	/**
	 * Reads every diary newest first and decodes it. It keeps those whose decoded title or content
	 * contains key, matched case-sensitively with indexOf, then hands one page of the matches and
	 * their count to listener. A null or blank key keeps all rows. The listener is called exactly
	 * once before this method returns.
	 */
	public void queryDiary(String key, int page, int pageRows, DiaryQueryListener listener) {
		Cursor cursor;
		String sql = "select * from Diary";
		sql += " order by inserttime desc";
		Log.i("diary", "sql -> " + sql);
		cursor = db.rawQuery(sql, null);
		List<Diary> diaries = new LinkedList<Diary>();
		int realsize = 0;
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
			long insertTime = cursor.getLong(cursor.getColumnIndexOrThrow("inserttime"));
			long updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("updatetime"));
			int moodId = cursor.getInt(cursor.getColumnIndexOrThrow("mood_id"));
			int weatherId = cursor.getInt(cursor.getColumnIndexOrThrow("weather_id"));
			String mood = cursor.getString(cursor.getColumnIndexOrThrow("mood"));
			Log.i("diary", title + " " + content + " " + mood);
			Diary diary = new Diary();
			diary.setId(id);
			// Title and content always end up as non-null strings here, which the indexOf filter
			// below relies on.
			if (StringUtils.isNullOrBlank(title)) {
				diary.setTitle("");
			} else {
				diary.setTitle(new String(StringUtils.decryptMode(
						StringUtils.keyBytes, StringUtils.hex2Byte(title))));
			}
			if (StringUtils.isNullOrBlank(content)) {
				diary.setContent("");
			} else {
				diary.setContent(new String(StringUtils.decryptMode(
						StringUtils.keyBytes, StringUtils.hex2Byte(content))));
			}

			diary.setInsertTime(insertTime);
			diary.setUpdateTime(updateTime);
			if (StringUtils.isNullOrBlank(mood)) {
				diary.setMood("");
			} else {
				diary.setMood(new String(StringUtils.decryptMode(
						StringUtils.keyBytes, StringUtils.hex2Byte(mood))));
			}
			diary.setMoodId(moodId);
			diary.setWeatherId(weatherId);

			// Filtering happens after decryption, on title or content
			if (StringUtils.isNullOrBlank(key)) {
				realsize = realsize + 1;
				diaries.add(diary);
			} else {
				int titleIndex = diary.getTitle().indexOf(key);
				int contentIndex = diary.getContent().indexOf(key);
				if (titleIndex >= 0 || contentIndex >= 0) {
					realsize = realsize + 1;
					diaries.add(diary);
				}
			}
			
		}
		cursor.close();
		
		List<Diary> data=new LinkedList<Diary>();
		
		// Return only the requested page (pages start at 1)
		if((page-1)*pageRows<=realsize){
			int beginIndex=(page-1)*pageRows;
			int endIndex=(page-1)*pageRows+pageRows;
			if(endIndex>=diaries.size()){
				endIndex=diaries.size();
			}
			for(int i=beginIndex;i<endIndex;i++){
				data.add(diaries.get(i));
			}
			listener.onQueryResult(data, realsize);
		}else{
			listener.onQueryResult(data, 0);
		}
		
	}

	/**
	 * Removes the row with this _id. clearDiary below removes every diary row but leaves
	 * diarySetup untouched.
	 */
	public void deleteDiary(int id) {
		db.delete("Diary", "_id=" + id, null);
	}
	
	public void clearDiary() {
		db.delete("Diary", null, null);
	}
	

	/**
	 * Each of the five text fields must be non-null, because getBytes is called on each without a
	 * check. The open flag is stored as the text 1 or 0.
	 */
	public void insertSetup(Setup setup) {
		ContentValues values = new ContentValues();	
	
		values.put("password",StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, setup.getPassword().getBytes())));
		values.put("open", (setup.isOpen()? "1":"0"));
		values.put("q1",StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, setup.getQ1().getBytes())));
		values.put("a1",StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, setup.getA1().getBytes())));
		values.put("q2",StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, setup.getQ2().getBytes())));
		values.put("a2",StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, setup.getA2().getBytes())));

		db.insert("diarySetup", "_id", values);
	}

	public void updateSetup(Setup setup) {
		ContentValues values = new ContentValues();	
		values.put("password",StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, setup.getPassword().getBytes())));
		values.put("open", (setup.isOpen()? "1":"0"));
		values.put("q1",StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, setup.getQ1().getBytes())));
		values.put("a1",StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, setup.getA1().getBytes())));
		values.put("q2",StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, setup.getQ2().getBytes())));
		values.put("a2",StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, setup.getA2().getBytes())));

		db.update("diarySetup", values, "_id=" + setup.getId(), null);
	}

	/**
	 * Returns null when diarySetup is empty; otherwise only the first row the query yields is read
	 * and decoded.
	 */
	public Setup getSetup() {
		Cursor cursor;
		String sql = "select * from diarySetup";
		cursor = db.rawQuery(sql, null);

		Setup setup = null;
		if (cursor.moveToNext()) {			 
			String isOpen = cursor.getString(cursor.getColumnIndexOrThrow("open"));
			String password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
			String q1 = cursor.getString(cursor.getColumnIndexOrThrow("q1"));
			String q2 = cursor.getString(cursor.getColumnIndexOrThrow("q2"));			
			String a1 = cursor.getString(cursor.getColumnIndexOrThrow("a1"));
			String a2 = cursor.getString(cursor.getColumnIndexOrThrow("a2"));
			String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
			setup = new Setup();
			setup.setId(id);
			setup.setOpen(isOpen.equals("1"));			
			setup.setPassword(new String(StringUtils.decryptMode(StringUtils.keyBytes,StringUtils.hex2Byte(password))));
			setup.setQ1(new String(StringUtils.decryptMode(StringUtils.keyBytes,StringUtils.hex2Byte(q1))));
			setup.setQ2(new String(StringUtils.decryptMode(StringUtils.keyBytes,StringUtils.hex2Byte(q2))));
			setup.setA1(new String(StringUtils.decryptMode(StringUtils.keyBytes,StringUtils.hex2Byte(a1))));
			setup.setA2(new String(StringUtils.decryptMode(StringUtils.keyBytes,StringUtils.hex2Byte(a2))));
			Log.i("diary", "isOpen -> " + isOpen);
		}
		cursor.close();

		return setup;
	}

	
	/**
	 * Encodes the typed password the same way insertSetup does and asks SQLite for rows whose
	 * stored text matches, so nothing is decoded. The result is true only when exactly one row
	 * matches, so zero or several matches both give false.
	 */
	public boolean checkPassword(String password){
		Cursor cursor;
		String sql = "select * from diarySetup where password=?";				
		cursor = db.rawQuery(sql, new String[] { StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, password.getBytes())) });
		int count = cursor.getCount();
		cursor.close();
		return count == 1;
	}
	
	/**
	 * True only when diarySetup holds exactly one row; an empty table or several rows give false.
	 */
	public boolean hasSetupValue(){
		Cursor cursor;
		String sql = "select * from diarySetup";		
		cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count==1;
	}
	
	/**
	 * Both answers must match the same row, each encoded like the stored a1 and a2; the questions
	 * are not compared.
	 */
	public boolean checkQA(String a1,String a2){
		Cursor cursor;
		String sql="select * from diarySetup where a1=? and a2=?";
			
		cursor = db.rawQuery(sql, new String[] {
				StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, a1.getBytes())),
				StringUtils.byte2Hex(StringUtils.encryptMode(StringUtils.keyBytes, a2.getBytes())) });
		int count = cursor.getCount();
		cursor.close();
		return count == 1;
	}
	
	/**
	 * Writes only the open column, leaving the password, questions and answers as stored, for the
	 * row with setup's id.
	 */
	public void updateOpen(Setup setup){
		ContentValues values = new ContentValues();
		values.put("open", (setup.isOpen()? "1":"0"));		
		Log.i("diary","setup.getId() -> "+setup.getId()+"setup.isOpen() -> "+setup.isOpen());
		db.update("diarySetup", values, "_id="+ setup.getId(), null);
	}
	
	/**
	 * Receives one page of decoded diaries and the number of entries that matched the key before
	 * paging, or 0 when the page starts past the matches.
	 */
	public interface DiaryQueryListener {
		public abstract void onQueryResult(List<Diary> diaries, int total);
	}
}
