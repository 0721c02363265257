/*
 * The constructor builds three names and copies every icon id out of the typed array. getCount
 * follows the icon count while getItem and getView also index names, so the two need the same
 * length.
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
 * The attachment tools popup (grid_item_popup_tools): 0 smileys, 1 camera, 2 gallery, with their
 * icons from R.array.tools_icon_array. The smiley tool is named by the first smiley code.
 */
public class AdapterTools extends BaseAdapter {
    private Context mContext;
    private String[] names;
    private int[] icons;

    public AdapterTools(Context context) {
        mContext = context;
        // The smiley tool's label is the first smiley code, shown as plain text.
        names = new String[]{context.getResources().getStringArray(R.array.smiley_code_array)[0],
                context.getString(R.string.talk_report_upload_pic_capture), context.getString(R.string.talk_report_upload_pic_browse)};
        // Ids are copied into an int array so the TypedArray can be recycled at once; an entry
        // with no resource reads as 0.
        TypedArray a = context.getResources().obtainTypedArray(R.array.tools_icon_array);
        icons = new int[a.length()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = a.getResourceId(i, 0);
        }
        a.recycle();
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_popup_tools, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.text)).setText(names[position]);
        return convertView;
    }
}
