package com.valrenia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A screen part that owns one view tree, built from a layout in onCreate. ViewControllerManager
 * runs onCreate and puts the view into its root.
 */
public class ViewController {

    protected Context mContext;
    private View mView;

    public ViewController(Context context) {
        mContext = context;
    }

    public void onCreate() {
    }

    /**
     * Inflated with no parent, so the layout root's params are dropped; the manager sizes the view
     * when it adds it.
     */
    public void setContentView(int layoutResID) {
        mView = LayoutInflater.from(mContext).inflate(layoutResID, null);
    }

    /**
     * mView stays null until setContentView has run.
     */
    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    public View getView() {
        return mView;
    }
}
