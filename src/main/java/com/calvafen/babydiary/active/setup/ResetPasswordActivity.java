/*
 * Changes the protection password by checking the old password, the new password and the
 * confirmation in turn. The first failing check shows a toast and leaves the screen open. Only
 * when the confirmation matches is the old password verified with DBHandler.checkPassword. On
 * success the stored Setup is reloaded, its password replaced and written back with updateSetup,
 * and the activity closes.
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
 * 类功能说明				: 重置密码界面 <br>
 */
public class ResetPasswordActivity extends AppActivity {

	private EditText oldpwd;
	private EditText newpwd;
	private EditText repwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setupresetpassword);

		this.setTitle(this.getTitle()+" - 修改密码");

		oldpwd = (EditText) this.findViewById(R.id.EditText_OldPassword);
		newpwd = (EditText) this.findViewById(R.id.EditText_NewPassword);
		repwd = (EditText) this.findViewById(R.id.EditText_RePasswd);
		Button submit = (Button) this.findViewById(R.id.Button_Submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(StringUtils.isNullOrBlank(oldpwd.getText().toString())){
					Toast.makeText(ResetPasswordActivity.this, "请输入您的旧密码！", Toast.LENGTH_LONG).show();
				} else if(StringUtils.isNullOrBlank(newpwd.getText().toString()) ||
						StringUtils.isNullOrBlank(repwd.getText().toString())){
					Toast.makeText(ResetPasswordActivity.this, "请输入您的新密码和确认密码！", Toast.LENGTH_LONG).show();
				} else if(!newpwd.getText().toString().equals(repwd.getText().toString())){
					Toast.makeText(ResetPasswordActivity.this, "您输入的新密码与确认密码不符！", Toast.LENGTH_LONG).show();
				} else{

					DBHandler dbHandler = new DBHandler(ResetPasswordActivity.this);
					// A wrong old password leaves the stored setup untouched, and the user can
					// correct it and submit again.
					if(dbHandler.checkPassword(oldpwd.getText().toString())){
						// The setup is read after verification, so every field but the password is
						// written back as stored.
						Setup setup = dbHandler.getSetup();
						
						setup.setPassword(newpwd.getText().toString());
						dbHandler.updateSetup(setup);
						Toast.makeText(ResetPasswordActivity.this, "您的日记保护密码已经成功修改！", Toast.LENGTH_LONG).show();
						ResetPasswordActivity.this.finish();
					} else{
						Toast.makeText(ResetPasswordActivity.this, "您输入了错误的旧密码！", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		Button cancel = (Button) this.findViewById(R.id.Button_Cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel closes without touching the database.
				ResetPasswordActivity.this.finish();
			}
		});

	}

}
