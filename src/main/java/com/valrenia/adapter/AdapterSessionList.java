/*
 * Holds no list of its own: the count, the items and the rows read ValreniaSessionManager's
 * session list on each call, so a change there shows after notifyDataSetChanged.
 */
package com.valrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrenia.R;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.entity.AirSession;

/**
 * Rows of the recent temporary sessions (left panel): name and unread count, read from the SDK's
 * visible session list.
 */
public class AdapterSessionList extends BaseAdapter {

    private Context mContext;

    public AdapterSessionList(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return ValreniaSessionManager.getInstance().getSessionList().size();
    }

    @Override
    public AirSession getItem(int position) {
        return ValreniaSessionManager.getInstance().getSessionList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as given, because every field is set again below.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_sessionlist, parent, false);
        AirSession session = getItem(position);
        ((TextView) convertView.findViewById(R.id.nick_name)).setText(session.getDisplayName());
        TextView tvUnread = (TextView) convertView.findViewById(R.id.un_read);
        // The badge is hidden at zero, e.g. 3 shows "3" and 0 hides it, and the text is set either
        // way so a recycled row shows no stale count.
        int unread = session.getMessageUnreadCount();
        tvUnread.setText(String.valueOf(unread));
        tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
