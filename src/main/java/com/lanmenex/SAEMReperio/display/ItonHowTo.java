/*
 * Shows one of nine guide panels inside a shared root view: the panel picked by the position
 * becomes visible with the given bitmap as its background, and the other eight are hidden.
 * Construction only stores the root view, position and bitmap, and nothing changes on screen until
 * initView is called. Hidden panels are set INVISIBLE rather than GONE, so they keep their place
 * in the layout and showing one panel does not shift the others.
 */
package com.lanmenex.SAEMReperio.display;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lanmenex.SAEMReperio.activity.R;

public class ItonHowTo{

    /**
     * Must contain views with all nine panel ids that initView looks up.
     */
    private View rootview;

    /**
     * Selects the panel: each value from 0 to 8 maps to one panel, and any other value makes
     * initView do nothing.
     */
    private int position;

    /**
     * Becomes the background of the one panel that is shown; hidden panels keep whatever
     * background they already had.
     */
    private BitmapDrawable bitmapDrawable;

    public ItonHowTo(View view,int position,BitmapDrawable bitmapDrawable){
        this.rootview=view;
        this.position=position;
        this.bitmapDrawable=bitmapDrawable;
    }

    /**
     * Each numbered case sets the visibility of all nine panels, so the result does not depend on
     * what was visible before the call, and after it exactly one panel is visible for positions 0
     * to 8.
     */
    public void initView(){
        switch (position){
            // Position 0 shows guidtoyoursaem and hides the other eight panels, setting the bitmap
            // before making the panel visible; the other cases set visibility first, which makes
            // no visible difference because both steps finish before the next draw.
            case 0:
                rootview.findViewById(R.id.guidtoyoursaem).setBackground(bitmapDrawable);
                rootview.findViewById(R.id.guidtoyoursaem).setVisibility(View.VISIBLE);
                rootview.findViewById(R.id.howtoconnect).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.settings).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.outofrange).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.findsaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.sleepmode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.deletemode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.cameramode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.usingtipes).setVisibility(View.INVISIBLE);
                break;

            // Position 1 shows howtoconnect; like every case it also hides guidtoyoursaem, so a
            // panel left visible by an earlier call on the same root view is cleared.
            case 1:
                rootview.findViewById(R.id.guidtoyoursaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.howtoconnect).setVisibility(View.VISIBLE);
                rootview.findViewById(R.id.howtoconnect).setBackground(bitmapDrawable);
                rootview.findViewById(R.id.settings).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.outofrange).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.findsaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.sleepmode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.deletemode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.cameramode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.usingtipes).setVisibility(View.INVISIBLE);
                break;

            // Position 2 shows settings; the hide calls follow the same panel order in every case,
            // so adding a panel means adding a hide call to each case as well as a new case.
            case 2:
                rootview.findViewById(R.id.guidtoyoursaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.howtoconnect).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.settings).setVisibility(View.VISIBLE);
                rootview.findViewById(R.id.settings).setBackground(bitmapDrawable);
                rootview.findViewById(R.id.outofrange).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.findsaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.sleepmode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.deletemode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.cameramode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.usingtipes).setVisibility(View.INVISIBLE);
                break;

            // Position 3 shows outofrange, applying the bitmap after the view is made visible, as
            // all cases except position 0 do.
            case 3:
                rootview.findViewById(R.id.guidtoyoursaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.howtoconnect).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.settings).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.outofrange).setVisibility(View.VISIBLE);
                rootview.findViewById(R.id.outofrange).setBackground(bitmapDrawable);
                rootview.findViewById(R.id.findsaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.sleepmode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.deletemode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.cameramode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.usingtipes).setVisibility(View.INVISIBLE);
                break;

            // Position 4 shows findsaem; each findViewById call searches the view tree again, so
            // the shown panel is looked up twice in each case.
            case 4:
                rootview.findViewById(R.id.guidtoyoursaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.howtoconnect).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.settings).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.outofrange).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.findsaem).setVisibility(View.VISIBLE);
                rootview.findViewById(R.id.findsaem).setBackground(bitmapDrawable);
                rootview.findViewById(R.id.sleepmode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.deletemode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.cameramode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.usingtipes).setVisibility(View.INVISIBLE);
                break;

            // Position 5 shows sleepmode; the panels above and below it in the list are hidden in
            // the same order as elsewhere.
            case 5:
                rootview.findViewById(R.id.guidtoyoursaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.howtoconnect).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.settings).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.outofrange).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.findsaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.sleepmode).setVisibility(View.VISIBLE);
                rootview.findViewById(R.id.sleepmode).setBackground(bitmapDrawable);
                rootview.findViewById(R.id.deletemode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.cameramode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.usingtipes).setVisibility(View.INVISIBLE);
                break;

            // Position 6 shows deletemode and hides the rest.
            case 6:
                rootview.findViewById(R.id.guidtoyoursaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.howtoconnect).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.settings).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.outofrange).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.findsaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.sleepmode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.deletemode).setVisibility(View.VISIBLE);
                rootview.findViewById(R.id.deletemode).setBackground(bitmapDrawable);
                rootview.findViewById(R.id.cameramode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.usingtipes).setVisibility(View.INVISIBLE);
                break;

            // Position 7 shows cameramode and hides the rest.
            case 7:
                rootview.findViewById(R.id.guidtoyoursaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.howtoconnect).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.settings).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.outofrange).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.findsaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.sleepmode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.deletemode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.cameramode).setVisibility(View.VISIBLE);
                rootview.findViewById(R.id.cameramode).setBackground(bitmapDrawable);
                rootview.findViewById(R.id.usingtipes).setVisibility(View.INVISIBLE);
                break;

            // Position 8 shows usingtipes, the highest position that has a panel.
            case 8:
                rootview.findViewById(R.id.guidtoyoursaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.howtoconnect).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.settings).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.outofrange).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.findsaem).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.sleepmode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.deletemode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.cameramode).setVisibility(View.INVISIBLE);
                rootview.findViewById(R.id.usingtipes).setVisibility(View.VISIBLE);
                rootview.findViewById(R.id.usingtipes).setBackground(bitmapDrawable);
                break;

            // Positions below 0 or above 8 leave every panel, and its background, exactly as it
            // was.
            default:
                break;
        }
    }
}
