/*
 * Checks the main screen: four buttons must each start one named screen, and the about button must
 * show a titled dialog. The other test classes reuse started and open to follow a recorded Intent
 * to its target and bring that screen up to the resumed state.
 */
package com.calvafen.babydiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calvafen.babydiary.active.diary.ListDiaryActivity;
import com.calvafen.babydiary.active.diary.NewDiaryActivity;
import com.calvafen.babydiary.active.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

	/** Starts the screen that the given one asked for, which must be the expected one. */
	static Activity started(Activity from, Class<? extends Activity> expected) {
		// Each call takes one recorded Intent from the shadow's queue; if nothing was started,
		// next is null and the next line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// The new screen is built from that same Intent, so any extras the caller put in reach its
		// onCreate.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Taps a main-screen button and starts the screen it asks for. */
	static Activity open(Activity main, int button, Class<? extends Activity> expected) {
		main.findViewById(button).performClick();
		return started(main, expected);
	}

	@Test
	public void eachButtonOpensItsScreenOrDialog() {
		Activity main = Robolectric.setupActivity(DiaryActivity.class);
		assertEquals("宝贝日记", main.getTitle().toString());
		assertEquals("写日记", ((TextView) main.findViewById(R.id.Button_New)).getText().toString());

		// The same main screen serves all four clicks, because each open consumes its own Intent
		// before the next click.
		open(main, R.id.Button_New, NewDiaryActivity.class);
		open(main, R.id.Button_List, ListDiaryActivity.class);
		open(main, R.id.Button_Setup, SetupActivity.class);
		Activity help = open(main, R.id.Button_Help, DiaryHelpActivity.class);
		assertEquals("宝贝日记 - 帮助", help.getTitle().toString());

		main.findViewById(R.id.Button_About).performClick();
		// The about button opens a dialog instead of a screen, so the test reads the latest dialog
		// rather than an Intent.
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("关于宝贝日记", shadowOf(about).getTitle().toString());
	}
}
