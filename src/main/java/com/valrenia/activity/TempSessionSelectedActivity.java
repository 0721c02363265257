/*
 * Builds the candidate list once in onCreate with contactsGet, leaving out the current session's
 * members, and shows it with listSet. On the call button, checkedGet maps the ListView's checked
 * positions back to contacts before ValreniaSessionManager updates the session members. The
 * contacts list and the ListView rows share indexes, and checkedGet relies on that. The static
 * helpers take their inputs only as parameters or from the SDK singletons.
 */
package com.valrenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valrenia.R;
import com.valrenia.config.ModelConfig;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.ValreniaChannel;
import com.valrenia.sdk.ValreniaContact;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Picks contacts and channel members to invite into the current temporary session. The update
 * result reaches TempSessionActivity, which keeps the session listener, as onSessionMemberUpdate.
 */
public class TempSessionSelectedActivity extends Activity implements View.OnClickListener
{
	private ListView lvContact;
	private List<AirContact> contacts;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ModelConfig.screenOrientation);
		setContentView(R.layout.activity_group_select);
		AirSession session = ValreniaSessionManager.getInstance().getCurrentSession();
		// With no current session, nothing beyond the user is excluded.
		contacts = contactsGet(session == null ? null : session.getMemberAll());
		lvContact = listSet(this, contacts);
		findViewById(R.id.talk_btn_session_call).setOnClickListener(this);
		findViewById(R.id.talk_btn_session_cancel).setOnClickListener(this);
	}

	public void onClick(View v)
	{
		if (v.getId() == R.id.talk_btn_session_call)
		{
			List<AirContact> selected = checkedGet(lvContact, contacts);
			if (selected.size() == 0)
			{
				Toast.makeText(this, R.string.talk_tip_session_call, Toast.LENGTH_SHORT).show();
				return;
			}
			ValreniaSessionManager.getInstance().sessionMemberUpdate(selected);
		}
		// Cancel, or a call with a selection, closes the screen; an empty selection keeps it open.
		finish();
	}

	/**
	 * Everyone known: the members of all channels and the online contacts, each once, without the
	 * user and without the given members.
	 */
	static List<AirContact> contactsGet(List<AirContact> exclude)
	{
		// Keyed by ipoc id, so a contact in several channels or also online appears once.
		// LinkedHashMap keeps first-insertion order, and a later put for the same id replaces the
		// object but not its place. E.g. A in channel 1 and also online gives one row at channel
		// 1's place, holding the online contact's object.
		LinkedHashMap<String, AirContact> map = new LinkedHashMap<String, AirContact>();
		for (AirChannel ch : ValreniaChannel.getInstance().getChannels())
			for (AirContact c : ch.MembersGet())
				map.put(c.getIpocId(), c);
		for (AirContact c : ValreniaContact.getInstance().getOnlineContacts())
			map.put(c.getIpocId(), c);
		map.remove(ValreniaAccount.getInstance().getUserId());
		if (exclude != null)
			for (AirContact c : exclude)
				map.remove(c.getIpocId());
		return new ArrayList<AirContact>(map.values());
	}

	/**
	 * Fills the activity's talk_lv_contact with the contacts' names as checkable rows.
	 */
	static ListView listSet(Activity activity, List<AirContact> contacts)
	{
		List<String> names = new ArrayList<String>();
		for (AirContact c : contacts)
			names.add(c.getDisplayName());
		ListView lv = (ListView) activity.findViewById(R.id.talk_lv_contact);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, names));
		return lv;
	}

	static List<AirContact> checkedGet(ListView lv, List<AirContact> contacts)
	{
		List<AirContact> selected = new ArrayList<AirContact>();
		// Positions missing from the sparse array read as false, so unchecked rows are skipped.
		SparseBooleanArray checked = lv.getCheckedItemPositions();
		for (int i = 0; i < contacts.size(); i++)
			if (checked.get(i))
				selected.add(contacts.get(i));
		return selected;
	}
}
