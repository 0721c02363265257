/*
 * Validates the phone field first for both buttons, then either asks ValreniaUserRegister for a
 * temporary code or checks the code, name and password and calls register. The results come back
 * through the two OnUserRegisterListener callbacks, which this activity claims in each onResume.
 * On success the new id and the typed password are written through IOoperate under
 * AccountActivity's keys, and the activity finishes.
 */
package com.valrenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.valrenia.R;
import com.valrenia.Util.Util;
import com.valrenia.config.ModelConfig;
import com.valrenia.sdk.OnUserRegisterListener;
import com.valrenia.sdk.ValreniaUserRegister;
import com.valrenia.sdk.util.IOoperate;

/**
 * Registers a new account by phone number: a temporary code is sent to the phone, then the number,
 * code, name and password register the account. The new id and password are stored as the login
 * account, so AccountActivity logs in with them when it starts again. ValreniaUserRegister shares
 * its listener slot with ValreniaUserInfo; AccountActivity sets its own again on its start.
 */
public class RegisterPrepareActivity extends Activity implements View.OnClickListener, OnUserRegisterListener, CompoundButton.OnCheckedChangeListener
{
	private EditText etPhone;
	private EditText etCode;
	private EditText etName;
	private EditText etPwd;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Orientation comes from ModelConfig, which ModelXmlInflater may have set for this handset
		// model.
		setRequestedOrientation(ModelConfig.screenOrientation);
		setContentView(R.layout.activity_register);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.temp_code);
		etName = (EditText) findViewById(R.id.et_name);
		etPwd = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_waiting).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		((CheckBox) findViewById(R.id.show_password)).setOnCheckedChangeListener(this);
	}

	protected void onResume()
	{
		super.onResume();
		// Claimed on every resume rather than once in onCreate, so callbacks reach this screen
		// again after another screen took the shared slot while this one was paused.
		ValreniaUserRegister.getInstance().setOnUserRegisterListener(this);
	}

	public void onClick(View v)
	{
		// Both buttons share this handler, and the phone check runs first, so a code request needs
		// only a valid number.
		String phone = etPhone.getText().toString().trim();
		if (phone.length() == 0)
		{
			Toast.makeText(this, R.string.talk_input_isnotnull, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Util.IsUserNumber(phone))
		{
			Toast.makeText(this, R.string.talk_phonenum_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (v.getId() == R.id.btn_waiting)
		{
			ValreniaUserRegister.getInstance().generteTempCode(phone);
			return;
		}
		String code = etCode.getText().toString().trim();
		String name = etName.getText().toString().trim();
		// The password is not trimmed, so spaces count toward its length and are sent as typed.
		String pwd = etPwd.getText().toString();
		// Empty fields are reported before length; after that only 6 to 15 characters pass, e.g. 5
		// characters show talk_pwd_error and 16 show talk_pwd_outof_lenth.
		if (code.length() == 0 || name.length() == 0 || pwd.length() == 0)
			Toast.makeText(this, R.string.talk_input_isnotnull, Toast.LENGTH_SHORT).show();
		else if (pwd.length() < 6)
			Toast.makeText(this, R.string.talk_pwd_error, Toast.LENGTH_SHORT).show();
		else if (pwd.length() > 15)
			Toast.makeText(this, R.string.talk_pwd_outof_lenth, Toast.LENGTH_SHORT).show();
		else
			ValreniaUserRegister.getInstance().register(phone, name, code, pwd);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		etPwd.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
	}

	@Override
	public void onUserRegister(int registerResult, String ipocid)
	{
		// Any non-zero result is a failure, and Util.loginInfo turns the code into the text shown.
		if (registerResult != 0)
		{
			Toast.makeText(this, Util.loginInfo(registerResult, this), Toast.LENGTH_LONG).show();
			return;
		}
		IOoperate iOpr = new IOoperate();
		iOpr.putString(AccountActivity.KEY_ID, ipocid);
		// The password is read from the field when the result arrives, not kept from the register
		// call.
		iOpr.putString(AccountActivity.KEY_PWD, etPwd.getText().toString());
		Toast.makeText(this, getString(R.string.talk_complete_register, ipocid), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onUserGenerateTempCode(boolean isOk)
	{
		// Only a failure is reported; a successful request leaves the screen unchanged.
		if (!isOk)
			Toast.makeText(this, R.string.talk_tempcode_get_fail, Toast.LENGTH_SHORT).show();
	}
}
