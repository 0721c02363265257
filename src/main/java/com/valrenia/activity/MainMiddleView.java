/*
 * Drives the middle talk screen: a pager holding a push-to-talk page (member list, speaker status,
 * talk queue, talk button) and a message page (pull-to-refresh history, text, voice and picture
 * input, smiley panel, tools popup). SDK callbacks for session, media and message events update
 * the views from the AirSession kept in the session field, and user input goes out through the
 * ValreniaSessionManager and ValreniaMessage singletons. Timed behaviour runs through
 * timeOutHandler: a 300 ms delay that tells a tap on the talk button from a hold, a one-second
 * countdown during voice playback, and a delayed snap to the message page. onCreate must run
 * first, because it sets mainInstance and finds every view the other methods use. currentMessage
 * is shared by item clicks, long clicks, the dialog callback onListItemLongClick and the playback
 * callbacks.
 */
package com.valrenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrenia.R;
import com.valrenia.Util.Smilify;
import com.valrenia.Util.Sound;
import com.valrenia.Util.Util;
import com.valrenia.adapter.AdapterGroup;
import com.valrenia.adapter.AdapterMember;
import com.valrenia.adapter.AdapterQueue;
import com.valrenia.adapter.AdapterSessionList;
import com.valrenia.adapter.AdapterSessionMessage;
import com.valrenia.adapter.AdapterTools;
import com.valrenia.adapter.SmileyGridAdapter;
import com.valrenia.config.ModelConfig;
import com.valrenia.listener.OnMmiMessageListener;
import com.valrenia.receiver.ReceiverMediaButton;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.ValreniaChannel;
import com.valrenia.sdk.ValreniaMessage;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.OnMediaListener;
import com.valrenia.sdk.OnMediaWaveListener;
import com.valrenia.sdk.OnMessageListListener;
import com.valrenia.sdk.OnSessionListener;
import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.PicFactory;
import com.valrenia.services.AirServices;
import com.valrenia.widget.MListView;
import com.valrenia.widget.MacRecordingView;
import com.valrenia.widget.PagerHorizontal;
import com.valrenia.widget.PullToRefreshListView;
import com.valrenia.widget.ViewController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One controller object serves as the listener for clicks, touches, list items, text changes,
 * pager scrolls, the media button and all the SDK session, media and message callbacks, so every
 * one of these reads and writes the same fields.
 */
public class MainMiddleView extends ViewController implements View.OnClickListener, View.OnTouchListener, OnSessionListener, OnMediaListener, AdapterView.OnItemClickListener,
        ReceiverMediaButton.MediaButtonReceiverListener, MListView.OnRefreshListener, PullToRefreshListView.OnPullToRefreshListener, OnMediaWaveListener, OnMmiMessageListener, PagerHorizontal.OnScrollListener,
        TextWatcher, AdapterView.OnItemLongClickListener, OnMessageListListener {
    /**
     * The talk button's visibility comes from ModelConfig.pttButtonVisibility. Its touches go
     * through onTouch, which uses the long-click timer to choose between a toggle click and a
     * press-and-hold.
     */
    public Button btnTalk;
    public View layoutNetWorkTip, vConnectTip;
    public View layoutBottom, laoutQueue, layoutSpeakerStatus;
    public MacRecordingView mvRecording;
    /**
     * The adapter is given layoutBottom and btnTalk, and callSelectRefresh hides or resets those
     * same views after a member selection is cancelled or used.
     */
    public AdapterMember adapterMember;
    /**
     * setSession and onMessageListLoad replace this adapter outright instead of updating it, so
     * any code holding the old reference sees a detached adapter.
     */
    public AdapterSessionMessage adapterMessage;
    public AdapterQueue adapterQueue;
    private AdapterTools adapterTools;
    public TextView tvQueueFirst, tvSessionName;
    private MainActivity mainInstance;
    private TextView tvSpeaker, layoutCallCenter, tvNewMsg, tvNew;
    private EditText etMsg;
    private ImageView ivBtnRecord, ivPic;
    private ImageView ivSpeaker, ivTab;
    private ImageView ivVolumeEar, ivSend;
    private MListView lvMember;
    /**
     * onItemLongClick fills this with the option labels for the dialog it opens. The position the
     * user picks comes back as selectedItem in onListItemLongClick, so the order of each string
     * array must match the switch cases there.
     */
    public String[] menuArray;
    private PullToRefreshListView lvMessage;
    private ListView lvQueue;
    private GridView gvTools;
    private GridView gvSmiley;
    private LinearLayout talkPannel, ivAudioWaveLayout;
    LinearLayout lLayoutEmotion;
    private Animation animRefresh, animBotomIn;
    private SmileyGridAdapter adapterSmiley;

    /**
     * Page indices of the pager. talkTabSwitch flips between them with abs(index - 1), which only
     * works while they stay 0 and 1.
     */
    public static final int PAGE_PTT = 0;
    public static final int PAGE_MSG = 1;

    /**
     * The what values for timeOutHandler messages. The TIMEOUT values are delays in milliseconds
     * passed to sendMessageDelayed.
     */
    private static final int EVENT_RECORD_TIME_PROGRESS = 0x01;
    private static final int TIMEOUT_SNAP_PAGE = 1000;
    private static final int EVENT_SNAP_PAGE = 0x02;

    /**
     * A finger held on the talk button longer than this many milliseconds counts as
     * press-and-hold. A shorter press becomes a click.
     */
    private static final int EVENT_LONG_CLICK = 0x03;
    private static final int TIMEOUT_LONG_CLICK = 300;
    /**
     * EVENT_EDIT goes to the separate handler field, not timeOutHandler. It ends the member list's
     * refresh header this many milliseconds after it was started.
     */
    private static final int EVENT_EDIT = 0x04;
    private static final int TIMEOUT_EDIT = 5000;

    /**
     * The request codes passed with startActivityForResult. onActivityResult matches them to tell
     * a gallery pick from a camera shot.
     */
    private static final int REQUEST_CODE_BROWSE_IMAGE = 111;
    private static final int REQUEST_CODE_CREATE_IMAGE = 112;

    private PagerHorizontal pager;
    private AirSession session;
    /**
     * This constant is passed as the second argument of every MessageRecordStart call.
     */
    private final boolean typeKeyBord = true;
    /**
     * Becomes true while the finger has slid far from the record button, and is handed to
     * MessageRecordStop and mvRecording when the finger lifts, so the take can be dropped.
     */
    private boolean recordCancel = false;
    /**
     * The Y of the down event on the record button. A later move back to at least 10 px above this
     * point counts as being on the button again.
     */
    float startY = 0;
    /**
     * Both popups are built on first use and then reused. Only their content and listeners are
     * refreshed on later shows.
     */
    private PopupWindow pwTools = null, pwImage = null;

    /**
     * Holds the selected contacts minus the user's own account for the latest call attempt. It is
     * cleared and refilled on each call, and callSelectMemberGet hands out this same list.
     */
    private List<AirContact> tempCallMembers = null;
    /**
     * The message count before an older-history load, kept so onMessageListLoad can scroll back
     * near the message the user was reading.
     */
    private int lastItemIndex = 0;

    /**
     * This handler only acts on EVENT_EDIT, which closes the member list's pull-to-refresh header.
     * Other event ids go to timeOutHandler.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_EDIT:
                    lvMember.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * timeOutHandler sets this once the long-click delay passes. ACTION_UP reads it to choose
     * TalkRelease over TalkButtonClick.
     */
    private boolean isTalkLongClick = false;

    public MainMiddleView(Context context) {
        super(context);
    }

    /**
     * The file the camera app is told to write to. The REQUEST_CODE_CREATE_IMAGE result reads the
     * photo back from this path.
     */
    private String currentFilePath = "";

    /**
     * Switches the shown conversation. The old adapter is detached from its session, playback is
     * stopped only when the new session code differs, and a fresh adapter is bound and scrolled to
     * the newest row. If the current channel in the left view has unread messages, the pager moves
     * to the message page one second later through EVENT_SNAP_PAGE.
     */
    public void setSession(AirSession s) {
        Log.i("m", "setSession");
        if (adapterMessage != null) {
            adapterMessage.setSession(null);
            adapterMessage = null;
        }
        // Setting the same session again, or passing null on either side, leaves any playing voice
        // message running.
        if (session != null && s != null && !session.getSessionCode().equals(s.getSessionCode())) {
            terminateRecordPlaying();
        }
        session = s;
        adapterMessage = new AdapterSessionMessage(mainInstance);
        adapterMessage.setSession(session);
        lvMessage.setAdapter(adapterMessage);
        // The last index is getCount() - 1, so the list opens on the newest message. An empty list
        // skips the scroll.
        if (adapterMessage.getCount() > 0) {
            lvMessage.setSelection(adapterMessage.getCount() - 1);
        }
        if (mainInstance != null && mainInstance.leftView != null) {
            AdapterGroup adapterGroup = mainInstance.leftView.adapterGroup;
            if (adapterGroup != null && adapterGroup.getCurrentChannel() != null && adapterGroup.getCurrentChannel().getMsgUnReadCount() > 0) {
                RegisteTimeOutMessage(EVENT_SNAP_PAGE, TIMEOUT_SNAP_PAGE, null);
            }
        }
    }

    /**
     * The order matters: the layout must be set before doInitView looks up views, mainInstance
     * must be cast first because the adapters are built with it, and soundEarGet needs ivVolumeEar
     * to exist already.
     */
    @Override
    public void onCreate() {
        setContentView(R.layout.activity_talk);
        mainInstance = (MainActivity) mContext;
        doInitView();
        soundEarGet();
    }

    /**
     * Finds every view, attaches this object as its listener, and builds the queue, member and
     * smiley adapters. It runs once from onCreate, and the fields it sets are dereferenced without
     * null checks elsewhere.
     */
    private void doInitView() {
        ivSend = (ImageView) findViewById(R.id.send);
        ivSend.setOnClickListener(this);
        // The tag holds a Boolean that is true while the record button replaces the text field
        // (voice mode). It starts false. The send click flips it, and emotionPanelController reads
        // it to restore the mode when the smiley panel closes.
        ivSend.setTag(false);

        etMsg = (EditText) findViewById(R.id.EditText);
        ivBtnRecord = (ImageView) findViewById(R.id.iv_btn_record);
        ivBtnRecord.setOnTouchListener(this);
        etMsg.setOnTouchListener(this);
        etMsg.addTextChangedListener(this);

        mvRecording = (MacRecordingView) findViewById(R.id.mac_talking);
        mvRecording.initChild();

        lLayoutEmotion = (LinearLayout) findViewById(R.id.emotion);
        animRefresh = AnimationUtils.loadAnimation(mainInstance, R.anim.refresh);

        findViewById(R.id.menu_btn).setOnClickListener(this);
        gvSmiley = (GridView) findViewById(R.id.gridview);

        tvNewMsg = (TextView) findViewById(R.id.tv_new_msg);
        tvNewMsg.setOnClickListener(this);

        gvSmiley.setOnItemClickListener(this);
        // The smiley adapter is created only once, even if the views are looked up again.
        if (adapterSmiley == null) {
            adapterSmiley = new SmileyGridAdapter(mainInstance);
        }
        gvSmiley.setAdapter(adapterSmiley);
        talkPannel = (LinearLayout) findViewById(R.id.talk_pannel);
        tvNew = (TextView) findViewById(R.id.tv_new);
        lvQueue = (ListView) findViewById(R.id.talk_lv_session_queue);
        lvMessage = (PullToRefreshListView) findViewById(R.id.lv_message);
        lvMessage.setOnItemLongClickListener(this);
        lvMessage.setonRefreshListener(this);
        lvMessage.setOnItemClickListener(this);
        layoutCallCenter = (TextView) findViewById(R.id.talk_btn_call_center);
        // The call-center entry is shown and clickable only when ModelConfig.funcControlCenter is
        // set. Otherwise it is GONE and gets no click listener.
        if (ModelConfig.funcControlCenter) {
            layoutCallCenter.setVisibility(View.VISIBLE);
            layoutCallCenter.setOnClickListener(this);
        } else {
            layoutCallCenter.setVisibility(View.GONE);
        }
        btnTalk = (Button) findViewById(R.id.talk_btn_session_request);
        tvSpeaker = (TextView) findViewById(R.id.talk_tv_session_speaker);
        ivSpeaker = (ImageView) findViewById(R.id.talk_iv_session_speaker);
        ivVolumeEar = (ImageView) findViewById(R.id.talk_iv_volume_ear);
        ivAudioWaveLayout = (LinearLayout) findViewById(R.id.talk_audio_wave_layout);
        layoutSpeakerStatus = findViewById(R.id.talk_layout_meida_status1);
        layoutSpeakerStatus.setOnTouchListener(this);

        tvSessionName = (TextView) findViewById(R.id.tv_main_title);
        tvSessionName.setText(R.string.talk_group_no_connect);
        layoutNetWorkTip = findViewById(R.id.network_tip);
        laoutQueue = findViewById(R.id.talk_layout_media_queue);
        tvQueueFirst = (TextView) findViewById(R.id.talk_tv_session_queue);
        vConnectTip = findViewById(R.id.talk_layout_session_null);
        View btnLeft = findViewById(R.id.menu_left_button);
        View btnRight = findViewById(R.id.talk_menu_right_button);
        ivTab = (ImageView) findViewById(R.id.talk_iv_tab);
        adapterQueue = new AdapterQueue(mainInstance);
        lvQueue.setAdapter(adapterQueue);
        lvMember = (MListView) findViewById(R.id.talk_lv_session_member);
        layoutBottom = findViewById(R.id.talk_layout_session_m_bottom);
        adapterMember = new AdapterMember(mainInstance, layoutBottom, btnTalk);
        lvMember.setAdapter(adapterMember);
        lvMember.setonRefreshListener(this);
        findViewById(R.id.talk_btn_session_call).setOnClickListener(this);
        findViewById(R.id.talk_btn_session_cancel).setOnClickListener(this);
        findViewById(R.id.talk_btn_session_delete).setOnClickListener(this);
        ivTab.setOnClickListener(this);
        btnTalk.setVisibility(ModelConfig.pttButtonVisibility);
        btnTalk.setOnTouchListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        laoutQueue.setOnClickListener(this);
        lvMember.setOnItemClickListener(this);
        ivVolumeEar.setOnClickListener(this);
        pager = (PagerHorizontal) findViewById(R.id.pager);
        // The screen opens on the push-to-talk page, and this object hears when a scroll settles
        // so the tab icon can follow.
        pager.setCurrentPage(PAGE_PTT);
        pager.addOnScrollListener(this);
        // The wave meter stays hidden until onMediaAudioWaveChanged reports a level.
        resetAudioWave();
    }

    /**
     * Returns the same value as talkTabIndex.
     */
    public int getPageIndex() {
        return pager.getmCurrentPage();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Switches the send button icon as the text changes: any text shows the send icon, and an
     * empty field shows the microphone. Whitespace alone counts as text here, even though
     * messageSend will not send it.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s.toString())) {
            ivSend.setImageResource(R.drawable.selector_send);
        } else {
            ivSend.setImageResource(R.drawable.selector_mic);
        }
    }

    /**
     * pager is null until doInitView has run, so a call before onCreate does nothing.
     */
    public void resetPage() {
        if (pager != null) {
            pager.snapToPage(PAGE_PTT);
        }
    }

    private void resetAudioWave() {
        ivAudioWaveLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Lets Util.setMode change the audio mode, then reads it back so the icon shows the mode that
     * is actually in effect.
     */
    public void soundEarSet() {
        Util.setMode(mContext);
        soundEarGet();
    }

    /**
     * MODE_NORMAL shows the speaker-on icon. Any other AudioManager mode shows speaker-off.
     */
    public void soundEarGet() {
        if (Util.getMode(mContext) == AudioManager.MODE_NORMAL) {
            ivVolumeEar.setImageResource(R.drawable.menu_speak_on);
        } else {
            ivVolumeEar.setImageResource(R.drawable.menu_speak_off);
        }
    }

    /**
     * Hardware media-button handling, which acts only while the session is in
     * SESSION_STATE_DIALOG. Key codes 1 and 2 both toggle through TalkButtonClick. Any other code
     * is treated as a hold: down requests the floor and up releases it. Every code except 1 also
     * re-registers the media button action with AirServices.
     */
    @Override
    public void onMediaKeyDown(int keyCode, KeyEvent event) {
        if (session != null && session.getSessionState() == AirSession.SESSION_STATE_DIALOG) {
            if (keyCode != 1) {
                AirServices.getInstance().resisterMediaButtonAction();
                if (keyCode == 2) {
                    ValreniaSessionManager.getInstance().TalkButtonClick(session);
                } else {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            ValreniaSessionManager.getInstance().TalkRequest(session);
                            break;
                        case KeyEvent.ACTION_UP:
                            ValreniaSessionManager.getInstance().TalkRelease(session);
                            break;
                    }
                }
            } else {
                ValreniaSessionManager.getInstance().TalkButtonClick(session);
            }
        }
    }

    /**
     * One touch listener serves the talk button, the text field and the record button. It returns
     * true to consume the event, except for the text field, which returns false so it still gets
     * focus and the keyboard. layoutSpeakerStatus uses this listener too, but matches no branch,
     * so its touches are consumed without any effect.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("m", "MainSessionPage - onTouchEvent action=" + event.getAction());
        boolean result = true;
        if (v.getId() == R.id.talk_btn_session_request) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isTalkLongClick = false;
                v.setPressed(true);
                // If the finger lifts within TIMEOUT_LONG_CLICK, ACTION_UP removes this pending
                // message and the press is handled as a click. Otherwise timeOutHandler sets
                // isTalkLongClick and requests the floor.
                RegisteTimeOutMessage(EVENT_LONG_CLICK, TIMEOUT_LONG_CLICK, null);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Removing the pending event first keeps a short tap from also sending
                // TalkRequest.
                timeOutHandler.removeMessages(EVENT_LONG_CLICK);
                if (session != null && session.getSessionState() == AirSession.SESSION_STATE_DIALOG) {
                    // A hold already requested the floor when the timer fired, so lifting releases
                    // it. A tap instead sends a single toggle.
                    if (isTalkLongClick == true) {
                        Log.i("m", "TalkButton onLongClick released!");
                        ValreniaSessionManager.getInstance().TalkRelease(session);
                        isTalkLongClick = false;
                        v.setPressed(false);
                    } else {
                        Log.i("m", "TalkButton onClick!");
                        ValreniaSessionManager.getInstance().TalkButtonClick(session);
                    }
                }
                // The flag and the pressed look are cleared even when the session is not in state
                // 2, so the next press never starts out as a long click.
                isTalkLongClick = false;
                v.setPressed(false);
            }
        } else if (v.getId() == R.id.EditText) {
            lLayoutEmotion.setVisibility(View.GONE);
            etMsg.setFocusableInTouchMode(true);
            result = false;
        } else if (v.getId() == R.id.iv_btn_record) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Nothing is recorded before a session is set.
                    if (session == null)
                        break;
                    recordCancel = false;
                    startY = event.getY();
                    Sound.vibrate(20, mainInstance);
                    ivBtnRecord.setImageResource(R.drawable.ptt_talk_button_pressed);
                    // Recording is tied to the current session code. The SDK's
                    // onMessageRecordStart and onMessageRecordStop callbacks drive the UI
                    // afterwards.
                    ValreniaMessage.getInstance().MessageRecordStart(session.getSessionCode(), typeKeyBord);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ivBtnRecord.setImageResource(R.drawable.ptt_talk_button);
                    // The same recordCancel value goes to both the recording view and the SDK, so
                    // the overlay and the stored result agree on whether the take was dropped.
                    mvRecording.registerMessage(2, recordCancel);
                    ValreniaMessage.getInstance().MessageRecordStop(recordCancel);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Sliding far away from the button cancels the recording, sliding back restores it
                    if (Math.abs(event.getY() - v.getHeight()) > v.getHeight() + 100) {
                        if (recordCancel == false) {
                            mvRecording.registerMessage(3, null);
                            v.setPressed(false);
                            recordCancel = true;
                        }
                    } else {
                        // Example: with startY 40, any y of 30 or more undoes the cancel. The
                        // recordCancel check makes the restore message go out only once per
                        // slide-back.
                        if (event.getY() >= (startY - 10) && recordCancel == true) {
                            mvRecording.registerMessage(4, null);
                            recordCancel = false;
                        }
                    }
                    if (event.getY() >= (startY - 10)) {
                        v.setPressed(true);
                    }
                    break;
            }

        }
        return result;
    }

    /**
     * Routes clicks by view id. Several cases open screens or dialogs owned by MainActivity, and
     * the send case returns early when it only toggles the input mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.talk_iv_volume_ear:
                soundEarSet();
                break;

            // Clears every member checkbox, hides the selection bar and restores the talk button's
            // configured visibility.
            case R.id.talk_btn_session_cancel:
                callSelectRefresh();
                break;

            case R.id.talk_btn_session_delete:
                MainActivity.getInstance().showDialog(R.id.talk_dialog_member_delete);
                break;

            // Playback is stopped before the call starts. The selection is reset afterwards,
            // because callSelectMember reads the checked members first.
            case R.id.talk_btn_session_call:
                terminateRecordPlaying();
                callSelectMember();
                callSelectRefresh();
                break;

            case R.id.talk_btn_call_center:
                callStationCenter();
                break;

            case R.id.talk_menu_right_button:
                mainInstance.viewControllerSlideView.transRightShow();
                break;

            case R.id.talk_layout_media_queue:
                // Toggles the full queue list under the summary row that onMediaQueue fills in.
                lvQueue.setVisibility(lvQueue.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            // Opens ChannelCreateActivity in add mode for the current channel's id. If the left
            // view has no current channel, nothing starts.
            case R.id.talk_btn_channel_add: {
                Intent it = new Intent(mainInstance, ChannelCreateActivity.class);
                it.putExtra("type", ChannelCreateActivity.TYPE_ADD);
                AirChannel ch = mainInstance.leftView.getAdapterGroup().getCurrentChannel();
                if (ch != null) {
                    it.putExtra("roomId", ch.getId());
                    mainInstance.startActivity(it);
                }
                break;
            }
            // Same as the add case, but in rename mode, and it also passes the current display
            // name.
            case R.id.talk_btn_channel_edit_name: {
                Intent it = new Intent(mainInstance, ChannelCreateActivity.class);
                it.putExtra("type", ChannelCreateActivity.TYPE_RENAME);
                AirChannel ch = mainInstance.leftView.getAdapterGroup().getCurrentChannel();
                if (ch != null) {
                    it.putExtra("roomId", ch.getId());
                    it.putExtra("roomName", ch.getDisplayName());
                    mainInstance.startActivity(it);
                }
                break;
            }

            case R.id.menu_btn:
                showToolsPw();
                break;

            // With text present, this sends it and hides the keyboard. With an empty field, it
            // swaps between the text field and the record button without sending anything.
            case R.id.send: {
                String msg = etMsg.getText().toString();
                lLayoutEmotion.setVisibility(View.GONE);
                if (TextUtils.isEmpty(msg)) {
                    // With no text the button toggles between keyboard input and voice recording
                    if (((boolean) v.getTag())) {
                        ivBtnRecord.setVisibility(View.INVISIBLE);
                        etMsg.setVisibility(View.VISIBLE);
                        ivSend.setImageResource(R.drawable.selector_mic);
                        etMsg.setFocusableInTouchMode(true);
                        etMsg.requestFocus();
                        mainInstance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        Util.showSoftInput(mainInstance);
                    } else {
                        Util.hideSoftInput(mainInstance);
                        etMsg.setVisibility(View.INVISIBLE);
                        ivBtnRecord.setVisibility(View.VISIBLE);
                        ivSend.setImageResource(R.drawable.selector_keybord);
                    }
                    // The tag is flipped after the views change, so it always describes the mode
                    // now on screen.
                    v.setTag(!((boolean) v.getTag()));
                    return;
                }

                Util.hideSoftInput(mainInstance);
                messageSend();
                break;
            }

            case R.id.menu_left_button:
                mainInstance.viewControllerSlideView.transLeftShow();
                break;

            // Tapping the new-message banner hides it and moves to the message page, where
            // onViewScrollFinished then clears the unread count.
            case R.id.tv_new_msg:
                refreshMsg(true, "", 0);
                pager.snapToPage(PAGE_MSG);
                break;

            case R.id.talk_iv_tab:
                talkTabSwitch();
                break;

            // A tap on the enlarged picture closes its popup. The dismiss listener set in
            // showImagePW then frees the bitmap.
            case R.id.image_pic:
                if (pwImage != null) {
                    pwImage.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The new-message dot shows when either the group list or the session list in the left view
     * reports new messages. The left view's unread counts are refreshed in both cases.
     */
    public void refreshNewMsg() {
        if (!mainInstance.leftView.hasGroupNewMsg() && !mainInstance.leftView.hasSessionNewMsg()) {
            tvNew.setVisibility(View.GONE);
        } else {
            tvNew.setVisibility(View.VISIBLE);
        }
        mainInstance.leftView.refreshUnRead();
    }

    /**
     * Either hides the banner or shows it with count in front of the talk_msg_new string. For
     * example, count 3 gives "3" followed by that string.
     */
    public void refreshMsg(boolean hide, String from, int count) {
        if (hide) {
            tvNewMsg.setVisibility(View.GONE);
        } else {
            String msg = count + mainInstance.getString(R.string.talk_msg_new);
            tvNewMsg.setText(msg);
            tvNewMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening the smiley panel always shows the text field, but leaves ivSend's tag alone. Closing
     * it restores text or voice mode from the tag, so the user returns to the mode they had
     * before.
     */
    private void emotionPanelController() {
        if (lLayoutEmotion.getVisibility() == View.GONE) {
            Util.hideSoftInput(mainInstance);
            if (animBotomIn == null) {
                animBotomIn = AnimationUtils.loadAnimation(mainInstance, R.anim.menu_in);
            }
            lLayoutEmotion.startAnimation(animBotomIn);
            lLayoutEmotion.setVisibility(View.VISIBLE);

            etMsg.setVisibility(View.VISIBLE);
            ivBtnRecord.setVisibility(View.INVISIBLE);
            ivSend.setImageResource(R.drawable.selector_mic);

        } else {
            lLayoutEmotion.setVisibility(View.GONE);
            if ((boolean) ivSend.getTag()) {
                etMsg.setVisibility(View.INVISIBLE);
                ivBtnRecord.setVisibility(View.VISIBLE);
                ivSend.setImageResource(R.drawable.selector_keybord);
            } else {
                etMsg.setVisibility(View.VISIBLE);
                ivBtnRecord.setVisibility(View.INVISIBLE);
                ivSend.setImageResource(R.drawable.selector_mic);
            }

        }
    }

    /**
     * The popup and its grid are built once. The grid width is recomputed on each show as (5 +
     * item width) × item count. For example, a 60 px item width and 3 tools give (5 + 60) × 3 =
     * 195 px.
     */
    private void showToolsPw() {
        Util.hideSoftInput(mainInstance);
        lLayoutEmotion.setVisibility(View.GONE);
        View actionView;
        if (pwTools == null) {
            actionView = ((LayoutInflater) mainInstance.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_window_tools, null);
            pwTools = new PopupWindow(actionView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            gvTools = (GridView) actionView.findViewById(R.id.tools_gridview);
            gvTools.setOnItemClickListener(this);
            adapterTools = new AdapterTools(mainInstance);
            gvTools.setAdapter(adapterTools);
        }
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.height = (int) mainInstance.getResources().getDimension(R.dimen.pop_menu_tools_height);
        p.width = (int) ((5 + mainInstance.getResources().getDimension(R.dimen.pop_menu_tools_width)) * adapterTools.getCount());
        gvTools.setLayoutParams(p);
        pwTools.setAnimationStyle(R.style.menudialog);
        // Focusable, outside-touchable and a background drawable together let a tap outside the
        // popup close it.
        pwTools.setOutsideTouchable(true);
        pwTools.setFocusable(true);
        pwTools.setBackgroundDrawable(new BitmapDrawable());
        pwTools.showAtLocation(talkPannel, Gravity.BOTTOM, talkPannel.getLeft() - 200, talkPannel.getBottom());
    }

    /**
     * Shows a picture in a centred popup that is reused between calls. Each call installs a new
     * dismiss listener that captures this bitmap, so only the picture last shown is recycled on
     * dismiss.
     */
    private void showImagePW(final Bitmap bm) {
        View actionView;
        if (pwImage == null) {
            actionView = ((LayoutInflater) mainInstance.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_window_image, null);
            pwImage = new PopupWindow(actionView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ivPic = (ImageView) actionView.findViewById(R.id.image_pic);
            ivPic.setOnClickListener(this);
        }
        ivPic.setImageBitmap(bm);
        pwImage.setAnimationStyle(R.style.PopupAnimation);
        pwImage.setOutsideTouchable(true);
        pwImage.setFocusable(true);
        pwImage.setBackgroundDrawable(new BitmapDrawable());
        pwImage.showAtLocation(findViewById(R.id.bottom_pannel), Gravity.CENTER, 0, 0);
        pwImage.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The ImageView lets go of the bitmap before it is recycled, so it never draws a
                // recycled bitmap.
                if (ivPic != null) {
                    ivPic.setImageBitmap(null);
                }
                if (bm != null) {
                    bm.recycle();
                }
            }
        });
    }

    /**
     * Resets the member selection mode: checkboxes are cleared, the bottom action bar is hidden,
     * and the talk button gets its configured visibility back.
     */
    public void callSelectRefresh() {
        adapterMember.initCheckBox();
        layoutBottom.setVisibility(View.GONE);
        btnTalk.setVisibility(ModelConfig.pttButtonVisibility);
    }

    /**
     * Handles item clicks for four lists, chosen by parent id: the smiley grid, the message list,
     * the tools grid and the member list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridview:
                // The smiley is inserted at the cursor as a span, with carriage returns removed
                // from its text first.
                int cursor = etMsg.getSelectionStart();
                String msgBody = adapterSmiley.getSmiley(position).replaceAll("\r", "");
                Spannable spannable = Util.buildPlainMessageSpannable(mainInstance, msgBody.getBytes());
                etMsg.getText().insert(cursor, spannable);
                break;
            case R.id.lv_message:
                if (session != null) {
                    // The message is looked up by the row id the list reports, not by position. It
                    // is stored in currentMessage so the playback callbacks can find it later.
                    currentMessage = adapterMessage.getItem((int) id);
                    if (currentMessage != null) {
                        if (currentMessage.getType() == AirMessage.TYPE_RECORD) {
                            messageRecordPlay(view);
                        } else if (currentMessage.getType() == AirMessage.TYPE_PICTURE) {
                            Bitmap image = PicFactory.getNormalImage(currentMessage.getImage());
                            if (image != null) {
                                showImagePW(image);
                            }
                        }
                    }
                }
                break;
            case R.id.tools_gridview:
                // Position 0 toggles the smiley panel, 1 takes a photo and 2 picks an image. The
                // order must match the items of AdapterTools.
                switch (position) {
                    case 0:
                        emotionPanelController();
                        break;
                    case 2:
                        // Without mounted external storage the gallery is not opened, and the
                        // early return also leaves the tools popup open.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(mainInstance, mainInstance.getString(R.string.insert_sd_card), Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent localIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        localIntent.setType("image/*");
                        mainInstance.startActivityForResult(localIntent, REQUEST_CODE_BROWSE_IMAGE);
                        break;
                    case 1:
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A fresh temp path is stored before the camera starts, because
                        // onActivityResult reads the photo from it.
                        currentFilePath = Util.getTempFileName();
                        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(currentFilePath)));
                        mainInstance.startActivityForResult(i, REQUEST_CODE_CREATE_IMAGE);
                        break;
                }
                if (pwTools != null) {
                    pwTools.dismiss();
                }
                break;
            case R.id.talk_lv_session_member:
                CheckBox cb = (CheckBox) view.findViewById(R.id.talk_cb_group_member);
                // The adapter is indexed at position - 1, so list position 1 maps to the adapter's
                // first contact. The row for the user's own account cannot be checked.
                AirContact c = adapterMember.getItem(position - 1);
                if (c != null && !ValreniaAccount.getInstance().getUserId().equals(c.getIpocId()) && cb != null) {
                    cb.setChecked(!cb.isChecked());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The message last tapped or long-pressed. Playback, the long-click dialog actions and the
     * record timer all act on it.
     */
    private AirMessage currentMessage;

    /**
     * Long-pressing a message picks a dialog and its option list. Messages sent by the user get
     * the send-fail dialog, which also offers resending. Pictures and voice records use the arrays
     * ending in 1. Relation messages get no dialog. Returns false, so the long press is not marked
     * as consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_message:
                currentMessage = adapterMessage.getItem((int) id);
                if (currentMessage != null && currentMessage.getType() != AirMessage.TYPE_RELATION) {
                    boolean isPic = (currentMessage.getType() == AirMessage.TYPE_PICTURE || currentMessage.getType() == AirMessage.TYPE_RECORD);
                    menuArray = mainInstance.getResources().getStringArray(
                            !isPic ? R.array.handle_message_txt : R.array.handle_message_txt1);
                    int dialogId = R.id.talk_dialog_message_txt;
                    if (currentMessage.getIpocidFrom().equals(AccountController.getUserInfo().getIpocId())) {
                        dialogId = R.id.talk_dialog_message_txt_send_fail;
                        menuArray = mainInstance.getResources().getStringArray(
                                !isPic ? R.array.handle_message_send_fail : R.array.handle_message_send_fail1);
                    }
                    // The dialog is removed before it is shown, so MainActivity builds it again
                    // with the menuArray just chosen instead of reusing a cached one.
                    mainInstance.removeDialog(dialogId);
                    mainInstance.showDialog(dialogId);
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void messageSend() {
        String msg = etMsg.getText().toString();
        // Messages that are empty or only whitespace, or typed before a session is set, are not
        // sent and the field is kept. A sent message clears the field.
        if (msg != null && !msg.trim().equals("") && session != null) {
            // Text passes through Smilify.smilifFilter before sending. The list refreshes right
            // away, and onMessageOutgoingSent refreshes it again when the send finishes.
            ValreniaMessage.getInstance().MessageSend(session.getSessionCode(), Smilify.smilifFilter(msg), false, true);
            etMsg.setText("");
            adapterMessage.notifyDataSetChanged();
        }
    }

    /**
     * Tags the row's record layout with the message code, so later callbacks can find the row with
     * findViewWithTag, then starts or stops playback. A message with a URI that is not playing
     * starts, and one that is playing stops. A message without a URI always starts again: from the
     * local file for PTT records, or through the session otherwise.
     */
    public void messageRecordPlay(View view) {
        view.findViewById(R.id.record_layout).setTag(currentMessage.getMessageCode());
        if (!currentMessage.isRecordPlaying() && currentMessage.getImageUri() != null) {
            if (currentMessage.getRecordType() == AirMessage.RECORD_TYPE_PTT) {
                if (!ValreniaMessage.getInstance().MessageRecordPlayStartLocal(currentMessage)) {
                    Toast.makeText(mainInstance, mainInstance.getString(R.string.talk_msg_no_local_file), Toast.LENGTH_LONG).show();
                }
            } else {
                ValreniaMessage.getInstance().MessageRecordPlayStart(session, currentMessage);
            }
        } else {
            if (currentMessage.getImageUri() != null) {
                ValreniaMessage.getInstance().MessageRecordPlayStop();
            } else {
                if (currentMessage.getRecordType() == AirMessage.RECORD_TYPE_PTT) {
                    if (!ValreniaMessage.getInstance().MessageRecordPlayStartLocal(currentMessage)) {
                        Toast.makeText(mainInstance, mainInstance.getString(R.string.talk_msg_no_local_file), Toast.LENGTH_LONG).show();
                    }
                } else {
                    ValreniaMessage.getInstance().MessageRecordPlayStart(session, currentMessage);
                }
            }
        }
    }

    /**
     * Sends the picked or captured picture. Its bytes are decoded with PicFactory.getMessageImage,
     * re-encoded as JPEG at quality 80 and passed to MessageImageSend for the current session.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_BROWSE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Any exception here, such as a missing cursor row or a null session, ends the
                    // gallery path without sending or showing anything.
                    try {
                        System.gc();
                        Uri originalUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // The gallery returns a content URI, and its DATA column supplies the file
                        // path that IOoperate reads.
                        Cursor cursor = mainInstance.managedQuery(originalUri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();

                        String path = cursor.getString(column_index);
                        Bitmap tempBitmap;
                        try {
                            IOoperate io = new IOoperate();
                            byte[] bitmapData = io.readByteFile("", path, true);
                            tempBitmap = PicFactory.getMessageImage(bitmapData);
                        } catch (OutOfMemoryError e) {
                            break;

                        }
                        ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
                        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 80, streamOut);
                        tempBitmap.recycle();
                        byte[] bphoto = streamOut.toByteArray();
                        streamOut.reset();
                        streamOut.close();
                        ValreniaMessage.getInstance().MessageImageSend(session, bphoto, true);
                        bphoto = null;
                        System.gc();
                    } catch (Exception e) {

                    }
                }
                break;
            case REQUEST_CODE_CREATE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    IOoperate io = new IOoperate();
                    byte[] bitmapData = io.readByteFile("", currentFilePath, true);
                    Bitmap tempBitmap = PicFactory.getMessageImage(bitmapData);
                    // A photo that does not decode returns without sending.
                    if (tempBitmap == null) {
                        return;
                    }
                    ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
                    tempBitmap.compress(Bitmap.CompressFormat.JPEG, 80, streamOut);
                    byte[] bphoto = streamOut.toByteArray();
                    try {
                        streamOut.reset();
                        streamOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ValreniaMessage.getInstance().MessageImageSend(session, bphoto, true);
                    tempBitmap.recycle();
                }
                break;
            default:
                break;
        }
    }

    /**
     * abs(index - 1) turns page 0 into 1 and page 1 into 0, and the tab icon shows the page being
     * moved to.
     */
    public void talkTabSwitch() {
        int index = pager.getmCurrentPage();
        index = Math.abs(index - 1);
        pager.snapToPage(index);
        ivTab.setImageResource((index == PAGE_PTT) ? R.drawable.ic_ptt : R.drawable.ic_record);
    }

    public int talkTabIndex() {
        return pager.getmCurrentPage();
    }

    /**
     * Maps the session's media button state to the talk button's selected look and label. Some
     * states also update the speaker line. Others, such as QUEUE and TALKING, leave it as it was,
     * and an unknown state changes nothing.
     */
    public void refreshPttButton() {
        if (session != null) {
            switch (session.getMediaButtonState()) {
                case AirSession.MEDIA_BUTTON_STATE_IDLE:
                    btnTalk.setSelected(false);
                    btnTalk.setText(R.string.talk_click_talk);
                    tvSpeaker.setText(R.string.talk_session_speak_idle);
                    ivSpeaker.setImageResource(R.drawable.media_idle);
                    break;
                case AirSession.MEDIA_BUTTON_STATE_CONNECTING:
                    btnTalk.setSelected(true);
                    btnTalk.setText(R.string.talk_session_building);
                    tvSpeaker.setText(R.string.talk_session_building);
                    break;
                case AirSession.MEDIA_BUTTON_STATE_REQUESTING:
                    btnTalk.setSelected(true);
                    btnTalk.setText(R.string.talk_click_applying);
                    tvSpeaker.setText(R.string.talk_click_applying);
                    ivSpeaker.setImageResource(R.drawable.media_talk_wait);
                    Sound.playSound(10, mainInstance);
                    break;
                case AirSession.MEDIA_BUTTON_STATE_RELEASING:
                    btnTalk.setSelected(true);
                    btnTalk.setText(R.string.talk_click_releasing);
                    ivSpeaker.setImageResource(R.drawable.media_idle);
                    Sound.playSound(10, mainInstance);
                    break;
                case AirSession.MEDIA_BUTTON_STATE_QUEUE:
                    btnTalk.setSelected(true);
                    btnTalk.setText(R.string.talk_release_queue);
                    break;
                case AirSession.MEDIA_BUTTON_STATE_TALKING:
                    btnTalk.setSelected(true);
                    btnTalk.setText(R.string.talk_click_stop);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The speaker line depends first on the session state and then, within a dialog, on the media
     * state. In the listen state it shows the speaker's name followed by talk_speaking, and if no
     * speaker is known only the icon changes. Any exception while updating is caught and ignored.
     */
    public void refreshMediaState() {
        if (session != null) {
            Log.i("S", "refreshMediaState name=" + session.getDisplayName() + " state=" + session.getSessionState());
            try {
                switch (session.getSessionState()) {
                    case AirSession.SESSION_STATE_IDLE:
                        tvSpeaker.setText(R.string.talk_had_idel);
                        ivSpeaker.setImageResource(R.drawable.media_idle);
                        break;

                    case AirSession.SESSION_STATE_CALLING:
                        tvSpeaker.setText(R.string.talk_session_building);
                        ivSpeaker.setImageResource(R.drawable.media_idle);
                        break;

                    case AirSession.SESSION_STATE_DIALOG:
                        switch (session.getMediaState()) {
                            case AirSession.MEDIA_STATE_IDLE:
                                tvSpeaker.setText(R.string.talk_session_speak_idle);
                                ivSpeaker.setImageResource(R.drawable.media_idle);
                                break;
                            case AirSession.MEDIA_STATE_LISTEN:
                                AirContact contact = session.getSpeaker();
                                ivSpeaker.setImageResource(R.drawable.media_listen);
                                if (contact != null) {
                                    tvSpeaker.setText(contact.getDisplayName() + "  " + mainInstance.getString(R.string.talk_speaking));
                                }
                                break;
                            case AirSession.MEDIA_STATE_TALK:
                                ivSpeaker.setImageResource(R.drawable.media_talk);
                                tvSpeaker.setText(mainInstance.getString(R.string.talk_speak_me));
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Skipped once MainActivity is finishing. It sets the title from the channel with the same
     * code, then enables or disables talking by session state. IDLE also empties the member list
     * and hides the queue. Every path ends by refreshing the speaker line.
     */
    public void refreshSession() {
        if (session != null && !mainInstance.isFinish) {
            Log.i("S", "refreshSession name=" + session.getDisplayName() + " state=" + session.getSessionState());
            AirChannel channel = ValreniaChannel.getInstance().ChannelGetByCode(session.getSessionCode());
            if (channel != null) {
                tvSessionName.setText(channel.getDisplayName());
            }
            switch (session.getSessionState()) {
                case AirSession.SESSION_STATE_IDLE:
                    vConnectTip.setVisibility(View.VISIBLE);
                    btnTalk.setEnabled(false);
                    adapterMember.notifyMember(null);
                    adapterQueue.notfiyQueue(null);
                    laoutQueue.setVisibility(View.GONE);
                    lvQueue.setVisibility(View.GONE);
                    break;
                case AirSession.SESSION_STATE_CALLING:
                    vConnectTip.setVisibility(View.VISIBLE);
                    btnTalk.setEnabled(false);
                    break;
                case AirSession.SESSION_STATE_DIALOG:
                    vConnectTip.setVisibility(View.GONE);
                    btnTalk.setEnabled(true);
                    break;
                default:
                    break;
            }
            refreshMediaState();
        }
    }

    /**
     * Asks for confirmation before MessageRemoveAll for the given session code. The list refreshes
     * only after the user confirms.
     */
    private void showRemoveAllDialog(final String sessionCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainInstance);
        builder.setMessage(mainInstance.getString(R.string.talk_msg_remove_all_confirm));
        builder.setPositiveButton(mainInstance.getString(R.string.talk_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ValreniaMessage.getInstance().MessageRemoveAll(sessionCode);
                if (adapterMessage != null) {
                    adapterMessage.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton(mainInstance.getString(R.string.talk_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Acts on the option chosen in the dialog opened by onItemLongClick. In the plain dialog, 0
     * removes all, 1 removes this message and 2 copies its text. In the send-fail dialog, 0 and 1
     * are the same, 2 resends by type and 3 copies.
     */
    public void onListItemLongClick(int id, int selectedItem) {
        if (currentMessage == null) {
            return;
        }
        switch (id) {
            case R.id.talk_dialog_message_txt:
                switch (selectedItem) {
                    case 0:
                        showRemoveAllDialog(session.getSessionCode());
                        break;
                    case 1:
                        ValreniaMessage.getInstance().MessageRemove(session.getSessionCode(), currentMessage);
                        adapterMessage.notifyDataSetChanged();
                        break;
                    case 2:
                        Util.textClip(mainInstance, currentMessage.getBody());
                        break;
                }
                break;

            case R.id.talk_dialog_message_txt_send_fail:
                switch (selectedItem) {
                    case 0:
                        showRemoveAllDialog(session.getSessionCode());
                        break;
                    case 1:
                        try {
                            ValreniaMessage.getInstance().MessageRemove(session.getSessionCode(), currentMessage);
                            adapterMessage.notifyDataSetChanged();
                        } catch (Exception e) {

                        }

                        break;
                    case 2:
                        // Resend the message according to its type
                        try {
                            // Pictures are sent again from their stored bytes. Records are resent
                            // with their code, URI and length. Anything else is resent as filtered
                            // text.
                            if (currentMessage.getType() == AirMessage.TYPE_PICTURE) {
                                ValreniaMessage.getInstance().MessageImageSend(session, currentMessage.getImage(), true);
                            } else if (currentMessage.getType() == AirMessage.TYPE_RECORD) {
                                ValreniaMessage.getInstance().MessageRecordResend(session, currentMessage.getMessageCode(),
                                        currentMessage.getImageUri(), currentMessage.getImageLength(), true);
                            } else {
                                ValreniaMessage.getInstance().MessageSend(session.getSessionCode(),
                                        Smilify.smilifFilter(currentMessage.getBody()), false, true);
                            }
                            adapterMessage.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                        break;
                    case 3:
                        Util.textClip(mainInstance, currentMessage.getBody());
                        break;
                }
                break;
        }
    }

    /**
     * Calls the checked members. The own account is filtered out, and if nobody else is left, only
     * a toast is shown. Otherwise the current connection is dropped,
     * SessionController.SessionMatch supplies a session for those contacts, and AirServices
     * switches to it as a temporary session.
     */
    public void callSelectMember() {
        if (adapterMember.getSelectedMemberList() == null || adapterMember.getSelectedMemberList().size() <= 0) {
            Toast.makeText(mainInstance, R.string.talk_tip_session_call, Toast.LENGTH_SHORT).show();
            return;
        }
        if (tempCallMembers == null) {
            tempCallMembers = new ArrayList<AirContact>();
        }
        tempCallMembers.clear();
        for (AirContact c : adapterMember.getSelectedMemberList()) {
            if (!TextUtils.equals(c.getIpocId(), ValreniaAccount.getInstance().getUserId())) {
                tempCallMembers.add(c);
            }
        }
        if (tempCallMembers.size() > 0) {
            mainInstance.leftView.doDisConnect();
            AirSession s = SessionController.SessionMatch(tempCallMembers);
            AirServices.getInstance().switchToSessionTemp(s.getSessionCode(), true, mainInstance);
        } else {
            Toast.makeText(mainInstance, R.string.talk_tip_session_call, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works only while the account is running. It drops the current connection and switches to a
     * special session for the dispatcher number, named with the call-center string.
     */
    public void callStationCenter() {
        if (ValreniaAccount.getInstance().isAccountRunning()) {
            mainInstance.leftView.doDisConnect();
            AirSession session = SessionController.SessionMatchSpecial(ValreniaSessionManager.SPECIAL_NUMBER_DISPATCHER, mainInstance.getString(R.string.talk_tools_call_center));
            AirServices.getInstance().switchToSessionTemp(session.getSessionCode(), true, mainInstance);
        }
    }

    public List<AirContact> callSelectMemberGet() {
        return tempCallMembers;
    }

    /**
     * Pulling the member list gets no data request here. The header is simply closed after
     * TIMEOUT_EDIT by the handler's EVENT_EDIT.
     */
    @Override
    public void onRefresh() {
        handler.sendEmptyMessageDelayed(EVENT_EDIT, TIMEOUT_EDIT);
    }

    /**
     * Remembers how many messages were shown before asking the SDK for older ones. The reply
     * arrives in onMessageListLoad.
     */
    @Override
    public void onPullToRefresh(int firstVisibleItem, int visibleCount) {
        lastItemIndex = adapterMessage.getCount();
        ValreniaMessage.getInstance().MessageListMoreLoad(session);
    }

    /**
     * Searches the session's messages from newest to oldest for the code and sets its playing
     * flag. It returns true only when that message was playing before. For example, stopping a
     * message that is playing returns true, while stopping one that is already idle, or an unknown
     * code, returns false.
     */
    public boolean SetRecordPlayState(String messageCode, boolean playing) {
        boolean isChanged = false;
        if (session == null)
            return isChanged;
        List<AirMessage> msgs = session.getMessages();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            AirMessage msg = msgs.get(i);
            if (msg != null && msg.getMessageCode().equals(messageCode)) {
                if (msg.isRecordPlaying())
                    isChanged = true;
                msg.setRecordPlaying(playing);
                return isChanged;
            }
        }
        return isChanged;
    }

    /**
     * Each tick schedules the next one a second later before counting down, so the countdown runs
     * until onMessageRecordPlayStop removes EVENT_RECORD_TIME_PROGRESS. The row is found by its
     * message-code tag. If the row has scrolled away, the timer still counts, but nothing is
     * drawn.
     */
    public void eventRecordProcess() {
        if (currentMessage == null)
            return;
        RegisteTimeOutMessage(EVENT_RECORD_TIME_PROGRESS, 1000, null);
        currentMessage.minusRecordTimer();
        View v = lvMessage.findViewWithTag(currentMessage.getMessageCode());

        if (v != null) {
            TextView text = (TextView) v.findViewById(R.id.record_time);
            if (text != null) {
                text.setText(currentMessage.getRecordTimer() + "''");
            }
        }
    }


    @Override
    public void onMediaButtonState(int state) {
        refreshPttButton();
    }

    /**
     * Shows the first waiting contact with the queue size, for example a name followed by "(3)"
     * for three waiting contacts. An empty or null queue hides both the summary and the full list.
     */
    @Override
    public void onMediaQueue(ArrayList<AirContact> queue) {
        if (queue != null && queue.size() > 0) {
            laoutQueue.setVisibility(View.VISIBLE);
            AirContact c = queue.get(0);
            if (c != null) {
                tvQueueFirst.setText(c.getDisplayName() + "(" + queue.size() + ")");
            }
        } else {
            laoutQueue.setVisibility(View.GONE);
            lvQueue.setVisibility(View.GONE);
        }
        adapterQueue.notfiyQueue(queue);
        refreshMediaState();
    }

    @Override
    public void onMediaStateListen(AirContact speaker) {
        // The listen tone is skipped while a voice message is recording or playing, so it does not
        // cut into that audio. The vibration still happens.
        if (isRecordPlaying == false) {
            Sound.playSound(2, mainInstance);
        }
        Sound.vibrate(30, mainInstance);
        refreshMediaState();
    }

    @Override
    public void onMediaStateListenEnd() {
        if (isRecordPlaying == false) {
            Sound.playSound(3, mainInstance);
        }
        refreshMediaState();
        resetAudioWave();
    }

    @Override
    public void onMediaStateTalk() {
        Sound.playSound(0, mainInstance);
        Sound.vibrate(50, mainInstance);
        refreshMediaState();
    }

    @Override
    public void onMediaStateTalkDeny() {
        Sound.playSound(5, mainInstance);
        Toast.makeText(mainInstance, mainInstance.getString(R.string.talk_tip_shortage), Toast.LENGTH_SHORT).show();
        refreshMediaState();
        resetAudioWave();
    }

    @Override
    public void onMediaStateTalkEnd() {
        refreshMediaState();
        resetAudioWave();
    }


    @Override
    public void onSessionOutgoingRinging(AirSession session) {
        Sound.playSound(9, true, mainInstance);
    }

    @Override
    public void onSessionPresence(AirSession session, List<AirContact> membersAll, List<AirContact> membersPresence) {
        adapterMember.notifyMember(membersAll);
        adapterMember.notifyDataSetChanged();
    }

    /**
     * The views are refreshed only if the released session is the one shown. The extra loaded
     * history of any released session is cleared.
     */
    @Override
    public void onSessionReleased(AirSession session, int reason) {
        if (this.session != null && session.getSessionCode().equals(this.session.getSessionCode())) {
            refreshSession();
        }
        ValreniaMessage.getInstance().MessageListMoreClean(session);
        adapterMessage.notifyDataSetChanged();
    }

    @Override
    public void onSessionEstablishing(AirSession session) {
        // The session is adopted as soon as it starts establishing, so later media callbacks refer
        // to it.
        this.session = session;
        refreshSession();
    }

    @Override
    public void onSessionEstablished(AirSession session, boolean isOk) {
        // A failed setup only shows the failure dialog, and only while the activity is not
        // finishing. The session field keeps its old value.
        if (!isOk) {
            if (!mainInstance.isFinish) {
                mainInstance.showDialog(R.id.talk_dialog_connect_fail);
            }
        } else {
            this.session = session;
            if (this.session != null) {
                AirChannel channel = ValreniaChannel.getInstance().ChannelGetByCode(this.session.getSessionCode());
                if (channel != null) {
                    adapterMember.notifyMember(channel.MembersGet());
                }
                refreshSession();

                // Pull-to-refresh on the member list is enabled only when
                // ModelConfig.resgisterEnable is set, the session is in a dialog, and MainActivity
                // reports the user as channel root. In that case the header is switched into a
                // state at once and closed after TIMEOUT_EDIT.
                if (ModelConfig.resgisterEnable && session.getSessionState() == AirSession.SESSION_STATE_DIALOG) {
                    boolean isRoot = mainInstance.isChannelRoot();
                    lvMember.setRefreshable(isRoot);
                    if (isRoot) {
                        lvMember.state = 2;
                        lvMember.changeHeaderViewByState();
                        handler.sendEmptyMessageDelayed(EVENT_EDIT, TIMEOUT_EDIT);
                    }
                } else {
                    lvMember.setRefreshable(false);
                }
            }
        }
    }

    @Override
    public void onSessionMemberUpdate(AirSession session, List<AirContact> members, boolean isOk) {
    }


    /**
     * waveValue is a percentage of the meter's height, and the top padding hides the rest. For
     * example, a 200 px meter at 30 gives 200 × 30 / 100 = 60 px shown and 140 px of padding.
     */
    @Override
    public void onMediaAudioWaveChanged(int waveValue) {
        int heightAll = ivAudioWaveLayout.getHeight();
        int height = heightAll * waveValue / 100;
        ivAudioWaveLayout.setVisibility(View.VISIBLE);
        ivAudioWaveLayout.setPadding(0, heightAll - height, 0, 0);
    }

    @Override
    public void onScroll(int scrollX) {

    }

    /**
     * Arriving on the message page clears the current channel's unread count, refreshes the group
     * list and the new-message dot, and hides the banner.
     */
    @Override
    public void onViewScrollFinished(int currentPage) {
        if (currentPage == PAGE_PTT) {
            ivTab.setImageResource(R.drawable.ic_ptt);
        } else {
            ivTab.setImageResource(R.drawable.ic_record);
            if (mainInstance.leftView.adapterGroup != null) {
                AirChannel c = mainInstance.leftView.adapterGroup.getCurrentChannel();
                if (c != null) {
                    c.msgUnReadCountClean();
                }
                mainInstance.leftView.adapterGroup.notifyDataSetChanged();
            }
            refreshNewMsg();
            refreshMsg(true, "", 0);
        }
    }

    /**
     * Runs the timed events registered through RegisteTimeOutMessage, on the thread that created
     * this handler.
     */
    public Handler timeOutHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_LONG_CLICK:
                    // The hold threshold has passed while the finger is still down, so the floor
                    // is requested now. ACTION_UP will then send TalkRelease.
                    isTalkLongClick = true;
                    ValreniaSessionManager.getInstance().TalkRequest(session);
                    break;

                case EVENT_RECORD_TIME_PROGRESS:
                    eventRecordProcess();
                    break;

                case EVENT_SNAP_PAGE:
                    pager.snapToPage(PAGE_MSG);
                    break;

                default:

                    break;
            }
        }
    };

    /**
     * Wraps the event id and object in a Message and posts it to timeOutHandler after timeout
     * milliseconds. To cancel it, remove the same what value.
     */
    public void RegisteTimeOutMessage(int eventId, int timeout, Object object) {
        Message msg = new Message();
        msg.what = eventId;
        msg.obj = object;
        timeOutHandler.sendMessageDelayed(msg, timeout);
    }

    /**
     * For every message of the current session that is playing, playback is stopped in the SDK and
     * onMessageRecordPlayStop is called directly, so the row's icon, timer and flag are reset.
     */
    public void terminateRecordPlaying() {
        if (session == null) {
            return;
        }
        List<AirMessage> msgs = session.getMessages();
        for (int i = 0; i < msgs.size(); i++) {
            if (msgs.get(i).isRecordPlaying()) {
                ValreniaMessage.getInstance().MessageRecordPlayStop();
                onMessageRecordPlayStop(msgs.get(i).getMessageCode(), msgs.get(i).getImageUri());
            }
        }

    }

    /**
     * Set when voice playback or recording starts and cleared when either stops. While it is true,
     * the listen start and end tones are not played.
     */
    private boolean isRecordPlaying = false;

    /**
     * A batch of incoming messages. Messages for the shown session either raise the banner with
     * the channel's unread count, when on the PTT page, or clear that count, when on the message
     * page. Afterwards the group list, the dot, the session list and the message list are
     * refreshed, and the list scrolls to the newest message.
     */
    @Override
    public void onMessageIncomingRecv(List<AirMessage> messageList) {
        if (messageList != null) {
            AdapterGroup adapterGroup = mainInstance.leftView.adapterGroup;
            for (int i = 0; i < messageList.size(); i++) {
                AirMessage message = messageList.get(i);

                if (session != null && message.getSessionCode().equals(session.getSessionCode())) {

                    if (pager.getmCurrentPage() == PAGE_PTT) {
                        int count = 0;
                        // adapterGroup is read from the left view without a null check, so the
                        // left view must have built it before messages arrive.
                        if (adapterGroup.getCurrentChannel() != null) {
                            count = adapterGroup.getCurrentChannel().getMsgUnReadCount();
                        }
                        refreshMsg(false, message.getInameFrom(), count);
                    } else {
                        if (adapterGroup.getCurrentChannel() != null) {
                            adapterGroup.getCurrentChannel().msgUnReadCountClean();
                        }
                    }
                }
            }
            adapterGroup.notifyDataSetChanged();
            refreshNewMsg();
        }

        if (mainInstance != null && mainInstance.leftView != null) {
            mainInstance.leftView.refreshSessionList();
        }

        if (adapterMessage == null) {
            adapterMessage = new AdapterSessionMessage(mainInstance);
        }
        adapterMessage.notifyDataSetChanged();
        if (adapterMessage.getCount() > 0) {
            lvMessage.setSelection(adapterMessage.getCount() - 1);
        }
    }

    @Override
    public void onMessageIncomingRecv(boolean isCustom, AirMessage message) {
        if (message != null) {
            AdapterGroup adapterGroup = mainInstance.leftView.adapterGroup;
            AdapterSessionList adapterSession = mainInstance.leftView.adapterSessionList;
            // A single message for the shown session updates the banner or the unread count as in
            // the batch version. A message for any other session refreshes the group and session
            // lists and the new-message dot instead.
            if (session != null && message.getSessionCode().equals(session.getSessionCode())) {

                if (pager.getmCurrentPage() == PAGE_PTT) {
                    int count = 0;
                    if (adapterGroup.getCurrentChannel() != null) {
                        count = adapterGroup.getCurrentChannel().getMsgUnReadCount();
                    }
                    refreshMsg(false, message.getInameFrom(), count);
                } else {
                    if (adapterGroup.getCurrentChannel() != null) {
                        adapterGroup.getCurrentChannel().msgUnReadCountClean();
                    }
                }
            } else {
                adapterGroup.notifyDataSetChanged();
                adapterSession.notifyDataSetChanged();
                refreshNewMsg();
            }
        }

        if (adapterMessage == null) {
            adapterMessage = new AdapterSessionMessage(mainInstance);
        }
        adapterMessage.notifyDataSetChanged();
        if (adapterMessage.getCount() > 0) {
            lvMessage.setSelection(adapterMessage.getCount() - 1);
        }
    }

    /**
     * Every outgoing send result vibrates briefly and scrolls to the newest message, whether or
     * not the send succeeded.
     */
    @Override
    public void onMessageOutgoingSent(boolean isCustom, AirMessage message, boolean isSent) {
        Sound.vibrate(20, mainInstance);
        if (adapterMessage != null) {
            adapterMessage.notifyDataSetChanged();
            if (adapterMessage.getCount() > 0) {
                lvMessage.setSelection(adapterMessage.getCount() - 1);
            }
        }
    }

    @Override
    public void onMessageRecordPlayLoaded(boolean isOk, String msgCode, String resId) {

    }

    /**
     * While a voice message loads, its play icon is hidden and the loading view spins with
     * animRefresh. The row is found by its message-code tag.
     */
    @Override
    public void onMessageRecordPlayLoading(String msgCode, String resId) {
        View view = lvMessage.findViewWithTag(msgCode);
        if (view != null) {
            View record = view.findViewById(R.id.record_pic);
            View pro = view.findViewById(R.id.loading);
            if (record != null) {
                pro.clearAnimation();
                record.setVisibility(View.INVISIBLE);
            }
            if (pro != null) {
                pro.setVisibility(View.VISIBLE);
                pro.setAnimation(animRefresh);
            }
        }
    }

    /**
     * Playback state is written to currentMessage, not looked up by msgCode, so it assumes the
     * clicked message is the one starting. The row's unread marker is found by the tag of the code
     * plus "unRead". The countdown starts at the record's length and ticks only if the row is
     * visible.
     */
    @Override
    public void onMessageRecordPlayStart(String msgCode, String resId) {
        isRecordPlaying = true;
        if (currentMessage != null) {

            currentMessage.setRecordPlaying(true);
            currentMessage.setState(0);

            View view = lvMessage.findViewWithTag(msgCode);
            View unRead = lvMessage.findViewWithTag(msgCode + "unRead");
            if (unRead != null) {
                unRead.setVisibility(View.GONE);
            }
            if (view != null) {
                View pro = view.findViewById(R.id.loading);
                if (pro != null) {
                    pro.clearAnimation();
                    pro.setAnimation(null);
                    pro.setVisibility(View.GONE);
                }
                ImageView record = (ImageView) view.findViewById(R.id.record_pic);
                if (record != null) {
                    record.setVisibility(View.VISIBLE);
                    record.setImageResource(R.drawable.msg_audio_stop);
                }
                currentMessage.setRecordTimer(currentMessage.getImageLength());
                RegisteTimeOutMessage(EVENT_RECORD_TIME_PROGRESS, 1000, null);
            }
        }
    }

    /**
     * The pending countdown tick is removed first. The stop sound and the row reset happen only
     * when SetRecordPlayState shows the message was playing, so a second stop for the same code is
     * silent. The time label returns to the full length.
     */
    @Override
    public void onMessageRecordPlayStop(String msgCode, String resId) {
        timeOutHandler.removeMessages(EVENT_RECORD_TIME_PROGRESS);
        if (SetRecordPlayState(msgCode, false)) {
            Sound.playSound(12, false, mainInstance);
            View view = lvMessage.findViewWithTag(msgCode);
            if (view != null) {
                View pro = view.findViewById(R.id.loading);
                pro.clearAnimation();
                pro.setAnimation(null);
                pro.setVisibility(View.GONE);
                ImageView record = (ImageView) view.findViewById(R.id.record_pic);
                if (record != null) {
                    record.setVisibility(View.VISIBLE);
                    record.setImageResource(R.drawable.msg_audio_play);
                }
                TextView text = (TextView) view.findViewById(R.id.record_time);
                if (text != null) {
                    AirMessage msg = adapterMessage.getMessageByCode(msgCode);
                    if (msg != null) {
                        text.setText(msg.getImageLength() + "''");
                    }
                }
            }
        }
        isRecordPlaying = false;
    }

    /**
     * A PTT record for a session rebinds the message adapter to that session before refreshing it.
     */
    @Override
    public void onMessageRecordPtt(AirSession session, AirMessage message, String msgCode, String resId) {
        if (adapterMessage != null) {
            adapterMessage.setSession(session);
            adapterMessage.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageRecordStart() {
        // Recording counts as playback for the tone rule, so listen tones stay silent during a
        // take.
        isRecordPlaying = true;
        Sound.playSound(11, false, mainInstance);
        mvRecording.registerMessage(1, null);
        if (adapterMessage.getCount() > 0) {
            lvMessage.setSelection(adapterMessage.getCount() - 1);
        }
    }

    /**
     * seconds carries one of the REC_RESULT codes from ValreniaMessage. The three error codes show
     * a toast, and REC_RESULT_OK only refreshes the list. In every case the wave meter resets, the
     * list scrolls to the end and playback is marked over.
     */
    @Override
    public void onMessageRecordStop(int seconds, String msgCode) {
        mvRecording.registerMessage(2, recordCancel);
        switch (seconds) {
            case ValreniaMessage.REC_RESULT_ERROR:
                Toast.makeText(mainInstance, mainInstance.getString(R.string.talk_rec_result_error), Toast.LENGTH_SHORT).show();
                break;
            case ValreniaMessage.REC_RESULT_ERR_SMALL:
                Toast.makeText(mainInstance, mainInstance.getString(R.string.talk_rec_result_err_small), Toast.LENGTH_SHORT).show();
                break;
            case ValreniaMessage.REC_RESULT_CANCEL:
                Toast.makeText(mainInstance, mainInstance.getString(R.string.talk_rec_result_cancel_str), Toast.LENGTH_SHORT).show();
                break;
            case ValreniaMessage.REC_RESULT_OK:
                adapterMessage.notifyDataSetChanged();
                break;
        }
        resetAudioWave();
        adapterMessage.notifyDataSetChanged();
        if (adapterMessage.getCount() > 0) {
            lvMessage.setSelection(adapterMessage.getCount() - 1);
        }
        isRecordPlaying = false;
    }

    @Override
    public void onMessageRecordTransfered(String msgCode, String resId) {

    }

    /**
     * Answer to onPullToRefresh. A null or empty result shows the load-completed toast. Older
     * messages for the shown session rebuild the adapter and scroll so the message that was on top
     * before stays near the top.
     */
    @Override
    public void onMessageListLoad(String sessionCode, List<AirMessage> messages) {
        lvMessage.onRefreshComplete();
        if (messages == null) {
            Toast.makeText(mainInstance, mainInstance.getString(R.string.load_completed), Toast.LENGTH_SHORT).show();
        } else {
            if (messages.size() > 0) {
                if (session != null && TextUtils.equals(session.getSessionCode(), sessionCode)) {
                    // Example: a list count of 35 with lastItemIndex 20 gives pos 15, so the
                    // selection lands on row 14.
                    int pos = lvMessage.getCount() - lastItemIndex;
                    adapterMessage = null;
                    lvMessage.setAdapter(null);
                    adapterMessage = new AdapterSessionMessage(mainInstance);
                    adapterMessage.setSession(session);
                    lvMessage.setAdapter(adapterMessage);
                    lvMessage.setSelection(pos - 1);
                }
            } else {
                Toast.makeText(mainInstance, mainInstance.getString(R.string.load_completed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
