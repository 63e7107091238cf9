/*
 * PagerAdapter over a fixed list of prebuilt guide views. It attaches the view for a position when
 * the pager asks, has ItonHowTo fill it with the drawable at the same index, and detaches it when
 * the pager drops it.
 */
package com.lanmenex.SAEMReperio.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanmenex.SAEMReperio.display.ItonHowTo;

import java.util.ArrayList;

/**
 * Guide pages: page n is views[n], set up by ItonHowTo with picture n.
 */
public class ItonGuidPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private ArrayList<BitmapDrawable> drawables;

    public ItonGuidPagerAdapter(ArrayList<View> views, ArrayList<BitmapDrawable> drawables) {
        this.views = views;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        // drawables needs at least this many entries, because instantiateItem indexes it by the
        // same position.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // This runs every time a page is attached again, not once per view.
        new ItonHowTo(view, position, drawables.get(position)).initView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
