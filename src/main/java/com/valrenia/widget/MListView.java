package com.valrenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valrenia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with one header row (m_listview_head). While refreshable, pulling the list down from
 * its top shows the header; releasing it far enough starts a refresh (state 2), which lasts until
 * onRefreshComplete. The header stays the list's first row, so item positions start at 1.
 */
public class MListView extends PullHeaderListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    private boolean isRefreshable = false;
    private TextView lastUpdatedTextView;

    /**
     * The label is looked up once here, so m_listview_head must contain head_lastUpdatedTextView.
     */
    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.m_listview_head);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
    }

    public void setonRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    public void setRefreshable(boolean refreshable) {
        isRefreshable = refreshable;
    }

    /**
     * Resets the header first, then stamps the label with the local time to the minute (yyyy-MM-dd
     * HH:mm).
     */
    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        lastUpdatedTextView.setText(getContext().getString(R.string.last_update) + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }

    /**
     * Pulling stays off until setRefreshable(true); while it is off, touches go straight to the
     * ListView.
     */
    @Override
    boolean isPullable() {
        return isRefreshable;
    }

    @Override
    void onPulled() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
