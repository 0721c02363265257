package com.valrenia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valrenia.R;

/**
 * ListView with a header row (pull_to_refresh_listview_head). Pulling the list down from its top
 * and releasing it far enough asks the listener to load more (older) rows; the header shows the
 * loading state until onRefreshComplete.
 */
public class PullToRefreshListView extends PullHeaderListView {

    public interface OnPullToRefreshListener {
        void onPullToRefresh(int firstVisibleItem, int visibleCount);
    }

    private OnPullToRefreshListener refreshListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.pull_to_refresh_listview_head);
    }

    public void setonRefreshListener(OnPullToRefreshListener l) {
        refreshListener = l;
    }

    /**
     * Always pullable; only a refresh in progress stops a pull.
     */
    @Override
    boolean isPullable() {
        return true;
    }

    @Override
    void onPulled() {
        if (refreshListener != null) {
            // Passes the position of the first shown row, where 0 is the header, and the number of
            // rows on screen, header included.
            refreshListener.onPullToRefresh(getFirstVisiblePosition(), getChildCount());
        }
    }
}
