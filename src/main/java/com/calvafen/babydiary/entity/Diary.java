/*
 * Holds one diary entry: its id, title, content and mood text, two timestamps and the drawable ids
 * picked for mood and weather. It has plain getters and setters with no checks or defaults beyond
 * Java's zero and null.
 */
package com.calvafen.babydiary.entity;

/**
 * 日记
 */
public class Diary {
	private int id;
	private String title;
	private String content;
	private String mood;
	/**
	 * Milliseconds since the epoch; the tests turn it into a Date and format it as the diary's
	 * date.
	 */
	private long insertTime;
	private long updateTime;
	/**
	 * Holds an element of Mood.id, a drawable resource id, not an index into that array.
	 */
	private int moodId;
	/**
	 * Holds an element of Weather.id, a drawable resource id, not an index.
	 */
	private int weatherId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public long getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getMoodId() {
		return moodId;
	}

	public void setMoodId(int moodId) {
		this.moodId = moodId;
	}

	public int getWeatherId() {
		return weatherId;
	}

	public void setWeatherId(int weatherId) {
		this.weatherId = weatherId;
	}
}
