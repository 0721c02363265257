package com.valrenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.valrenia.R;
import com.valrenia.sdk.entity.AirContact;

import java.util.List;

/**
 * Member list of a temporary session (TempSessionActivity). Rows are checkable like the channel
 * member list, so selected members can be called again into the session. The add-member bar and
 * the talk button are taken from the activity's dialog_session layout.
 */
public class AdapterSession extends AdapterMember
{
	public AdapterSession(Context context)
	{
		// Both views are looked up in the activity, so its content view holding them must be set
		// before this adapter is built.
		super(context, ((Activity) context).findViewById(R.id.talk_session_member_add), (Button) ((Activity) context).findViewById(R.id.talk_btn_session_request));
	}

	public void notifySessionMembers(List<AirContact> members)
	{
		notifyMember(members);
	}
}
