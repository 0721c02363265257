/*
 * A login screen that signs in with stored or contact-supplied credentials, or with credentials
 * the user types. onStart checks whether an account session is already running. If one is, it
 * forwards to MainActivity. Otherwise it shows the layout and starts a short background Task,
 * whose completion calls doInit to register listeners and try an automatic login. The login button
 * either calls Login directly or first resolves a phone number to a user id in
 * onUserIdGetByPhoneNum. onLogin saves the credentials on success, opens MainActivity, asks for
 * the channel list and user info, and finishes, which detaches the listeners.
 */
package com.valrenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrenia.R;
import com.valrenia.Util.ApnManager;
import com.valrenia.Util.Util;
import com.valrenia.application.MainApplication;
import com.valrenia.config.ModelConfig;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.ValreniaChannel;
import com.valrenia.sdk.ValreniaUserInfo;
import com.valrenia.sdk.OnAccountListener;
import com.valrenia.sdk.OnUserInfoListener;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;
import com.valrenia.services.AirServices;

public class AccountActivity extends Activity implements View.OnClickListener, OnAccountListener, OnUserInfoListener,
		View.OnTouchListener {


	/**
	 * Set in onCreate to the most recently created activity; onClick and onTouchEvent pass it to
	 * Util.hideSoftInput.
	 */
	private static AccountActivity instance = null;

	public static AccountActivity getInstance() {
		return instance;
	}

	// hold account info
	public final static String KEY_ID = "USER_ID";
	/**
	 * IOoperate keys for the credentials; onLogin writes them after a successful login and doInit
	 * reads them back to log in automatically.
	 */
	public final static String KEY_PWD = "USER_PWD";

	private EditText etIpocid;
	private EditText etPwd;
	private Button btnLogin;
	private TextView tvRegister;
	/**
	 * The id that onLogin persists; for a phone-number login this is the resolved id, not the
	 * typed number.
	 */
	private String userId = "";
	private ValreniaAccount handleAccount = null;
	private ValreniaChannel handleChannel = null;
	private ValreniaUserInfo handleInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setRequestedOrientation(ModelConfig.screenOrientation);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflating the layout replaces every view, so doInitFindView must bind the fields and
		// listeners again; the new fields start from the layout's defaults.
		setContentView(R.layout.activity_account);
		doInitFindView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		handleAccount = ValreniaAccount.getInstance();
		handleChannel = ValreniaChannel.getInstance();
		handleInfo = ValreniaUserInfo.getInstance();

		if (!handleAccount.isAccountRunning()) {
			setContentView(R.layout.activity_account);
			doInitFindView();
			// Task sleeps for 200 ms off the UI thread, then runs doInit on the UI thread, so the
			// automatic login starts only after the layout has been set.
			new Task().execute();
		} else {
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
		}
	}

	/**
	 * Requires doInitFindView to have run, because it writes into etIpocid and etPwd.
	 */
	public void doInit() {
		boolean toLogin = false;

		handleAccount.setOnAccountListener(this);
		handleInfo.setOnUserInfoListener(this);

		IOoperate iOpr = new IOoperate();
		String userId = iOpr.getString(KEY_ID);
		String userPwd = iOpr.getString(KEY_PWD);

		// Stored credentials win; the contact from Util.getUser is the fallback. Either source
		// counts only if both its id and its password are non-empty.
		if (!Utils.isEmpty(userId) && !Utils.isEmpty(userPwd)) {
			toLogin = true;
		} else {
			AirContact ct = Util.getUser();
			if (ct != null && !Utils.isEmpty(ct.getIpocId()) && !Utils.isEmpty(ct.getPwd())) {
				userId = ct.getIpocId();
				userPwd = ct.getPwd();
				toLogin = true;
			}
		}

		if (toLogin) {
			this.userId = userId;
			etIpocid.setText(userId);
			etPwd.setText(userPwd);
			handleAccount.Login(userId, userPwd);
			showDialog(R.id.talk_dialog_login_waiting);
		} else {
			// With no usable credentials, the stored values and the channel database are wiped.
			iOpr.clean();
			MainApplication.db_proxy.ChannelDbClean();
		}
	}

	public void doInitFindView() {
		etIpocid = (EditText) findViewById(R.id.talk_et_ipocid);
		etPwd = (EditText) findViewById(R.id.talk_et_ipocpwd);
		btnLogin = (Button) findViewById(R.id.talk_btn_login);
		tvRegister = (TextView) findViewById(R.id.talk_tv_to_register);

		etIpocid.setOnTouchListener(this);
		etPwd.setOnTouchListener(this);

		if (ModelConfig.resgisterEnable) {
			tvRegister.setText(R.string.talk_register);
			tvRegister.setOnClickListener(this);
		}

		btnLogin.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		Log.e(AccountActivity.class, "finish");
		// Detaching the listeners stops account and user-info callbacks from reaching this
		// finished activity.
		handleAccount.setOnAccountListener(null);
		handleInfo.setOnUserInfoListener(null);
	}

	// dialog call back
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == R.id.talk_dialog_login_waiting) {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.talk_logining));
			// Cancelling the waiting dialog calls Logout, which abandons the login in progress.
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					handleAccount.Logout();
				}
			});
			dialog = progress;
		} else if (id == R.id.talk_dialog_network_error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.talk_network_error_hint));
			builder.setPositiveButton(getString(R.string.talk_set_network), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					ApnManager.startActivitySetting(AccountActivity.this);
				}
			});
			builder.setNegativeButton(getString(R.string.talk_exit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					finish();
				}
			});
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.talk_btn_login:
			Util.hideSoftInput(instance);
			boolean network = ApnManager.activeNetworkFeature(this);
			if (network) {
				String ipocId = etIpocid.getText().toString();
				String pwd = etPwd.getText().toString();

				Log.i(AccountActivity.class, ipocId);
				// Both fields must be non-empty and the password must be 6 to 15 characters long.
				// For example, 5 characters triggers the talk_pwd_error toast, 16 triggers
				// talk_pwd_outof_lenth, and 6 or 15 are accepted.
				if (!ipocId.equals("") && !pwd.equals("")) {
					if (pwd.length() < 6) {
						Toast.makeText(this, getString(R.string.talk_pwd_error), Toast.LENGTH_SHORT).show();
					} else if (pwd.length() > 15) {
						Toast.makeText(this, getString(R.string.talk_pwd_outof_lenth), Toast.LENGTH_SHORT).show();
					} else {
						// 判断是否为手机号
						if (Util.IsUserNumber(ipocId)) {
							// A number accepted by Util.IsUserNumber is looked up first; the login
							// then continues in onUserIdGetByPhoneNum.
							handleInfo.getUserIdByPhoneNum(ipocId, pwd);
						} else {
							userId = ipocId;
							handleAccount.Login(ipocId, pwd);
						}
						showDialog(R.id.talk_dialog_login_waiting);
					}
				} else {
					Toast.makeText(this, getString(R.string.talk_account_isnotnull), Toast.LENGTH_SHORT).show();
				}
			} else {
				showDialog(R.id.talk_dialog_network_error);
			}
			break;
		case R.id.talk_tv_to_register:
			Intent it = new Intent(this, RegisterPrepareActivity.class);
			startActivity(it);
			break;
		}
	}

	// 根据手机号查找用户ID的结果
	@Override
	public void onUserIdGetByPhoneNum(int result, AirContact contact) {
		// Result 0 with a contact means the number matched, and the login uses the contact's own
		// id and password.
		if (result == 0 && contact != null) {
			// 取到手机号对应是的用户，则转为输入的用户名再登录
			userId = contact.getIpocId();
			handleAccount.Login(contact.getIpocId(), contact.getPwd());
		} else {// 取不到手机号对应的ID，则直接弹出用户名密码不正确
			Toast.makeText(this, R.string.talk_login_login_failed_user_or_password, Toast.LENGTH_SHORT).show();
			// removeDialog discards the dialog, so the next showDialog rebuilds it through
			// onCreateDialog.
			removeDialog(R.id.talk_dialog_login_waiting);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Util.hideSoftInput(instance);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onLogin(int result) {
		// The dialog is removed before branching, so it disappears on both success and failure.
		removeDialog(R.id.talk_dialog_login_waiting);
		if (result == 0) {
			IOoperate iOpr = new IOoperate();
			iOpr.putString(KEY_ID, userId);
			// The password is taken from the field text at callback time, which is what doInit
			// replays on the next start.
			iOpr.putString(KEY_PWD, etPwd.getText().toString());
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);

			handleChannel.ChannelListGet(ValreniaChannel.CHANNEL_TYPE_SECRET);
			handleInfo.getUserInfo();

			if (AirServices.getInstance() != null)
				AirServices.getInstance().versionCheck();

			finish();
		} else {
			// Util.loginInfo turns the non-zero result code into the message shown.
			Toast.makeText(this, Util.loginInfo(result, this), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onUserInfoGet(AirContact user) {

	}

	@Override
	public void onUserInfoUpdate(boolean isOk, AirContact user) {

	}

	@Override
	public void onHeartbeat(int result) {

	}

	@Override
	public void onAccountMatch(int result, String userId) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.talk_et_ipocid:
		case R.id.talk_et_ipocpwd:
			// Touching either field makes it focusable in touch mode; returning false lets the
			// normal touch handling continue.
			v.setFocusableInTouchMode(true);
			break;
		}
		return false;
	}

	private class Task extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// If interrupted, the stack trace is printed and onPostExecute still runs doInit.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			doInit();
			super.onPostExecute(result);
		}
	}
}
