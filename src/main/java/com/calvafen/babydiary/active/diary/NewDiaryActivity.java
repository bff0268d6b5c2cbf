/*
 * Collects a new diary entry (title, content, free-text mood, a weather icon, a mood icon and a
 * date) and saves it through DBHandler. Each icon ImageView keeps its current choice as a drawable
 * resource id in its tag. That tag starts as the first entry of Weather.id or Mood.id, is changed
 * by a picker dialog and is read back on save. The date TextView holds year-month-day text that
 * both the date picker and the save handler parse. After a save the form returns to these
 * defaults, so another entry can be made without leaving the screen.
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
import com.calvafen.babydiary.R;
import com.calvafen.babydiary.db.DBHandler;
import com.calvafen.babydiary.entity.Diary;
import com.calvafen.babydiary.entity.Mood;
import com.calvafen.babydiary.entity.Weather;
import com.calvafen.babydiary.util.StringUtils;

import java.util.Date;

/**
 * 类功能说明				: 新建日记界面 <br>
 */
public class NewDiaryActivity extends AppActivity {

	private ImageView mood;
	private Integer[] moodId;
	private ImageView weather;
	private Integer[] weatherId;
	private TextView date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newdiary);

		this.setTitle(this.getTitle() + " - 添加日记");

		weather = (ImageView) this.findViewById(R.id.ImageView_Weather);
		// Weather.id is copied into an Integer array because the ArrayAdapter below needs objects.
		// The first id is also shown and tagged as the default choice.
		weatherId = new Integer[Weather.id.length];
		for (int i = 0; i < Weather.id.length; i++) {
			weatherId[i] = Weather.id[i];

			if (i == 0) {
				weather.setImageBitmap(BitmapFactory.decodeResource(
						this.getResources(), weatherId[i]));
				weather.setTag(weatherId[i]);
			}

		}
		mood = (ImageView) this.findViewById(R.id.ImageView_Mood);
		// Same default setup for mood; this tag is what the save handler stores as the mood id.
		moodId = new Integer[Mood.id.length];
		for (int i = 0; i < Mood.id.length; i++) {
			moodId[i] = Mood.id[i];

			if (i == 0) {
				mood.setImageBitmap(BitmapFactory.decodeResource(
						this.getResources(), moodId[i]));
				mood.setTag(moodId[i]);
			}

		}

		weather.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(NewDiaryActivity.this);
				dialog.setContentView(R.layout.dialog_weather);

				dialog.setTitle("请选择天气");

				ListView list = (ListView) dialog
						.findViewById(R.id.ListView_Weather);

				// getView is overridden to build a fresh ImageView per row from the resource id at
				// that position. So convertView is ignored and the layout resource given to the
				// constructor is not inflated here.
				final ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
						NewDiaryActivity.this, 22, weatherId) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						ImageView view = new ImageView(NewDiaryActivity.this);
						view.setImageBitmap(BitmapFactory.decodeResource(
								NewDiaryActivity.this.getResources(),
								getItem(position)));
						view.setPadding(5, 5, 5, 5);
						return view;
					}
				};

				list.setAdapter(adapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Picking a row updates the shown bitmap and the tag together; only the
						// tag is saved.
						weather.setImageBitmap(BitmapFactory.decodeResource(
								NewDiaryActivity.this.getResources(), adapter
										.getItem(position)));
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

				// Reuses the weather dialog layout and its ListView, filled with moodId instead,
				// so the mood list behaves like the weather one.
				final Dialog dialog = new Dialog(NewDiaryActivity.this);
				dialog.setContentView(R.layout.dialog_weather);

				dialog.setTitle("请选择心情");

				ListView list = (ListView) dialog
						.findViewById(R.id.ListView_Weather);

				final ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
						NewDiaryActivity.this, 22, moodId) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						ImageView view = new ImageView(NewDiaryActivity.this);
						view.setImageBitmap(BitmapFactory.decodeResource(
								NewDiaryActivity.this.getResources(),
								getItem(position)));
						view.setPadding(5, 5, 5, 5);
						return view;
					}
				};

				list.setAdapter(adapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						mood.setImageBitmap(BitmapFactory.decodeResource(
								NewDiaryActivity.this.getResources(), adapter
										.getItem(position)));
						mood.setTag(adapter.getItem(position));

						dialog.dismiss();
					}
				});

				dialog.show();

			}
		});

		date = (TextView) this.findViewById(R.id.TextView_Date);
		// The initial date is the first space-separated part of StringUtils.dateFormat for now.
		// The click handler below splits this text on "-" into three numbers.
		date.setText(StringUtils.dateFormat(new Date(System.currentTimeMillis()))
				.split(" ")[0]);
		date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DatePickerDialog takes a zero-based month, hence the -1 when opening it and the
				// +1 in onDateSet.
				String[] now = date.getText().toString().split("-");
				DatePickerDialog dialog = new DatePickerDialog(
						NewDiaryActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int month, int dayOfMonth) {
								// The month is padded to two digits but the day is not: picking
								// March 5, 2024 gives month 2 and the text "2024-03-5", which
								// still parses back to 2024, 3, 5.
								date.setText(year+"-"+((month+1) <= 9 ? "0"+(month+1) : (""+(month+1)))+"-"+dayOfMonth);
							}
						}, Integer.parseInt(now[0]), Integer.parseInt(now[1])-1, Integer.parseInt(now[2]));
				dialog.setTitle("请选择日期");
				dialog.show();
			}
		});

		Button submit = (Button) this.findViewById(R.id.Button_Submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText title = (EditText) NewDiaryActivity.this
						.findViewById(R.id.EditText_Title);
				EditText content = (EditText) NewDiaryActivity.this
						.findViewById(R.id.EditText_Content);

				// Only the title is required; empty content or mood text is saved as it is.
				if (StringUtils.isNullOrBlank(title.getText().toString())) {
					Toast.makeText(NewDiaryActivity.this, "请至少输入日记的主题!",
							Toast.LENGTH_LONG).show();
				} else {
					Diary diary = new Diary();
					diary.setTitle(title.getText().toString());
					diary.setContent(content.getText().toString());
					Date dateTemp = new Date(System.currentTimeMillis());
					String[] now = date.getText().toString().split("-");
					dateTemp.setDate(1); // a short month must not roll today's day over
					// Example: today is the 31st and the chosen date is 2024-02-05. Without day 1,
					// setMonth(1) would give February 31, normalised to March 2, and setDate(5)
					// would then give March 5. The time of day stays the current one.
					dateTemp.setYear(Integer.parseInt(now[0])-1900);
					dateTemp.setMonth(Integer.parseInt(now[1])-1);
					dateTemp.setDate(Integer.parseInt(now[2]));
					diary.setInsertTime(dateTemp.getTime());
					diary.setMood(((EditText) NewDiaryActivity.this
							.findViewById(R.id.EditText_Mood)).getText()
							.toString());

					// These are the last picked drawable ids, set in onCreate or by the picker
					// dialogs.
					diary.setMoodId((Integer) mood.getTag());
					diary.setWeatherId((Integer) weather.getTag());

					DBHandler dbHandler = new DBHandler(NewDiaryActivity.this);
					dbHandler.insertDiary(diary);

					Toast.makeText(NewDiaryActivity.this, "日记保存成功!",
							Toast.LENGTH_LONG).show();

					// 清空所有数据
					title.setText("");
					content.setText("");
					((EditText) NewDiaryActivity.this
							.findViewById(R.id.EditText_Mood)).setText("");
					// The reset uses index 0 of Mood.id and Weather.id directly, matching the
					// defaults chosen in onCreate.
					date.setText(StringUtils.dateFormat(
							new Date(System.currentTimeMillis())).split(" ")[0]);
					mood.setImageBitmap(BitmapFactory.decodeResource(
							NewDiaryActivity.this.getResources(), Mood.id[0]));
					mood.setTag(Mood.id[0]);
					weather.setImageBitmap(BitmapFactory.decodeResource(
							NewDiaryActivity.this.getResources(), Weather.id[0]));
					weather.setTag(Weather.id[0]);

				}
			}
		});

		Button cancel = (Button) this.findViewById(R.id.Button_Cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NewDiaryActivity.this.finish();
			}
		});

	}
}
