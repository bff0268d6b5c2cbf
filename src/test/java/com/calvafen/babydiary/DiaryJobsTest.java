/*
 * Drives the diary screens end to end under Robolectric and holds the helpers that the other test
 * classes share. store fills the database, query reads one page through the handler's callback,
 * and the UI helpers tap views, type text, pick pictures and answer dialogs. The tests follow
 * writing, the newest-first list paged by 15, menu paging, search, viewing, editing and deleting,
 * and check each result both on screen and in the stored data.
 */
package com.calvafen.babydiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvafen.babydiary.active.diary.EditDiaryActivity;
import com.calvafen.babydiary.active.diary.ListDiaryActivity;
import com.calvafen.babydiary.active.diary.NewDiaryActivity;
import com.calvafen.babydiary.active.diary.ViewDiaryActivity;
import com.calvafen.babydiary.adapter.DiaryAdapter;
import com.calvafen.babydiary.db.DBHandler;
import com.calvafen.babydiary.entity.Diary;
import com.calvafen.babydiary.entity.Mood;
import com.calvafen.babydiary.entity.Weather;
import com.calvafen.babydiary.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

	/**
	 * Each call makes a new handler over the application's one database, so every helper sees the
	 * same stored rows.
	 */
	static DBHandler db() {
		return new DBHandler(RuntimeEnvironment.getApplication());
	}

	/** Stores diaries titled "d1" … "dn", d1 the oldest. */
	static void store(int n) {
		DBHandler db = db();
		for (int i = 1; i <= n; i++) {
			Diary d = new Diary();
			d.setTitle("d" + i);
			d.setContent("content " + i);
			d.setMood("mood " + i);
			// Diary i is dated i days after the epoch, in milliseconds, so d1 is the oldest and dn
			// the newest.
			d.setInsertTime(i * 86400000L);
			// Every stored diary gets the same pictures, Mood.id[1] and Weather.id[2], which the
			// edit test later finds on the form.
			d.setMoodId(Mood.id[1]);
			d.setWeatherId(Weather.id[2]);
			db.insertDiary(d);
		}
	}

	/**
	 * Holds the total from the most recent query callback; it is static and shared, so read it
	 * right after the query it belongs to.
	 */
	static int totalFound;

	static List<Diary> query(String key, int page) {
		final List<Diary> found = new ArrayList<Diary>();
		// Page size 15 matches the list screen. The list is returned after the call, so this
		// relies on the callback having run before queryDiary returns.
		db().queryDiary(key, page, 15, new DBHandler.DiaryQueryListener() {
			@Override
			public void onQueryResult(List<Diary> diaries, int total) {
				found.addAll(diaries);
				totalFound = total;
			}
		});
		return found;
	}

	static Activity openList() {
		Activity main = Robolectric.setupActivity(DiaryActivity.class);
		return DiaryActivityTest.open(main, R.id.Button_List, ListDiaryActivity.class);
	}

	/**
	 * The list's adapter; its getItem gives the Diary shown in that row.
	 */
	static DiaryAdapter rows(Activity list) {
		return (DiaryAdapter) ((ListView) list.findViewById(R.id.ListView_Diary)).getAdapter();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the given row of the weather/mood picker that tapping the image opens. */
	static void pick(Activity a, int image, int row) {
		a.findViewById(image).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView_Weather);
		// Both pickers use a layout whose list is ListView_Weather, and each offers all 32
		// pictures.
		assertEquals(32, choices.getAdapter().getCount());
		// Passes the row as both position and id; the picture stored is the array entry at that
		// row.
		choices.performItemClick(null, row, row);
	}

	@Test
	public void writeStoresTheDiaryWithPicturesAndDateThenClearsTheForm() {
		Activity main = Robolectric.setupActivity(DiaryActivity.class);
		Activity write = DiaryActivityTest.open(main, R.id.Button_New, NewDiaryActivity.class);
		// The image's tag holds the chosen drawable id, which is Weather.id[0] before any pick.
		assertEquals(Weather.id[0], ((ImageView) write.findViewById(R.id.ImageView_Weather)).getTag());
		pick(write, R.id.ImageView_Weather, 4);
		pick(write, R.id.ImageView_Mood, 7);
		write.findViewById(R.id.TextView_Date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 2 means March.
		date.updateDate(2020, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs queued main-looper work, so the date listener has updated the label before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The label leaves the day unpadded, "2020-03-5", while the stored time formats as
		// 2020-03-05.
		assertEquals("2020-03-5", text(write, R.id.TextView_Date));
		type(write, R.id.EditText_Title, "第一步");
		type(write, R.id.EditText_Content, "会走路了");
		type(write, R.id.EditText_Mood, "开心");
		write.findViewById(R.id.Button_Submit).performClick();

		assertEquals("日记保存成功!", ShadowToast.getTextOfLatestToast());
		// After a save the form is reset: the title is emptied and the weather goes back to the
		// default picture.
		assertEquals("", text(write, R.id.EditText_Title));
		assertEquals(Weather.id[0], ((ImageView) write.findViewById(R.id.ImageView_Weather)).getTag());
		Diary d = query(null, 1).get(0);
		assertEquals("第一步", d.getTitle());
		assertEquals("会走路了", d.getContent());
		assertEquals("开心", d.getMood());
		assertEquals(Weather.id[4], d.getWeatherId());
		assertEquals(Mood.id[7], d.getMoodId());
		// Only the date is compared, because the stored time of day is not set by this test.
		assertTrue(StringUtils.dateFormat(new Date(d.getInsertTime())).startsWith("2020-03-05"));
	}

	@Test
	public void writeWithoutTitleStoresNothingAndCancelCloses() {
		Activity write = Robolectric.setupActivity(NewDiaryActivity.class);
		type(write, R.id.EditText_Content, "no title");
		write.findViewById(R.id.Button_Submit).performClick();
		assertEquals("请至少输入日记的主题!", ShadowToast.getTextOfLatestToast());
		// With no title the submit is refused and nothing reaches the database.
		assertEquals(0, query(null, 1).size());
		write.findViewById(R.id.Button_Cancel).performClick();
		assertTrue(write.isFinishing());
	}

	@Test
	public void listShowsNewestFirstFifteenToAPage() {
		store(16);
		Activity list = openList();
		// 16 diaries at 15 per page make 2 pages (16 / 15 rounded up); page 1 opens with the
		// newest, d16, first.
		assertEquals(15, rows(list).getCount());
		assertEquals("d16", rows(list).getItem(0).getTitle());
		assertEquals("总计有 16 篇日记，共 2 页，每页 15 篇！", ShadowToast.getTextOfLatestToast());
		assertEquals("宝贝日记 [1/2]", list.getTitle().toString());
	}

	@Test
	public void menuPagesStayWithinOneAndPageCount() {
		store(16);
		Activity list = openList();
		// privePage is the previous-page menu id. On page 1 it does nothing, and nextPage on the
		// last page does nothing either.
		shadowOf(list).clickMenuItem(R.id.privePage);
		assertEquals("宝贝日记 [1/2]", list.getTitle().toString());
		shadowOf(list).clickMenuItem(R.id.nextPage);
		assertEquals("宝贝日记 [2/2]", list.getTitle().toString());
		assertEquals("d1", rows(list).getItem(0).getTitle());
		shadowOf(list).clickMenuItem(R.id.nextPage);
		assertEquals("宝贝日记 [2/2]", list.getTitle().toString());
		shadowOf(list).clickMenuItem(R.id.privePage);
		assertEquals("宝贝日记 [1/2]", list.getTitle().toString());
	}

	@Test
	public void searchFiltersOnTitleOrContentFromPageOne() {
		store(16);
		Activity list = openList();
		// The search starts from page 2 on purpose: a single match must show as page [1/1].
		shadowOf(list).clickMenuItem(R.id.nextPage);
		type(list, R.id.EditText_KeyWord, "content 12");
		list.findViewById(R.id.ImageView_Search).performClick();
		assertEquals("宝贝日记 [1/1]", list.getTitle().toString());
		assertEquals(1, rows(list).getCount());
		assertEquals("d12", rows(list).getItem(0).getTitle());
		type(list, R.id.EditText_KeyWord, "nothing like this");
		list.findViewById(R.id.ImageView_Search).performClick();
		// A search that finds nothing reports a count of zero in a toast.
		assertEquals("总查找到 0 篇日记！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingARowViewsThatDiary() {
		store(2);
		Activity list = openList();
		ListView rowsView = (ListView) list.findViewById(R.id.ListView_Diary);
		// Of two diaries, row 1 is d1, because the newest, d2, is row 0.
		rowsView.performItemClick(null, 1, 1);
		Activity view = DiaryActivityTest.started(list, ViewDiaryActivity.class);
		assertEquals("d1", text(view, R.id.TextView_Title));
		assertEquals("content 1", text(view, R.id.TextView_Content));
		assertEquals("mood 1", text(view, R.id.TextView_Mood));
		// d1 is dated one day after the epoch, and the prefix allows for time zones that shift it
		// to another early-January day.
		assertTrue(text(view, R.id.TextView_Date).startsWith("1970-01-0"));
	}

	static Activity editRow(Activity list, int row) {
		ListView rowsView = (ListView) list.findViewById(R.id.ListView_Diary);
		// Builds the row view straight from the adapter and clicks its edit image, so no ListView
		// layout pass is needed.
		rows(list).getView(row, null, rowsView).findViewById(R.id.ImageView_Edit).performClick();
		return DiaryActivityTest.started(list, EditDiaryActivity.class);
	}

	@Test
	public void editImageOpensTheFilledFormAndSubmitStoresTheChange() {
		store(2);
		Activity list = openList();
		// Row 0 is the newest diary, d2.
		Activity edit = editRow(list, 0);
		assertEquals("d2", text(edit, R.id.EditText_Title));
		assertEquals("mood 2", text(edit, R.id.EditText_Mood));
		// store gave every diary Weather.id[2], and the form shows it through the image's tag.
		assertEquals(Weather.id[2], ((ImageView) edit.findViewById(R.id.ImageView_Weather)).getTag());
		type(edit, R.id.EditText_Title, "");
		edit.findViewById(R.id.Button_Submit).performClick();
		assertEquals("请至少输入日记的主题!", ShadowToast.getTextOfLatestToast());
		// An empty title blocks the submit and keeps the screen open.
		assertFalse(edit.isFinishing());

		type(edit, R.id.EditText_Title, "d2 changed");
		edit.findViewById(R.id.Button_Submit).performClick();
		assertEquals("您的日记已经修改!", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// After a successful edit, the application no longer holds the diary being edited.
		assertNull(((DiaryApp) edit.getApplication()).getEditDiary());
		assertEquals("d2 changed", query(null, 1).get(0).getTitle());
		// The edit changes the row in place: there are still two diaries, and the edited one stays
		// first.
		assertEquals(2, query(null, 1).size());
	}

	static void deleteRow(Activity list, int row, boolean yes) {
		ListView rowsView = (ListView) list.findViewById(R.id.ListView_Diary);
		rows(list).getView(row, null, rowsView).findViewById(R.id.ImageView_Delete).performClick();
		// The delete image asks for confirmation first; the answer picks the positive or negative
		// button.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		// Runs the queued work, so the click handler and the list refresh finish before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deleteAsksFirstAndAnEmptiedPageStepsBack() {
		store(16);
		Activity list = openList();
		// Saying no on page 1 leaves all 16 diaries across the two pages.
		deleteRow(list, 0, false);
		assertEquals(16, query(null, 1).size() + query(null, 2).size());

		shadowOf(list).clickMenuItem(R.id.nextPage);
		// Page 2 holds only d1. Deleting it leaves 15 diaries, which is one page, so the list
		// moves back to page 1 [1/1] and shows 15 rows.
		deleteRow(list, 0, true);
		assertTrue(ShadowToast.showedToast("您选中的日记已经删除！"));
		assertEquals(15, query(null, 1).size());
		assertEquals(0, query(null, 2).size());
		assertEquals("宝贝日记 [1/1]", list.getTitle().toString());
		assertEquals(15, rows(list).getCount());
	}
}
