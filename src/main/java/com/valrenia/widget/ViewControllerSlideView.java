package com.valrenia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valrenia.R;

/**
 * The main screen: the middle panel fills it, and the left and right menu panels are shown over
 * its sides, one at a time.
 */
public class ViewControllerSlideView extends FrameLayout {

    public MainView mainView;
    private FrameLayout leftView, rightView;

    /**
     * The middle panel; it also knows which side panel is showing.
     */
    public class MainView extends FrameLayout {
        public MainView(Context context) {
            super(context);
        }

        public boolean isLeftShow() {
            return leftView.getVisibility() == View.VISIBLE;
        }

        public boolean isRightShow() {
            return rightView.getVisibility() == View.VISIBLE;
        }
    }

    public ViewControllerSlideView(Context context) {
        super(context);
        // Both side panels share this width and are pinned to their edge, over the middle panel.
        int width = context.getResources().getDimensionPixelSize(R.dimen.main_sider_widht);
        mainView = new MainView(context);
        // Added first, so the side panels, added later, are drawn above it.
        addView(mainView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        leftView = new FrameLayout(context);
        leftView.setVisibility(View.GONE);
        addView(leftView, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        rightView = new FrameLayout(context);
        rightView.setVisibility(View.GONE);
        addView(rightView, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    public View getMainView() {
        return mainView;
    }

    /**
     * Adds without removing earlier views; a second call stacks both views in the panel.
     */
    public void setLeftView(View v) {
        leftView.addView(v);
    }

    public void setRightView(View v) {
        rightView.addView(v);
    }

    /**
     * Shows the left panel, or hides it when it is already showing.
     */
    public void transLeftShow() {
        // Read before resetShow hides both panels; the toggle then shows only this side, so
        // opening one panel closes the other.
        boolean show = !mainView.isLeftShow();
        resetShow();
        if (show)
            leftView.setVisibility(View.VISIBLE);
    }

    public void transRightShow() {
        boolean show = !mainView.isRightShow();
        resetShow();
        if (show)
            rightView.setVisibility(View.VISIBLE);
    }

    public boolean isShowMenu() {
        return mainView.isLeftShow() || mainView.isRightShow();
    }

    public void resetShow() {
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
    }
}
