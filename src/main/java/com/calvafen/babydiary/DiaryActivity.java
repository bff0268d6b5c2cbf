/*
 * Builds the diary main screen: each button either starts another activity or shows a dialog, and
 * an ad view is layered over the layout. The list button checks DBHandler first. With no stored
 * setup, or when the stored Setup reports isOpen, it opens ListDiaryActivity directly; otherwise
 * it shows a password dialog and opens the list only if checkPassword accepts the input. The
 * dbHandler field is shared with the nested submit listener, which reads the handler created by
 * the latest click.
 */
package com.calvafen.babydiary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvafen.babydiary.active.diary.ListDiaryActivity;
import com.calvafen.babydiary.active.diary.NewDiaryActivity;
import com.calvafen.babydiary.active.setup.SetupActivity;
import com.calvafen.babydiary.db.DBHandler;
import com.calvafen.babydiary.entity.Setup;

import net.youmi.android.AdView;

/**
 * 日记主界面
 */
public class DiaryActivity extends AppActivity {

	/**
	 * 用于打印调试信息的标记
	 */
	public final static String LOG_TAG = "diary";

	/**
	 * Created anew on every list-button click rather than in onCreate, so it is null until the
	 * first such click.
	 */
	private DBHandler dbHandler;

	/**
	 * 启动时调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls below, which look up the buttons in this layout
		// and would return null without it.
		setContentView(R.layout.main);

		// 新建日记按钮
		Button newDiary = (Button) findViewById(R.id.Button_New);
		newDiary.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiaryActivity.this,
						NewDiaryActivity.class);
				startActivity(intent);
			}
		});

		// 查看日记按钮
		Button listDiary = (Button) findViewById(R.id.Button_List);
		listDiary.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dbHandler = new DBHandler(DiaryActivity.this);
				if (!dbHandler.hasSetupValue()) {
					Intent intent = new Intent(DiaryActivity.this,
							ListDiaryActivity.class);
					startActivity(intent);
				} else {
					Setup setup = dbHandler.getSetup();
					if (setup.isOpen()) {
						Intent intent = new Intent(DiaryActivity.this,
								ListDiaryActivity.class);
						startActivity(intent);
					} else {
						// Declared final so the nested submit and cancel listeners can reach its
						// views and dismiss it.
						final Dialog dialog = new Dialog(DiaryActivity.this);
						dialog.setTitle("请输入您的日记保护密码");
						dialog.setContentView(R.layout.inputpassword);
						Button submit = (Button) dialog
								.findViewById(R.id.Button_Submit);
						submit.setOnClickListener(new Button.OnClickListener() {
							@Override
							public void onClick(View v) {
								EditText pwd = (EditText) dialog
										.findViewById(R.id.EditText_Password);
								if (dbHandler.checkPassword(pwd.getText()
										.toString())) {
									Intent intent = new Intent(
											DiaryActivity.this,
											ListDiaryActivity.class);
									startActivity(intent);
								} else {
									Toast.makeText(
											DiaryActivity.this,
											"您输入的日记保护密码不正确,不能查看日记！",
											Toast.LENGTH_LONG).show();
								}
								// Runs in both branches, so a wrong password closes the dialog and
								// the user must press the list button again to retry.
								dialog.dismiss();
							}
						});
						Button cancel = (Button) dialog
								.findViewById(R.id.Button_Cancel);
						cancel.setOnClickListener(new Button.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();

					}
				}
			}
		});

		// 设置日记按钮
		Button setupDiary = (Button) findViewById(R.id.Button_Setup);
		setupDiary.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiaryActivity.this,
						SetupActivity.class);
				startActivity(intent);
			}
		});

		// 帮助按钮
		Button help = (Button) findViewById(R.id.Button_Help);
		help.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiaryActivity.this,
						DiaryHelpActivity.class);
				startActivity(intent);
			}
		});

		// 关于按钮
		Button about = (Button) findViewById(R.id.Button_About);
		about.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh dialog is built on each click and no reference is kept, so nothing in
				// this class dismisses it.
				Dialog dialog = new Dialog(DiaryActivity.this);
				dialog.setContentView(R.layout.about_dialog);
				dialog.setTitle("关于宝贝日记");
				dialog.show();
			}
		});

		AdView adView = new AdView(this, Color.GRAY, Color.WHITE, 100);
		// A top padding of display height minus 90 pixels pushes the ad toward the bottom of the
		// screen; on a 480-pixel-high display the padding is 390.
		adView.setPadding(0, getWindowManager().getDefaultDisplay().getHeight()
				- 90, 0, 0);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// addContentView layers the ad on top of the main layout instead of replacing it, as a
		// second setContentView would.
		this.addContentView(adView, params);

	}
}
