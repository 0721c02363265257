/*
 * Runs the full-screen view of one talk session, with a push-to-talk page and a message page
 * inside a horizontal pager, opened with a session code and, if asked, placing the call. onCreate
 * looks up the session and dials when requested. onResume points the SDK and receiver listeners at
 * this activity and binds the member and message lists. The SDK then drives the screen through
 * session, media, message and record callbacks, each of which redraws from the held session
 * object. Touch, key and headset input become talk request, release and click calls, and a Handler
 * carries delayed events for long press, playback countdown and the unread check.
 */
package com.valrenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valrenia.R;
import com.valrenia.Util.Smilify;
import com.valrenia.Util.Sound;
import com.valrenia.Util.Util;
import com.valrenia.adapter.AdapterMember;
import com.valrenia.adapter.AdapterSession;
import com.valrenia.adapter.AdapterSessionMessage;
import com.valrenia.adapter.AdapterTools;
import com.valrenia.adapter.SmileyGridAdapter;
import com.valrenia.application.MainApplication;
import com.valrenia.config.ModelConfig;
import com.valrenia.listener.OnMmiMessageListener;
import com.valrenia.receiver.ReceiverMediaButton;
import com.valrenia.receiver.ReceiverPhoneState;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.ValreniaContact;
import com.valrenia.sdk.ValreniaMessage;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.OnMediaListener;
import com.valrenia.sdk.OnMediaWaveListener;
import com.valrenia.sdk.OnMessageListListener;
import com.valrenia.sdk.OnSessionListener;
import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.PicFactory;
import com.valrenia.sdk.util.Utils;
import com.valrenia.services.AirServices;
import com.valrenia.transaction.AirMessageTransaction;
import com.valrenia.widget.MListView;
import com.valrenia.widget.MacRecordingView;
import com.valrenia.widget.PagerHorizontal;
import com.valrenia.widget.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TempSessionActivity extends Activity implements View.OnClickListener, OnMediaListener, PullToRefreshListView.OnPullToRefreshListener, OnSessionListener, ReceiverMediaButton.MediaButtonReceiverListener,
        AdapterView.OnItemClickListener, ReceiverPhoneState.OnReceivePhoneStateListener, OnMediaWaveListener, PagerHorizontal.OnScrollListener, OnMessageListListener, OnMmiMessageListener, View.OnTouchListener, TextWatcher, AdapterView.OnItemLongClickListener
{
    /**
     * Static so callbacks and helpers can reach the screen through the class; onCreate sets it and
     * finish sets it back to null, so any use after finish sees null.
     */
    public static Context mContext;
    private TextView tvNewMsg;
    private View vAdd;
    private Button btnTalk;
    private ImageView ivHangUp;
    private LinearLayout talkPannel;
    private MListView lvMember;
    private PullToRefreshListView lvMessage;
    private View btnHangUp;
    private ImageView ivSpeaker;
    private TextView tvSpeaker;
    private ImageView ivVolumeEar;
    private TextView tvTitle;
    /**
     * Singletons fetched in onCreate; every session, talk, contact and message call on this screen
     * goes through these three fields.
     */
    private ValreniaSessionManager handleSession = null;
    private ValreniaMessage handleMessage = null;
    private ValreniaContact handleContact = null;
    private GridView gvSmiley;
    private EditText etMsg;
    private ImageView ivSend;
    LinearLayout lLayoutEmotion;
    private Animation animBotomIn;
    private Animation animRefresh;
    private SmileyGridAdapter adapterSmiley;
    /**
     * Time of the last back or home press that showed the leave warning; dispatchKeyEvent compares
     * against it so that leaving needs a second press within five seconds.
     */
    private long currentTimeInMillis = 0;
    public MacRecordingView mvRecording;
    private PagerHorizontal pager;
    private static final int PAGE_PTT = 0;
    private static final int PAGE_MSG = 1;
    private AdapterSession adapterSession;
    public AdapterSessionMessage adapterMessage;
    private AdapterMember adapterMember;
    private LinearLayout ivAudioWaveLayout;
    private final boolean typeKeyBord = true;
    private static final int REQUEST_CODE_BROWSE_IMAGE = 121;
    private static final int REQUEST_CODE_CREATE_IMAGE = 122;
    private static final int EVENT_RECORD_TIME_PROGRESS = 1;
    private static final int EVENT_MSG_CHECK = 2;
    private static final int EVENT_LONG_CLICK = 3;
    /**
     * Y of the touch-down on the record button; during a move, a finger at or below startY - 10
     * counts as back on the button.
     */
    float startY = 0;
    private PopupWindow pwTools = null;
    private PopupWindow pwImage = null;
    /**
     * Milliseconds the talk button must stay down before EVENT_LONG_CLICK fires and the touch
     * becomes hold-to-talk instead of a click.
     */
    private static final int TIMEOUT_LONG_CLICK = 300;
    /**
     * The message last tapped or long-pressed in the list; the long-press menu, playback start and
     * the countdown all act on it, so a new tap changes their target.
     */
    private AirMessage currentMessage;
    private ImageView ivPic;
    /**
     * Adapter count saved when a pull-to-refresh starts, used by onMessageListLoad to place the
     * selection after older messages arrive.
     */
    private int lastItemIndex = 0;
    /**
     * True when the intent asked this screen to place the call; it also skips the delayed unread
     * check queued by setSession.
     */
    private boolean isCall = false;
    /**
     * Output file handed to the camera; onActivityResult reads the photo back from this path, so
     * it must not change between launch and result.
     */
    private String currentFilePath = "";
    private AirSession session;
    /**
     * Set by the delayed EVENT_LONG_CLICK once the talk button is held past the timeout; on
     * release it decides between TalkRelease and TalkButtonClick.
     */
    private boolean isTalkLongClick = false;
    private ImageView ivBtnRecord;
    /**
     * True while the finger has slid far enough off the record button that lifting it discards the
     * recording instead of sending it.
     */
    private boolean recordCancel = false;
    /**
     * Menu labels chosen by onItemLongClick and read by onCreateDialog, so it must be set before
     * showDialog runs.
     */
    private String[] menuArray;
    private GridView gvTools;
    private AdapterTools adapterTools;
    /**
     * Runs the events queued by RegisteTimeOutMessage on the main thread: the playback countdown
     * tick, the unread check after setSession, and the long-press talk request. finish removes
     * every queued event.
     */
    public Handler timeOutHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case EVENT_RECORD_TIME_PROGRESS:
                    eventRecordProcess();
                    break;
                case EVENT_MSG_CHECK:
                    checkNewMsg();
                    break;
                case EVENT_LONG_CLICK:
                    isTalkLongClick = true;
                    // Reached only when no ACTION_UP or ACTION_CANCEL removed this event within
                    // TIMEOUT_LONG_CLICK, so the talk request starts while the button is still
                    // held.
                    handleSession.TalkRequest(session);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Views are found first, since the listeners and adapters set in onResume need them. A missing
     * bundle or an unknown session code finishes the screen at once. With isCall set, a session
     * whose special number is 0 is called through SessionCall and any other through
     * SessionCallSpecial, and a system message with the outgoing-call text is added to the
     * session.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ModelConfig.screenOrientation);
        mContext = this;
        setContentView(R.layout.dialog_session);
        // Makes the hardware volume keys change STREAM_MUSIC rather than the ringer while this
        // activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        doInitView();
        handleSession = ValreniaSessionManager.getInstance();
        handleMessage = ValreniaMessage.getInstance();
        handleContact = ValreniaContact.getInstance();
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            isCall = b.getBoolean("isCall");
            String sessionCode = b.getString("sessionCode");
            session = handleSession.getSessionByCode(sessionCode);
            if (session != null)
            {
                // Marks this session as the manager's current one; finish sets it back to null.
                handleSession.setCurrentSession(session);
                if (isCall)
                {
                    if (session.getSpecialNumber() == 0)
                        handleSession.SessionCall(session);
                    else
                        handleSession.SessionCallSpecial(session);
                    handleMessage.MessageSystemGenerate(session, getString(R.string.talk_call_state_outgoing_call), false);
                }
            }
            else
                finish();
        }
        else
            finish();
    }

    /**
     * doInit runs on every resume, not once, so the listeners are set again and the member and
     * message adapters are rebuilt each time the screen returns to the front.
     */
    protected void onResume()
    {
        super.onResume();
        doInit();
    }

    @Override
    public void onAttachedToWindow()
    {
        // The window is added by now; from 4.0 on the platform refuses to change the type of an
        // added window, so the type is set only before 4.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        super.onAttachedToWindow();
    }

    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Finds the views and wires click, touch, item and text listeners once per creation. The send
     * button's tag starts as false; onClick and emotionPanelController read and flip it to track
     * whether the record button or the text box is showing.
     */
    private void doInitView()
    {
        tvNewMsg = (TextView) findViewById(R.id.tv_new_msg);
        tvNewMsg.setOnClickListener(this);
        talkPannel = (LinearLayout) findViewById(R.id.talk_pannel);
        animRefresh = AnimationUtils.loadAnimation(this, R.anim.refresh);
        ivSend = (ImageView) findViewById(R.id.send);
        gvSmiley = (GridView) findViewById(R.id.gridview);
        gvSmiley.setOnItemClickListener(this);
        findViewById(R.id.talk_layout_session_null).setVisibility(View.GONE);

        // Created only when not yet set, so a repeated call reuses the same smiley adapter.
        if (adapterSmiley == null)
        {
            adapterSmiley = new SmileyGridAdapter(this);
        }
        gvSmiley.setAdapter(adapterSmiley);
        ivSend.setOnClickListener(this);
        ivSend.setTag(false);
        etMsg = (EditText) findViewById(R.id.EditText);
        etMsg.setOnTouchListener(this);
        etMsg.addTextChangedListener(this);
        ivBtnRecord = (ImageView) findViewById(R.id.iv_btn_record);
        ivBtnRecord.setOnTouchListener(this);
        lLayoutEmotion = (LinearLayout) findViewById(R.id.emotion);

        ivTab = (ImageView) findViewById(R.id.talk_iv_tab);
        ivTab.setOnClickListener(this);
        pager = (PagerHorizontal) findViewById(R.id.pager);
        // The pager opens on the push-to-talk page; checkNewMsg, the new-message banner or the tab
        // icon can move it to the message page.
        pager.setCurrentPage(PAGE_PTT);
        pager.addOnScrollListener(this);

        mvRecording = (MacRecordingView) findViewById(R.id.mac_talking);
        mvRecording.initChild();
        btnTalk = (Button) findViewById(R.id.talk_btn_session_request);
        btnHangUp = findViewById(R.id.menu_left_button);
        tvSpeaker = (TextView) findViewById(R.id.talk_tv_session_speaker);
        tvTitle = (TextView) findViewById(R.id.tv_main_title);
        ivSpeaker = (ImageView) findViewById(R.id.talk_iv_session_speaker);
        ivVolumeEar = (ImageView) findViewById(R.id.talk_iv_volume_ear);
        vAdd = findViewById(R.id.talk_session_member_add);
        ivHangUp = (ImageView) findViewById(R.id.bottom_left_icon);
        ImageView icon = (ImageView) findViewById(R.id.bottom_right_icon);
        icon.setImageResource(R.drawable.nav_contact_selected);
        ivAudioWaveLayout = (LinearLayout) findViewById(R.id.talk_audio_wave_layout);
        lvMember = (MListView) findViewById(R.id.talk_lv_session_member);
        lvMessage = (PullToRefreshListView) findViewById(R.id.lv_message);
        lvMessage.setOnItemClickListener(this);
        lvMessage.setonRefreshListener(this);

        lvMessage.setOnItemLongClickListener(this);
        // The talk button's visibility comes from ModelConfig and is restored to that value
        // whenever the add-member panel closes.
        btnTalk.setVisibility(ModelConfig.pttButtonVisibility);

        // add listener
        findViewById(R.id.talk_btn_session_call).setOnClickListener(this);
        findViewById(R.id.talk_btn_session_cancel).setOnClickListener(this);
        findViewById(R.id.talk_menu_right_button).setOnClickListener(this);

        btnTalk.setOnTouchListener(this);
        btnHangUp.setOnClickListener(this);
        ivVolumeEar.setOnClickListener(this);
        findViewById(R.id.menu_btn).setOnClickListener(this);
        findViewById(R.id.talk_btn_call_center).setVisibility(View.GONE);
    }

    /**
     * All SDK listeners point at this activity while it is in front. The contact listener gets
     * the member adapter of the previous resume (null on the first), as it is set before the
     * adapter is recreated below.
     */
    private void doInit()
    {

        handleSession.setOnSessionListener(this);
        handleSession.setOnMediaListener(this);
        ReceiverPhoneState.setPhoneStateListener(this);
        handleContact.setContactListener(adapterMember);
        ReceiverMediaButton.setMediaButtonReceiverListener(this);
        AirMessageTransaction.getInstance().setOnMessageListener(this);
        handleSession.setOnMediaWaveListener(this);
        handleMessage.setOnMessageListListener(this);

        // One AdapterSession object is stored in both fields, so the member adapter used by
        // onClick, onItemClick, callAddMember and refreshSession is the same one bound to lvMember
        // here.
        adapterMember = adapterSession = new AdapterSession(mContext);
        lvMember.setAdapter(adapterSession);
        lvMember.setOnItemClickListener(this);
        // Pushes the member list and builds a fresh message adapter through setSession before the
        // refresh calls below redraw the title, buttons and speaker state.
        if (session != null)
        {

            tvTitle.setText(session.getDisplayName());
            adapterSession.notifySessionMembers(session.getMemberAll());
            setSession(session);
        }
        refreshSession();
        resetAudioWave();
        refreshPttButton();
        refreshMediaState();
        soundEarGet();
    }

    /**
     * Every exit that goes through finish, such as back, hang-up, a phone call, session release or
     * a missing session in onCreate, ends the session the same way. Listeners are cleared only
     * when no MainActivity exists; otherwise they stay set. SessionBye, clearing the current
     * session and MessageListMoreClean then run in that order, the main screen's group state is
     * refreshed, and mContext is nulled.
     */
    public void finish()
    {
        super.finish();
        // Delayed events, such as the countdown of a playing record, are not for a finished screen.
        timeOutHandler.removeCallbacksAndMessages(null);
        if (MainActivity.getInstance() == null)
        {
            handleSession.setOnSessionListener(null);
            handleSession.setOnMediaListener(null);
            ReceiverPhoneState.setPhoneStateListener(null);
            handleContact.setContactListener(null);
            ReceiverMediaButton.setMediaButtonReceiverListener(null);
            AirMessageTransaction.getInstance().setOnMessageListener(null);
            handleSession.setOnMediaWaveListener(null);
            handleMessage.setOnMessageListListener(null);
        }
        Log.e(TempSessionActivity.class, "handleSession.SessionBye(session)");
        handleSession.SessionBye(session);
        handleSession.setCurrentSession(null);
        handleMessage.MessageListMoreClean(session);
        if (MainActivity.getInstance() != null)
            MainActivity.getInstance().leftView.refreshConnectGroupState();
        mContext = null;
    }

    /**
     * Replaces the message adapter with a new one for the given session. A record still playing is
     * stopped first and the old adapter is unbound from its session. The list then selects the
     * last message, so 25 messages select index 24, and unless this screen placed the call an
     * unread check is queued one second later.
     */
    public void setSession(AirSession session)
    {
        if (adapterMessage != null)
        {
            terminateRecordPlaying();
            adapterMessage.setSession(null);
            adapterMessage = null;
        }
        this.session = session;
        adapterMessage = new AdapterSessionMessage(this);
        adapterMessage.setSession(session);
        lvMessage.setAdapter(adapterMessage);
        if (adapterMessage.getCount() > 0)
        {
            lvMessage.setSelection(adapterMessage.getCount() - 1);
        }
        if (!isCall)
            RegisteTimeOutMessage(EVENT_MSG_CHECK, 1000, null);
    }

    /**
     * Runs from EVENT_MSG_CHECK and does nothing when no session is held or nothing is unread.
     */
    public void checkNewMsg()
    {
        if (session != null)
        {
            if (session.getMessageUnreadCount() > 0)
            {
                // Unread messages switch the pager to PAGE_MSG one second after setSession.
                pager.snapToPage(PAGE_MSG);
            }
        }
    }

    /**
     * Maps the session's media button state onto the talk button's selection and label. Idle,
     * connecting and requesting also set the speaker text; idle, requesting and releasing set the
     * speaker icon. Requesting and releasing play sound 10 each time this runs. A state outside
     * these cases leaves the views as they were.
     */
    public void refreshPttButton()
    {
        if (session != null)
        {
            switch (session.getMediaButtonState())
            {
                case AirSession.MEDIA_BUTTON_STATE_IDLE:
                    // Idle
                    btnTalk.setSelected(false);
                    btnTalk.setText(R.string.talk_click_talk);
                    tvSpeaker.setText(R.string.talk_session_speak_idle);
                    ivSpeaker.setImageResource(R.drawable.media_idle);
                    break;
                case AirSession.MEDIA_BUTTON_STATE_CONNECTING:
                    // Ready
                    btnTalk.setSelected(true);
                    btnTalk.setText(R.string.talk_session_building);
                    tvSpeaker.setText(R.string.talk_session_building);
                    break;
                case AirSession.MEDIA_BUTTON_STATE_REQUESTING:
                    // Apply
                    btnTalk.setSelected(true);
                    btnTalk.setText(R.string.talk_click_applying);
                    tvSpeaker.setText(R.string.talk_click_applying);
                    ivSpeaker.setImageResource(R.drawable.media_talk_wait);
                    Sound.playSound(10, this);
                    break;
                case AirSession.MEDIA_BUTTON_STATE_RELEASING:
                    // Release
                    btnTalk.setSelected(true);
                    btnTalk.setText(R.string.talk_click_releasing);
                    ivSpeaker.setImageResource(R.drawable.media_idle);
                    Sound.playSound(10, this);
                    break;
                case AirSession.MEDIA_BUTTON_STATE_QUEUE:
                    // Queue
                    btnTalk.setSelected(true);
                    btnTalk.setText(R.string.talk_release_queue);
                    break;
                case AirSession.MEDIA_BUTTON_STATE_TALKING:
                    btnTalk.setSelected(true);
                    btnTalk.setText(R.string.talk_click_stop);
                    break;
            }
        }
    }

    /**
     * Sets the title and the left icon from the session state: back arrow when idle, reject icon
     * while calling or in dialog; any other state keeps the previous icon. The member list is
     * redrawn afterwards.
     */
    public void refreshSession()
    {
        if (session != null)
        {
            tvTitle.setText(session.getDisplayName());

            // 根据不同的状态设置头部图标样式
            switch (session.getSessionState())
            {
                case AirSession.SESSION_STATE_IDLE:
                    ivHangUp.setImageResource(R.drawable.ic_topbar_back);
                    break;
                case AirSession.SESSION_STATE_CALLING:
                    ivHangUp.setImageResource(R.drawable.incoming_reject_icon);
                    break;
                case AirSession.SESSION_STATE_DIALOG:
                    ivHangUp.setImageResource(R.drawable.incoming_reject_icon);
                    break;
            }

            if (adapterMember != null)
                adapterMember.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the speaker line from the media state. In listen state with no known speaker only
     * the icon changes. Any exception thrown while reading the state or setting views is dropped,
     * which can leave the views partly updated.
     */
    public void refreshMediaState()
    {
        if (session != null)
        {
            try
            {
                switch (session.getMediaState())
                {
                    case AirSession.MEDIA_STATE_IDLE:
                        tvSpeaker.setText(R.string.talk_session_speak_idle);
                        ivSpeaker.setImageResource(R.drawable.media_idle);
                        break;
                    case AirSession.MEDIA_STATE_LISTEN:
                        AirContact speaker = session.getSpeaker();
                        ivSpeaker.setImageResource(R.drawable.media_listen);
                        if (speaker != null)
                        {
                            tvSpeaker.setText(speaker.getDisplayName() + "  " + getString(R.string.talk_speaking));
                        }
                        break;
                    case AirSession.MEDIA_STATE_TALK:
                        ivSpeaker.setImageResource(R.drawable.media_talk);
                        tvSpeaker.setText(getString(R.string.talk_speak_me));
                        break;
                }
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Asks Util.setMode to change the audio mode, then reads it back through soundEarGet, so the
     * icon shows the mode actually in effect.
     */
    public void soundEarSet()
    {
        Util.setMode(mContext);
        soundEarGet();
    }

    /**
     * MODE_NORMAL shows the speaker-on icon; every other audio mode shows speaker-off.
     */
    public void soundEarGet()
    {
        if (Util.getMode(mContext) == AudioManager.MODE_NORMAL)
        {
            ivVolumeEar.setImageResource(R.drawable.menu_speak_on);
        }
        else
        {
            ivVolumeEar.setImageResource(R.drawable.menu_speak_off);
        }
    }

    /**
     * Dispatches clicks by view id for the top bar, the add-member panel, the input row, the
     * new-message banner, the tab icon and the image popup.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.talk_iv_volume_ear:
                soundEarSet();
                break;
            case R.id.talk_btn_session_cancel:
                // Unchecks every member and closes the add-member panel without changing the
                // session.
                adapterMember.initCheckBox();
                vAdd.setVisibility(View.GONE);
                btnTalk.setVisibility(ModelConfig.pttButtonVisibility);
                break;
            case R.id.talk_btn_session_call:
                callAddMember();
                vAdd.setVisibility(View.GONE);
                btnTalk.setVisibility(ModelConfig.pttButtonVisibility);
                break;
            case R.id.talk_menu_right_button:
            {
                // Invites go to the member picker only when no session is held or its special
                // number is 0; any other session shows a toast instead.
                if (session == null || session.getSpecialNumber() == 0)
                {
                    Intent si = new Intent();
                    si.setClass(this, TempSessionSelectedActivity.class);
                    si.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(si);
                }
                else
                {
                    Toast.makeText(this, getString(R.string.talk_special_forbid_invite), Toast.LENGTH_LONG).show();
                }
            }

                break;
            case R.id.menu_btn:
                showToolsPw();
                break;
            case R.id.send:
                String msg = etMsg.getText().toString();
                lLayoutEmotion.setVisibility(View.GONE);
                // With an empty box the send button acts as a mode switch. Tag true brings back
                // the text box and keyboard with the mic icon; tag false hides the keyboard and
                // shows the record button with the keyboard icon. The tag is then flipped, so from
                // the initial false the first tap enters record mode.
                if (TextUtils.isEmpty(msg))
                {
                    if ((Boolean) v.getTag())
                    {
                        ivBtnRecord.setVisibility(View.INVISIBLE);
                        etMsg.setVisibility(View.VISIBLE);
                        ivSend.setImageResource(R.drawable.selector_mic);
                        etMsg.setFocusableInTouchMode(true);
                        etMsg.requestFocus();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        Util.showSoftInput(this);
                    }
                    else
                    {
                        Util.hideSoftInput(this);
                        etMsg.setVisibility(View.INVISIBLE);
                        ivBtnRecord.setVisibility(View.VISIBLE);
                        ivSend.setImageResource(R.drawable.selector_keybord);
                    }
                    v.setTag(!(Boolean) v.getTag());
                    break;
                }

                // With text present the keyboard closes and the text goes out through messageSend.
                Util.hideSoftInput(this);
                messageSend();
                break;
            case R.id.menu_left_button:
                // Stops any playing record before leaving; when the session is not idle, the
                // looping sound started by onSessionOutgoingRinging is also stopped before finish
                // ends the session.
                messageRecordPlayTerminate();
                if (session != null && session.getSessionState() != AirSession.SESSION_STATE_IDLE)
                    Sound.stopSound(9);
                finish();
                break;
            case R.id.tv_new_msg:
                // Hides the banner and moves to the message page, where onViewScrollFinished
                // clears the unread count.
                refreshMsg(true, "", 0);
                pager.snapToPage(PAGE_MSG);
                break;
            case R.id.talk_iv_tab:
                talkTabSwitch();
                break;
            case R.id.image_pic:
            {
                // Dismissing runs the listener set in showImagePW, which clears the view and
                // recycles the shown bitmap.
                if (pwImage != null)
                    pwImage.dismiss();
            }
                break;
            default:
                break;
        }
    }

    /**
     * Routes item taps for the member list, the smiley grid, the message list and the tools popup
     * by the parent view's id.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (parent.getId())
        {
            case R.id.talk_lv_session_member:
                CheckBox cb = (CheckBox) view.findViewById(R.id.talk_cb_group_member);
                {
                    // The list position is shifted down by one before lookup, so position 1 reads
                    // member 0. The signed-in user's own row never toggles its check box, and a
                    // row without a check box is left alone.
                    AirContact c = adapterMember.getItem(position - 1);
                    if (c != null)
                    {
                        if (!ValreniaAccount.getInstance().getUserId().equals(c.getIpocId()))
                        {
                            if (cb != null)
                                cb.setChecked(!cb.isChecked());
                        }
                    }
                }
                break;
            case R.id.gridview:
                // The smiley text has carriage returns removed, is turned into a spannable and is
                // inserted at the cursor, so any text after the cursor is kept.
                int cursor = etMsg.getSelectionStart();
                String msgBody = adapterSmiley.getSmiley(position).replaceAll("\r", "");
                Spannable spannable = Util.buildPlainMessageSpannable(this, msgBody.getBytes());
                etMsg.getText().insert(cursor, spannable);
                break;
            case R.id.lv_message:
                if (session != null)
                {
                    // The row id, not the position, is cast and used as the adapter index. Record
                    // messages go to playback; picture messages open a full-size view only when
                    // PicFactory returns a bitmap.
                    currentMessage = adapterMessage.getItem((int) id);
                    if (currentMessage != null)
                    {
                        if (currentMessage.getType() == AirMessage.TYPE_RECORD)
                        {
                            messageRecordPlay(view);
                        }
                        else if (currentMessage.getType() == AirMessage.TYPE_PICTURE)
                        {
                            Bitmap bitmap = PicFactory.getNormalImage(currentMessage.getImage());
                            if (bitmap != null)
                                showImagePW(bitmap);
                        }
                    }
                }
                break;
            case R.id.tools_gridview:
                
                // Position 0 opens or closes the smiley panel, 1 launches the camera with output
                // to a new temporary file, and 2 opens an image picker. After the action the tools
                // popup is dismissed.
                switch (position)
                {
                
                case 0:
                    emotionPanelController();                
                    break;
                case 1:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    currentFilePath = Util.getTempFileName();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(currentFilePath)));
                    startActivityForResult(intent, REQUEST_CODE_CREATE_IMAGE);
                    break;
                case 2:
                    // Without mounted external storage the picker is not opened, and the early
                    // return also leaves the tools popup showing.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {
                        Toast.makeText(this, getString(R.string.insert_sd_card), Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intentPic = 
                       new Intent(Intent.ACTION_GET_CONTENT,null);

                    intentPic.setType("image/*");
                    startActivityForResult(intentPic, REQUEST_CODE_BROWSE_IMAGE);
                    break;
                }
                if (pwTools != null)
                {
                    pwTools.dismiss();
                }

                break;
            
            default:
                break;
        }
    }

    /**
     * Shows a menu for any message except relation messages. Pictures and records use the arrays
     * ending in 1. Messages sent by the signed-in user get the send-fail dialog and its arrays.
     * removeDialog before showDialog drops the cached dialog, so onCreateDialog builds a new one
     * from the current menuArray. Returning false leaves the long press unconsumed.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (parent.getId() == R.id.lv_message)
        {
            currentMessage = adapterMessage.getItem((int) id);
            if (currentMessage != null && currentMessage.getType() != AirMessage.TYPE_RELATION)
            {
                boolean isPic = false;
                if (currentMessage.getType() == AirMessage.TYPE_PICTURE || currentMessage.getType() == AirMessage.TYPE_RECORD)
                    isPic = true;
                menuArray = getResources().getStringArray(!isPic ? R.array.handle_message_txt : R.array.handle_message_txt1);
                int dialogId = R.id.talk_dialog_message_txt;
                if (currentMessage.getIpocidFrom().equals(AccountController.getUserInfo().getIpocId()))
                {
                    dialogId = R.id.talk_dialog_message_txt_send_fail;
                    menuArray = getResources().getStringArray(!isPic ? R.array.handle_message_send_fail : R.array.handle_message_send_fail1);
                }
                removeDialog(dialogId);
                showDialog(dialogId);
            }
        }
        return false;
    }

    /**
     * Asks for confirmation before MessageRemoveAll deletes every message under the session code;
     * the list is redrawn only on confirm, and the negative button just cancels.
     */
    private void showRemoveAllDialog(final String sessionCode)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.talk_msg_remove_all_confirm));
        builder.setPositiveButton(getString(R.string.talk_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                handleMessage.MessageRemoveAll(sessionCode);
                if (adapterMessage != null)
                {
                    adapterMessage.notifyDataSetChanged();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.talk_no), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * @param dialogId 对话框的id
     * @param selectedItem 所选item的序号
     */
    public void onListItemLongClick(int dialogId, int selectedItem)
    {

        // selectedItem is the tapped row, so the case numbers must match the order of the string
        // array chosen in onItemLongClick. The send-fail menu shares indexes 0 and 1 with the
        // plain one, resends at 2 and copies at 3. Nothing happens when no message was picked.
        if (currentMessage != null)
        {
            switch (dialogId)
            {
                case R.id.talk_dialog_message_txt:

                    switch (selectedItem)
                    {
                        case 0:
                            // 清空
                            showRemoveAllDialog(session.getSessionCode());
                            break;
                        case 1:
                            // 删除当前
                            handleMessage.MessageRemove(session.getSessionCode(), currentMessage);
                            adapterMessage.notifyDataSetChanged();
                            break;
                        case 2:
                            // 复制
                            Util.textClip(this, currentMessage.getBody());
                            break;
                    }
                    break;
                case R.id.talk_dialog_message_txt_send_fail:
                    switch (selectedItem)
                    {
                        case 0:
                            // 清空
                            showRemoveAllDialog(session.getSessionCode());
                            break;
                        case 1:
                            // 删除当前
                            try
                            {
                                handleMessage.MessageRemove(session.getSessionCode(), currentMessage);
                                adapterMessage.notifyDataSetChanged();
                            }
                            catch (Exception e)
                            {

                            }
                            break;
                        case 2:
                            // 重新发送
                            try
                            {
                                // Resend picks the call by type: pictures send the stored image
                                // bytes again, records resend by message code with the stored uri
                                // and length, and text is filtered through Smilify again and sent
                                // as new. An exception in this branch is dropped and the list is
                                // then not redrawn.
                                if (currentMessage.getType() == AirMessage.TYPE_PICTURE)
                                    handleMessage.MessageImageSend(session, currentMessage.getImage(), true);
                                else if (currentMessage.getType() == AirMessage.TYPE_RECORD)
                                {
                                    handleMessage.MessageRecordResend(session, currentMessage.getMessageCode(), currentMessage.getImageUri(), currentMessage.getImageLength(), true);
                                }
                                else
                                    handleMessage.MessageSend(session, Smilify.smilifFilter(currentMessage.getBody()), false, true);
                                adapterMessage.notifyDataSetChanged();
                            }
                            catch (Exception e)
                            {

                            }

                            break;
                        case 3:
                            // 复制
                            Util.textClip(this, currentMessage.getBody());
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Builds both message menus from menuArray with the first row pre-checked. A tap removes the
     * dialog and forwards the index; cancel removes it too, so no cached menu outlives its
     * message. If menuArray was null, mSimpleAdapter returns null, the instanceof test fails and
     * taps do nothing.
     */
    @Override
    protected Dialog onCreateDialog(final int id)
    {
        Dialog dialogInstance;
        switch (id)
        {
            case R.id.talk_dialog_message_txt:
            case R.id.talk_dialog_message_txt_send_fail:
                final ListAdapter items = mSimpleAdapter(this, menuArray, R.layout.account_switch_listitem, R.id.AccountNameView);
                dialogInstance = new AlertDialog.Builder(this).setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        removeDialog(id);
                        if (items instanceof SimpleAdapter)
                        {
                            onListItemLongClick(id, whichButton);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        removeDialog(id);
                    }
                }).create();
                break;
            default:
                dialogInstance = super.onCreateDialog(id);
                break;
        }

        return dialogInstance;
    }

    /**
     * 生成对话框列表使用的适配器
     */
    public SimpleAdapter mSimpleAdapter(Context contexts, String[] array, int layout, int id)
    {
        // Each string becomes one row map under the key accountName, bound to the given text view
        // id, so three labels give three rows. A null array returns null rather than an empty
        // adapter.
        if (array != null)
        {
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            data.clear();

            for (int i = 0; i < array.length; i++)
            {
                Map<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("accountName", array[i]);
                data.add(listItem);
            }

            SimpleAdapter adapter = new SimpleAdapter(this, data, layout, new String[]
            { "accountName" }, new int[]
            { id });

            return adapter;

        }
        return null;
    }

    /**
     * Both results end as one JPEG at quality 80 sent as an image message to the held session. A
     * picked image's file path comes from the DATA column of the returned uri; a camera photo is
     * read from currentFilePath.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case REQUEST_CODE_BROWSE_IMAGE:
                if (resultCode == RESULT_OK)
                {
                    Bitmap tempBitmap = null;
                    try
                    {
                        System.gc();
                        Uri originalUri = data.getData();
                        String[] proj =
                        { MediaStore.Images.Media.DATA };
                        // managedQuery ties the cursor to this activity's lifecycle, which is why
                        // it is not closed here.
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);
                        try
                        {
                            IOoperate io = new IOoperate();
                            byte[] bitmapData;
                            bitmapData = io.readByteFile("", path, true);
                            tempBitmap = PicFactory.getMessageImage(bitmapData);
                        }
                        catch (OutOfMemoryError e)
                        {
                            break;
                        }
                        ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
                        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 80, streamOut);
                        // The bitmap is recycled as soon as its JPEG bytes are taken, freeing its
                        // pixel memory before the send.
                        tempBitmap.recycle();
                        byte[] bphoto = streamOut.toByteArray();
                        streamOut.reset();
                        streamOut.close();
                        handleMessage.MessageImageSend(session, bphoto, true);
                        bphoto = null;
                        System.gc();
                    }
                    catch (Exception e)
                    {
                    }

                }
                break;
            case REQUEST_CODE_CREATE_IMAGE:
                if (resultCode == RESULT_OK)
                {
                    IOoperate io = new IOoperate();
                    byte[] bitmapData;
                    bitmapData = io.readByteFile("", currentFilePath, true);
                    Bitmap tempBitmap = PicFactory.getMessageImage(bitmapData);
                    // A photo that fails to decode is skipped and no message is sent.
                    if (tempBitmap != null)
                    {
                        ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
                        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 80, streamOut);
                        byte[] bphoto = streamOut.toByteArray();
                        try
                        {
                            streamOut.reset();
                            streamOut.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        handleMessage.MessageImageSend(session, bphoto, true);
                        tempBitmap.recycle();
                    }
                }
                break;
        }
    }

    /**
     * Handles the talk button, the text box and the record button. Returning true consumes the
     * event for the two buttons, so their own click handling does not run; the text box returns
     * false, so it still receives focus and cursor placement.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean isConsume = false;
        if (v.getId() == R.id.talk_btn_session_request)
        {
            // With no session the touch is swallowed and nothing is sent.
            if (session == null)
                isConsume = true;
            else
            {
                // A tap and a hold differ by TIMEOUT_LONG_CLICK: lifting after 200 ms cancels the
                // queued event and sends TalkButtonClick; holding for 500 ms sends TalkRequest at
                // 300 ms and TalkRelease on lift.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    isTalkLongClick = false;
                    v.setPressed(true);
                    RegisteTimeOutMessage(EVENT_LONG_CLICK, TIMEOUT_LONG_CLICK, null);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    timeOutHandler.removeMessages(EVENT_LONG_CLICK);
                    if (isTalkLongClick)
                    {
                        handleSession.TalkRelease(session);
                        isTalkLongClick = false;
                        v.setPressed(false);
                    }
                    else
                    {
                        handleSession.TalkButtonClick(session);
                    }
                    isTalkLongClick = false;
                    v.setPressed(false);
                }
                isConsume = true;
            }

        }
        else if (v.getId() == R.id.EditText)
        {
            lLayoutEmotion.setVisibility(View.GONE);
            etMsg.setFocusableInTouchMode(true);
        }
        else if (v.getId() == R.id.iv_btn_record)
        {

            // Touch-down starts recording for the held session right away, with a short vibration
            // and the pressed image.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                recordCancel = false;
                startY = event.getY();
                Sound.vibrate(20, this);
                ivBtnRecord.setImageResource(R.drawable.ptt_talk_button_pressed);
                handleMessage.MessageRecordStart(session.getSessionCode(), true);

            }
            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                // Lift or cancel stops recording; the current recordCancel tells both the
                // recording view and MessageRecordStop whether to discard it.
                ivBtnRecord.setImageResource(R.drawable.ptt_talk_button);
                mvRecording.registerMessage(2, recordCancel);
                handleMessage.MessageRecordStop(recordCancel);

            }
            else if (event.getAction() == MotionEvent.ACTION_MOVE)
            {

                // The cancel test compares y with the view height, not startY. For a view 100 high
                // the recording is marked cancelled once |y - 100| > 200, that is y above 300 or
                // below -100. Otherwise, with startY 50, any y of 40 or more undoes the cancel.
                // recordCancel makes each change reach the recording view once.
                if (Math.abs(event.getY() - v.getHeight()) > v.getHeight() + 100)
                {
                    if (!recordCancel)
                    {
                        mvRecording.registerMessage(3, null);
                        v.setPressed(false);
                        recordCancel = true;
                    }
                }
                else if (event.getY() >= (startY - 10))
                {
                    if (recordCancel)
                    {
                        mvRecording.registerMessage(4, null);
                        recordCancel = false;
                    }
                }
                // The pressed look follows the same startY - 10 line, but it is cleared only when
                // the cancel distance is reached.
                if (event.getY() >= (startY - 10))
                    v.setPressed(true);
            }
            isConsume = true;
        }
        return isConsume;
    }

    /**
     * Blank or whitespace-only text is not sent and stays in the box; otherwise it is filtered
     * through Smilify, sent to the held session, and the box is cleared.
     */
    public void messageSend()
    {
        String msg = etMsg.getText().toString();
        if (msg != null && !msg.trim().equals(""))
        {
            handleMessage.MessageSend(session, Smilify.smilifFilter(msg), false, true);
            etMsg.setText("");
            adapterMessage.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless AccountController.accountStateCheck passes. The row's record_layout is
     * tagged with the message code so later playback callbacks find it with findViewWithTag. Only
     * a playing message with a uri is stopped; any other case starts playback, from the local file
     * for PTT records with a toast when it is missing, or through the session otherwise.
     */
    public void messageRecordPlay(View view)
    {
        if (AccountController.accountStateCheck())
        {
            view.findViewById(R.id.record_layout).setTag(currentMessage.getMessageCode());
            if (currentMessage.isRecordPlaying() || currentMessage.getImageUri() == null)
            {
                if (currentMessage.getImageUri() != null)
                {
                    handleMessage.MessageRecordPlayStop();
                }
                else
                {
                    if (currentMessage.getRecordType() == AirMessage.RECORD_TYPE_PTT)
                    {
                        if (!handleMessage.MessageRecordPlayStartLocal(currentMessage))
                            Toast.makeText(this, getString(R.string.talk_msg_no_local_file), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        handleMessage.MessageRecordPlayStart(session, currentMessage);
                    }
                }
            }
            else
            {
                if (currentMessage.getRecordType() == AirMessage.RECORD_TYPE_PTT)
                {
                    if (!handleMessage.MessageRecordPlayStartLocal(currentMessage))
                        Toast.makeText(this, getString(R.string.talk_msg_no_local_file), Toast.LENGTH_LONG).show();
                }
                else
                {
                    handleMessage.MessageRecordPlayStart(session, currentMessage);
                }
            }
        }
    }

    /**
     * Stops every message marked playing and runs onMessageRecordPlayStop for each, so the row
     * icon and time label reset here rather than waiting for the SDK callback.
     */
    public void messageRecordPlayTerminate()
    {
        if (session != null)
        {
            List<AirMessage> messages = session.getMessages();
            for (int i = 0; i < messages.size(); i++)
            {
                if (messages.get(i).isRecordPlaying())
                {
                    handleMessage.MessageRecordPlayStop();

                    onMessageRecordPlayStop(messages.get(i).getMessageCode(), messages.get(i).getImageUri());
                }
            }
        }
    }

    /**
     * With no members checked a toast asks for a choice; otherwise the checked list goes to
     * sessionMemberUpdate and the outcome arrives in onSessionMemberUpdate.
     */
    public void callAddMember()
    {
        if (adapterMember.getSelectedMemberList() == null || adapterMember.getSelectedMemberList().size() == 0)
        {
            Toast.makeText(this, R.string.talk_tip_session_call, Toast.LENGTH_SHORT).show();
        }
        else
        {
            handleSession.sessionMemberUpdate(adapterMember.getSelectedMemberList());
        }
    }

    /**
     * The configured PTT key is always consumed: the first press with repeat count 0 requests
     * talk, auto-repeats are ignored, and release frees the floor only in dialog state. Nothing is
     * sent while the engine is not running.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean isConsume = false;
        if (event.getKeyCode() == ModelConfig.pttKeycode)
        {
            if (ValreniaAccount.getInstance().isEngineRunning())
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
                {
                    handleSession.TalkRequest(session);
                }
                else if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    if (session.getSessionState() == AirSession.SESSION_STATE_DIALOG)
                    {
                        handleSession.TalkRelease(session);
                    }
                }
            }
            isConsume = true;
        }
        else
        {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                Log.e(TempSessionActivity.class, Utils.getCurrentTimeInMillis() + "");
                // 5秒内再次按返回键才会退出
                if (session.getSessionState() != AirSession.SESSION_STATE_IDLE && Utils.getCurrentTimeInMillis() - currentTimeInMillis > 5 * 1000)
                {
                    // Worked case with a non-idle session: a press at 100000 ms after one at 90000
                    // ms differs by 10000, so the toast shows and the key is consumed; a press at
                    // 103000 differs by 3000 and goes on to super.dispatchKeyEvent. With an idle
                    // session the gate is skipped.
                    currentTimeInMillis = Utils.getCurrentTimeInMillis();
                    Toast.makeText(mContext, R.string.talk_session_back, Toast.LENGTH_LONG).show();
                    return true;
                }
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME)
            {
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    Log.e(TempSessionActivity.class, Utils.getCurrentTimeInMillis() + "");
                    // Home shares the same five-second window and timestamp; a key-up inside the
                    // window finishes the screen.
                    if (Utils.getCurrentTimeInMillis() - currentTimeInMillis > 5 * 1000)
                    {
                        currentTimeInMillis = Utils.getCurrentTimeInMillis();
                        Toast.makeText(mContext, R.string.talk_session_back, Toast.LENGTH_LONG).show();
                        return true;
                    }
                    finish();
                }
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_CAMERA)
            {
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    // The camera key on release toggles the audio mode, like the ear icon.
                    soundEarSet();
                }
            }
            isConsume = super.dispatchKeyEvent(event);
        }
        return isConsume;
    }

    private void resetAudioWave()
    {
        ivAudioWaveLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Opening hides the keyboard, slides the panel in with an animation loaded once, and shows the
     * text box with the mic icon. Closing restores the input from the send button's tag: true
     * shows the record button, false the text box.
     */
    private void emotionPanelController()
    {
        if (lLayoutEmotion.getVisibility() == View.GONE)
        {
            Util.hideSoftInput(this);
            if (animBotomIn == null)
            {
                animBotomIn = AnimationUtils.loadAnimation(this, R.anim.menu_in);
            }
            lLayoutEmotion.startAnimation(animBotomIn);
            lLayoutEmotion.setVisibility(View.VISIBLE);
            etMsg.setVisibility(View.VISIBLE);
            ivBtnRecord.setVisibility(View.INVISIBLE);
            ivSend.setImageResource(R.drawable.selector_mic);
        }
        else
        {
            lLayoutEmotion.setVisibility(View.GONE);
            if ((Boolean) ivSend.getTag())
            {
                etMsg.setVisibility(View.INVISIBLE);
                ivBtnRecord.setVisibility(View.VISIBLE);
                ivSend.setImageResource(R.drawable.selector_keybord);
            }
            else
            {
                etMsg.setVisibility(View.VISIBLE);
                ivBtnRecord.setVisibility(View.INVISIBLE);
                ivSend.setImageResource(R.drawable.selector_mic);
            }
        }
    }

    /**
     * The popup and its grid are built once and reused; size and position are set again on every
     * call. Width is the tool width plus 5, times the tool count, so a 60 px width with three
     * tools gives 195 px.
     */
    private void showToolsPw()
    {
        Util.hideSoftInput(this);
        lLayoutEmotion.setVisibility(View.GONE);
        if (pwTools == null)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vPopupWindow = inflater.inflate(R.layout.layout_popup_window_tools, null);
            pwTools = new PopupWindow(vPopupWindow, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            gvTools = (GridView) vPopupWindow.findViewById(R.id.tools_gridview);
            gvTools.setOnItemClickListener(this);
            adapterTools = new AdapterTools(this);
            gvTools.setAdapter(adapterTools);
        }
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.height = (int) getResources().getDimension(R.dimen.pop_menu_tools_height);
        p.width = (int) ((getResources().getDimension(R.dimen.pop_menu_tools_width) + 5) * adapterTools.getCount());
        gvTools.setLayoutParams(p);
        pwTools.setAnimationStyle(R.style.menudialog);
        // Focusable with a background, so a touch outside or the back key closes it; the empty
        // BitmapDrawable supplies that background.
        pwTools.setOutsideTouchable(true);
        pwTools.setFocusable(true);
        pwTools.setBackgroundDrawable(new BitmapDrawable());
        // Shown at the bottom of the window, with an x offset 200 px left of the talk panel's left
        // edge and a y offset of the panel's bottom.
        pwTools.showAtLocation(talkPannel, Gravity.BOTTOM, talkPannel.getLeft() - 200, talkPannel.getBottom());

    }

    /**
     * Reuses one popup and ImageView for every picture. Each show sets a new dismiss listener that
     * captures that show's bitmap; it clears the view before recycling, so the view never draws a
     * recycled bitmap.
     */
    private void showImagePW(final Bitmap bm)
    {
        if (pwImage == null)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vPopupWindow = inflater.inflate(R.layout.layout_popup_window_image, null);
            pwImage = new PopupWindow(vPopupWindow, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ivPic = (ImageView) vPopupWindow.findViewById(R.id.image_pic);
            ivPic.setOnClickListener(this);
        }
        ivPic.setImageBitmap(bm);
        pwImage.setAnimationStyle(R.style.PopupAnimation);
        pwImage.setOutsideTouchable(true);
        pwImage.setFocusable(true);
        pwImage.setBackgroundDrawable(new BitmapDrawable());

        pwImage.showAtLocation((View) findViewById(R.id.bottom_pannel), Gravity.CENTER, 0, 0);

        pwImage.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                if (ivPic != null)
                    ivPic.setImageBitmap(null);

                if (bm != null)
                {
                    bm.recycle();
                }
            }
        });
    }

    @Override
    public void onPullToRefresh(int pStartPosition, int pItemCount)
    {
        // Saves the current adapter count before asking for older messages; onMessageListLoad
        // receives them.
        lastItemIndex = adapterMessage.getCount();
        handleMessage.MessageListMoreLoad(session);

    }

    @Override
    public void onScroll(int currentX)
    {
    }

    @Override
    public void onViewScrollFinished(int currentPage)
    {
        // Landing on the message page counts as reading: unread messages are cleared in the
        // database only when there are some, the in-memory count is reset to 0, and the banner
        // hides.
        if (currentPage == PAGE_PTT)
        {
            ivTab.setImageResource(R.drawable.ic_ptt);
        }
        else
        {
            ivTab.setImageResource(R.drawable.ic_record);
            if (session != null)
            {
                if (session.getMessageUnreadCount() > 0)
                    MainApplication.dbProxy().SessionDbCleanUnread(session.getSessionCode());
                session.setMessageUnreadCount(0);
            }
            refreshMsg(true, "", 0);
        }
    }

    public void refreshMsg(boolean isClear, String from, int msgCount)
    {
        // isClear hides the banner and ignores the other arguments. Otherwise it shows the sender,
        // three spaces and, in brackets, the count followed by the talk_msg_new text; sender X
        // with count 3 gives X, three spaces, an opening bracket, 3, that text and a closing
        // bracket.
        if (isClear)
        {
            tvNewMsg.setVisibility(View.GONE);
        }
        else
        {
            tvNewMsg.setText(from + "   (" + msgCount + getString(R.string.talk_msg_new) + ")");
            tvNewMsg.setVisibility(View.VISIBLE);
        }
    }

    public void resetPage()
    {
        if (pager != null)
            pager.snapToPage(PAGE_PTT);
    }

    public void talkTabSwitch()
    {
        // Pages 0 and 1 swap through the absolute value of page minus 1, so 0 gives 1 and 1 gives
        // 0. The icon is set here and again in onViewScrollFinished.
        int index = Math.abs(pager.getmCurrentPage() - 1);
        pager.snapToPage(index);
        ivTab.setImageResource(index == PAGE_PTT ? R.drawable.ic_ptt : R.drawable.ic_record);
    }

    public int talkTabIndex()
    {
        return pager.getmCurrentPage();
    }

    private ImageView ivTab;

    public boolean SetRecordPlayState(String recordId, boolean isPlay)
    {
        // Searches from the newest message back for recordId, stores isPlay on the first match,
        // and returns whether it was playing before. With no match or no session it returns false,
        // and onMessageRecordPlayStop then leaves the row alone.
        boolean isChanged = false;
        if (session != null)
        {
            List<AirMessage> messages = session.getMessages();
            for (int i = messages.size() - 1; i >= 0; i--)
            {
                AirMessage msg = messages.get(i);
                if (msg != null && msg.getMessageCode().equals(recordId))
                {
                    if (msg.isRecordPlaying())
                        isChanged = true;
                    else
                        isChanged = false;
                    msg.setRecordPlaying(isPlay);
                    break;
                }
            }
        }
        return isChanged;
    }

    /**
     * Re-queues itself every second while a record plays, counting the shown remaining time down
     * by one. The loop stops when onMessageRecordPlayStop removes EVENT_RECORD_TIME_PROGRESS, or
     * when the screen finishes.
     */
    public void eventRecordProcess()
    {
        if (currentMessage != null)
        {
            // The next tick is queued before the count drops. The row is found by the message code
            // tag set in messageRecordPlay; if it is off screen, only the count changes. The label
            // shows the timer followed by two apostrophes, such as 6''.
            RegisteTimeOutMessage(EVENT_RECORD_TIME_PROGRESS, 1000, null);
            currentMessage.minusRecordTimer();
            View v = lvMessage.findViewWithTag(currentMessage.getMessageCode());
            if (v != null)
            {
                TextView tvTime = (TextView) v.findViewById(R.id.record_time);
                if (tvTime != null)
                    tvTime.setText(currentMessage.getRecordTimer() + "''");
            }
        }
    }

    @Override
    public void onMediaButtonState(int state)
    {
        refreshPttButton();
    }

    /**
     * True from record playback start or recording start until the matching stop; while it is set,
     * the listen start and end tones are skipped.
     */
    private boolean isRecordPlaying = false;

    @Override
    public void onMediaQueue(ArrayList<AirContact> contacts)
    {

    }

    @Override
    public void onMediaStateListen(AirContact speaker)
    {
        if (!isRecordPlaying)
            Sound.playSound(2, mContext);

        Sound.vibrate(30, mContext);

        refreshMediaState();
    }

    @Override
    public void onMediaStateListenEnd()
    {
        if (!isRecordPlaying)
        {
            Sound.playSound(3, this);
        }
        refreshMediaState();

        resetAudioWave();
    }

    @Override
    public void onMediaStateTalk()
    {
        Sound.playSound(0, mContext);
        Sound.vibrate(50, mContext);
        refreshMediaState();
    }

    @Override
    public void onMediaStateTalkDeny()
    {
        // Talk denied: a tone and a toast, then the speaker line is redrawn and the wave bar
        // hidden.
        Sound.playSound(5, mContext);
        Toast.makeText(mContext, mContext.getString(R.string.talk_tip_shortage), Toast.LENGTH_SHORT).show();
        refreshMediaState();

        resetAudioWave();
    }

    @Override
    public void onMediaStateTalkEnd()
    {
        Sound.playSound(1, mContext);
        refreshMediaState();

        resetAudioWave();
    }

    /**
     * Stops the looping sound from onSessionOutgoingRinging and plays a one-shot tone. The event's
     * session is adopted when none is held, or when it is dialog-type, which replaces the held one
     * even if its code differs; only then are the title, icons and speaker redrawn.
     */
    @Override
    public void onSessionEstablished(AirSession session, boolean outgoing)
    {
        Sound.stopSound(9);
        Sound.playSound(6, false, mContext);
        boolean isSelfSessionChange = false;
        if (this.session != null)
        {
            if (session.getType() == AirSession.TYPE_DIALOG)
            {
                isSelfSessionChange = true;
                this.session = session;
            }
        }
        else
        {
            isSelfSessionChange = true;
            this.session = session;
        }
        if (isSelfSessionChange)
        {
            refreshSession();
            refreshMediaState();
        }
    }

    @Override
    public void onSessionEstablishing(AirSession session)
    {
        // Redraws for the held session's code, or adopts the session when none is held;
        // establishing events for other sessions are ignored.
        boolean isSelfSessionChange = false;
        if (this.session != null)
        {
            if (this.session.getSessionCode().equals(session.getSessionCode()))
            {
                isSelfSessionChange = true;
            }
        }
        else
        {
            isSelfSessionChange = true;
            this.session = session;
        }
        if (isSelfSessionChange)
        {
            refreshSession();
        }
    }

    @Override
    public void onSessionOutgoingRinging(AirSession session)
    {
        // Plays sound 9 looped; onSessionEstablished, onSessionReleased and the hang-up click stop
        // it.
        Sound.playSound(9, true, mContext);
    }

    @Override
    public void onSessionPresence(AirSession session, List<AirContact> membersAll, List<AirContact> membersOnline)
    {
        // Presence events for another session than the held one are not this screen's.
        if (this.session != null && !this.session.getSessionCode().equals(session.getSessionCode()))
            return;
        // The held object is replaced by the event's, so later state reads use it. A null member
        // list leaves the adapter as it is; null entries are skipped when logging.
        this.session = session;
        if (membersAll != null)
        {
            for (AirContact c : membersAll)
            {
                if (c != null)
                {
                    Log.e(TempSessionActivity.class, String.format("userName =[%s] ,presenceState=[%d]", c.getDisplayName(), c.getState()));
                }
            }
            adapterSession.notifySessionMembers(membersAll);
        }
    }

    @Override
    public void onSessionMemberUpdate(AirSession session, List<AirContact> members, boolean changed)
    {
        // changed false means the member update failed and shows a toast; the member list is
        // redrawn only on success.
        if (!changed)
        {
            Toast.makeText(mContext, R.string.talk_session_call_fail, Toast.LENGTH_LONG).show();
        }
        else
        {
            adapterSession.notifySessionMembers(members);
        }
    }

    @Override
    public void onSessionReleased(AirSession session, int reason)
    {
        // Tips are shown only for dialog-type sessions; a general release gives an empty tip and
        // no toast, and an unknown reason gives the talk_had_idel text. The screen closes only
        // when the released session has the held session's index and the PTT page is showing; on
        // the message page it stays open.
        Sound.stopSound(9);
        Sound.playSound(7, false, mContext);
        refreshSession();
        resetAudioWave();
        String tips = "";
        if (session.getType() == AirSession.TYPE_DIALOG)
        {
            switch (reason)
            {
                case AirSession.SESSION_RELEASE_REASON_GENERAL:
                    tips = "";
                    break;
                case AirSession.SESSION_RELEASE_REASON_ERROR:
                    // 呼叫失败
                    tips = mContext.getString(R.string.talk_calling_fail);
                    break;
                case AirSession.SESSION_RELEASE_REASON_NOTREACH:
                    // 离线
                    tips = mContext.getString(R.string.talk_calling_offline);
                    break;
                case AirSession.SESSION_RELEASE_REASON_BUSY:
                    // 忙线
                    tips = mContext.getString(R.string.talk_line_busy);
                    break;
                case AirSession.SESSION_RELEASE_REASON_REJECTED:
                    // 拒绝接听
                    tips = mContext.getString(R.string.talk_line_reject);
                    break;
                case AirSession.SESSION_RELEASE_REASON_NOANSWER:
                    // 无应答
                    tips = mContext.getString(R.string.talk_calling_noanswer);
                    break;
                case AirSession.SESSION_RELEASE_REASON_FORBIDDEN:
                    // 服务器拒绝
                    tips = mContext.getString(R.string.talk_calling_server_deny);
                    break;
                case AirSession.SESSION_RELEASE_REASON_FREQUENTLY:
                    tips = mContext.getString(R.string.talk_calling_frequently);
                    break;
                default:
                    tips = mContext.getString(R.string.talk_had_idel);
                    break;
            }
        }
        if (!tips.equals(""))
            Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
        if (this.session != null && session.getSessionIndex() == this.session.getSessionIndex())
        {
            if (talkTabIndex() == PAGE_PTT)
                finish();
        }
    }

    /**
     * Headset keys act only in session state 2. Key codes 1 and 2 toggle talk with a click. Other
     * keys talk while held. For all but 1 the media button receiver is re-registered first.
     */
    @Override
    public void onMediaKeyDown(int keyCode, KeyEvent event)
    {
        if (session != null)
        {
            if (session.getSessionState() == AirSession.SESSION_STATE_DIALOG)
            {
                if (keyCode != 1)
                {
                    AirServices.getInstance().resisterMediaButtonAction();
                    if (keyCode == 2)
                        handleSession.TalkButtonClick(session);
                    else switch (event.getAction())
                    {
                        case KeyEvent.ACTION_DOWN:
                            handleSession.TalkRequest(session);
                            break;
                        case KeyEvent.ACTION_UP:
                            handleSession.TalkRelease(session);
                            break;
                    }
                }
                else
                {
                    handleSession.TalkButtonClick(session);
                }
            }
        }
    }

    @Override
    public void onReceivePhoneState(boolean isPhoneIdle)
    {
        // Any non-idle phone state, ringing or off-hook, closes the screen and with it the
        // session.
        if (!isPhoneIdle)
            finish();
    }

    @Override
    public void onMediaAudioWaveChanged(int wave)
    {
        // Draws the wave bar filled from the bottom: padding the top by height minus level leaves
        // level pixels showing. With height 200 and wave 30, level is 60 and the top padding 140.
        // Multiplying before dividing keeps the integer math from truncating to 0.
        int height = ivAudioWaveLayout.getHeight();
        int level = height * wave / 100;
        ivAudioWaveLayout.setVisibility(View.VISIBLE);
        ivAudioWaveLayout.setPadding(0, height - level, 0, 0);
    }

    public void RegisteTimeOutMessage(int messageEvent, int messageTimeout, Object object)
    {
        // Posts a new Message with the event code after messageTimeout ms. Several events with the
        // same code can be queued at once; removeMessages by code drops all of them.
        Message msg = new Message();
        msg.what = messageEvent;
        msg.obj = object;
        timeOutHandler.sendMessageDelayed(msg, messageTimeout);
    }

    public void terminateRecordPlaying()
    {
        // Same loop as messageRecordPlayTerminate; setSession calls it before unbinding the old
        // adapter.
        if (session != null)
        {
            List<AirMessage> messages = session.getMessages();
            for (int i = 0; i < messages.size(); i++)
            {
                if (messages.get(i).isRecordPlaying())
                {
                    handleMessage.MessageRecordPlayStop();
                    onMessageRecordPlayStop(messages.get(i).getMessageCode(), messages.get(i).getImageUri());
                }
            }
        }
    }

    @Override
    public void onMessageIncomingRecv(List<AirMessage> messages)
    {
        // For each incoming message of the held session: on the PTT page the banner shows the
        // sender and unread count; on the message page the unread count is cleared as in
        // onViewScrollFinished. Messages of other sessions only lead to the redraw. The list then
        // redraws and selects its last row.
        if (messages != null)
        {
            for (int i = 0; i < messages.size(); i++)
            {
                AirMessage message = messages.get(i);
                if (session != null && message.getSessionCode().equals(session.getSessionCode()))
                {
                    if (pager.getmCurrentPage() == PAGE_PTT)
                    {
                        int count = session.getMessageUnreadCount();
                        refreshMsg(false, message.getInameFrom(), count);
                    }
                    else
                    {
                        if (session.getMessageUnreadCount() > 0)
                            MainApplication.dbProxy().SessionDbCleanUnread(session.getSessionCode());
                        session.setMessageUnreadCount(0);
                        refreshMsg(true, "", 0);
                    }
                }
            }
        }
        if (adapterMessage == null)
            adapterMessage = new AdapterSessionMessage(this);
        adapterMessage.notifyDataSetChanged();
        if (adapterMessage.getCount() > 0)
            lvMessage.setSelection(adapterMessage.getCount() - 1);
    }

    @Override
    public void onMessageIncomingRecv(boolean isCustom, AirMessage message)
    {
        // Single-message form of the list callback, with the same banner and unread handling and
        // the same jump to the last row.
        if (message != null)
        {
            if (session != null && message.getSessionCode().equals(session.getSessionCode()))
            {
                if (pager.getmCurrentPage() == PAGE_PTT)
                {
                    int count = session.getMessageUnreadCount();
                    refreshMsg(false, message.getInameFrom(), count);
                }
                else
                {
                    if (session.getMessageUnreadCount() > 0)
                        MainApplication.dbProxy().SessionDbCleanUnread(session.getSessionCode());
                    session.setMessageUnreadCount(0);
                    refreshMsg(true, "", 0);
                }
            }
        }
        if (adapterMessage == null)
            adapterMessage = new AdapterSessionMessage(this);
        adapterMessage.notifyDataSetChanged();
        if (adapterMessage.getCount() > 0)
            lvMessage.setSelection(adapterMessage.getCount() - 1);
    }

    @Override
    public void onMessageOutgoingSent(boolean isCustom, AirMessage message, boolean isSent)
    {
        // Sent or failed, the list redraws so the row shows the result, and selects the newest
        // row.
        Sound.vibrate(20, this);
        if (adapterMessage != null)
        {
            adapterMessage.notifyDataSetChanged();
            if (adapterMessage.getCount() > 0)
                lvMessage.setSelection(adapterMessage.getCount() - 1);
        }
    }

    @Override
    public void onMessageRecordPlayLoaded(boolean isOk, String messageCode, String uri)
    {
    }

    @Override
    public void onMessageRecordPlayLoading(String messageCode, String uri)
    {
        // Swaps the play icon for a spinning loading view while the record is fetched; rows not on
        // screen are skipped.
        View view = lvMessage.findViewWithTag(messageCode);
        if (view != null)
        {
            View record = view.findViewById(R.id.record_pic);
            View pro = view.findViewById(R.id.loading);
            if (record != null)
            {
                pro.clearAnimation();
                record.setVisibility(View.INVISIBLE);
            }
            if (pro != null)
            {
                pro.setVisibility(View.VISIBLE);
                pro.setAnimation(animRefresh);
            }
        }

    }

    @Override
    public void onMessageRecordPlayStart(String messageCode, String uri)
    {
        // Works on currentMessage, the row tapped last; messageCode is used only to find its
        // views, including the unread dot tagged with the code plus unRead. The timer is set to
        // the record length and the countdown starts only while the row is on screen.
        isRecordPlaying = true;
        if (currentMessage != null)
        {
            currentMessage.setRecordPlaying(true);
            currentMessage.setState(0);
            View view = lvMessage.findViewWithTag(messageCode);
            View unRead = lvMessage.findViewWithTag(messageCode + "unRead");
            if (unRead != null)
                unRead.setVisibility(View.GONE);
            if (view != null)
            {
                View pro = view.findViewById(R.id.loading);
                if (pro != null)
                {
                    pro.clearAnimation();
                    pro.setAnimation(null);
                    pro.setVisibility(View.GONE);
                }
                ImageView record = (ImageView) view.findViewById(R.id.record_pic);
                if (record != null)
                {
                    record.setVisibility(View.VISIBLE);
                    record.setImageResource(R.drawable.msg_audio_stop);
                }
                currentMessage.setRecordTimer(currentMessage.getImageLength());
                RegisteTimeOutMessage(EVENT_RECORD_TIME_PROGRESS, 1000, null);
            }
        }

    }

    @Override
    public void onMessageRecordPlayStop(String messageCode, String uri)
    {
        // Cancels the countdown first, then resets the row only if SetRecordPlayState reports the
        // message was playing: a tone, the play icon, and the full length in the time label.
        // isRecordPlaying is cleared in every case.
        timeOutHandler.removeMessages(EVENT_RECORD_TIME_PROGRESS);
        if (SetRecordPlayState(messageCode, false))
        {
            Sound.playSound(12, false, this);
            View view = lvMessage.findViewWithTag(messageCode);
            if (view != null)
            {
                View pro = view.findViewById(R.id.loading);
                pro.clearAnimation();
                pro.setAnimation(null);
                pro.setVisibility(View.GONE);
                ImageView record = (ImageView) view.findViewById(R.id.record_pic);
                if (record != null)
                {
                    record.setVisibility(View.VISIBLE);
                    record.setImageResource(R.drawable.msg_audio_play);
                }
                TextView tvTime = (TextView) view.findViewById(R.id.record_time);
                if (tvTime != null)
                {
                    AirMessage msg = adapterMessage.getMessageByCode(messageCode);
                    if (msg != null)
                        tvTime.setText(msg.getImageLength() + "''");
                }
            }
        }
        isRecordPlaying = false;
    }

    @Override
    public void onMessageRecordPtt(AirSession session, AirMessage message, String messageCode, String recordLocalUri)
    {
        // A record of another session than the held one leaves the list on this session.
        if (adapterMessage != null && this.session != null && this.session.getSessionCode().equals(session.getSessionCode()))
        {
            adapterMessage.setSession(session);
            adapterMessage.notifyDataSetChanged();
        }

    }

    @Override
    public void onMessageRecordStart()
    {
        // Recording has begun: the flag mutes listen tones, the recording view goes to state 1,
        // and the list selects its last row.
        isRecordPlaying = true;
        Sound.playSound(11, false, this);
        mvRecording.registerMessage(1, null);
        if (adapterMessage.getCount() > 0)
            lvMessage.setSelection(adapterMessage.getCount() - 1);
    }

    @Override
    public void onMessageRecordStop(int code, String messageCode)
    {
        // The result code only picks a toast; every code then redraws and selects the last row,
        // hides the wave bar and clears isRecordPlaying. The recording view gets state 2 with the
        // current cancel flag, as on touch-up.
        mvRecording.registerMessage(2, recordCancel);
        switch (code)
        {
            case ValreniaMessage.REC_RESULT_ERROR:
                Toast.makeText(this, getString(R.string.talk_rec_result_error), Toast.LENGTH_SHORT).show();
                break;
            case ValreniaMessage.REC_RESULT_ERR_SMALL:
                Toast.makeText(this, getString(R.string.talk_rec_result_err_small), Toast.LENGTH_SHORT).show();
                break;
            case ValreniaMessage.REC_RESULT_CANCEL:
                Toast.makeText(this, getString(R.string.talk_rec_result_cancel_str), Toast.LENGTH_SHORT).show();
                break;
            case ValreniaMessage.REC_RESULT_OK:
                adapterMessage.notifyDataSetChanged();
                break;
            default:
                break;
        }
        resetAudioWave();
        adapterMessage.notifyDataSetChanged();
        if (adapterMessage.getCount() > 0)
            lvMessage.setSelection(adapterMessage.getCount() - 1);
        isRecordPlaying = false;

    }

    @Override
    public void onMessageRecordTransfered(String messageCode, String uri)
    {
    }

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Non-empty text turns the button into send; empty text puts back the mic icon, replacing
		// whatever icon the mode toggle had set.
		if (!TextUtils.isEmpty(s.toString()))
		{
			ivSend.setImageResource(R.drawable.selector_send);
		}
		else
		{
			ivSend.setImageResource(R.drawable.selector_mic);
		}

	}
	
	@Override
    public void onMessageListLoad(String sessionCode, List<AirMessage> messages)
    {
        // Ends the refresh spinner in every case. A null or empty result shows load_completed.
        // Otherwise, for the held session, pos is taken from the list before the adapter is
        // rebuilt: a list count of 35 with 20 saved gives pos 15, and index 14 is selected.
        lvMessage.onRefreshComplete();
        if (messages == null)
        {
        	// 表示没有更多消息
            Toast.makeText(this, getString(R.string.load_completed), Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (messages.size() > 0)
            {
                if (session!=null && TextUtils.equals(session.getSessionCode(), sessionCode))
                {
                    int pos = lvMessage.getCount() - lastItemIndex;
                    adapterMessage=null;
                    lvMessage.setAdapter(null);
                    adapterMessage = new AdapterSessionMessage(this);
                    adapterMessage.setSession(session);
                    lvMessage.setAdapter(adapterMessage);
                    lvMessage.setSelection(pos - 1);
                }

            }
            else
            {
                Toast.makeText(this, getString(R.string.load_completed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
