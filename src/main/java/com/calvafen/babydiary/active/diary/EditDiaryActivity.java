/*
 * Edits the diary entry that the application object holds as the one to edit. onCreate fills the
 * title, content and mood text, shows the weather and mood icons whose resource ids match the
 * entry, and shows the entry's date. Tapping an icon opens a dialog listing every weather or mood
 * icon, and the chosen resource id is kept as that ImageView's tag, which is where submit reads
 * it. Tapping the date opens a picker seeded from the year-month-day text, and submit parses that
 * same text back into the insert time. Submit and cancel both clear the held entry before
 * finishing, so it must be set before this activity starts.
 */
package com.calvafen.babydiary.active.diary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvafen.babydiary.AppActivity;
import com.calvafen.babydiary.DiaryApp;
import com.calvafen.babydiary.R;
import com.calvafen.babydiary.db.DBHandler;
import com.calvafen.babydiary.entity.Diary;
import com.calvafen.babydiary.entity.Mood;
import com.calvafen.babydiary.entity.Weather;
import com.calvafen.babydiary.util.StringUtils;

import java.util.Date;

public class EditDiaryActivity extends AppActivity {

	/**
	 * Entry being edited; taken from the application object in onCreate and changed through its
	 * setters on submit.
	 */
	private Diary diary;

	private EditText title;
	private EditText content;

	private ImageView weather;
	private ImageView mood;

	/**
	 * Boxed copies of Weather.id and Mood.id, because the picker dialogs' ArrayAdapter needs
	 * object items.
	 */
	private Integer[] weatherId;
	private Integer[] moodId;

	private TextView date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editdiary);

		setTitle(getTitle() + " - 编辑日记");

		diary = ((DiaryApp) getApplication()).getEditDiary();

		title = (EditText) findViewById(R.id.EditText_Title);
		content = (EditText) findViewById(R.id.EditText_Content);

		// The empty-string prefix goes through String concatenation, so a null title or content is
		// shown as the text null.
		title.setText("" + diary.getTitle());
		content.setText("" + diary.getContent());

		weather = (ImageView) findViewById(R.id.ImageView_Weather);
		weatherId = new Integer[Weather.id.length];
		// When an id equals the entry's weather id, that icon is shown and its id stored in the
		// tag; if none matches, this loop sets neither image nor tag.
		for (int i = 0; i < Weather.id.length; i++) {
			weatherId[i] = Weather.id[i];
			if (Weather.id[i] == diary.getWeatherId()) {
				weather.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), weatherId[i]));
				weather.setTag(weatherId[i]);
			}
		}

		mood = (ImageView) findViewById(R.id.ImageView_Mood);
		moodId = new Integer[Mood.id.length];
		for (int i = 0; i < Mood.id.length; i++) {
			moodId[i] = Mood.id[i];
			if (Mood.id[i] == diary.getMoodId()) {
				mood.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						moodId[i]));
				mood.setTag(moodId[i]);
			}
		}

		EditText diaryMood = (EditText) findViewById(R.id.EditText_Mood);
		diaryMood.setText("" + diary.getMood());

		// Each row of the picker is a bare ImageView decoded from its resource id with 5-pixel
		// padding, built in getView instead of from the adapter's layout resource.
		weather.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(EditDiaryActivity.this);
				dialog.setContentView(R.layout.dialog_weather);
				dialog.setTitle("请选择天气");

				ListView list = (ListView) dialog
						.findViewById(R.id.ListView_Weather);

				final ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
						EditDiaryActivity.this, 22, weatherId) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						ImageView iv = new ImageView(EditDiaryActivity.this);
						iv.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), getItem(position)));
						iv.setPadding(5, 5, 5, 5);
						return iv;
					}
				};
				list.setAdapter(adapter);
				// A pick updates both the shown icon and the tag, keeping the two in step for
				// submit.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						weather.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), adapter.getItem(position)));
						weather.setTag(adapter.getItem(position));
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		mood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(EditDiaryActivity.this);
				// The mood picker reuses the weather dialog layout and list; only the title and
				// items differ.
				dialog.setContentView(R.layout.dialog_weather);
				dialog.setTitle("请选择心情");

				ListView list = (ListView) dialog
						.findViewById(R.id.ListView_Weather);

				final ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
						EditDiaryActivity.this, 22, moodId) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						ImageView iv = new ImageView(EditDiaryActivity.this);
						iv.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), getItem(position)));
						iv.setPadding(5, 5, 5, 5);
						return iv;
					}
				};
				list.setAdapter(adapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mood.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), adapter.getItem(position)));
						mood.setTag(adapter.getItem(position));
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		date = (TextView) findViewById(R.id.TextView_Date);
		// Keeps only the text before the first space of the formatted insert time; the handlers
		// below read it as year, month and day joined by hyphens.
		date.setText(StringUtils.dateFormat(new Date(diary.getInsertTime()))
				.split(" ")[0]);
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker takes a zero-based month, so 1 is subtracted here and added back in
				// onDateSet.
				String[] oldDate = date.getText().toString().split("-");
				DatePickerDialog dpd = new DatePickerDialog(
						EditDiaryActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int month, int day) {
								// The month is padded to two digits but the day is not: month
								// index 2 and day 5 give ...-03-5, which parseInt still reads back
								// correctly.
								date.setText(year
										+ "-"
										+ (month + 1 <= 9 ? "0" + (month + 1)
												: "" + (month + 1)) + "-" + day);

							}
						}, Integer.parseInt(oldDate[0]), Integer
								.parseInt(oldDate[1]) - 1, Integer
								.parseInt(oldDate[2]));
				dpd.setTitle("请选择日期");
				dpd.show();
			}
		});

		Button submit = (Button) findViewById(R.id.Button_Submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank title stops the save with a message; empty content is allowed.
				if (StringUtils.isNullOrBlank(title.getText().toString())) {
					Toast.makeText(EditDiaryActivity.this, "请至少输入日记的主题!",
							Toast.LENGTH_LONG).show();
				} else {
					diary.setTitle(title.getText().toString());
					diary.setContent(content.getText().toString());
					
					// Starting from the current time keeps today's time of day in the saved insert
					// time, with only the date replaced.
					Date dateTemp = new Date(System.currentTimeMillis());
					String[] oldDate = date.getText().toString().split("-");
					dateTemp.setDate(1); // a short month must not roll today's day over
					dateTemp.setYear(Integer.parseInt(oldDate[0])-1900);
					// For example, on the 31st, choosing the 15th of a 30-day month: setting the
					// month first would give day 31 of that month and roll into the next one,
					// while starting from day 1 stays in the chosen month until day 15 is set.
					dateTemp.setMonth(Integer.parseInt(oldDate[1])-1);
					dateTemp.setDate(Integer.parseInt(oldDate[2]));
					diary.setInsertTime(dateTemp.getTime());

					diary.setMood(((EditText) findViewById(R.id.EditText_Mood))
							.getText().toString());
					// These ids come from the tags set in onCreate or by a picker selection.
					diary.setMoodId((Integer) mood.getTag());
					diary.setWeatherId((Integer) weather.getTag());

					DBHandler dbHandler = new DBHandler(EditDiaryActivity.this);
					dbHandler.updateDiary(diary);

					Toast.makeText(EditDiaryActivity.this, "您的日记已经修改!",
							Toast.LENGTH_LONG).show();

					((DiaryApp) getApplication()).setEditDiary(null);
					finish();
				}
			}
		});

		Button cancel = (Button) findViewById(R.id.Button_Cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DiaryApp) getApplication()).setEditDiary(null);
				// Cancel leaves the entry and the database untouched but still clears the held
				// entry.
				finish();
			}
		});
	}
}
