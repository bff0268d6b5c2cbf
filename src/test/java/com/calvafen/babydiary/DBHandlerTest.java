/*
 * Tests the database handler through the store and query helpers of DiaryJobsTest, relying on
 * Robolectric to give each test a fresh application and database. It checks that stored text is
 * not plain but reads back the same, that pages of 15 end cleanly, and that search matches
 * decrypted text only. It also checks that security-question checks compare answers and that the
 * handler's reads leave no cursor open.
 */
package com.calvafen.babydiary;

import static com.calvafen.babydiary.DiaryJobsTest.query;
import static com.calvafen.babydiary.DiaryJobsTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvafen.babydiary.db.DBHandler;
import com.calvafen.babydiary.entity.Diary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

	@Test
	public void storedTextIsNotPlainAndReadsBackTheSame() {
		Diary d = new Diary();
		d.setTitle("宝贝的秘密");
		d.setContent("");
		d.setMood("mood");
		DiaryJobsTest.db().insertDiary(d);

		// Opens the database file directly and read-only, so the test sees the stored columns
		// rather than what the handler decrypts.
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("BabyDiary").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = raw.rawQuery("select title, content, mood from Diary", null);
		c.moveToFirst();
		// Any title is at least one 8-byte cipher block, so it is stored as 16 or more uppercase
		// hex digits.
		assertTrue(c.getString(0).matches("[0-9A-F]{16,}"));
		// Empty content is stored as an empty string, not as an encrypted padding block.
		assertEquals("", c.getString(1));
		assertFalse(c.getString(2).contains("mood"));
		c.close();
		raw.close();

		// Key null and page 1 return every diary, and here there is only the one just inserted.
		Diary back = query(null, 1).get(0);
		assertEquals("宝贝的秘密", back.getTitle());
		assertEquals("", back.getContent());
		assertEquals("mood", back.getMood());
	}

	@Test
	public void pagesStopAtTheLastOne() {
		store(16);
		// With 16 diaries at 15 per page, page 1 holds 15 and page 2 the one left, the oldest, d1.
		assertEquals(15, query(null, 1).size());
		List<Diary> last = query(null, 2);
		assertEquals(1, last.size());
		assertEquals("d1", last.get(0).getTitle());
		assertEquals(16, DiaryJobsTest.totalFound);
		// A page past the end returns no rows, and its callback reports a total of 0 rather than
		// the 16 stored.
		assertEquals(0, query(null, 3).size());
		assertEquals(0, DiaryJobsTest.totalFound);
	}

	@Test
	public void filterMatchesDecryptedTitleOrContentOnly() {
		store(16);
		// "d1" is in the titles d1 and d10 to d16, which makes eight matches; no content string
		// contains it.
		assertEquals(8, query("d1", 1).size());
		assertEquals(8, DiaryJobsTest.totalFound);
		// Only the content of d9 contains "content 9", because the numbers run from 1 to 16.
		assertEquals(1, query("content 9", 1).size());
		// hex digits fill the stored ciphertext, but no plain text holds "A"
		assertEquals(0, query("A", 1).size());
		assertEquals(0, DiaryJobsTest.totalFound);
	}

	@Test
	public void questionCheckTakesTheAnswers() {
		SetupJobsTest.storePassword("1234");
		SetupJobsTest.storeQuestions();
		// checkQA compares the two answers; passing the question texts fails.
		assertTrue(DiaryJobsTest.db().checkQA("豆豆", "五月"));
		assertFalse(DiaryJobsTest.db().checkQA("小名?", "生日?"));
	}

	@Test
	public void readsCloseTheirCursors() {
		store(1);
		SetupJobsTest.storePassword("1234");
		DBHandler db = DiaryJobsTest.db();
		query(null, 1);
		db.getSetup();
		db.checkPassword("1234");
		db.hasSetupValue();
		db.checkQA("", "");
		// ShadowCloseGuard collects reports of resources left open; none of them may concern a
		// Cursor from the reads above.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			assertFalse(String.valueOf(open.getMessage()).contains("Cursor"));
		}
	}
}
