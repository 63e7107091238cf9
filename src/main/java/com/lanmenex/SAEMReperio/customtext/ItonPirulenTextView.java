/*
 * TextView whose only constructor, the (Context, AttributeSet) one that layout inflation calls,
 * loads the typeface from the app's assets and applies it.
 */
package com.lanmenex.SAEMReperio.customtext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the font assets/fonts/PIRULEN.TTF.
 */
public class ItonPirulenTextView extends TextView {

    public ItonPirulenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/PIRULEN.TTF"));
    }
}
