/*
 * Lays its children out as equal-width pages in a row and scrolls between them by touch or by
 * call. onLayout places child i at i times the page width. The touch methods move the scroll
 * offset while dragging and, on release, pick a page from the position and the fling speed.
 * snapToPage starts a Scroller that the scrollStep runnable plays by reposting itself; at the end
 * it aligns exactly to mCurrentPage, which is set before the animation starts, and notifies the
 * listeners.
 */
package com.valrenia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valrenia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager: its children are pages laid side by side, each pageWidth wide (the pager's
 * own width when the attribute is not set). A horizontal drag moves between pages; on release the
 * pager snaps to the nearest page, or to the next one in the direction of a fast fling.
 */
public class PagerHorizontal extends ViewGroup {
    /**
     * A snap of 300 ms is played in steps of 16 ms, so it takes about 19 steps.
     */
    private static final int SNAP_DURATION = 300;
    private static final int SNAP_STEP = 16;
    /**
     * In pixels per second, matching computeCurrentVelocity(1000) in onTouchEvent.
     */
    private static final int FLING_VELOCITY = 500;

    public interface OnScrollListener {
        void onScroll(int scrollX);

        void onViewScrollFinished(int currentPage);
    }

    private final List<OnScrollListener> listeners = new ArrayList<OnScrollListener>();
    private final Scroller mScroller;
    private final int touchSlop;
    private int pageWidth;
    private int mCurrentPage = 0;
    private VelocityTracker velocityTracker;
    private float lastX, downX, downY;
    private boolean isDragging = false;

    public PagerHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_valrenia_widget_PagerHorizontal);
        pageWidth = a.getDimensionPixelSize(R.styleable.com_valrenia_widget_PagerHorizontal_pageWidth, 0);
        a.recycle();
        mScroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Before the first layout getWidth is 0, so every page offset then comes out as 0.
     */
    private int getPageWidth() {
        return pageWidth > 0 ? pageWidth : getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = pageWidth > 0 ? pageWidth : getMeasuredWidth();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getPageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Aligning only when no snap is running keeps a relayout from cutting a running animation
        // short.
        if (mScroller.isFinished()) {
            scrollTo(mCurrentPage * width, 0);
        }
    }

    public void addOnScrollListener(OnScrollListener l) {
        listeners.add(l);
    }

    public int getmCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Shows the page at once, with no animation and no callbacks.
     */
    public void setCurrentPage(int page) {
        // Stopping the scroller and the pending step first keeps a running snap from moving the
        // view afterwards or firing onViewScrollFinished.
        mScroller.forceFinished(true);
        removeCallbacks(scrollStep);
        mCurrentPage = page;
        scrollTo(page * getPageWidth(), 0);
    }

    /**
     * Scrolls to the page; the listeners hear onViewScrollFinished once it is reached.
     */
    public void snapToPage(int page) {
        // Clamps to the valid range: with three children -1 becomes 0 and 5 becomes 2; with no
        // children min gives -1 and max then gives 0.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        mCurrentPage = page;
        mScroller.startScroll(getScrollX(), 0, page * getPageWidth() - getScrollX(), 0, SNAP_DURATION);
        removeCallbacks(scrollStep);
        post(scrollStep);
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the scroll is done, so the else branch runs
            // after the last frame and lands on the exact page offset.
            if (mScroller.computeScrollOffset() && !mScroller.isFinished()) {
                scrollTo(mScroller.getCurrX(), 0);
                postDelayed(this, SNAP_STEP);
            } else {
                scrollTo(mCurrentPage * getPageWidth(), 0);
                // Iterating a copy lets a listener add listeners during the callback without a
                // ConcurrentModificationException.
                for (OnScrollListener l : new ArrayList<OnScrollListener>(listeners)) {
                    l.onViewScrollFinished(mCurrentPage);
                }
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<OnScrollListener>(listeners)) {
            listener.onScroll(l);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a mainly horizontal move is taken from the page; vertical ones stay with the lists
                float dx = Math.abs(ev.getX() - downX);
                // For example, with a slop of 8 px, a move of 20 px across and 10 down is taken,
                // while 20 across and 30 down is not.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    isDragging = true;
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                removeCallbacks(scrollStep);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag cannot scroll past either end; for example, three pages of 400 px give a
                // maximum offset of 800.
                int max = (getChildCount() - 1) * getPageWidth();
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, max)), 0);
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                int width = getPageWidth();
                // Rounds to the nearest page: with width 400 and scrollX 650, (650 + 200) / 400 =
                // 2.
                int page = width > 0 ? (getScrollX() + width / 2) / width : mCurrentPage;
                // A positive velocity is a rightward fling and goes back one page unless the drag
                // already reached a lower page; for example, current 2, rounded 2 and velocity 900
                // give page 1.
                if (velocity > FLING_VELOCITY && page >= mCurrentPage) {
                    page = mCurrentPage - 1;
                } else if (velocity < -FLING_VELOCITY && page <= mCurrentPage) {
                    page = mCurrentPage + 1;
                }
                snapToPage(page);
                velocityTracker.recycle();
                velocityTracker = null;
                isDragging = false;
                break;
        }
        return true;
    }
}
