/*
 * notifyMember replaces the shown list and recomputes the bottom bar. Each row's check box writes
 * its contact's checked flag and recomputes the bar again, and getSelectedMemberList reads the
 * flags back. The check state lives on the AirContact objects rather than in the adapter, so it
 * outlasts refreshes that reuse the same objects until initCheckBox clears it. The
 * OnContactListener callbacks only redraw rows.
 */
package com.valrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.R;
import com.valrenia.config.ModelConfig;
import com.valrenia.sdk.OnContactListener;
import com.valrenia.sdk.entity.AirContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the session's members (listitem_member): presence, name and a check box. A member is
 * selected through its row's check box (AirContact.isChecked); while any member is selected the
 * bottom bar (call, cancel, delete) takes the talk button's place.
 */
public class AdapterMember extends BaseAdapter implements OnContactListener {
    private Context mContext;
    private View bottomBar;
    private Button btnTalk;
    /**
     * Starts empty so getCount works before the first notifyMember.
     */
    private List<AirContact> members = new ArrayList<AirContact>();

    public AdapterMember(Context context, View bottomBar, Button talkButton) {
        mContext = context;
        this.bottomBar = bottomBar;
        this.btnTalk = talkButton;
    }

    public void notifyMember(List<AirContact> list) {
        // A null list becomes empty; otherwise the caller's list itself is kept, so later changes
        // to it show on the next redraw.
        members = list != null ? list : new ArrayList<AirContact>();
        refreshBottomBar();
        notifyDataSetChanged();
    }

    public List<AirContact> getSelectedMemberList() {
        List<AirContact> selected = new ArrayList<AirContact>();
        for (AirContact c : members) {
            if (c.isChecked()) {
                selected.add(c);
            }
        }
        return selected;
    }

    /**
     * Unchecks every shown member and redraws; the bar is recomputed by the next notifyMember or
     * box change.
     */
    public void initCheckBox() {
        for (AirContact c : members) {
            c.setChecked(false);
        }
        notifyDataSetChanged();
    }

    private void refreshBottomBar() {
        boolean selecting = getSelectedMemberList().size() > 0;
        bottomBar.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // With no selection the talk button goes back to the model's configured visibility,
        // VISIBLE or GONE as set in ModelConfig, rather than always VISIBLE.
        btnTalk.setVisibility(selecting ? View.GONE : ModelConfig.pttButtonVisibility);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public AirContact getItem(int position) {
        if (position < 0 || position >= members.size()) {
            return null;
        }
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_member, parent, false);
        }
        // Offline members get the offline icon, and every other chat state shows as online.
        AirContact c = members.get(position);
        ((ImageView) convertView.findViewById(R.id.talk_iv_group_icon)).setImageResource(
                c.getStateInChat() == AirContact.IN_CHAT_STATE_OFFLINE ? R.drawable.user_icon_offline : R.drawable.user_icon_online);
        // The contact writes its name into the view itself.
        c.getDisplayName((TextView) convertView.findViewById(R.id.talk_tv_group_name));
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.talk_cb_group_member);
        // The box is bound to this row's contact before its state is set, so a recycled row never
        // writes its old contact
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(c.isChecked());
        cb.setTag(c);
        // The listener reads the tag rather than c, so the box writes to the contact it was last
        // bound to.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((AirContact) buttonView.getTag()).setChecked(isChecked);
                refreshBottomBar();
            }
        });
        return convertView;
    }

    @Override
    public void onContactListGet(List<AirContact> contacts) {
        // These callbacks only redraw; they do not replace the member list.
        notifyDataSetChanged();
    }

    @Override
    public void onContactPresence() {
        notifyDataSetChanged();
    }
}
