package com.valrenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.R;

/**
 * ListView with a header row that a pull from the list's top shows. Releasing it far enough starts
 * a refresh (state 2), which lasts until onRefreshComplete. Base of MListView and PullToRefreshListView.
 */
abstract class PullHeaderListView extends ListView {
    /**
     * The header's states; state starts at DONE, with the header hidden above the list.
     */
    public static final int RELEASE_TO_REFRESH = 0;
    public static final int PULL_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;
    // The header moves a third of the finger's distance
    private static final int RATIO = 3;

    public int state = DONE;
    protected View headView;
    private ImageView arrowImageView;
    private View progressBar;
    private TextView tipsTextView;
    private int headHeight;
    private float startY = -1;

    PullHeaderListView(Context context, AttributeSet attrs, int headLayout) {
        super(context, attrs);
        headView = LayoutInflater.from(context).inflate(headLayout, this, false);
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        progressBar = headView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        // An unspecified measure gives the header's natural height before any layout; DONE hides
        // the header with a top padding of minus that height.
        headView.measure(0, 0);
        headHeight = headView.getMeasuredHeight();
        // Not selectable, so taps on the header do not count as item clicks.
        addHeaderView(headView, null, false);
        changeHeaderViewByState();
    }

    /** Whether a pull may start a refresh now. */
    abstract boolean isPullable();

    /** The header was released far enough: the refresh starts. */
    abstract void onPulled();

    public void onRefreshComplete() {
        state = DONE;
        changeHeaderViewByState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, or while the subclass forbids pulling, every touch passes straight to
        // the ListView.
        if (isPullable() && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // startY < 0 means no pull is being tracked; DOWN or any MOVE can start one.
                    if (startY < 0) {
                        // The pull is measured only from a touch made while the list shows its top
                        if (getFirstVisiblePosition() == 0) {
                            startY = ev.getY();
                        }
                    } else {
                        // With a 100 px header, a 300 px drag gives dy 100, which is enough to
                        // refresh on release.
                        int dy = (int) (ev.getY() - startY) / RATIO;
                        state = dy <= 0 ? DONE : (dy >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                        changeHeaderViewByState();
                        if (state != DONE) {
                            // The header slides in from -headHeight; at dy = headHeight its
                            // padding reaches 0, and past that it stretches.
                            headView.setPadding(0, dy - headHeight, 0, 0);
                            // Keeps the header as the top row while its padding changes.
                            setSelection(0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cleared on every release, so the next pull is measured from a fresh touch.
                    startY = -1;
                    // Only a release past the threshold calls onPulled. In DONE the header is left
                    // as it is.
                    if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        changeHeaderViewByState();
                        onPulled();
                    } else if (state == PULL_TO_REFRESH) {
                        state = DONE;
                        changeHeaderViewByState();
                    }
                    break;
            }
        }
        // The ListView still gets every event, so it scrolls as usual alongside the pull.
        return super.onTouchEvent(ev);
    }

    public void changeHeaderViewByState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.VISIBLE);
                // The arrow turns over once the header is pulled far enough to refresh on release
                arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
                tipsTextView.setText(R.string.pull_refresh);
                break;
            case REFRESHING:
                // While refreshing, the header shows at its natural height until
                // onRefreshComplete.
                headView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText(R.string.requesting);
                break;
            case DONE:
                headView.setPadding(0, -headHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.setVisibility(View.VISIBLE);
                arrowImageView.setRotation(0);
                tipsTextView.setText(R.string.pull_refresh);
                break;
        }
    }
}
