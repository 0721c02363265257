/*
 * Main screen of a talk client: it builds a three-panel slide view (left, middle, right) and lets
 * the middle panel drive a navigation stack. SDK singletons are fetched once in onCreate; onResume
 * hands SDK and receiver callbacks to the panels and refreshes them, and onPause detaches most of
 * them again and records the current group in AirServices. Hardware keys are routed through
 * dispatchKeyEvent, so the push-to-talk key, D-pad, camera, call and back keys act on
 * leftView.session, the group list and the middle panel. Dialogs are created by id in
 * onCreateDialog, and account events (login, heartbeat, logout, match) update the network tip or
 * end the process.
 */
package com.valrenia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valrenia.R;
import com.valrenia.Util.Util;
import com.valrenia.config.ModelConfig;
import com.valrenia.receiver.ReceiverMediaButton;
import com.valrenia.receiver.ReceiverPhoneState;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.ValreniaChannel;
import com.valrenia.sdk.ValreniaContact;
import com.valrenia.sdk.ValreniaMessage;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.ValreniaUserInfo;
import com.valrenia.sdk.OnAccountListener;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.services.AirServices;
import com.valrenia.transaction.AirMessageTransaction;
import com.valrenia.widget.ViewControllerManager;
import com.valrenia.widget.ViewControllerSlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements OnAccountListener, View.OnClickListener {

    /**
     * Set in onCreate to the most recently created activity, so other classes can reach its panels
     * and SDK handles through getInstance(); getInstance() returns null until the first onCreate.
     */
    private static MainActivity mInstance = null;

    public static MainActivity getInstance() {
        return mInstance;
    }

    /**
     * Handles to SDK singletons, filled by initManagerInstance during onCreate; they are null
     * before that, so the listener wiring in onResume relies on onCreate having run first.
     */
    public ValreniaAccount handleAccount = null;
    public ValreniaChannel handleChannel = null;
    private ValreniaUserInfo handleInfo = null;
    public ValreniaSessionManager handleSession = null;
    private ValreniaContact handleContact;
    private ValreniaMessage handleMessage;
    private ViewControllerManager navigationController;
    /**
     * Root view passed to setContentView; the navigation controller uses its main view as root,
     * and the key handler asks it whether the left panel or a menu is showing.
     */
    public ViewControllerSlideView viewControllerSlideView; // 主view

    /**
     * The three panels are built in doInitView; leftView holds the current session and group
     * adapter that the key, menu and pause handlers read.
     */
    public MainLeftView leftView; // 左边的view
    public MainMiddleView middleView = null; // 中间的view
    public MainRightView rightView; // 右边的view

    private AirMessageTransaction transMessage;

    /**
     * Records whether finish() has been called since the last onResume, which resets it to false.
     */
    public boolean isFinish = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and media volume stream are set before any view exists; STREAM_MUSIC makes
        // the hardware volume keys adjust media volume while this activity is in front.
        this.setRequestedOrientation(ModelConfig.screenOrientation);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The instance is published before the panels are built, and setContentView must follow
        // doInitView because that is where viewControllerSlideView is created.
        mInstance = this;
        initManagerInstance();
        doInitView();
        setContentView(viewControllerSlideView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume so the window stays out of full-screen mode.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Log.e(MainActivity.class, "onResume");
        isFinish = false;
        // Listeners are registered on each resume and mostly cleared in onPause, so SDK callbacks
        // reach the panels only while the activity is in the foreground.
        initLinstener();
        refreshNetState();
        if (leftView != null) {
            leftView.refreshConnectGroupState();
            leftView.refreshSessionList();
        }
        Util.closeNotification(0);
        if (middleView != null) {
            middleView.refreshMediaState();
            // On page 0 the middle panel refreshes new messages; on any other page the current
            // channel's unread counter is cleared instead.
            if (middleView.getPageIndex() == 0) {
                middleView.refreshNewMsg();
            } else {
                if (leftView.adapterGroup.getCurrentChannel() != null)
                    leftView.adapterGroup.getCurrentChannel().msgUnReadCountClean();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The flag is set after super.finish(), and onResume clears it again.
        isFinish = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        unInitListener();
        // Remembers the channel that matches the open session's code, so AirServices knows the
        // current group while the activity is paused.
        if (leftView != null && leftView.session != null)
            AirServices.currentGroup = handleChannel.ChannelGetByCode(leftView.session.getSessionCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the middle panel; the other panels do not receive them
        // here.
        if (middleView != null)
            middleView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: the slide view must exist before its main view becomes the navigation root,
     * and the middle view must exist before the left and right panels, whose constructors take it.
     */
    private void doInitView() {

        viewControllerSlideView = new ViewControllerSlideView(this);

        navigationController = new ViewControllerManager(this);
        navigationController.setRootView(viewControllerSlideView.getMainView());

        middleView = new MainMiddleView(this);
        // Making the middle view the root controller means it is the first to see keys through
        // navigationController.onKeyDown.
        navigationController.setRootController(middleView);

        leftView = new MainLeftView(viewControllerSlideView, middleView, navigationController, this);

        rightView = new MainRightView(middleView, this, viewControllerSlideView);

    }


    /**
     * True only when a current channel exists, user info is loaded with a non-null ipocId, and
     * that id equals the channel's creator id; for example ipocId "A" with creator "A" gives true,
     * while missing user info gives false.
     */
    public boolean isChannelRoot() {
        boolean isRoot = false;
        AirChannel channel = leftView.getAdapterGroup().getCurrentChannel();
        if (channel != null) {
            String ipocId = null;
            if (handleInfo.getUserInfo() != null)
                ipocId = handleInfo.getUserInfo().getIpocId();
            if (ipocId != null && ipocId.equals(channel.getCreatorId())) {
                isRoot = true;
            }
        }
        return isRoot;
    }


    /**
     * Each handle is a process-wide singleton, so every instance of this activity shares the same
     * SDK objects.
     */
    private void initManagerInstance() {
        transMessage = AirMessageTransaction.getInstance();
        handleAccount = ValreniaAccount.getInstance();
        handleChannel = ValreniaChannel.getInstance();
        handleSession = ValreniaSessionManager.getInstance();
        handleInfo = ValreniaUserInfo.getInstance();
        handleContact = ValreniaContact.getInstance();
        handleMessage = ValreniaMessage.getInstance();
    }

    /**
     * Left panel gets channel and phone-state events, right panel gets user-info events, the
     * middle panel gets message, session, media, wave, message-list and media-button events, and
     * its member adapter gets contact events.
     */
    private void initLinstener() {
        handleAccount.setOnAccountListener(this);
        if (leftView != null) {
            handleChannel.setOnChannelPersonalListener(leftView);
            ReceiverPhoneState.setPhoneStateListener(leftView);
            handleChannel.setOnChannelListListener(leftView);
        }
        if (rightView != null)
            handleInfo.setOnUserInfoListener(rightView);
        if (middleView != null) {
            transMessage.setOnMessageListener(middleView);
            handleSession.setOnSessionListener(middleView);
            handleSession.setOnMediaListener(middleView);
            handleSession.setOnMediaWaveListener(middleView);
            handleContact.setContactListener(middleView.adapterMember);
            ReceiverMediaButton.setMediaButtonReceiverListener(middleView);
            handleMessage.setOnMessageListListener(middleView);
        }
    }

    /**
     * Clears nine SDK listeners; the account listener and the phone-state and media-button
     * receiver listeners are not cleared here, and the exit dialog clears the media-button one
     * separately.
     */
    public void unInitListener() {
        handleContact.setContactListener(null);
        handleSession.setOnMediaWaveListener(null);
        handleSession.setOnMediaListener(null);
        transMessage.setOnMessageListener(null);
        handleChannel.setOnChannelListListener(null);
        handleSession.setOnSessionListener(null);
        handleInfo.setOnUserInfoListener(null);
        handleChannel.setOnChannelPersonalListener(null);
        handleMessage.setOnMessageListListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The navigation controller gets the key first, so a pushed child view can consume back
        // and other keys before the activity does.
        if (navigationController.onKeyDown(keyCode, event))
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        // Marks the window as a keyguard type. This runs after the window is added, and from 4.0
        // on the platform refuses to change the type of an added window, so only before 4.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        super.onAttachedToWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // PTT key: press requests the floor, release gives it back
        if (event.getKeyCode() == ModelConfig.pttKeycode) {
            // A repeat count of 0 means only the first down event of a held key requests the
            // floor; the key is consumed even when the engine is not running.
            if (ValreniaAccount.getInstance().isEngineRunning()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
                    handleSession.TalkRequest(leftView.session);
                else if (event.getAction() == KeyEvent.ACTION_UP)
                    handleSession.TalkRelease(leftView.session);
            }
            return true;
        }
        switch (event.getKeyCode()) {
            // Left and right arrows slide the panels on key-down only, but both down and up events
            // are consumed.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    viewControllerSlideView.transRightShow();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    viewControllerSlideView.transLeftShow();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up and down move the group selection only while the left panel is shown, and
                // they wrap around: with 5 groups, up from position 0 goes to 4, and down from 4
                // goes back to 0.
                if (viewControllerSlideView.mainView.isLeftShow()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (leftView.getAdapterGroup().postionCurrent > 0)
                            leftView.getAdapterGroup().postionCurrent--;
                        else
                            leftView.getAdapterGroup().postionCurrent = leftView.getAdapterGroup().getCount() - 1;
                        // A new row view is built for the chosen position and passed to
                        // callSelectGroup, as if the user had tapped that row; the event still
                        // continues to super.
                        View v = leftView.getAdapterGroup().getView(leftView.getAdapterGroup().postionCurrent, null, null);
                        leftView.callSelectGroup(v, leftView.getAdapterGroup().postionCurrent);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (viewControllerSlideView.mainView.isLeftShow()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (leftView.getAdapterGroup().postionCurrent < leftView.getAdapterGroup().getCount() - 1)
                            leftView.getAdapterGroup().postionCurrent++;
                        else
                            leftView.getAdapterGroup().postionCurrent = 0;
                        View v = leftView.getAdapterGroup().getView(leftView.getAdapterGroup().postionCurrent, null, null);
                        leftView.callSelectGroup(v, leftView.getAdapterGroup().postionCurrent);
                    }
                }
                break;
            case KeyEvent.KEYCODE_CAMERA:

                android.util.Log.e("m", "action =" + event.getAction());
                // Camera key-down is consumed and nothing happens; on key-up the middle panel's
                // soundEarSet runs and the event then goes on to super.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (middleView != null) {
                        middleView.soundEarSet();
                    }
                }
                break;
            case KeyEvent.KEYCODE_CALL:
                // Key-down starts a call to the selected members, and callSelectRefresh runs on
                // both down and up; the event is always consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    middleView.callSelectMember();
                }
                middleView.callSelectRefresh();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // When backing out is disabled, every back event is swallowed here.
                if (!ModelConfig.isCanBack)
                    return true;
                // On key-down back first closes an open slide menu; if the soft keyboard is closed
                // it then returns to talk tab 0 or clears a member selection, each consuming the
                // key; otherwise default back handling runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (viewControllerSlideView.isShowMenu()) {
                        viewControllerSlideView.resetShow();
                        return true;
                    }
                    if (!Util.isSoftKeybordOpen(this)) {
                        if (middleView.talkTabIndex() != 0) {
                            middleView.talkTabSwitch();
                            return true;
                        }

                        if (middleView.adapterMember.getSelectedMemberList() != null
                                && middleView.adapterMember.getSelectedMemberList().size() > 0) {
                            middleView.callSelectRefresh();
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_HOME:
                // On home key-up the activity finishes when backing out is allowed, and the event
                // still goes on to super.
                if (event.getAction() == KeyEvent.ACTION_UP && ModelConfig.isCanBack)
                    finish();
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    // ==============================================================
    // event
    // ==============================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.talk_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Checked every time the menu opens, so the exit-channel item is enabled only while a
        // channel-type session exists and is not idle.
        if (leftView.session == null || leftView.session.getType() != AirSession.TYPE_CHANNEL || leftView.session.getSessionState() == AirSession.SESSION_STATE_IDLE)
            menu.findItem(R.id.talk_menu_exit_channel).setEnabled(false);
        else
            menu.findItem(R.id.talk_menu_exit_channel).setEnabled(true);
        return super.onMenuOpened(featureId, menu);
    }

    // ================= 菜单事件 start
    // =====================================
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Always returns true, so every item, including ones not handled below, counts as
        // consumed.
        super.onOptionsItemSelected(item);
        final int id = item.getItemId();
        switch (id) {

            case R.id.talk_menu_exit_channel:
                leftView.closeChannelSession();
                break;

            case R.id.talk_menu_exit:
                // showDialog keeps the dialog built by onCreateDialog for this id and shows the
                // same instance again on later calls.
                showDialog(R.id.talk_dialog_exit);
                break;
        }
        return true;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Each dialog is built once per id and then reused by showDialog until removeDialog
        // discards it.
        switch (id) {
            case R.id.talk_dialog_waiting:
                ProgressDialog dialogWaiting = new ProgressDialog(this);
                dialogWaiting.setMessage(getString(R.string.talk_tip_waiting));
                return dialogWaiting;

            case R.id.talk_dialog_login_fail:
                AlertDialog.Builder loginFailAdBuilder = new AlertDialog.Builder(this);
                loginFailAdBuilder.setMessage(getString(R.string.talk_login_fail));
                loginFailAdBuilder.setPositiveButton(getString(R.string.talk_login_retry),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                // Retry reopens the network; the login result arrives later
                                // through onLogin.
                                handleAccount.NetworkOpen();
                            }
                        });
                loginFailAdBuilder.setNegativeButton(getString(R.string.talk_exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                handleAccount.Logout();
                                finish();
                            }
                        });
                return loginFailAdBuilder.create();

            // Both the exit button and cancelling this dialog end the process with System.exit(0),
            // so after another login takes the account there is no way back into the app.
            case R.id.talk_dialog_login_single:
                AlertDialog.Builder loginSingleAdBuilder = new AlertDialog.Builder(this);
                loginSingleAdBuilder.setMessage(getString(R.string.talk_account_other));
                loginSingleAdBuilder.setNegativeButton(getString(R.string.talk_exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                System.exit(0);
                            }
                        });
                loginSingleAdBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        System.exit(0);
                    }
                });
                return loginSingleAdBuilder.create();

            case R.id.talk_dialog_connect_waiting:
                ProgressDialog dialogConnectWaiting = new ProgressDialog(this);
                dialogConnectWaiting.setMessage(getString(R.string.talk_channel_building));
                return dialogConnectWaiting;
            case R.id.talk_dialog_connect_fail:
                AlertDialog.Builder connectFailAdBuilder = new AlertDialog.Builder(this);
                connectFailAdBuilder.setMessage(getString(R.string.talk_channel_build_fail));
                connectFailAdBuilder.setPositiveButton(getString(R.string.talk_try),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                // Retry reconnects through the left panel, while close disconnects
                                // it.
                                leftView.doConnect();
                            }
                        });
                connectFailAdBuilder.setNegativeButton(getString(R.string.talk_close),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                leftView.doDisConnect();
                            }
                        });
                return connectFailAdBuilder.create();
            case R.id.talk_dialog_group_get_wait:
                ProgressDialog dialogGroupGetWaiting = new ProgressDialog(this);
                dialogGroupGetWaiting.setMessage(getString(R.string.talk_channel_get_wait));
                return dialogGroupGetWaiting;
            case R.id.talk_dialog_exit:
                AlertDialog.Builder exitAdBuilder = new AlertDialog.Builder(this);
                exitAdBuilder.setTitle(getString(R.string.talk_exit_tip));
                // The auto-login box is checked by default; when the user unchecks it, the saved
                // password and group id are overwritten with empty strings before logout.
                final CheckBox cb = new CheckBox(this);
                cb.setText(getString(R.string.talk_auto_login));
                cb.setChecked(true);
                exitAdBuilder.setView(cb);

                exitAdBuilder.setPositiveButton(getString(R.string.talk_exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (!cb.isChecked()) {
                                    IOoperate iOpr = new IOoperate();
                                    iOpr.putString(AccountActivity.KEY_PWD, "");
                                    iOpr.putString(MainLeftView.KEY_GROUP_ID, "");
                                }
                                handleAccount.Logout();
                                // Cleared here because unInitListener leaves the media-button
                                // listener in place.
                                ReceiverMediaButton.setMediaButtonReceiverListener(null);
                                finish();
                            }
                        });
                exitAdBuilder.setNegativeButton(
                        getString(R.string.talk_session_call_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                return exitAdBuilder.create();

            case R.id.talk_dialog_channel_delete:
                AlertDialog.Builder delAdBuilder = new AlertDialog.Builder(this);
                delAdBuilder.setTitle(getString(R.string.talk_delete_tip));
                delAdBuilder.setPositiveButton(getString(R.string.talk_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes the room id that the group adapter recorded before this
                                // dialog was shown, then shows the waiting dialog.
                                handleChannel.PersonalChannelDelete(leftView.getAdapterGroup().deleteRoomId);
                                showDialog(R.id.talk_dialog_waiting);
                            }
                        });
                delAdBuilder.setNegativeButton(getString(R.string.talk_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                return delAdBuilder.create();
            case R.id.talk_dialog_member_delete:
                AlertDialog.Builder memDelAdBuilder = new AlertDialog.Builder(this);
                memDelAdBuilder
                        .setMessage(getString(R.string.talk_channel_member_delete));
                memDelAdBuilder.setPositiveButton(getString(R.string.talk_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The member deletion itself, including which members are
                                // selected, is handled by the left panel.
                                leftView.deleteSelectMember();
                            }
                        });
                memDelAdBuilder.setNegativeButton(getString(R.string.talk_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                return memDelAdBuilder.create();
            case R.id.talk_dialog_message_txt:
            case R.id.talk_dialog_message_txt_send_fail:

                // Both ids share one list dialog built from middleView.menuArray, with row 0
                // checked at the start.
                final ListAdapter items = mSimpleAdapter(MainActivity.this, middleView.menuArray, R.layout.account_switch_listitem,
                        R.id.AccountNameView);
                return new AlertDialog.Builder(this).setSingleChoiceItems(items,
                        0, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The dialog is removed on selection and on cancel, so the next
                                // showDialog rebuilds it from the current menuArray; the click is
                                // forwarded with the dialog id and row position only when the
                                // adapter is non-null.
                                MainActivity.this.removeDialog(id);
                                if (items instanceof SimpleAdapter)
                                    middleView.onListItemLongClick(
                                            id, whichButton);
                            }

                        }).setOnCancelListener(
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                MainActivity.this.removeDialog(id);
                            }
                        }).create();

            default:
                break;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Wraps each string in a one-entry map under the key "accountName" bound to the given view id,
     * so {"Copy","Delete"} gives two rows; returns null when the array is null.
     */
    public SimpleAdapter mSimpleAdapter(Context contexts, String[] array, int layout, int id) {

        SimpleAdapter adapter = null;
        if (array != null) {
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            data.clear();
            for (int i = 0; i < array.length; i++) {

                Map<String, Object> listItem = new HashMap<String, Object>();

                listItem.put("accountName", array[i]);
                data.add(listItem);
            }
            adapter = new SimpleAdapter(MainActivity.this, data, layout,
                    new String[]{"accountName"}, new int[]{id});
        }

        return adapter;

    }

    @Override
    public void onClick(View v) {

    }

    // ==============================================================
    // refresh view
    // ==============================================================

    private void refreshNetState() {
        // The network tip is hidden while the engine runs and shown otherwise; nothing changes
        // when the middle panel is null.
        if (handleAccount.isEngineRunning()) {
            if (middleView != null) {
                middleView.layoutNetWorkTip.setVisibility(View.GONE);
            }
        } else {
            if (middleView != null) {
                middleView.layoutNetWorkTip.setVisibility(View.VISIBLE);
            }
        }
    }

    // ==============================================================
    // account listener
    // ==============================================================

    @Override
    public void onLogin(int result) {
        // On the single-login error the saved password is blanked and the exit-only dialog is
        // shown; independently, if the engine is running, the tip is hidden and the left panel
        // connects, so both branches can run.
        removeDialog(R.id.talk_dialog_login_waiting);
        if (result == ValreniaAccount.ACCOUNT_RESULT_ERR_SINGLE) {
            IOoperate iOpr = new IOoperate();
            iOpr.putString(AccountActivity.KEY_PWD, "");
            showDialog(R.id.talk_dialog_login_single);
        }
        if (handleAccount.isEngineRunning()) {
            if (middleView != null) {
                middleView.layoutNetWorkTip.setVisibility(View.GONE);
            }
            leftView.doConnect();

        }
    }

    @Override
    public void onHeartbeat(int result) {
        // The tip view is cast to TextView, so layoutNetWorkTip must be a TextView; the text is
        // chosen from the result, and refreshNetState then decides whether the tip is visible.
        TextView tv = (TextView) middleView.layoutNetWorkTip;
        if (result == ValreniaAccount.ACCOUNT_RESULT_ERR_SINGLE) {
            tv.setText(R.string.talk_account_other);
            IOoperate iOpr = new IOoperate();
            iOpr.putString(AccountActivity.KEY_PWD, "");
            showDialog(R.id.talk_dialog_login_single);
        } else {
            tv.setText(R.string.talk_network_warning);
        }
        refreshNetState();
    }

    @Override
    public void onLogout() {
        Log.e(MainActivity.class, "onLogout");
        // The listener is cleared before the process ends with System.exit(0), so no further
        // account callbacks reach this activity.
        handleAccount.setOnAccountListener(null);
        System.exit(0);
    }

    @Override
    public void onAccountMatch(int result, String userId) {
        // Result 0 logs in with the matched user id; any other result only shows a toast.
        if (result == 0) {
            handleAccount.Login(userId);
        } else {
            Toast.makeText(this, getString(R.string.talk_account_match), Toast.LENGTH_LONG).show();
        }
    }
}
