/*
 * Edits the two security questions and answers kept in the Setup record. onCreate reads that
 * record once into the setup field and pre-fills the four fields from it. The submit listener
 * later writes the edited text into the same object and saves it with updateSetup, reusing the
 * dbHandler field. Because it only updates, a record must already exist, as PasswordActivity
 * creates when none is stored.
 */
package com.calvafen.babydiary.active.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvafen.babydiary.AppActivity;
import com.calvafen.babydiary.R;
import com.calvafen.babydiary.db.DBHandler;
import com.calvafen.babydiary.entity.Setup;
import com.calvafen.babydiary.util.StringUtils;

/**
 * 类功能说明				: 设置密码保护问题 <br>
 */
public class SetQAActivity extends AppActivity {

	private EditText q1;
	private EditText q2;
	private EditText a1;
	private EditText a2;
	private DBHandler dbHandler;
	
	private Setup setup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setupqa);

		this.setTitle(this.getTitle()+" - 设置/修改密保");

		dbHandler = new DBHandler(this);
		setup = dbHandler.getSetup();
		
		q1 = (EditText) this.findViewById(R.id.EditText_Q1);
		q2 = (EditText) this.findViewById(R.id.EditText_Q2);
		a1 = (EditText) this.findViewById(R.id.EditText_A1);
		a2 = (EditText) this.findViewById(R.id.EditText_A2);
		
		if(setup != null){
			// String concatenation turns a null question or answer into the text "null" in the
			// field.
			q1.setText(""+setup.getQ1());
			q2.setText(""+setup.getQ2());
			a1.setText(""+setup.getA1());
			a2.setText(""+setup.getA2());
		}
		
		Button submit = (Button) this.findViewById(R.id.Button_Submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each question is checked together with its answer, the first pair before the
				// second, so only the first incomplete pair is reported.
				if(StringUtils.isNullOrBlank(q1.getText().toString()) ||
						StringUtils.isNullOrBlank(a1.getText().toString())){
					Toast.makeText(SetQAActivity.this, "请输入问题一及答案一！", Toast.LENGTH_LONG).show();
				} else if(StringUtils.isNullOrBlank(q2.getText().toString()) ||
						StringUtils.isNullOrBlank(a2.getText().toString())){
					Toast.makeText(SetQAActivity.this, "请输入问题二及答案二！", Toast.LENGTH_LONG).show();
				} else{

					// Only the four question and answer values change; the password and other
					// fields loaded in onCreate are written back unchanged.
					setup.setQ1(q1.getText().toString());
					setup.setQ2(q2.getText().toString());
					setup.setA1(a1.getText().toString());
					setup.setA2(a2.getText().toString());
					dbHandler.updateSetup(setup);
					
					Toast.makeText(SetQAActivity.this, "您已成功设置了密码保护问题！", Toast.LENGTH_LONG).show();
					SetQAActivity.this.finish();
				}
			}
		});
		Button cancel = (Button) this.findViewById(R.id.Button_Cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SetQAActivity.this.finish();
			}
		});

	}
}
