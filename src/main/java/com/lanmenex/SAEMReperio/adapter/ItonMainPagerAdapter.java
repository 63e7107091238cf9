/*
 * Backs a ViewPager whose pages are ItonMainPager objects, each of which supplies its own view,
 * and passes scan-finished and location events on to those pages. The page list lives in a static
 * field, so each new adapter replaces the list seen by every instance and by any other code that
 * reads it.
 */
package com.lanmenex.SAEMReperio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lanmenex.SAEMReperio.display.ItonMainPager;
import com.lanmenex.SAEMReperio.service.BluetoothLeService;

import java.util.ArrayList;

public class ItonMainPagerAdapter extends PagerAdapter {


    public static ArrayList<ItonMainPager> itonMainPagers;

    private BluetoothLeService service;

    private DisplayMetrics dm;

    private ArrayList<View> views;

    private ViewGroup dot;

    private Context context;

    public ItonMainPagerAdapter(ArrayList<ItonMainPager> itonMainPagers) {
        ItonMainPagerAdapter.itonMainPagers = itonMainPagers;
    }

    @Override
    public int getCount() {
        return itonMainPagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough here.
        return (view == o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view of the page at this position rather than the passed key; both are the
        // same view while the list is unchanged.
        container.removeView(itonMainPagers.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(itonMainPagers.get(position).getView());
        return itonMainPagers.get(position).getView();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so notifyDataSetChanged leaves existing pages
        // where they are.
        return super.getItemPosition(object);
    }

    /**
     * Linear search that returns the first page whose address equals the given one, or null if
     * none does; the argument must be non-null because equals is called on it.
     */
    private ItonMainPager getElement(String address) {
        ItonMainPager itonMainPager;
        for (int i = 0; i < itonMainPagers.size(); i++) {
            itonMainPager = itonMainPagers.get(i);
            String itonaddress = itonMainPager.getAddress();
            if (address.equals(itonaddress)) {
                return itonMainPager;
            }
        }
        return null;
    }

    /**
     * Expects a page with this address to be in the list.
     */
    public void scanOver(String address){
        ItonMainPager itonMainPager = getElement(address);
        itonMainPager.scanOver();
    }

    /**
     * Every page receives the same coordinates, in list order.
     */
    public void setLocation(double latitude,double longitude){
        for (int i = 0; i < itonMainPagers.size(); i++) {
            ItonMainPager itonMainPager = itonMainPagers.get(i);
            itonMainPager.setLocation(latitude, longitude);
        }
    }

}
