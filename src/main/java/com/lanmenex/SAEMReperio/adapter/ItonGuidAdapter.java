/*
 * Supplies one list row per string in the given array, inflating the itonguidlistitem layout and
 * showing the string in its howto text view. Row size comes from the DisplayMetrics passed in: the
 * full screen width, and a tenth of the screen height after a margin is taken off. Rows are
 * recycled through a ViewHolder kept in each row's tag, so a row's layout is inflated and sized
 * only once.
 */
package com.lanmenex.SAEMReperio.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanmenex.SAEMReperio.activity.R;
import com.lanmenex.SAEMReperio.customtext.ItonPirulenTextView;
import com.lanmenex.SAEMReperio.util.Util;

public class ItonGuidAdapter extends BaseAdapter{

    private DisplayMetrics dm;
    private String[] strings;
    private LayoutInflater mInflator;
    private int marinheight;

    public ItonGuidAdapter(Context context, DisplayMetrics dm, String[] strings) {
        this.mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.strings = strings;
        this.dm = dm;
    }

    @Override
    public int getCount() {
        // The array is read directly, so it must not be null; an empty array gives a list with no
        // rows.
        return strings.length;
    }

    @Override
    public String getItem(int position) {
        return strings[position];
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so two equal strings still get different ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (dm.heightPixels == 1840) {
            marinheight = Util.dip2px(dm, 50);
        } else {
            marinheight = Util.dip2px(dm, 20);
        }
        // With a 1920-pixel-high screen and dip2px returning 60 for 20 dp, each row is (1920 - 60)
        // / 10 = 186 pixels high, and integer division drops any remainder.
        imagebtn_params.height = ((dm.heightPixels - Util.dip2px(dm, 20)) / 10);
        imagebtn_params.width = dm.widthPixels;

        ViewHolder viewHolder;
        // Padding and layout params are applied only to a freshly inflated row, so a recycled row
        // keeps the ones it got when it was created.
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.itonguidlistitem, null);
            viewHolder = new ViewHolder();
            viewHolder.display_window = (ItonPirulenTextView) convertView.findViewById(R.id.howto);
            viewHolder.display_window.setPadding(Util.dip2px(dm,10),0,Util.dip2px(dm,20),0);
            viewHolder.display_window.setLayoutParams(imagebtn_params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.display_window.setText(getItem(position));

        return convertView;
    }

    static class ViewHolder {
        ItonPirulenTextView display_window;
    }

    ;
}
