/*
 * Binds a list of Diary entries to list rows, each row showing the entry's title and its insert
 * time formatted by StringUtils.dateFormat. The adapter reads and changes the very list handed to
 * its constructor, so the caller and the adapter share one list.
 */
package com.calvafen.babydiary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvafen.babydiary.R;
import com.calvafen.babydiary.entity.Diary;
import com.calvafen.babydiary.util.StringUtils;

import java.util.Date;
import java.util.List;

public class DiaryAdapter extends ArrayAdapter<Diary> {
	private List<Diary> diarys;
	private int textViewResourceId;
	private LayoutInflater inflater;
	private Context context;

	public DiaryAdapter(Context context, int textViewResourceId,
			List<Diary> diarys) {
		super(context, textViewResourceId, diarys);
		this.diarys = diarys;
		this.textViewResourceId = textViewResourceId;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Adds straight to the shared list without calling the ArrayAdapter version, so the list view
	 * refreshes only after the caller calls notifyDataSetChanged; remove behaves the same way.
	 */
	public void add(Diary diary) {
		diarys.add(diary);
	}

	public void remove(Diary object) {
		diarys.remove(object);
	}

	public int getCount() {
		return diarys.size();
	}

	public Diary getItem(int position) {
		return diarys.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(this.textViewResourceId, parent, false);
		TextView title = (TextView) view.findViewById(R.id.TextView_Title);
		title.setText(diarys.get(position).getTitle() + "");
		TextView time = (TextView) view.findViewById(R.id.TextView_InsertTime);
		// The insert time is kept as epoch milliseconds, which the Date constructor takes
		// directly.
		Date date = new Date(diarys.get(position).getInsertTime());
		time.setText(StringUtils.dateFormat(date));
		return view;
	}
}
