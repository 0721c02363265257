package com.valrenia.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valrenia.R;
import com.valrenia.adapter.AdapterGroup;
import com.valrenia.adapter.AdapterSessionList;
import com.valrenia.receiver.ReceiverPhoneState;
import com.valrenia.sdk.OnChannelListener;
import com.valrenia.sdk.OnChannelPersonalListener;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.ValreniaChannel;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.services.AirServices;
import com.valrenia.widget.ViewControllerManager;
import com.valrenia.widget.ViewControllerSlideView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The left panel: the channel list with online counts and unread marks, the buttons for an own
 * channel, and the recent temporary sessions. It owns the connection to the chosen channel, whose
 * session it hands to the middle view.
 */
public class MainLeftView implements OnChannelListener, OnChannelPersonalListener, ReceiverPhoneState.OnReceivePhoneStateListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Preference key for the channel chosen last. An empty value means none is chosen.
     */
    static final String KEY_GROUP_ID = "GROUP_ID";
    private static final int EVENT_CONNECT_CHECK = 1;
    /**
     * Milliseconds between checks of the calling state while the waiting dialog shows.
     */
    private static final int TIMEOUT_CONNECT_CHECK = 500;

    private ViewControllerSlideView slideView;
    private MainMiddleView middleView;
    private MainActivity mainInstance;
    private ValreniaChannel handleChannel = ValreniaChannel.getInstance();
    private ValreniaSessionManager handleSession = ValreniaSessionManager.getInstance();

    public AirSession session = null;
    public AdapterGroup adapterGroup;
    public AdapterSessionList adapterSessionList;

    private View layoutChannelEdit, vChannelUnread, vSessionUnread;
    // Set when the user leaves the channel from the menu, so it is not entered again by itself
    private boolean isClosed = false;

    public MainLeftView(ViewControllerSlideView slideView, MainMiddleView middleView, ViewControllerManager navigationController, MainActivity mainInstance) {
        this.slideView = slideView;
        this.middleView = middleView;
        this.mainInstance = mainInstance;
        View v = LayoutInflater.from(mainInstance).inflate(R.layout.include_menu_left, null);
        slideView.setLeftView(v);

        adapterGroup = new AdapterGroup(mainInstance);
        ListView lvGroup = (ListView) v.findViewById(R.id.talk_lv_group);
        lvGroup.setAdapter(adapterGroup);
        lvGroup.setOnItemClickListener(this);
        lvGroup.setOnItemLongClickListener(this);

        adapterSessionList = new AdapterSessionList(mainInstance);
        ListView lvSession = (ListView) v.findViewById(R.id.lv_session_list);
        lvSession.setAdapter(adapterSessionList);
        lvSession.setOnItemClickListener(this);

        // Add and rename act on the current channel and are handled by the middle view
        layoutChannelEdit = v.findViewById(R.id.group_bottom);
        v.findViewById(R.id.talk_btn_channel_add).setOnClickListener(middleView);
        v.findViewById(R.id.talk_btn_channel_edit_name).setOnClickListener(middleView);
        v.findViewById(R.id.talk_btn_channel_create).setOnClickListener(this);
        vChannelUnread = v.findViewById(R.id.channel_unread);
        vSessionUnread = v.findViewById(R.id.session_unread);
    }

    public AdapterGroup getAdapterGroup() {
        return adapterGroup;
    }

    // ==============================================================
    // channel connection
    // ==============================================================

    /**
     * Enters the channel at this position and shows it in the middle view. The channel that was
     * connected before is left first.
     */
    public void callSelectGroup(View v, int position) {
        AirChannel channel = adapterGroup.getItem(position);
        if (channel == null)
            return;
        adapterGroup.postionCurrent = position;
        // Saved before connecting, so selectSavedGroup enters this channel the next time.
        new IOoperate().putString(KEY_GROUP_ID, channel.getId());
        // The old channel is left only if it differs. Choosing the same channel again connects
        // without a bye.
        if (session != null && !session.getSessionCode().equals(channel.getId()))
            handleSession.SessionBye(session);
        connect(channel.getId());
    }

    private void connect(String channelId) {
        Log.i(MainLeftView.class, "connect " + channelId);
        isClosed = false;
        // connect relies on SessionCall returning a session, because getSessionState is called on
        // it just below.
        session = handleSession.SessionCall(channelId);
        middleView.setSession(session);
        refreshGroupList();
        // The waiting dialog stays until the engine answers the enter request
        if (session.getSessionState() == AirSession.SESSION_STATE_CALLING) {
            mainInstance.showDialog(R.id.talk_dialog_connect_waiting);
            // Any pending check is dropped first, so only one check loop runs at a time.
            connectHandler.removeMessages(EVENT_CONNECT_CHECK);
            connectHandler.sendEmptyMessageDelayed(EVENT_CONNECT_CHECK, TIMEOUT_CONNECT_CHECK);
        }
    }

    private Handler connectHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Polls every 500 ms while the session is still calling. Any other state, or no
            // session at all, closes the dialog.
            if (session != null && session.getSessionState() == AirSession.SESSION_STATE_CALLING)
                sendEmptyMessageDelayed(EVENT_CONNECT_CHECK, TIMEOUT_CONNECT_CHECK);
            else
                mainInstance.removeDialog(R.id.talk_dialog_connect_waiting);
        }
    };

    /**
     * Connects the chosen channel; without a channel list it asks for one first, and the list
     * answer then connects.
     */
    public void doConnect() {
        // With no list and the account not running, nothing happens. A later
        // refreshConnectGroupState tries again.
        if (adapterGroup.getCount() == 0) {
            if (ValreniaAccount.getInstance().isAccountRunning()) {
                mainInstance.showDialog(R.id.talk_dialog_group_get_wait);
                handleChannel.ChannelListGet(ValreniaChannel.CHANNEL_TYPE_SECRET);
            }
        } else if (session != null) {
            connect(session.getSessionCode());
        } else {
            selectSavedGroup();
        }
    }

    /**
     * Leaves the channel but keeps it chosen, so it can be entered again.
     */
    public void doDisConnect() {
        connectHandler.removeMessages(EVENT_CONNECT_CHECK);
        mainInstance.removeDialog(R.id.talk_dialog_connect_waiting);
        handleSession.SessionBye(session);
    }

    /**
     * Menu "exit channel": leaves the channel, which then stays idle until the user enters it.
     */
    public void closeChannelSession() {
        // This is set before leaving, so refreshConnectGroupState does not enter the channel again
        // until the user chooses it.
        isClosed = true;
        doDisConnect();
    }

    /**
     * Refreshes the channel list and enters the chosen channel again when it is idle, e.g. after a
     * temporary call or a phone call; with no channel chosen yet, the saved one is entered, after
     * asking for the list when there is none (a boot login does not ask for it).
     */
    public void refreshConnectGroupState() {
        refreshGroupList();
        if (!ValreniaAccount.getInstance().isAccountRunning())
            return;
        // session is null only before any channel was chosen, or after the chosen one was removed.
        if (session == null) {
            doConnect();
        } else if (!isClosed && session.getSessionState() == AirSession.SESSION_STATE_IDLE && !handleSession.isSessionDialogRunning()) {
            connect(session.getSessionCode());
        }
    }

    /**
     * Enters the channel chosen last time; without one the panel opens for the user to choose.
     */
    private void selectSavedGroup() {
        String groupId = new IOoperate().getString(KEY_GROUP_ID, "");
        // A saved id that is empty or no longer in the list opens the panel instead.
        for (int i = 0; i < adapterGroup.getCount(); i++) {
            if (adapterGroup.getItem(i).getId().equals(groupId)) {
                callSelectGroup(null, i);
                return;
            }
        }
        if (!slideView.mainView.isLeftShow())
            slideView.transLeftShow();
    }

    /**
     * Removes the members checked in the middle view from the current channel.
     */
    public void deleteSelectMember() {
        handleChannel.PersonalChannelMemberDel(adapterGroup.getCurrentChannel(), middleView.adapterMember.getSelectedMemberList());
        middleView.callSelectRefresh();
    }

    // ==============================================================
    // refresh view
    // ==============================================================

    /**
     * The chosen position follows the chosen channel when the list changes.
     */
    private void refreshGroupList() {
        // Reset to -1 first, so a chosen channel that left the list shows nothing as chosen.
        adapterGroup.postionCurrent = -1;
        if (session != null) {
            for (int i = 0; i < adapterGroup.getCount(); i++) {
                if (adapterGroup.getItem(i).getId().equals(session.getSessionCode()))
                    adapterGroup.postionCurrent = i;
            }
        }
        adapterGroup.notifyDataSetChanged();
        layoutChannelEdit.setVisibility(mainInstance.isChannelRoot() ? View.VISIBLE : View.GONE);
        refreshUnRead();
    }

    private void refreshMembers(AirChannel channel) {
        // Identity check. Only the channel shown in the middle view updates its member list.
        if (channel != null && channel == adapterGroup.getCurrentChannel()) {
            middleView.adapterMember.notifyMember(channel.MembersGet());
            middleView.adapterMember.notifyDataSetChanged();
        }
    }

    public void refreshSessionList() {
        adapterSessionList.notifyDataSetChanged();
        vSessionUnread.setVisibility(hasSessionNewMsg() ? View.VISIBLE : View.GONE);
    }

    public boolean hasGroupNewMsg() {
        for (int i = 0; i < adapterGroup.getCount(); i++) {
            if (adapterGroup.getItem(i).getMsgUnReadCount() > 0)
                return true;
        }
        return false;
    }

    public boolean hasSessionNewMsg() {
        for (AirSession s : handleSession.getSessionList()) {
            if (s.getMessageUnreadCount() > 0)
                return true;
        }
        return false;
    }

    public void refreshUnRead() {
        adapterGroup.notifyDataSetChanged();
        vChannelUnread.setVisibility(hasGroupNewMsg() ? View.VISIBLE : View.GONE);
        refreshSessionList();
    }

    // ==============================================================
    // view event
    // ==============================================================

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        slideView.resetShow();
        if (parent.getId() == R.id.talk_lv_group) {
            callSelectGroup(view, position);
        } else {
            AirSession s = adapterSessionList.getItem(position);
            AirServices.getInstance().switchToSessionTemp(s.getSessionCode(), false, mainInstance);
        }
    }

    /**
     * A long press on an own channel offers to delete it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AirChannel channel = adapterGroup.getItem(position);
        // Only the channel's creator gets the delete offer. For other channels the long press is
        // not consumed.
        if (channel != null && ValreniaAccount.getInstance().getUserId().equals(channel.getCreatorId())) {
            // The delete dialog reads deleteRoomId to know which channel to remove.
            adapterGroup.deleteRoomId = channel.getId();
            mainInstance.showDialog(R.id.talk_dialog_channel_delete);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // New channel: ChannelCreateActivity without a type
        slideView.resetShow();
        mainInstance.startActivity(new Intent(mainInstance, ChannelCreateActivity.class));
    }

    // ==============================================================
    // channel listener
    // ==============================================================

    @Override
    public void onChannelListGet(boolean isOk, List<AirChannel> channels) {
        mainInstance.removeDialog(R.id.talk_dialog_group_get_wait);
        refreshGroupList();
        // After doConnect asked for the list, this answer is what connects the saved channel.
        if (session == null)
            selectSavedGroup();
    }

    @Override
    public void onChannelMemberListGet(String channelId, List<AirContact> members) {
        adapterGroup.notifyDataSetChanged();
        refreshMembers(handleChannel.ChannelGetByCode(channelId));
    }

    @Override
    public void onChannelOnlineCount(LinkedHashMap<String, Integer> onlineCount) {
        adapterGroup.notifyDataSetChanged();
    }

    @Override
    public void onChannelPersonalCreateNotify(AirChannel channel) {
        refreshGroupList();
    }

    @Override
    public void onChannelPersonalDeleteNotify(AirChannel channel) {
        channelRemoved(channel);
    }

    /**
     * The SDK has already left a removed channel; when it was the chosen one, nothing is chosen
     * any more and the panel opens to choose another.
     */
    private void channelRemoved(AirChannel channel) {
        // The saved id is cleared too, so the next start enters no channel until one is chosen.
        if (session != null && channel != null && session.getSessionCode().equals(channel.getId())) {
            session = null;
            new IOoperate().putString(KEY_GROUP_ID, "");
            if (!slideView.mainView.isLeftShow())
                slideView.transLeftShow();
        }
        refreshGroupList();
    }

    // ==============================================================
    // personal channel listener
    // ==============================================================

    @Override
    public void onChannelPersonalCreate(int result, AirChannel channel, List<AirContactTiny> members) {
        refreshGroupList();
    }

    @Override
    public void onChannelPersonalDelete(boolean isOk, AirChannel channel) {
        // MainActivity shows the waiting dialog when it asks for the delete
        mainInstance.removeDialog(R.id.talk_dialog_waiting);
        Toast.makeText(mainInstance, isOk ? R.string.talk_channel_delete_success : R.string.talk_channel_delete_fail, Toast.LENGTH_SHORT).show();
        if (isOk)
            channelRemoved(channel);
    }

    @Override
    public void onChannelPersonalMemberAdd(int result, AirChannel channel, List<AirContactTiny> members) {
        adapterGroup.notifyDataSetChanged();
        refreshMembers(channel);
    }

    @Override
    public void onChannelPersonalMemberDel(int result, AirChannel channel, List<AirContactTiny> members) {
        // Either a nonzero result or a non-empty members list shows the failure text.
        if (result != 0 || members.size() > 0)
            Toast.makeText(mainInstance, R.string.talk_member_del_fail, Toast.LENGTH_SHORT).show();
        adapterGroup.notifyDataSetChanged();
        refreshMembers(channel);
    }

    @Override
    public void onChannelPersonalRename(int result, AirChannel channel) {
        adapterGroup.notifyDataSetChanged();
        // The middle view refreshes only when the renamed channel is the one it shows.
        if (channel != null && channel == adapterGroup.getCurrentChannel())
            middleView.refreshSession();
    }

    // ==============================================================
    // phone state
    // ==============================================================

    /**
     * A phone call takes the audio: the channel is left while it lasts and entered again after.
     */
    @Override
    public void onReceivePhoneState(boolean isAvailable) {
        // Re-entry goes through refreshConnectGroupState, which checks isClosed, so a channel left
        // from the menu stays left after the call.
        if (isAvailable)
            refreshConnectGroupState();
        else
            doDisConnect();
    }
}
