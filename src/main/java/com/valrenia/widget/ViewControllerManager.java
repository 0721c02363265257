package com.valrenia.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the root controller of an activity inside the root view.
 */
public class ViewControllerManager {

    private ViewGroup rootView;

    /**
     * The activity is not kept; setRootView must be called before setRootController.
     */
    public ViewControllerManager(Activity activity) {
    }

    public void setRootView(View root) {
        // The cast fails at once when root is not a ViewGroup.
        rootView = (ViewGroup) root;
    }

    /**
     * The controller builds its view in onCreate; the view then fills the root.
     */
    public void setRootController(ViewController controller) {
        // The view added below is the one this onCreate builds through setContentView.
        controller.onCreate();
        rootView.addView(controller.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the root controller is ever shown, so there is nothing to go back to and every key is
     * left to the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
