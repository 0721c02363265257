/*
 * Reads the mode from the intent in onCreate, builds the screen for it, and on the confirm button
 * sends one ValreniaChannel personal-channel request. The SDK's answer comes back through the
 * OnChannelPersonalListener methods, which toast the result and close the screen on success. The
 * member list is built and read through static helpers of TempSessionSelectedActivity, with the
 * current channel's members passed in when adding.
 */
package com.valrenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrenia.R;
import com.valrenia.config.ModelConfig;
import com.valrenia.sdk.OnChannelPersonalListener;
import com.valrenia.sdk.ValreniaChannel;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactTiny;

import java.util.ArrayList;
import java.util.List;

/**
 * Own channels: without a "type" extra it creates one from a name and the chosen members; type 1
 * adds members to channel "roomId", type 2 renames it ("roomName" is the old name). It takes the
 * personal channel listener while in front; the main screen takes it back on its resume.
 */
public class ChannelCreateActivity extends Activity implements View.OnClickListener, OnChannelPersonalListener
{
	/**
	 * Any type value other than 1 or 2 behaves as create in both onCreate and onClick.
	 */
	private static final int TYPE_CREATE = 0;
	static final int TYPE_ADD = 1;
	static final int TYPE_RENAME = 2;
	private int type;
	private String roomId;
	private EditText etName;
	private ListView lvContact;
	private List<AirContact> contacts;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ModelConfig.screenOrientation);
		setContentView(R.layout.activity_channel_create);
		type = getIntent().getIntExtra("type", TYPE_CREATE);
		roomId = getIntent().getStringExtra("roomId");
		etName = (EditText) findViewById(R.id.talk_et_channel_name);
		TextView tvTitle = (TextView) findViewById(R.id.title_main);
		Button btnOk = (Button) findViewById(R.id.talk_btn_channel_create);
		btnOk.setOnClickListener(this);
		findViewById(R.id.talk_btn_channel_canncel).setOnClickListener(this);
		// Rename shows only the name field with the old name filled in and returns before the
		// contact list is built, so lvContact and contacts stay null for this type.
		if (type == TYPE_RENAME)
		{
			tvTitle.setText(R.string.talk_channel_edit_name);
			btnOk.setText(R.string.talk_channel_complete_edit);
			etName.setText(getIntent().getStringExtra("roomName"));
			findViewById(R.id.talk_lv_contact).setVisibility(View.GONE);
			return;
		}
		List<AirContact> members = null;
		if (type == TYPE_ADD)
		{
			tvTitle.setText(R.string.talk_channel_add);
			btnOk.setText(R.string.talk_channel_complete_add);
			// Adding hides the name field, and onClick does not check the name for this type.
			findViewById(R.id.talk_layout_channel_edit).setVisibility(View.GONE);
			// members stays null when no channel has the code roomId.
			AirChannel ch = ValreniaChannel.getInstance().ChannelGetByCode(roomId);
			if (ch != null)
				members = ch.MembersGet();
		}
		// The current members are passed only for TYPE_ADD; for create the value is null.
		contacts = TempSessionSelectedActivity.contactsGet(members);
		lvContact = TempSessionSelectedActivity.listSet(this, contacts);
	}

	protected void onResume()
	{
		super.onResume();
		// Set on each resume rather than once, because another screen can take the listener while
		// this one is hidden.
		ValreniaChannel.getInstance().setOnChannelPersonalListener(this);
	}

	public void onClick(View v)
	{
		// Any other clicked view is the cancel button, which only closes the screen.
		if (v.getId() != R.id.talk_btn_channel_create)
		{
			finish();
			return;
		}
		String name = etName.getText().toString().trim();
		// Create and rename need a name that is not blank after trimming; adding does not.
		if (type != TYPE_ADD && TextUtils.isEmpty(name))
		{
			Toast.makeText(this, R.string.talk_channel_name_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		if (type == TYPE_RENAME)
		{
			ValreniaChannel.getInstance().PersonalChannelRename(roomId, name);
			// The screen stays open until onChannelPersonalRename reports the result.
			return;
		}
		List<AirContactTiny> members = new ArrayList<AirContactTiny>();
		// Only checked contacts are copied into AirContactTiny, field by field.
		for (AirContact c : TempSessionSelectedActivity.checkedGet(lvContact, contacts))
		{
			AirContactTiny t = new AirContactTiny();
			t.setIpocId(c.getIpocId());
			t.setDisplayName(c.getDisplayName());
			t.setiPhoneNumber(c.getiPhoneNumber());
			t.setPhotoId(c.getPhotoId());
			t.setSex(c.getSex());
			members.add(t);
		}
		if (type == TYPE_ADD)
		{
			// An empty selection is refused only when adding; creating goes ahead even with no
			// members.
			if (members.size() == 0)
				Toast.makeText(this, R.string.talk_channel_create_tip, Toast.LENGTH_SHORT).show();
			else
				ValreniaChannel.getInstance().PersonalChannelMemberAdd(ValreniaChannel.getInstance().ChannelGetByCode(roomId), members);
		}
		else
			ValreniaChannel.getInstance().PersonalChannelCreate(name, members);
	}

	/**
	 * Shows the result; on success the screen closes.
	 */
	private void resultShow(boolean isOk, int okText, int failText)
	{
		// Each of the three callers treats result 0 as success.
		Toast.makeText(this, isOk ? okText : failText, Toast.LENGTH_SHORT).show();
		if (isOk)
			finish();
	}

	@Override
	public void onChannelPersonalCreate(int result, AirChannel channel, List<AirContactTiny> members)
	{
		resultShow(result == 0, R.string.talk_channel_create_success, R.string.talk_channel_create_fail);
	}

	@Override
	public void onChannelPersonalMemberAdd(int result, AirChannel channel, List<AirContactTiny> members)
	{
		resultShow(result == 0, R.string.talk_channel_add_success, R.string.talk_channel_add_fail);
	}

	@Override
	public void onChannelPersonalRename(int result, AirChannel channel)
	{
		resultShow(result == 0, R.string.talk_channel_editname_success, R.string.talk_channel_editname_fail);
	}

	/**
	 * This screen never asks for a delete, so that answer is ignored.
	 */
	@Override
	public void onChannelPersonalDelete(boolean isOk, AirChannel channel)
	{
	}

	/**
	 * Member removal is not requested here either, so its answer is ignored.
	 */
	@Override
	public void onChannelPersonalMemberDel(int result, AirChannel channel, List<AirContactTiny> members)
	{
	}
}
