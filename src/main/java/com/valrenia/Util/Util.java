/*
 * Static helpers that share no flow except appContext, which versionConfig sets and
 * closeNotification needs; until versionConfig has run, closeNotification does nothing. Stored
 * values go through IOoperate key-value storage: the last started version under KEY_VERSION and
 * the login under the Definition keys. The other helpers read system services from the context
 * they are given, map login result codes to messages, draw smiley codes as images, and format
 * dates with the device's default locale and time zone.
 */
package com.valrenia.Util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valrenia.R;
import com.valrenia.application.MainApplication;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.util.Definition;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * App-side helpers: device and version info, stored login, soft keyboard, audio route, smiley
 * spans and dates.
 */
public class Util {

	private static final String KEY_VERSION = "APP_VERSION";

	/**
	 * Application context kept by versionConfig for the helpers that take no context.
	 */
	private static Context appContext = null;

	/**
	 * VERSION_NEW tells whether this is the first start of the installed version.
	 */
	public static void versionConfig(Context context) {
		// The application context lives as long as the process, so keeping it holds on to no
		// activity.
		appContext = context.getApplicationContext();
		String version = null;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A failed package lookup or a null versionName falls back to the default, so version is
		// never null below.
		if (version == null)
			version = MainApplication.VERSION_CODE_DEFAULT;
		IOoperate io = new IOoperate();
		// The comparison runs before the new value is stored, so a second call in the same start
		// sets VERSION_NEW to false because the first call already stored the version.
		MainApplication.VERSION_NEW = !version.equals(io.getString(KEY_VERSION, ""));
		io.putString(KEY_VERSION, version);
		Log.i(Util.class, "version=" + version + " new=" + MainApplication.VERSION_NEW);
	}

	/**
	 * The device id; a device that withholds it is named by its ANDROID_ID.
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			// getDeviceId can throw SecurityException without the phone state permission; the
			// error is logged and the ANDROID_ID fallback takes over.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			Log.e(Util.class, "getImei: " + e.getMessage());
		}
		if (Utils.isEmpty(imei))
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The result is never null, though it is empty when both sources give nothing.
		return imei == null ? "" : imei;
	}

	/**
	 * The login stored under the Definition keys, or null when none is stored.
	 */
	public static AirContact getUser() {
		IOoperate io = new IOoperate();
		// Only the stored login number decides whether a user exists; a missing password becomes
		// empty.
		String id = io.getString(Definition.str.user_login_num);
		if (Utils.isEmpty(id))
			return null;
		AirContact user = new AirContact();
		user.setIpocId(id);
		user.setPwd(io.getString(Definition.str.user_login_pwd, ""));
		return user;
	}

	/**
	 * An 11-digit mobile number starting with 1, as opposed to a user id.
	 */
	public static boolean IsUserNumber(String number) {
		// matches needs the whole string to fit, e.g. "13812345678" passes, while a 10-digit
		// number or one with a leading plus fails.
		return number != null && number.matches("1\\d{10}");
	}

	/**
	 * Maps a ValreniaAccount login result to a localized message; INVALID and USER_PWD share the
	 * wrong-user-or-password text, and any code not listed gives the general failure text.
	 */
	public static String loginInfo(int result, Context context) {
		int id;
		switch (result) {
		case ValreniaAccount.ACCOUNT_RESULT_ERR_INVALID:
		case ValreniaAccount.ACCOUNT_RESULT_ERR_USER_PWD:
			id = R.string.talk_login_login_failed_user_or_password;
			break;
		case ValreniaAccount.ACCOUNT_RESULT_ERR_USER_NOTEXIST:
			id = R.string.talk_login_failed_nouser;
			break;
		case ValreniaAccount.ACCOUNT_RESULT_ERR_USER_IN_BLACKLIST:
			id = R.string.talk_login_login_failed_forbidden;
			break;
		case ValreniaAccount.ACCOUNT_RESULT_ERR_PWD_DUP:
			id = R.string.talk_login_login_failed_pwd_duplicate;
			break;
		case ValreniaAccount.ACCOUNT_RESULT_ERR_SERVER_UNAVAILABLE:
			id = R.string.talk_login_failed_server;
			break;
		case ValreniaAccount.ACCOUNT_RESULT_ERR_ACCOUNT_LIMITED:
			id = R.string.talk_userlogin_register_failed_limited;
			break;
		case ValreniaAccount.ACCOUNT_RESULT_ERR_CODE_EXPIRE:
			id = R.string.talk_user_temp_code_expire;
			break;
		case ValreniaAccount.ACCOUNT_RESULT_ERR_NETWORK:
			id = R.string.talk_network_warning;
			break;
		case ValreniaAccount.ACCOUNT_RESULT_ERR_SINGLE:
			id = R.string.talk_login_login_failed_single;
			break;
		default:
			id = R.string.talk_login_failed_general;
			break;
		}
		return context.getString(id);
	}

	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token hides the keyboard whatever view holds focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static void showSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is requested for the focused view; SHOW_IMPLICIT marks the request as not
		// made explicitly by the user.
		imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The keyboard counts as open when it covers over a quarter of the window.
	 */
	public static boolean isSoftKeybordOpen(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		int height = root.getHeight();
		// r.bottom is where the visible frame ends, so the difference to the full height is what
		// the keyboard covers; e.g. height 1920 with bottom 1200 gives 720 > 480, open, while
		// bottom 1800 gives 120, closed.
		return height - r.bottom > height / 4;
	}

	public static void closeNotification(int id) {
		// Before versionConfig has run, appContext is null and the notification is left in place.
		if (appContext != null)
			((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	/**
	 * Switches between speaker (MODE_NORMAL) and earpiece (MODE_IN_COMMUNICATION).
	 */
	public static void setMode(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The current mode decides the direction, so each call flips the route; any mode other
		// than MODE_NORMAL, not only MODE_IN_COMMUNICATION, goes back to normal with the speaker
		// on.
		if (am.getMode() == AudioManager.MODE_NORMAL) {
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			am.setSpeakerphoneOn(false);
		} else {
			am.setMode(AudioManager.MODE_NORMAL);
			am.setSpeakerphoneOn(true);
		}
	}

	public static int getMode(Context context) {
		// Returns the raw AudioManager mode, so MODE_NORMAL means the speaker route that setMode
		// sets.
		return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getMode();
	}

	/**
	 * The text with each smiley code (R.array.smiley_code_array) drawn as its image
	 * (R.array.smiley_resid_array at the same index).
	 */
	public static Spannable buildPlainMessageSpannable(Context context, byte[] body) {
		// The bytes are decoded with the platform default charset.
		String text = new String(body);
		SpannableString span = new SpannableString(text);
		String[] codes = context.getResources().getStringArray(R.array.smiley_code_array);
		TypedArray res = context.getResources().obtainTypedArray(R.array.smiley_resid_array);
		for (int i = 0; i < codes.length; i++) {
			// Each search resumes after the end of the last match, e.g. a two-character code found
			// at index 3 is searched again from index 5, so overlapping occurrences of one code
			// are not both marked; codes are handled in array order.
			for (int at = text.indexOf(codes[i]); at >= 0; at = text.indexOf(codes[i], at + codes[i].length())) {
				Drawable d = res.getDrawable(i);
				// Without bounds the drawable has zero size and the ImageSpan would draw nothing,
				// so it takes its intrinsic size.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				span.setSpan(new ImageSpan(d), at, at + codes[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Recycled only after every drawable has been read, since the TypedArray must not be used
		// after recycle.
		res.recycle();
		return span;
	}

	public static void textClip(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has no label, only the plain text.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * A new file name under the camera folder, for a photo about to be taken.
	 */
	public static String getTempFileName() {
		// The name has second precision, so two calls within the same second give the same name.
		return IOoperate.FOLDER_DCIM + new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmss'.jpg'").format(new Date());
	}

	public static String getCurrentDate() {
		// Uses the 24-hour clock, e.g. 14:05:09 for five past two in the afternoon.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
