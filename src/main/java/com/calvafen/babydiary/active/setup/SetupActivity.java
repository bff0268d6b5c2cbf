/*
 * Builds the diary settings screen as a list of row views handed to a SetupAdapter, and wires each
 * row to an action gated by the stored setup record. onCreate asks DBHandler whether a record
 * exists and, if so, loads it into the setup field. Every click handler then branches on whether
 * setup is null, which stands for "no protection password set yet". Rows are built by setItemTitle
 * and setItem, which append to one shared list, so the order of their calls is the order on
 * screen. onRestart reloads the record so that changes made in launched screens affect later
 * clicks.
 */
package com.calvafen.babydiary.active.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calvafen.babydiary.AppActivity;
import com.calvafen.babydiary.R;
import com.calvafen.babydiary.adapter.SetupAdapter;
import com.calvafen.babydiary.db.DBHandler;
import com.calvafen.babydiary.entity.Setup;
import com.calvafen.babydiary.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class SetupActivity extends AppActivity {

	/**
	 * Assigned in onCreate before the first setItemTitle call, because setItem and setItemTitle
	 * use it to inflate every row.
	 */
	private LayoutInflater inflater;

	private DBHandler dbHandler;

	/**
	 * Null until a setup record is found. Handlers read this field when clicked rather than
	 * capturing it at creation, so a reload in onRestart changes what later clicks do.
	 */
	private Setup setup;

	private boolean hasSetupValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup);

		setTitle(getTitle() + " - " + "系统设置");

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dbHandler = new DBHandler(this);

		// The record is fetched only when this reports one exists; otherwise setup stays null and
		// every protected action below shows a toast instead.
		hasSetupValue = dbHandler.hasSetupValue();

		if (hasSetupValue) {
			setup = dbHandler.getSetup();
		}

		ListView listView = (ListView) findViewById(R.id.ListView_Setup);

		List<View> views = new LinkedList<View>();

		// Header rows and action rows share the views list, so each call here fixes one position
		// in the final list.
		setItemTitle(listView, R.string.setupItemGuardToggle, views);

		View diaryGuard = inflater.inflate(R.layout.setup_item_toggle,
				listView, false);

		final ToggleButton toggle = (ToggleButton) diaryGuard
				.findViewById(R.id.ToggleButton_DiaryGuard);

		if (setup != null) {

			// The toggle shows the inverse of isOpen: a record with isOpen true displays
			// unchecked, and isOpen false displays checked.
			toggle.setChecked(!setup.isOpen());

			Log.i("diary", "setup isOpen -> " + setup.isOpen()
					+ " toggle.isChecked()" + toggle.isChecked());

		} else {
			Log.i("diary", "setup is null ");
			toggle.setChecked(false);
		}

		// A ToggleButton flips its own checked state before this listener runs, so both branches
		// set it back explicitly to reflect stored data.
		toggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (setup != null) {

					final Dialog dialog = new Dialog(SetupActivity.this);

					dialog.setTitle("请输入您的日记保护密码");

					dialog.setContentView(R.layout.inputpassword);

					Button submit = (Button) dialog
							.findViewById(R.id.Button_Submit);

					submit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							EditText pwd = (EditText) dialog
									.findViewById(R.id.EditText_Password);

							if (dbHandler.checkPassword(pwd.getText()
									.toString())) {

								// The flag is flipped and persisted first, then the toggle is
								// re-synced from the updated record so the screen matches what was
								// written.
								setup.setOpen(!setup.isOpen());

								dbHandler.updateOpen(setup);

								Toast.makeText(SetupActivity.this,
										"您的日记保护开关状态已修改！", Toast.LENGTH_LONG)
										.show();

								toggle.setChecked(!setup.isOpen());

							} else {
								Toast.makeText(SetupActivity.this,
										"您输入的日记保护密码不正确,不能修改日记保护状态！",
										Toast.LENGTH_LONG).show();
							}

							// Dismissed whether the password matched or not, so a wrong entry
							// requires tapping the toggle again.
							dialog.dismiss();

						}

					});

					Button cancel = (Button) dialog
							.findViewById(R.id.Button_Cancel);

					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();

						}

					});

					dialog.show();

					// Runs right after show(), before any answer: it undoes the automatic flip so
					// the toggle keeps the stored state until the submit handler confirms a
					// change.
					toggle.setChecked(!setup.isOpen());
				} else {

					// Without a password the click-induced flip is undone and the toggle is held
					// unchecked.
					toggle.setChecked(false);
					Toast.makeText(SetupActivity.this, "请先设置日记保护密码后再设置日记保护开关！",
							Toast.LENGTH_LONG).show();

				}

			}
		});

		views.add(diaryGuard);

		setItemTitle(listView, R.string.setupItemPassword, views);

		setItem(listView, R.string.setupItemPasswordDirection, views,
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// This row acts only when no password exists yet; once one is set, clicks
						// here do nothing and the reset row below is the way to change it.
						if (setup == null) {

							Intent intent = new Intent(SetupActivity.this,
									PasswordActivity.class);

							startActivity(intent);

						}

					}

				});

		setItem(listView, R.string.setupItemResetPasswordDirection, views,
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (setup != null) {

							final Dialog dialog = new Dialog(SetupActivity.this);

							dialog.setTitle("请输入您的日记保护密码");

							dialog.setContentView(R.layout.inputpassword);

							Button submit = (Button) dialog
									.findViewById(R.id.Button_Submit);

							submit.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									EditText pwd = (EditText) dialog
											.findViewById(R.id.EditText_Password);

									// Only a correct current password opens ResetPasswordActivity;
									// the dialog closes on either outcome.
									if (dbHandler.checkPassword(pwd.getText()
											.toString())) {

										Intent intent = new Intent(
												SetupActivity.this,
												ResetPasswordActivity.class);

										startActivity(intent);

									} else {
										Toast.makeText(SetupActivity.this,
												"您输入的日记保护密码不正确,不能修改日记保护密码！",
												Toast.LENGTH_LONG).show();
									}

									dialog.dismiss();

								}

							});

							Button cancel = (Button) dialog
									.findViewById(R.id.Button_Cancel);

							cancel.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									dialog.dismiss();

								}

							});

							dialog.show();

						} else {

							Toast.makeText(SetupActivity.this, "请先设置日记保护密码后再试！",
									Toast.LENGTH_LONG).show();

						}

					}

				});

		setItemTitle(listView, R.string.setupItemGuardPassword, views);

		setItem(listView, R.string.setupItemGuardPasswordDirection, views,
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (setup != null) {

							// If either question is blank, the user goes straight to SetQAActivity
							// without answering anything; answers are demanded only once both
							// questions exist.
							if (StringUtils.isNullOrBlank(setup.getQ1())
									|| StringUtils.isNullOrBlank(setup.getQ2())) {// 如果用户没有设置保护密码问题，则跳转到保护密码问题页面
								Intent intent = new Intent(SetupActivity.this,
										SetQAActivity.class);

								startActivity(intent);
							} else {

								final Dialog dialog = new Dialog(
										SetupActivity.this);

								dialog.setContentView(R.layout.inputqa);

								dialog.setTitle("请输入您的密保答案");

								TextView q1 = (TextView) dialog
										.findViewById(R.id.TextView_Q1);

								TextView q2 = (TextView) dialog
										.findViewById(R.id.TextView_Q2);

								// Both questions are non-blank here because of the check above;
								// the + "" hands setText a String.
								q1.setText(setup.getQ1() + "");

								q2.setText(setup.getQ2() + "");

								Button submit = (Button) dialog
										.findViewById(R.id.Button_Submit);

								submit.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										EditText a1 = (EditText) dialog
												.findViewById(R.id.EditText_A1);

										EditText a2 = (EditText) dialog
												.findViewById(R.id.EditText_A2);

										// Both answers must match the stored ones exactly,
										// including case and any spaces; a null stored answer
										// makes equals return false.
										if (a1.getText().toString()
												.equals(setup.getA1())
												&& a2.getText().toString()
														.equals(setup.getA2())) {

											Intent intent = new Intent(
													SetupActivity.this,
													SetQAActivity.class);

											startActivity(intent);

										} else {

											Toast.makeText(SetupActivity.this,
													"您输入了错误的密保答案！",
													Toast.LENGTH_LONG).show();

										}

										dialog.dismiss();

									}

								});

								Button cancel = (Button) dialog
										.findViewById(R.id.Button_Cancel);

								cancel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										dialog.dismiss();

									}

								});

								dialog.show();

							}

						} else {

							Toast.makeText(SetupActivity.this,
									"请先设置日记保护密码后再设置密码保护问题！", Toast.LENGTH_LONG)
									.show();

						}

					}

				});

		setItemTitle(listView, R.string.setupItemGetPassword, views);

		setItem(listView, R.string.setupItemGetPasswordDirection, views,
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (setup != null) {

							// Recovering the password needs both questions; if either is blank
							// there is nothing to verify, so only a toast is shown.
							if (StringUtils.isNullOrBlank(setup.getQ1())
									|| StringUtils.isNullOrBlank(setup.getQ2())) {

								Toast.makeText(SetupActivity.this,
										"您还没有设置您的密保问题，请先重置密保问题后再试！",
										Toast.LENGTH_LONG).show();
							} else {

								final Dialog dialog = new Dialog(
										SetupActivity.this);

								dialog.setContentView(R.layout.inputqa);

								dialog.setTitle("请输入您的密保答案");

								TextView q1 = (TextView) dialog
										.findViewById(R.id.TextView_Q1);

								TextView q2 = (TextView) dialog
										.findViewById(R.id.TextView_Q2);

								q1.setText(setup.getQ1() + "");

								q2.setText(setup.getQ2() + "");

								Button submit = (Button) dialog
										.findViewById(R.id.Button_Submit);

								submit.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										EditText a1 = (EditText) dialog
												.findViewById(R.id.EditText_A1);

										EditText a2 = (EditText) dialog
												.findViewById(R.id.EditText_A2);

										if (a1.getText().toString()
												.equals(setup.getA1())
												&& a2.getText().toString()
														.equals(setup.getA2())) {

											// After both answers match, the stored password itself
											// is shown in the toast.
											Toast.makeText(
													SetupActivity.this,
													"您的日记保护密码是:"
															+ setup.getPassword(),
													Toast.LENGTH_LONG).show();

										} else {

											Toast.makeText(SetupActivity.this,
													"您输入了错误的密保答案！",
													Toast.LENGTH_LONG).show();

										}

										dialog.dismiss();

									}

								});

								Button cancel = (Button) dialog
										.findViewById(R.id.Button_Cancel);

								cancel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										dialog.dismiss();

									}

								});

								dialog.show();

							}

						} else {

							Toast.makeText(SetupActivity.this, "请先设置日记保护密码后再试！",
									Toast.LENGTH_LONG).show();

						}

					}

				});

		setItemTitle(listView, R.string.setupItemClearAll, views);

		setItem(listView, R.string.setupItemClearAllDirection, views,
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (setup != null) {

							final Dialog dialog = new Dialog(SetupActivity.this);

							dialog.setTitle("请输入您的日记保护密码");

							dialog.setContentView(R.layout.inputpassword);

							Button submit = (Button) dialog
									.findViewById(R.id.Button_Submit);

							submit.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									EditText pwd = (EditText) dialog
											.findViewById(R.id.EditText_Password);

									// Clearing diaries is allowed only after the current password
									// checks out; a wrong password leaves the data untouched.
									if (dbHandler.checkPassword(pwd.getText()
											.toString())) {

										dbHandler.clearDiary();

										Toast.makeText(SetupActivity.this,
												"您的日记已经全部清空！", Toast.LENGTH_LONG)
												.show();

									} else {
										Toast.makeText(SetupActivity.this,
												"您输入的日记保护密码不正确,不能清空您的日记！",
												Toast.LENGTH_LONG).show();
									}

									dialog.dismiss();

								}

							});

							Button cancel = (Button) dialog
									.findViewById(R.id.Button_Cancel);

							cancel.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									dialog.dismiss();

								}

							});

							dialog.show();

						} else {

							Toast.makeText(SetupActivity.this, "请先设置日记保护密码后再试！",
									Toast.LENGTH_LONG).show();

						}

					}

				});

		// Every row must already be in views here, since the adapter is built from this list once
		// in onCreate.
		SetupAdapter adapter = new SetupAdapter(SetupActivity.this, 0, views);

		listView.setAdapter(adapter);

	}

	/**
	 * Adds a clickable action row whose text comes from the given string resource; the listener is
	 * attached to the whole row, not just its text.
	 */
	private void setItem(ViewGroup root, int stringId, List<View> views,
			OnClickListener l) {

		// Inflated with the list as root for layout parameters but not attached; the adapter
		// returns it as a row later.
		View view = inflater.inflate(R.layout.setup_item_more, root, false);

		TextView text = (TextView) view.findViewById(R.id.TextView_Direction);

		text.setText(stringId);

		view.setOnClickListener(l);

		views.add(view);

	}

	/**
	 * Adds a section header row; unlike setItem it sets no click listener.
	 */
	private void setItemTitle(ViewGroup root, int stringId, List<View> views) {

		View view = inflater.inflate(R.layout.setup_item_info, root, false);

		TextView text = (TextView) view
				.findViewById(R.id.TextView_Item_String);

		text.setText(stringId);

		views.add(view);

	}

	@Override
	protected void onRestart() {

		super.onRestart();

		// Re-reads the record when returning from the password, reset or question screens, so
		// handlers act on the new values. If no record exists, setup keeps its previous value, and
		// the toggle's checked state is not refreshed here.
		hasSetupValue = dbHandler.hasSetupValue();

		if (hasSetupValue) {
			setup = dbHandler.getSetup();
		}

	}

}
