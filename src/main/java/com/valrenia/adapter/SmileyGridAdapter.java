/*
 * The constructor reads the codes and copies the image ids out of the typed array. getSmiley and
 * getItem return the code at a position for the panel's click handling, and getView shows the
 * image with its code as text. The count follows the codes, so the image array needs at least as
 * many entries.
 */
package com.valrenia.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenia.R;

/**
 * The smiley panel's grid (grid_item_smiley). Each smiley is a text code
 * (R.array.smiley_code_array) shown with its image (R.array.smiley_resid_array, same index); the
 * code is what goes into the message text.
 */
public class SmileyGridAdapter extends BaseAdapter {
    private Context mContext;
    private String[] codes;
    private int[] icons;

    public SmileyGridAdapter(Context context) {
        mContext = context;
        codes = context.getResources().getStringArray(R.array.smiley_code_array);
        // Ids are copied out so the TypedArray can be recycled at once; an entry with no resource
        // reads as 0.
        TypedArray a = context.getResources().obtainTypedArray(R.array.smiley_resid_array);
        icons = new int[a.length()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = a.getResourceId(i, 0);
        }
        a.recycle();
    }

    /**
     * Same value as getItem, typed as String so callers need no cast.
     */
    public String getSmiley(int position) {
        return codes[position];
    }

    @Override
    public int getCount() {
        return codes.length;
    }

    @Override
    public Object getItem(int position) {
        return codes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_smiley, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.image)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.text)).setText(codes[position]);
        return convertView;
    }
}
