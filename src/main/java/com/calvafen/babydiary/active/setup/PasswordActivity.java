/*
 * Sets the diary protection password once both entries are filled in and identical. If a settings
 * record already exists, it is loaded and only its password is replaced, so stored questions and
 * the open flag keep their values. Otherwise a new Setup with open set to true is inserted. The
 * activity closes only after a save.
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
 * 类功能说明				: 设置用户密码Activity <br>
 */
public class PasswordActivity extends AppActivity {

	private EditText pwd;
	private EditText repwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setuppassword);

		this.setTitle(this.getTitle()+" - 设置密码");

		pwd = (EditText) this.findViewById(R.id.EditText_Password);
		repwd = (EditText) this.findViewById(R.id.EditText_RePasswd);
		
		Button submit = (Button) this.findViewById(R.id.Button_Submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A blank field is reported before the two are compared, so the mismatch message
				// appears only when both hold text.
				if(StringUtils.isNullOrBlank(pwd.getText().toString()) ||
						StringUtils.isNullOrBlank(repwd.getText().toString())){
					Toast.makeText(PasswordActivity.this, "请输入您的日记保护密码及确认密码！", Toast.LENGTH_LONG).show();
				} else if(!pwd.getText().toString().equals(repwd.getText().toString())){
					Toast.makeText(PasswordActivity.this, "您输入的日记保护密码与确认密码不符，请重新输入！", Toast.LENGTH_LONG).show();
				} else{

					DBHandler dbHandler = new DBHandler(PasswordActivity.this);
					Setup setup = new Setup();
					// setOpen(true) reaches the database only on the insert path, since an
					// existing setup replaces this object.
					setup.setOpen(true);
					if(dbHandler.hasSetupValue()){
						setup = dbHandler.getSetup();
						setup.setPassword(pwd.getText().toString());
						dbHandler.updateSetup(setup);
					} else{
						setup.setPassword(pwd.getText().toString());
						dbHandler.insertSetup(setup);
					}
					Toast.makeText(PasswordActivity.this, "您已成功设置了日记保护密码！", Toast.LENGTH_LONG).show();
					PasswordActivity.this.finish();
				}
			}
		});
		Button cancel = (Button) this.findViewById(R.id.Button_Cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PasswordActivity.this.finish();
			}
		});

	}
}
