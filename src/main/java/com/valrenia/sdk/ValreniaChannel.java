/*
 * Singleton facade for channel lists, member lists, online counts and personal channel management.
 * Requests go to ChannelController. Just before each list, member or count request, this object
 * registers itself as the controller's chat-room listener. Whenever a listener is set, it also
 * registers as the private-channel listener. Controller callbacks then land here and are relayed
 * to OnChannelListener or OnChannelPersonalListener. List, member and count requests are skipped
 * unless ValreniaAccount reports the account running, while personal channel operations are sent
 * without that check.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.ChannelController;
import com.valrenia.sdk.engine.StructChannelMember;
import com.valrenia.sdk.engine.StructChannelMemberInfo;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactList;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.listener.ChannelListener;
import com.valrenia.sdk.listener.ChannelPrivateListener;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * ValreniaChannel提供获取频道相关信息，使用频道相关服务的方法
 * 
 */
public class ValreniaChannel implements ChannelListener, ChannelPrivateListener {
	/** 所有类型的频道 */
	public static final int CHANNEL_TYPE_ALL = 0;
	/** 群组 */
	public static final int CHANNEL_TYPE_SUB = 1;
	/** 私密群组 */
	public static final int CHANNEL_TYPE_SECRET = 3;
	/** 临时频道 */
	public static final int CHANNEL_TYPE_TEMP = 5;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ValreniaChannel mInstance = new ValreniaChannel();

	/**
	 * The first field receives list, member, count and personal-channel push results. The second
	 * receives results of personal-channel operations that this object started.
	 */
	private OnChannelListener onChannelListener = null;
	private OnChannelPersonalListener onChannelPersonalListener = null;

	private ValreniaChannel() {

	}

	/**
	 * 获取AirtalkeeChannel单例
	 * 
	 * @return
	 */
	public static ValreniaChannel getInstance() {
		return mInstance;
	}

	/**
	 * 设置频道监听
	 * 
	 * @param listener
	 */
	public void setOnChannelListListener(OnChannelListener listener) {
		// Both setters share one private-channel registration. Setting either listener to null
		// passes null to the controller, even while the other listener is still set.
		ChannelController.setPrivateChannelListener(listener == null ? null : this);
		this.onChannelListener = listener;
	}

	/**
	 * 设置个人频道监听
	 * 
	 * @param listener
	 */
	public void setOnChannelPersonalListener(OnChannelPersonalListener listener) {
		this.onChannelPersonalListener = listener;
		ChannelController.setPrivateChannelListener(listener == null ? null : this);
	}

	/**
	 * 根据频道的类型, 获取频道列表
	 * 
	 * @param type
	 */
	public void ChannelListGet(int type) {
		// When the account is not running, no request is sent and no callback fires. Results come
		// back later through ChatRoomListGet.
		if (ValreniaAccount.getInstance().isAccountRunning()) {
			ChannelController.setChatRoomListener(this);
			ChannelController.ChannelListGetByType(type);
		}
	}

	/**
	 * 根据频道号查询某个频道的信息
	 * 
	 * @param sessionCode
	 * @return
	 */
	public AirChannel ChannelGetByCode(String sessionCode) {
		// A synchronous read from ChannelController, with no account-running check.
		return ChannelController.dataChannelGet(sessionCode);
	}

	/**
	 * 查询所有的频道列表
	 * 
	 * @return
	 */
	public List<AirChannel> getChannels() {
		return ChannelController.dataChannelsGet();
	}

	/**
	 * Always reports success. It passes whatever dataChannelsGet returns at that moment, which is
	 * the same list getChannels gives.
	 */
	@Override
	public void ChatRoomListGet() {
		if (onChannelListener != null)
			onChannelListener.onChannelListGet(true, ChannelController.dataChannelsGet());
	}

	/**
	 * 获取指定频道的成员列表
	 * 
	 * @param channelId
	 */
	public void ChannelMemberGet(String channelId) {
		if (ValreniaAccount.getInstance().isAccountRunning()) {
			ChannelController.setChatRoomListener(this);
			ChannelController.ChannelMemberGet(channelId);
		}
	}

	/**
	 * The controller supplies the list first and the id second. The outgoing listener takes them
	 * in the reverse order.
	 */
	@Override
	public void ChatRoomMemberGet(List<AirContact> memberList, String id) {
		if (onChannelListener != null)
			onChannelListener.onChannelMemberListGet(id, memberList);
	}

	/**
	 * 查询频道在线人数
	 */
	public void ChannelOnlineCountGet() {
		// false asks for a one-shot count. The result arrives through the LinkedHashMap overload
		// of ChatRoomOnLineCountGet.
		if (ValreniaAccount.getInstance().isAccountRunning()) {
			ChannelController.setChatRoomListener(this);
			ChannelController.ChannelOnlineCount(false);
		}
	}

	/**
	 * 开始进行周期性频道在线人数请求
	 * 
	 * @param time
	 */
	public void ChannelOnlineCountGetStart(int time) {
		if (ValreniaAccount.getInstance().isAccountRunning()) {
			ChannelController.setChatRoomListener(this);
			// true with time starts periodic requests. Each round reports through the same
			// callback until ChannelOnlineCountGetStop runs.
			ChannelController.ChannelOnlineCount(true, time);
		}
	}

	/**
	 * 停止在线人数请求
	 */
	public void ChannelOnlineCountGetStop() {
		if (ValreniaAccount.getInstance().isAccountRunning()) {
			// Unlike the start calls, stopping does not re-register this object as listener.
			ChannelController.ChannelOnlineCountTerminate();
		}
	}

	@Override
	public void ChatRoomOnLineCountGet(LinkedHashMap<String, Integer> countList) {
		// The map is passed on unchanged. The no-argument overload further down does nothing.
		if (onChannelListener != null)
			onChannelListener.onChannelOnlineCount(countList);
	}

	/**
	 * This and the following chat-room callbacks are not relayed to any listener.
	 */
	@Override
	public void ChatRoomMemberOnlineGet(List<AirContact> memberList, String roomId) {

	}

	@Override
	public void ChatRoomDelOrAddUser(String displayName, String tip) {

	}

	@Override
	public void ChatRoomExitVip(boolean isOk) {

	}

	@Override
	public void ChatRoomMemberAddOrDel(boolean isAdd, int result) {

	}

	@Override
	public void ChatRoomMemberConfrim(int result) {

	}

	@Override
	public void ChatRoomOnLineCountGet() {

	}

	@Override
	public void ChatRoomRank(List<AirContactList> treeList) {

	}

	@Override
	public void ChatRoomSettingSet(boolean isOk, boolean allowSpeak, boolean allowMessage, boolean allowGame) {

	}

	@Override
	public void ChatRoomTreeGet() {

	}

	@Override
	public void ChatRoomUserBlack() {

	}

	@Override
	public void ChatRoomUserChange() {

	}

	/**
	 * 创建一个个人频道并添加成员列表
	 * 
	 * @param channelName
	 * @param memberList
	 */
	public void PersonalChannelCreate(String channelName, List<AirContactTiny> memberList) {
		// Builds a channel with the private defaults for member cap, talk duration and queue size,
		// plus TYPE_PRIVATE. No id is set, and an empty string is sent as the last argument. The
		// result arrives through chatroomPrivateCreate.
		AirChannel channel = new AirChannel();
		channel.setDisplayName(channelName);
		channel.setMaxNumber(AirChannel.PRIVATE_MEMBER_DEFAULT);
		channel.setTalkDuration(AirChannel.PRIVATE_TALK_DURATION_DEFAULT);
		channel.setQueueMax(AirChannel.PRIVATE_QUEUE_DEFAULT);
		channel.setRoomType(AirChannel.TYPE_PRIVATE);
		ChannelController.channelPrivateCreate(channel, memberList, "");
	}

	/**
	 * 删除一个个人频道
	 * 
	 * @param channelId
	 */
	public void PersonalChannelDelete(String channelId) {
		ChannelController.channelPrivateDelete(channelId);
	}

	/**
	 * 重命名一个个人频道
	 * 
	 * @param channelId
	 * @param name
	 */
	public void PersonalChannelRename(String channelId, String name) {
		// The update object carries the private defaults, not the channel's current cap, duration
		// and queue values, and it sets no room type. The result arrives through
		// chatroomPrivateUpdate.
		AirChannel channel = new AirChannel();
		channel.setId(channelId);
		channel.setDisplayName(name);
		channel.setMaxNumber(AirChannel.PRIVATE_MEMBER_DEFAULT);
		channel.setTalkDuration(AirChannel.PRIVATE_TALK_DURATION_DEFAULT);
		channel.setQueueMax(AirChannel.PRIVATE_QUEUE_DEFAULT);
		ChannelController.channelPrivateUpdate(channel);
	}

	/**
	 * 向一个个人频道添加成员
	 * 
	 * @param channel
	 * @param memberList
	 */
	public void PersonalChannelMemberAdd(AirChannel channel, List<AirContactTiny> memberList) {
		// A null channel, or a null or empty list, returns without sending a request, so no
		// callback follows.
		if (channel == null || memberList == null || memberList.size() <= 0)
			return;
		StructChannelMemberInfo info = new StructChannelMemberInfo();
		info.roomid = channel.getId();
		// The array matches the list in size and order. Every entry is marked CURSETYPE_USER,
		// whatever the contact's own type.
		info.roomMembers = new StructChannelMember[memberList.size()];
		for (int i = 0; i < memberList.size(); i++) {
			info.roomMembers[i] = new StructChannelMember();
			info.roomMembers[i].ipocid = memberList.get(i).getIpocId();
			info.roomMembers[i].userPhone = memberList.get(i).getiPhoneNumber();
			info.roomMembers[i].userName = memberList.get(i).getDisplayName();
			info.roomMembers[i].curseType = AirContact.CURSETYPE_USER;
		}
		ChannelController.channelPrivateMemberAdd(info);
	}

	/**
	 * 删除一个个人频道的成员
	 * 
	 * @param channel
	 * @param memberList
	 */
	public void PersonalChannelMemberDel(AirChannel channel, List<AirContact> memberList) {
		if (channel == null || memberList == null || memberList.size() <= 0)
			return;
		// Takes full AirContact objects but builds the same member records as
		// PersonalChannelMemberAdd. The result arrives through chatroomPrivateMemberDel.
		StructChannelMemberInfo info = new StructChannelMemberInfo();
		info.roomid = channel.getId();
		info.roomMembers = new StructChannelMember[memberList.size()];
		for (int i = 0; i < memberList.size(); i++) {
			info.roomMembers[i] = new StructChannelMember();
			info.roomMembers[i].ipocid = memberList.get(i).getIpocId();
			info.roomMembers[i].userPhone = memberList.get(i).getiPhoneNumber();
			info.roomMembers[i].userName = memberList.get(i).getDisplayName();
			info.roomMembers[i].curseType = AirContact.CURSETYPE_USER;
		}
		ChannelController.channelPrivateMemberDel(info);
	}

	/**
	 * Results of this object's own create, delete and member calls go to the personal listener.
	 * The create and delete pushes below go to the channel listener instead.
	 */
	@Override
	public void chatroomPrivateCreate(int result, AirChannel channel, List<AirContactTiny> members) {
		if (onChannelPersonalListener != null)
			onChannelPersonalListener.onChannelPersonalCreate(result, channel, members);
	}

	@Override
	public void chatroomPrivateCreatePush(AirChannel channel) {
		if (onChannelListener != null)
			onChannelListener.onChannelPersonalCreateNotify(channel);
	}

	@Override
	public void chatroomPrivateDelete(boolean isOk, AirChannel channel) {
		if (onChannelPersonalListener != null)
			onChannelPersonalListener.onChannelPersonalDelete(isOk, channel);
	}

	@Override
	public void chatroomPrivateDeletePush(AirChannel channel) {
		if (onChannelListener != null)
			onChannelListener.onChannelPersonalDeleteNotify(channel);
	}

	@Override
	public void chatroomPrivateMemberAdd(int result, AirChannel channel, List<AirContactTiny> members) {
		if (onChannelPersonalListener != null)
			onChannelPersonalListener.onChannelPersonalMemberAdd(result, channel, members);
	}

	@Override
	public void chatroomPrivateMemberDel(int result, AirChannel channel, List<AirContactTiny> members) {
		if (onChannelPersonalListener != null)
			onChannelPersonalListener.onChannelPersonalMemberDel(result, channel, members);
	}

	@Override
	public void chatroomPrivateSettingGet(AirChannel channel) {

	}

	/**
	 * Update results are reported as renames, because PersonalChannelRename is the only method in
	 * this class that calls channelPrivateUpdate.
	 */
	@Override
	public void chatroomPrivateUpdate(int result, AirChannel channel) {
		if (onChannelPersonalListener != null)
			onChannelPersonalListener.onChannelPersonalRename(result, channel);
	}

}
