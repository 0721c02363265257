/*
 * Callbacks for the results of operations on own channels. Delete reports a boolean; create,
 * member add, member delete and rename report an int result, and the member calls include a list
 * of AirContactTiny.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContactTiny;
import java.util.List;

/**
 * Results for own channels: create, delete, members, rename.
 */
public interface OnChannelPersonalListener {

	void onChannelPersonalCreate(int result, AirChannel channel, List<AirContactTiny> members);
	void onChannelPersonalDelete(boolean isOk, AirChannel channel);
	void onChannelPersonalMemberAdd(int result, AirChannel channel, List<AirContactTiny> members);
	void onChannelPersonalMemberDel(int result, AirChannel channel, List<AirContactTiny> members);
	void onChannelPersonalRename(int result, AirChannel channel);
}
