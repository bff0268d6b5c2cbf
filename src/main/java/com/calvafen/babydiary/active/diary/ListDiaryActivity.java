/*
 * Shows diary entries a page of 15 at a time, optionally filtered by the search box text, and lets
 * each row open, edit or delete its entry. getData asks DBHandler for one page and, in its result
 * callback, installs a new adapter, recomputes the page count and puts current/total pages in the
 * title. The search icon and the previous/next menu items change currentPage and call getData
 * again with the current keyword. Deletion goes through a managed dialog: a row's delete icon
 * stores the entry in delDiary and shows the dialog, whose confirm button deletes it and updates
 * the list.
 */
package com.calvafen.babydiary.active.diary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvafen.babydiary.AppActivity;
import com.calvafen.babydiary.DiaryApp;
import com.calvafen.babydiary.R;
import com.calvafen.babydiary.adapter.DiaryAdapter;
import com.calvafen.babydiary.db.DBHandler;
import com.calvafen.babydiary.entity.Diary;

import java.util.List;

public class ListDiaryActivity extends AppActivity {

	private ListView listView;
	private ImageView searchImg;
	private EditText keyWord;

	/**
	 * Id under which onCreateDialog builds the delete confirmation.
	 */
	private final int SHOW_DELETE_DIALOG = 10;

	/**
	 * Entry awaiting delete confirmation; set by a row's delete icon and reset to null when the
	 * dialog is answered either way.
	 */
	private Diary delDiary;

	private DBHandler dbHandler;

	/**
	 * One-based page index; pageCount is at least 1 and is recomputed from each query's total.
	 */
	private int currentPage = 1;
	private int pageCount = 1;
	private int pageRows = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listdiary);

		dbHandler = new DBHandler(this);

		keyWord = (EditText) findViewById(R.id.EditText_KeyWord);
		searchImg = (ImageView) findViewById(R.id.ImageView_Search);
		searchImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a new search starts again from the first page
				currentPage = 1;
				getData(keyWord.getText().toString(), currentPage);
			}
		});
		// Widens the keyword box to the screen width minus 40 pixels.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = keyWord.getLayoutParams();
		lp.width = width - 40;
		keyWord.setLayoutParams(lp);

		listView = (ListView) findViewById(R.id.ListView_Diary);
		// The first load uses no keyword.
		getData(null, currentPage);
	}

	/**
	 * 查询数据
	 */
	private void getData(final String key, int page) {
		// The callback's count is treated as the total number of matches over all pages, while
		// data holds only the requested page.
		dbHandler.queryDiary(key, page, pageRows,
				new DBHandler.DiaryQueryListener() {
					@Override
					public void onQueryResult(List<Diary> data, int count) {

						// Each getView call attaches fresh edit and delete listeners bound to that
						// position, since row views can be reused for other positions.
						DiaryAdapter adapter = new DiaryAdapter(
								ListDiaryActivity.this,
								R.layout.listdiary_item, data) {
							@Override
							public View getView(final int position,
									View convertView, ViewGroup parent) {
								View view = super.getView(position,
										convertView, parent);
								ImageView edit = (ImageView) view
										.findViewById(R.id.ImageView_Edit);
								edit.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Edit hands the entry to EditDiaryActivity through the
										// application object rather than the intent.
										Diary data = getItem(position);
										((DiaryApp) getApplication())
												.setEditDiary(data);

										Intent intent = new Intent(
												ListDiaryActivity.this,
												EditDiaryActivity.class);
										startActivity(intent);
									}
								});

								ImageView delete = (ImageView) view
										.findViewById(R.id.ImageView_Delete);
								delete.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										delDiary = getItem(position);
										showDialog(SHOW_DELETE_DIALOG);
									}
								});
								return view;
							}
						};
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// The adapter is read from the list at click time, so it is the
								// one from the latest query.
								DiaryAdapter adapter = (DiaryAdapter) listView.getAdapter();

								Diary data = adapter.getItem(position);

								((DiaryApp) getApplication()).setViewDiary(data);

								Intent intent = new Intent(
										ListDiaryActivity.this,
										ViewDiaryActivity.class);
								startActivity(intent);
							}
						});

						// With no matches pageCount is 1, so next-page never advances.
						if (count <= 0) {
							pageCount = 1;
							Toast.makeText(ListDiaryActivity.this,
									"总查找到 0 篇日记！", Toast.LENGTH_SHORT).show();
						} else {
							// Rounds up: 31 entries at 15 per page give 31/15 = 2 with remainder
							// 1, so 3 pages; 30 entries give exactly 2.
							pageCount = (count % pageRows == 0) ? count/pageRows : count/pageRows + 1;
							Toast.makeText(
									ListDiaryActivity.this,
									"总计有 " + count + " 篇日记，共 " + pageCount
											+ " 页，每页 " + pageRows + " 篇！",
									Toast.LENGTH_SHORT).show();
						}
						
						setTitle(getResources().getString(R.string.app_name)
								+ " [" + currentPage + "/" + pageCount + "]");
					}
				});
	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.listdiary_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单事件
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Paging is bounded by 1 and pageCount, and keeps whatever keyword is in the box now.
		switch (item.getItemId()) {
		case R.id.privePage:
			if (currentPage > 1) {
				currentPage--;
				getData(keyWord.getText().toString(), currentPage);
			}
			break;
		case R.id.nextPage:
			if (currentPage < pageCount) {
				currentPage++;
				getData(keyWord.getText().toString(), currentPage);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 删除对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SHOW_DELETE_DIALOG:
			// The framework builds this dialog once for SHOW_DELETE_DIALOG and reuses it, so the
			// buttons read delDiary when clicked instead of capturing an entry here.
			dialog = new AlertDialog.Builder(this)
					.setTitle("删除日记")
					.setMessage("确定要删除选定的日记吗？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									delDiary = null;
									dismissDialog(SHOW_DELETE_DIALOG);
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DBHandler dbHandler = new DBHandler(
											ListDiaryActivity.this);
									// Deletes by id in the database, then removes the same object
									// from the current page's adapter.
									dbHandler.deleteDiary(delDiary.getId());

									Toast.makeText(ListDiaryActivity.this,
											"您选中的日记已经删除！",
											Toast.LENGTH_SHORT).show();

									DiaryAdapter adapter = (DiaryAdapter) listView
											.getAdapter();
									adapter.remove(delDiary);
									// If that emptied a page after the first, steps back one page
									// and queries again; otherwise the reduced adapter is set on
									// the list again.
									if (adapter.getCount() == 0) {
										if (currentPage > 1) {
											currentPage--;
											getData(keyWord.getText().toString(), currentPage);
										} else {
											listView.setAdapter(adapter);
										}
									} else {
										listView.setAdapter(adapter);
									}
									delDiary = null;
									dismissDialog(SHOW_DELETE_DIALOG);
								}
							}).create();
			break;
		}
		return dialog != null ? dialog : super.onCreateDialog(id);
	}
}
