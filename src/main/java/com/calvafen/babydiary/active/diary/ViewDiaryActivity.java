/*
 * Shows one saved diary read-only, taking it from DiaryApp.getViewDiary, so the caller must store
 * the diary there before starting this activity. The date is formatted with
 * StringUtils.dateFormat, and the icons are decoded from the stored weather and mood resource ids.
 */
package com.calvafen.babydiary.active.diary;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvafen.babydiary.AppActivity;
import com.calvafen.babydiary.DiaryApp;
import com.calvafen.babydiary.R;
import com.calvafen.babydiary.entity.Diary;
import com.calvafen.babydiary.util.StringUtils;

import java.util.Date;

/**
 * 类功能说明				: 浏览特定的日记的界面 <br>
 */
public class ViewDiaryActivity extends AppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.viewdiary);
		
		Diary diary = ((DiaryApp)getApplication()).getViewDiary();
		
		TextView date = (TextView) this.findViewById(R.id.TextView_Date);
		date.setText(StringUtils.dateFormat(new Date(diary.getInsertTime())));
		
		ImageView weather = (ImageView) this.findViewById(R.id.ImageView_Weather);
		weather.setImageBitmap(BitmapFactory.decodeResource(
				this.getResources(), diary.getWeatherId()));
		
		TextView mood = (TextView) this.findViewById(R.id.TextView_Mood);
		ViewGroup.LayoutParams p1 = mood.getLayoutParams();
		// Each width is the screen width in pixels minus a fixed margin: on a 480-pixel display
		// the mood text gets 380 and the title and content get 410.
		p1.width = this.getWindowManager().getDefaultDisplay().getWidth()-100;
		mood.setLayoutParams(p1);
		// Prefixing "" turns the value into text, so a null mood shows as "null".
		mood.setText(""+diary.getMood());

		ImageView moodImage = (ImageView) this.findViewById(R.id.ImageView_Mood);
		moodImage.setImageBitmap(BitmapFactory.decodeResource(
				this.getResources(), diary.getMoodId()));
		
		TextView title = (TextView) this.findViewById(R.id.TextView_Title);
		ViewGroup.LayoutParams p2 = title.getLayoutParams();
		p2.width = this.getWindowManager().getDefaultDisplay().getWidth()-70;
		title.setLayoutParams(p2);
		title.setText(""+diary.getTitle());
		
		TextView content = (TextView) this.findViewById(R.id.TextView_Content);
		ViewGroup.LayoutParams p3 = content.getLayoutParams();
		p3.width = this.getWindowManager().getDefaultDisplay().getWidth()-70;
		content.setLayoutParams(p3);
		content.setText(""+diary.getContent());
		
		
	}
}
