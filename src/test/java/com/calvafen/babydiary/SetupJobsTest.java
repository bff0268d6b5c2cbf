/*
 * Drives the settings screen under Robolectric. It finds rows by their direction string, fills the
 * password or answer dialogs, and checks the toasts, the started screens and the stored Setup.
 * Helpers store a password and two questions straight through the database handler, so tests can
 * begin from a protected state. The tests cover the row list, setting and changing the password,
 * the protection switch, guarding the diary list, setting and using the security questions,
 * clearing all diaries, and the messages shown while no password exists.
 */
package com.calvafen.babydiary;

import static com.calvafen.babydiary.DiaryActivityTest.started;
import static com.calvafen.babydiary.DiaryJobsTest.db;
import static com.calvafen.babydiary.DiaryJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvafen.babydiary.active.diary.ListDiaryActivity;
import com.calvafen.babydiary.active.setup.PasswordActivity;
import com.calvafen.babydiary.active.setup.ResetPasswordActivity;
import com.calvafen.babydiary.active.setup.SetQAActivity;
import com.calvafen.babydiary.active.setup.SetupActivity;
import com.calvafen.babydiary.entity.Setup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {

	static Activity openSetup() {
		Activity main = Robolectric.setupActivity(DiaryActivity.class);
		return DiaryActivityTest.open(main, R.id.Button_Setup, SetupActivity.class);
	}

	/** Stores a password, with protection off and no questions, as PasswordActivity does. */
	static void storePassword(String password) {
		Setup setup = new Setup();
		setup.setOpen(true);
		setup.setPassword(password);
		db().insertSetup(setup);
	}

	static void storeQuestions() {
		// Reads the stored setup, fills both question and answer pairs, and writes the whole
		// object back, building on the row that storePassword stored.
		Setup setup = db().getSetup();
		setup.setQ1("小名?");
		setup.setA1("豆豆");
		setup.setQ2("生日?");
		setup.setA2("五月");
		db().updateSetup(setup);
	}

	/** Taps the setup row that shows the given string. */
	static void tapRow(Activity setup, int direction) {
		// The rows are ready-made Views, so each one is searched for a TextView_Direction; rows
		// without one are skipped.
		ListAdapter rows = ((ListView) setup.findViewById(R.id.ListView_Setup)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			TextView text = ((View) rows.getItem(i)).findViewById(R.id.TextView_Direction);
			// Compares against the resolved text of the resource, so the match follows whatever
			// language the strings load in.
			if (text != null && text.getText().toString().equals(setup.getString(direction))) {
				((View) rows.getItem(i)).performClick();
				return;
			}
		}
		// Fails the test if no row shows that direction text.
		throw new AssertionError("no row " + setup.getString(direction));
	}

	/** Answers the latest password or question dialog with the given texts and submits. */
	static void answer(int[] fields, String... texts) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must be showing before it is filled, and after submit it must be closed even
		// when the input was wrong.
		assertTrue(dialog.isShowing());
		for (int i = 0; i < fields.length; i++) {
			((EditText) dialog.findViewById(fields[i])).setText(texts[i]);
		}
		dialog.findViewById(R.id.Button_Submit).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Field lists for answer: the single password field, or the two answer fields in order.
	 */
	static final int[] PASSWORD = { R.id.EditText_Password };
	static final int[] ANSWERS = { R.id.EditText_A1, R.id.EditText_A2 };

	@Test
	public void setupScreenShowsItsRows() {
		Activity setup = openSetup();
		ListAdapter rows = ((ListView) setup.findViewById(R.id.ListView_Setup)).getAdapter();
		// 11 rows in all; row 0 shows the switch's label, and row 1 holds the toggle, unchecked
		// while nothing is stored.
		assertEquals(11, rows.getCount());
		assertEquals("日记保护开关", ((TextView) ((View) rows.getItem(0))
				.findViewById(R.id.TextView_Item_String)).getText().toString());
		assertFalse(((ToggleButton) ((View) rows.getItem(1))
				.findViewById(R.id.ToggleButton_DiaryGuard)).isChecked());
		assertEquals("宝贝日记 - 系统设置", setup.getTitle().toString());
	}

	@Test
	public void setPasswordNeedsBothFieldsEqual() {
		Activity setup = openSetup();
		tapRow(setup, R.string.setupItemPasswordDirection);
		Activity form = started(setup, PasswordActivity.class);
		type(form, R.id.EditText_Password, "1234");
		form.findViewById(R.id.Button_Submit).performClick();
		// A single filled field is refused, then a mismatch is refused, and neither stores a
		// setup.
		assertEquals("请输入您的日记保护密码及确认密码！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.EditText_RePasswd, "4321");
		form.findViewById(R.id.Button_Submit).performClick();
		assertEquals("您输入的日记保护密码与确认密码不符，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(db().hasSetupValue());

		type(form, R.id.EditText_RePasswd, "1234");
		form.findViewById(R.id.Button_Submit).performClick();
		assertEquals("您已成功设置了日记保护密码！", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertTrue(db().checkPassword("1234"));
		// Setting a password stores open as true, so protection stays off, and leaves the
		// questions as empty strings.
		assertTrue(db().getSetup().isOpen());
		assertEquals("", db().getSetup().getQ1());
	}

	@Test
	public void protectionSwitchAsksThePassword() {
		Activity setup = openSetup();
		ToggleButton toggle = (ToggleButton) setup.findViewById(R.id.ToggleButton_DiaryGuard);
		toggle.performClick();
		// With no password stored the toggle click is refused, and the button is put back to
		// unchecked.
		assertEquals("请先设置日记保护密码后再设置日记保护开关！", ShadowToast.getTextOfLatestToast());
		assertFalse(toggle.isChecked());

		storePassword("1234");
		setup = openSetup();
		toggle = (ToggleButton) setup.findViewById(R.id.ToggleButton_DiaryGuard);
		toggle.performClick();
		// A wrong password leaves both the toggle and the stored state unchanged.
		answer(PASSWORD, "0000");
		assertEquals("您输入的日记保护密码不正确,不能修改日记保护状态！", ShadowToast.getTextOfLatestToast());
		assertFalse(toggle.isChecked());
		toggle.performClick();
		answer(PASSWORD, "1234");
		assertEquals("您的日记保护开关状态已修改！", ShadowToast.getTextOfLatestToast());
		assertTrue(toggle.isChecked());
		// A checked toggle means protection is on, which is stored as open false.
		assertFalse(db().getSetup().isOpen());
	}

	@Test
	public void diaryListIsBehindThePasswordWhileProtected() {
		storePassword("1234");
		Setup setup = db().getSetup();
		// Turns protection on by storing open as false.
		setup.setOpen(false);
		db().updateOpen(setup);
		Activity main = Robolectric.setupActivity(DiaryActivity.class);
		main.findViewById(R.id.Button_List).performClick();
		answer(PASSWORD, "0000");
		assertEquals("您输入的日记保护密码不正确,不能查看日记！", ShadowToast.getTextOfLatestToast());
		// A wrong password starts no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.Button_List).performClick();
		answer(PASSWORD, "1234");
		started(main, ListDiaryActivity.class);
	}

	@Test
	public void changePasswordNeedsTheOldOneAndAMatchingNewOne() {
		storePassword("1234");
		Activity setup = openSetup();
		// Changing the password checks the old one in a dialog before the form opens, and the form
		// asks for it again.
		tapRow(setup, R.string.setupItemResetPasswordDirection);
		answer(PASSWORD, "0000");
		assertEquals("您输入的日记保护密码不正确,不能修改日记保护密码！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setup).getNextStartedActivity());
		tapRow(setup, R.string.setupItemResetPasswordDirection);
		answer(PASSWORD, "1234");
		Activity form = started(setup, ResetPasswordActivity.class);
		type(form, R.id.EditText_OldPassword, "1234");
		type(form, R.id.EditText_NewPassword, "5678");
		type(form, R.id.EditText_RePasswd, "8765");
		form.findViewById(R.id.Button_Submit).performClick();
		// A new password that differs from its confirmation is refused.
		assertEquals("您输入的新密码与确认密码不符！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.EditText_OldPassword, "0000");
		type(form, R.id.EditText_RePasswd, "5678");
		form.findViewById(R.id.Button_Submit).performClick();
		// With the new pair matching, a wrong old password is refused.
		assertEquals("您输入了错误的旧密码！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.EditText_OldPassword, "1234");
		form.findViewById(R.id.Button_Submit).performClick();
		assertEquals("您的日记保护密码已经成功修改！", ShadowToast.getTextOfLatestToast());
		assertTrue(db().checkPassword("5678"));
		assertFalse(db().checkPassword("1234"));
	}

	@Test
	public void securityQuestionsOpenDirectlyUntilSetThenAfterTheAnswers() {
		storePassword("1234");
		Activity setup = openSetup();
		// While no questions are stored, the row opens the form directly, without a dialog.
		tapRow(setup, R.string.setupItemGuardPasswordDirection);
		Activity form = started(setup, SetQAActivity.class);
		type(form, R.id.EditText_Q1, "小名?");
		type(form, R.id.EditText_A1, "豆豆");
		type(form, R.id.EditText_Q2, "生日?");
		form.findViewById(R.id.Button_Submit).performClick();
		// Question two without answer two is refused.
		assertEquals("请输入问题二及答案二！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.EditText_A2, "五月");
		form.findViewById(R.id.Button_Submit).performClick();
		assertEquals("您已成功设置了密码保护问题！", ShadowToast.getTextOfLatestToast());
		assertEquals("五月", db().getSetup().getA2());
		// Saving the questions leaves the stored password as it was.
		assertTrue(db().checkPassword("1234"));

		setup = openSetup();
		tapRow(setup, R.string.setupItemGuardPasswordDirection);
		// Once questions exist, the row first shows a dialog with the stored first question.
		assertEquals("小名?", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.TextView_Q1)).getText().toString());
		answer(ANSWERS, "豆豆", "六月");
		assertEquals("您输入了错误的密保答案！", ShadowToast.getTextOfLatestToast());
		// One wrong answer is enough to block the form.
		assertNull(shadowOf(setup).getNextStartedActivity());
		tapRow(setup, R.string.setupItemGuardPasswordDirection);
		answer(ANSWERS, "豆豆", "五月");
		form = started(setup, SetQAActivity.class);
		// The form opens filled with the stored questions.
		assertEquals("生日?", DiaryJobsTest.text(form, R.id.EditText_Q2));
	}

	@Test
	public void recoverPasswordByAnsweringBothQuestions() {
		storePassword("1234");
		Activity setup = openSetup();
		tapRow(setup, R.string.setupItemGetPasswordDirection);
		// Recovery is refused while the questions are still the empty strings that Setup starts
		// with.
		assertEquals("您还没有设置您的密保问题，请先重置密保问题后再试！", ShadowToast.getTextOfLatestToast());

		storeQuestions();
		setup = openSetup();
		tapRow(setup, R.string.setupItemGetPasswordDirection);
		answer(ANSWERS, "豆豆", "六月");
		assertEquals("您输入了错误的密保答案！", ShadowToast.getTextOfLatestToast());
		tapRow(setup, R.string.setupItemGetPasswordDirection);
		answer(ANSWERS, "豆豆", "五月");
		// Two right answers show the stored password in plain text in a toast.
		assertEquals("您的日记保护密码是:1234", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearAllIsBehindThePassword() {
		storePassword("1234");
		DiaryJobsTest.store(3);
		Activity setup = openSetup();
		tapRow(setup, R.string.setupItemClearAllDirection);
		answer(PASSWORD, "0000");
		assertEquals("您输入的日记保护密码不正确,不能清空您的日记！", ShadowToast.getTextOfLatestToast());
		// A wrong password leaves all three diaries stored.
		assertEquals(3, DiaryJobsTest.query(null, 1).size());
		tapRow(setup, R.string.setupItemClearAllDirection);
		answer(PASSWORD, "1234");
		assertEquals("您的日记已经全部清空！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DiaryJobsTest.query(null, 1).size());
	}

	@Test
	public void rowsThatNeedAPasswordSayToSetOneFirst() {
		Activity setup = openSetup();
		int[] rows = { R.string.setupItemResetPasswordDirection, R.string.setupItemGetPasswordDirection,
				R.string.setupItemClearAllDirection };
		for (int row : rows) {
			// Clears the earlier toasts, so each row's message is checked on its own and not left
			// over from the previous tap.
			ShadowToast.reset();
			tapRow(setup, row);
			assertEquals("请先设置日记保护密码后再试！", ShadowToast.getTextOfLatestToast());
		}
		tapRow(setup, R.string.setupItemGuardPasswordDirection);
		// The question row has its own message, and none of the taps starts a screen.
		assertEquals("请先设置日记保护密码后再设置密码保护问题！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setup).getNextStartedActivity());
	}
}
