package com.calvafen.babydiary;

import android.app.Application;

import com.calvafen.babydiary.entity.Diary;

/**
 * Holds a diary to view and one to edit, shared across activities. Both stay null until set.
 */
public class DiaryApp extends Application {
	private Diary viewDiary;
	private Diary editDiary;

	/**
	 * @return the viewDiary
	 */
	public Diary getViewDiary() {
		return viewDiary;
	}

	/**
	 * @param viewDiary
	 *            the viewDiary to set
	 */
	public void setViewDiary(Diary viewDiary) {
		this.viewDiary = viewDiary;
	}

	/**
	 * @return the editDiary
	 */
	public Diary getEditDiary() {
		return editDiary;
	}

	/**
	 * @param editDiary
	 *            the editDiary to set
	 */
	public void setEditDiary(Diary editDiary) {
		this.editDiary = editDiary;
	}

}
