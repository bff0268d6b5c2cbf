/*
 * Shows the static help layout and appends " - 帮助" to the inherited activity title.
 */
package com.calvafen.babydiary;

import android.os.Bundle;

public class DiaryHelpActivity extends AppActivity {

	/**
	 * 启动时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		setTitle(getTitle()+" - 帮助");

	}

}
