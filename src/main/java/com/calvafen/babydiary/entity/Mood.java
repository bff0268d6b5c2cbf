/*
 * Lists the 32 mood pictures as drawable resource ids. A diary stores the chosen element's value,
 * and the picker shows the entries in this order.
 */
package com.calvafen.babydiary.entity;

import com.calvafen.babydiary.R;

/**
 * 心情图片, 第一个为默认
 */
public class Mood {
	/**
	 * Row n of the picker gives id[n], so picking row 7 stores Mood.id[7]; reordering this array
	 * changes which picture each row stands for.
	 */
	public static final int[] id = {
			R.drawable.mood_1, R.drawable.mood_2, R.drawable.mood_3, R.drawable.mood_4,
			R.drawable.mood_5, R.drawable.mood_6, R.drawable.mood_7, R.drawable.mood_8,
			R.drawable.mood_9, R.drawable.mood_10, R.drawable.mood_11, R.drawable.mood_12,
			R.drawable.mood_13, R.drawable.mood_14, R.drawable.mood_15, R.drawable.mood_16,
			R.drawable.mood_17, R.drawable.mood_18, R.drawable.mood_19, R.drawable.mood_20,
			R.drawable.mood_21, R.drawable.mood_22, R.drawable.mood_23, R.drawable.mood_24,
			R.drawable.mood_25, R.drawable.mood_26, R.drawable.mood_27, R.drawable.mood_28,
			R.drawable.mood_29, R.drawable.mood_30, R.drawable.mood_31, R.drawable.mood_32
	};
}
