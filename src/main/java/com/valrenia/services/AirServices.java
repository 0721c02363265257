/*
 * Runs as a long-lived Android service that starts the messaging SDK, holds a partial wake lock
 * and turns incoming talk sessions and version-update notices into system alert dialogs. onCreate
 * registers the connectivity and screen-off receivers, takes the wake lock, sets itself as the
 * session manager's incoming listener, logs in with stored credentials and, when the
 * control-center feature is on, resumes location tracking from saved settings. The static context
 * field exposes the running instance through getInstance until onDestroy clears it. An incoming
 * alert is either answered as busy or shown as an accept/reject dialog that reports the choice to
 * the session manager.
 */
package com.valrenia.services;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.valrenia.R;
import com.valrenia.Util.Sound;
import com.valrenia.activity.MainActivity;
import com.valrenia.activity.TempSessionActivity;
import com.valrenia.application.MainApplication;
import com.valrenia.config.ModelConfig;
import com.valrenia.receiver.ReceiverConnectionChange;
import com.valrenia.receiver.ReceiverMediaButton;
import com.valrenia.receiver.ReceiverPhoneState;
import com.valrenia.receiver.ReceiverScreenOff;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.ValreniaMessage;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.ValreniaVersionUpdate;
import com.valrenia.sdk.OnSessionIncomingListener;
import com.valrenia.sdk.OnVersionUpdateListener;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.transaction.AirMessageTransaction;

public class AirServices extends Service implements OnSessionIncomingListener, OnVersionUpdateListener
{
	// /////////////////////////////////////////////////////
	// //////////////// Service mechanism //////////////////
	// /////////////////////////////////////////////////////
	public final static String SERVICE_PATH = "com.valrenia.services.AirServices";

	/**
	 * Returned from onBind so a component bound in the same process can reach this service object
	 * directly through getService.
	 */
	public class LocalBinder extends Binder
	{
		public AirServices getService()
		{
			return AirServices.this;
		}
	}

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
	 * is not running and callers must check for that.
	 */
	private static AirServices context = null;

	public static AirServices getInstance()
	{
		return context;
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	// /////////////////////////////////////////////////////
	// ////////////////// AirServices code /////////////////
	// /////////////////////////////////////////////////////
	private ValreniaAccount handleAccount;
	/**
	 * Filled from the SDK singletons in onCreate; both are null until onCreate has run.
	 */
	public ValreniaSessionManager handleSession;
	public ValreniaMessage handleMessage;

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = this;
		Log.i(AirServices.class, "AirServices onCreate");

		MainApplication.dbProxy().DbActionRun();

		// Paired with the unregisterReceiver calls in onDestroy; unregistering a receiver that was
		// never registered throws, so both registrations here must stay unconditional.
		registerReceiver(ccr, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		registerScreenReceiver();
		wakelockRequest();

		// sdk initial
		handleAccount = ValreniaAccount.getInstance();
		handleSession = ValreniaSessionManager.getInstance();
		// From here on the session manager calls onSessionIncomingAlertStart and
		// onSessionIncomingAlertStop on this instance.
		handleSession.setOnSessionIncomingListener(AirServices.this);
		handleSession.setSessionDialogAnswerMode(AirSession.incomingMode);
		handleMessage = ValreniaMessage.getInstance();
		AirMessageTransaction.getInstance();

		// autoboot login
		IOoperate io = new IOoperate();
		// The stored credentials are handed to the SDK's auto-boot login as read, without any
		// check here.
		String userId = io.getString("USER_ID", "");
		String userPwd = io.getString("USER_PWD", "");
		handleAccount.loginAutoBoot(userId,userPwd);
		
		if (ModelConfig.funcControlCenter){
			// location boot
			IOoperate iOpr = new IOoperate();
			// With nothing saved, tracking starts on with a 300-second interval; locationRun
			// writes both values back, so the last chosen state and interval carry over to the
			// next start.
			boolean gpsState = iOpr.getBoolean(ServiceLocation.AIR_GPS_STATE, true);
			int gpsFreq = iOpr.getInt(ServiceLocation.AIR_GPS_FREQUENCE, 300);
			if (gpsState) {
				ServiceLocation.getInstance(context).locationRun(gpsFreq,true);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(ccr);
		unregisterReceiver(sor);
		// Clearing the static reference makes getInstance report the service as gone to other
		// components.
		context = null;
		// Besides the wake lock, this re-enables the keyguard if unlockScreen disabled it.
		wakelockRelease();
		Log.i(AirServices.class, "AirServices onDestroy");
	}

	private final ReceiverConnectionChange ccr = new ReceiverConnectionChange();
	private final ReceiverScreenOff sor = new ReceiverScreenOff();

	public void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();		
		filter.addAction(Intent.ACTION_SCREEN_OFF);		
		registerReceiver(sor,filter);		
	}
	
	/**
	 * Registers ReceiverMediaButton for media-button events at most once, guarded by its static
	 * isRegister flag, after first broadcasting a synthetic headset-hook key-down event.
	 */
	public void resisterMediaButtonAction() {
		if (!ReceiverMediaButton.isRegister) {				
			Intent mbIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_HEADSETHOOK);
			mbIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
			sendBroadcast(mbIntent);
			
			AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);	    
		    ComponentName mediaButtonReceiver = new ComponentName(getPackageName(),ReceiverMediaButton.class.getName());
		    try {
		    	// The flag is set before the call, so it stays true even when the call throws
		    	// NoSuchMethodError and the error is swallowed.
		    	ReceiverMediaButton.isRegister = true;
		    	mAudioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);	
		    } catch (NoSuchMethodError e) {}
		}
	}
	/**
	 * Clears isRegister only after the unregister call returns, so a NoSuchMethodError leaves the
	 * flag set.
	 */
	public void unResisterMediaButtonAction() {
	    AudioManager mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
	    ComponentName mediaButtonReceiver = new ComponentName(getPackageName(),ReceiverMediaButton.class.getName());
	    try {
			if (ReceiverMediaButton.isRegister) {
				mAudioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);	
				ReceiverMediaButton.isRegister = false;
			}
	    } catch (NoSuchMethodError e) {} 
	}
	
	/**
	 * Static, so one partial wake lock is shared across service instances and survives an
	 * onCreate/onDestroy cycle; wakelockRequest reuses it when it already exists.
	 */
	static PowerManager.WakeLock pmWakelock = null;
	private static PowerManager pm = null;

	@SuppressWarnings("deprecation")
	private void wakelockRequest() {
		try {
			Log.i(AirServices.class, "wakelockRequest");
			// The isHeld check keeps the reference-counted lock from being acquired twice, which
			// wakelockRelease's single release could not undo.
			if (pmWakelock == null)
			{
				pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
				pmWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "valrenia");
			}
			if (!pmWakelock.isHeld())
			{
				pmWakelock.acquire();
			}
		} catch (Exception e) {
			Log.i(AirServices.class, e.toString());
		}
	}
    private KeyguardManager km;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    /**
     * Tracks whether this class has disabled the keyguard, so each disable in unlockScreen is
     * matched by at most one re-enable in lockScreen.
     */
    public static boolean isScreenOn = false;
	private void wakelockRelease() {
		try {
		    // release key lock if needed
		    // The lock that unlockScreen disabled is re-enabled, and only if this class disabled
		    // it; km is set only by unlockScreen or lockScreen.
		    if (km != null)
			    lockScreen();
			if (pmWakelock != null && pmWakelock.isHeld()) {
				pmWakelock.release();
			}
			Log.i(AirServices.class, "wakelockRelease");
		} catch (Exception e) {
			Log.i(AirServices.class, e.toString());
		}
	}

	private PowerManager.WakeLock mWakeLock;
	@SuppressWarnings("deprecation")
	private void lightScreen() {
	    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    // One counted wake lock, acquired once per incoming alert and released when that alert's
	    // dialog is dismissed.
	    if (mWakeLock == null)
		    mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
	    mWakeLock.acquire();		 
	}
	
	/**
	 * Creates the keyguard manager and lock on first use; the keyguard is disabled only while
	 * isScreenOn is false, so several alerts in a row disable it once.
	 */
	public void unlockScreen() {
	    if (mKeyguardLock == null || km == null) {
		    km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		    mKeyguardLock = km.newKeyguardLock("SimpleTimer");
	    }
	    if (!isScreenOn) {
	    	mKeyguardLock.disableKeyguard();
	    	isScreenOn = true;
	    }
	}
	/**
	 * Mirror of unlockScreen: re-enables the keyguard only when isScreenOn shows this class
	 * disabled it, clearing the flag first.
	 */
	public void lockScreen() {
	    if (mKeyguardLock == null || km == null) {
		    km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		    mKeyguardLock = km.newKeyguardLock("SimpleTimer");
	    }
	    if (isScreenOn) {
	    	isScreenOn = false;
	    	mKeyguardLock.reenableKeyguard();		    
	    }
	}	
	
	/**
	 * Passes this service, which implements OnVersionUpdateListener, as the first argument
	 * together with the current user id and the application's platform, type and default version
	 * code.
	 */
	public void versionCheck(){
		ValreniaVersionUpdate.getInstance().versionCheck(this, ValreniaAccount.getInstance().getUserId(), MainApplication.VERSION_PLATFORM, false, MainApplication.VERSION_TYPE, "", MainApplication.VERSION_CODE_DEFAULT, "");
	}
	
	// ///////////////////////////////////
	// //////////// Services DATA
	// ///////////////////////////////////
	
	
	public static AirChannel currentGroup = null;

	/**
	 * Shows nothing for flag 0; otherwise builds an alert whose update button opens url. For flag
	 * 2 no cancel button is added and the dialog cannot be dismissed by back, so update is the
	 * only choice.
	 */
	@Override
	public void UserVersionUpdate(int versionFlag, String versionInfo, final String url)
	{
		//versionFlag  0:no 1:request 2:must update
		if (versionFlag != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AirServices.this);
			builder.setTitle(R.string.talk_verion_title);
			builder.setMessage(versionInfo);
			
	        builder.setPositiveButton(getString(R.string.talk_verion_upeate), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
    				Uri uri = Uri.parse(url);
    				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    				// Needed because the activity is started from a service context, which has no
    				// task of its own.
    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					// Without the stock browser, any browser that views the link opens it.
					if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null)
						intent.setComponent(null);
    				startActivity(intent);									
            	}
	        });
	        if (versionFlag == 2) {
		        builder.setCancelable(false);
	        } 
	        else 
	        {
		        builder.setNegativeButton(getString(R.string.talk_verion_cancel), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();					
		            }
		        });	        	
	        }
	        
	        Dialog d = builder.create();
	        // A service has no window token, so the dialog is typed as a system alert window to be
	        // shown at all; this relies on the system alert window permission.
	        d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	        d.show();
		}
	}
	
	
	/**
	 * The latest incoming-call dialog, kept so onSessionIncomingAlertStop can cancel it.
	 */
	private Dialog incomingDialog;
	/**
	 * Session of the latest alert; the dialog's key and button handlers read this field when they
	 * run rather than capturing their own copy.
	 */
	AirSession temAirSession = null;
	@Override
	public void onSessionIncomingAlertStart(AirSession session, AirContact caller, boolean isAccepted)
	{
		Log.i(AirServices.class, "onSessionIncomingAlertStart");
		boolean busy = false;
		// A line counts as busy during a phone call or while a session dialog is already running;
		// then the SDK gets a busy reply, a missed-call system message is stored and no dialog is
		// shown.
		if (ReceiverPhoneState.isPhoneCalling(this)) {
			busy = true;
		} 
		if (handleSession.isSessionDialogRunning()) {
			busy = true;				
		}
		if (busy) {
			handleSession.SessionIncomingBusy(session);
			handleMessage.MessageSystemGenerate(session, getString(R.string.talk_call_state_missed_call), true);
		}
		else 
		{
			Log.i(AirServices.class, "onSessionIncomingAlertStart1");
	
			Sound.playSound(13, true, context);

			// The keyguard is disabled and the screen woken before the dialog is built so it can
			// be seen on a locked, dark screen.
			unlockScreen();
			lightScreen();
			// With a null session only the sound and screen steps above run.
			if (session != null){
				temAirSession = session; 
				if (MainActivity.getInstance() != null && MainActivity.getInstance().leftView != null){
					MainActivity.getInstance().leftView.refreshSessionList();	
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				if (caller != null){
					builder.setMessage(caller.getDisplayName() + getString(R.string.talk_incoming));		
				}
				// Not cancelable, so back does not close it; the key listener below decides what
				// each key does.
				builder.setCancelable(false);	
				
				builder.setOnKeyListener(new Dialog.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						boolean ret = false;
						// The call key accepts and the end-call key rejects exactly like the two
						// buttons; menu and back only silence the ring and are consumed, leaving
						// the dialog open; other keys return false for default handling.
						switch (keyCode) {
						case KeyEvent.KEYCODE_CALL:
							dialog.cancel();	
							Sound.stopSound(13);
							handleSession.SessionIncomingAccept(temAirSession);
							handleMessage.MessageSystemGenerate(temAirSession, getString(R.string.talk_call_state_incoming_call), false);
							// Opens TempSessionActivity for the accepted session with isCall
							// false, after the SDK accept and the incoming-call system message.
							switchToSessionTemp(temAirSession.getSessionCode(), false,getInstance());
							ret = true;
							break;
						case KeyEvent.KEYCODE_ENDCALL:
							dialog.cancel();
							Sound.stopSound(13);
							handleSession.SessionIncomingReject(temAirSession);
							handleMessage.MessageSystemGenerate(temAirSession, getString(R.string.talk_call_state_missed_call), true);
							if (MainActivity.getInstance() != null && MainActivity.getInstance().leftView != null){
								MainActivity.getInstance().leftView.refreshSessionList();
							}
							ret = true;
							break;
						case KeyEvent.KEYCODE_MENU:
						case KeyEvent.KEYCODE_BACK:
							if(Sound.soundIsPlaying(13)){
								Sound.stopSound(13);
							}
							ret = true;
							break;
						default:
							ret = false;					
						}
						return ret;
					}
				});
				builder.setPositiveButton(getString(R.string.talk_incoming_accept), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.cancel();	
						Sound.stopSound(13);
						handleSession.SessionIncomingAccept(temAirSession);
						handleMessage.MessageSystemGenerate(temAirSession, getString(R.string.talk_call_state_incoming_call), false);
						switchToSessionTemp(temAirSession.getSessionCode(), false,getInstance());
					}
				});
				builder.setNegativeButton(getString(R.string.talk_incoming_reject), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						Sound.stopSound(13);
						handleSession.SessionIncomingReject(temAirSession);
						handleMessage.MessageSystemGenerate(temAirSession, getString(R.string.talk_call_state_missed_call), true);
						if (MainActivity.getInstance() != null && MainActivity.getInstance().leftView != null){
							MainActivity.getInstance().leftView.refreshSessionList();
						}
					}
				});
				incomingDialog = builder.create();
				// The cancel calls in the handlers and in onSessionIncomingAlertStop all end here,
				// because cancelling a dialog dismisses it.
				incomingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					public void onDismiss(DialogInterface dialog) {
						mWakeLock.release();
					}
				});
				incomingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				incomingDialog.show();
			}
		}
	}

	/**
	 * Stops the ring and, if the session was never handled, stores a missed-call message for the
	 * stored session and refreshes the session list before cancelling any dialog still shown.
	 */
	@Override
	public void onSessionIncomingAlertStop(AirSession session)
	{
		Sound.stopSound(13);
		if (session != null && !session.isCallHandled())
		{
			handleMessage.MessageSystemGenerate(temAirSession, getString(R.string.talk_call_state_missed_call), true);
			if (MainActivity.getInstance() != null && MainActivity.getInstance().leftView != null)
			{
				MainActivity.getInstance().leftView.refreshSessionList();
			}
		}
		if (incomingDialog != null)
		{
			incomingDialog.cancel();
		}
	}
	
	/**
	 * Starts TempSessionActivity with the session code and isCall as extras; NEW_TASK is set
	 * because ct may be a service context such as this one.
	 */
	public void switchToSessionTemp(String code, boolean isCall, Context ct) {
		Intent intent = new Intent();
		intent.setClass(ct, TempSessionActivity.class);
		intent.putExtra("sessionCode", code);
		intent.putExtra("isCall", isCall);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ct.startActivity(intent);		
	}
	
}
