/*
 * notfiyQueue swaps in the caller's list, with null becoming empty, and redraws. getView numbers
 * each row from 1 by putting its position in front of the name the contact wrote into the view.
 */
package com.valrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrenia.R;
import com.valrenia.sdk.entity.AirContact;

import java.util.ArrayList;

/**
 * Rows of the talk queue (listitem_queue): the members waiting for the floor, in queue order.
 */
public class AdapterQueue extends BaseAdapter {
    private Context mContext;
    private ArrayList<AirContact> queue = new ArrayList<AirContact>();

    public AdapterQueue(Context context) {
        mContext = context;
    }

    public void notfiyQueue(ArrayList<AirContact> list) {
        queue = list != null ? list : new ArrayList<AirContact>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return queue.size();
    }

    @Override
    public AirContact getItem(int position) {
        return queue.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_queue, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.talk_tv_group_queue_name);
        // The contact fills the view first, then its text is read back and prefixed, e.g. position
        // 0 with name Ann shows "1. Ann".
        getItem(position).getDisplayName(tvName);
        tvName.setText((position + 1) + ". " + tvName.getText());
        return convertView;
    }
}
