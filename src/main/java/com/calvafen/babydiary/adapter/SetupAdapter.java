/*
 * Shows rows that were built elsewhere: it keeps a list of finished Views and hands each one back
 * by position, unchanged.
 */
package com.calvafen.babydiary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 设置列表的适配器, 各行是已经做好的 View, 原样显示
 */
public class SetupAdapter extends ArrayAdapter<View> {

	public SetupAdapter(Context context, int textViewResourceId, List<View> views) {
		super(context, textViewResourceId, views);
	}

	/**
	 * Both convertView and parent are ignored, because each row is one fixed View instance; the
	 * resource id given to the constructor is never used to inflate anything.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position);
	}
}
