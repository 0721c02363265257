package com.valrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrenia.R;
import com.valrenia.sdk.ValreniaChannel;
import com.valrenia.sdk.entity.AirChannel;

/**
 * Rows of the channel list (left panel): name, online count and unread mark. It shows the SDK's
 * own channel list, so a refresh only needs notifyDataSetChanged.
 */
public class AdapterGroup extends BaseAdapter {

    private Context mContext;

    /** Position of the chosen channel; -1 while none is chosen. */
    public int postionCurrent = -1;
    /** Id of the channel the delete dialog acts on. */
    public String deleteRoomId = "";

    public AdapterGroup(Context context) {
        mContext = context;
    }

    /**
     * Null while no channel is chosen (-1) or when the position is past the end of the list.
     */
    public AirChannel getCurrentChannel() {
        return getItem(postionCurrent);
    }

    @Override
    public int getCount() {
        // Read live from the SDK list, so the count follows it without a copy.
        return ValreniaChannel.getInstance().getChannels().size();
    }

    @Override
    public AirChannel getItem(int position) {
        // Out-of-range positions, including -1, give null rather than an exception.
        if (position < 0 || position >= getCount())
            return null;
        return ValreniaChannel.getInstance().getChannels().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_group, parent, false);
        AirChannel channel = getItem(position);
        ((TextView) convertView.findViewById(R.id.talk_tv_group_name)).setText(channel.getDisplayName());
        ((TextView) convertView.findViewById(R.id.talk_tv_group_presence)).setText(channel.getOnlineNumber() + "/" + channel.getMemberCount());
        TextView tvUnread = (TextView) convertView.findViewById(R.id.tv_group_msg_count);
        int unread = channel.getMsgUnReadCount();
        tvUnread.setText(String.valueOf(unread));
        // A count of 0 hides the mark.
        tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE, so the mark keeps its space and rows stay aligned.
        convertView.findViewById(R.id.talk_v_group_selected).setVisibility(position == postionCurrent ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
