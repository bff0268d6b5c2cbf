/*
 * Lists the 32 weather pictures as drawable resource ids. A diary stores the chosen element's
 * value, and the picker shows the entries in this order.
 */
package com.calvafen.babydiary.entity;

import com.calvafen.babydiary.R;

/**
 * 天气图片, 第一个为默认
 */
public class Weather {
	/**
	 * Row n of the picker gives id[n], so picking row 4 stores Weather.id[4]; a new form shows
	 * id[0] until the user picks another picture.
	 */
	public static final int[] id = {
			R.drawable.weather_1, R.drawable.weather_2, R.drawable.weather_3, R.drawable.weather_4,
			R.drawable.weather_5, R.drawable.weather_6, R.drawable.weather_7, R.drawable.weather_8,
			R.drawable.weather_9, R.drawable.weather_10, R.drawable.weather_11, R.drawable.weather_12,
			R.drawable.weather_13, R.drawable.weather_14, R.drawable.weather_15, R.drawable.weather_16,
			R.drawable.weather_17, R.drawable.weather_18, R.drawable.weather_19, R.drawable.weather_20,
			R.drawable.weather_21, R.drawable.weather_22, R.drawable.weather_23, R.drawable.weather_24,
			R.drawable.weather_25, R.drawable.weather_26, R.drawable.weather_27, R.drawable.weather_28,
			R.drawable.weather_29, R.drawable.weather_30, R.drawable.weather_31, R.drawable.weather_32
	};
}
