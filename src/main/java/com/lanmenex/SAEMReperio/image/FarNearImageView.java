/*
 * Draws fardrawable against the right edge of the view, neardrawable against the left edge, and
 * then a thumb image at the left edge. onMeasure takes the size the parent allows, stores it as
 * rect and fixes the thumb bounds, and onDraw reads both, so a measure pass must come before the
 * first draw. The drawables and the font are loaded once, in the constructor.
 */
package com.lanmenex.SAEMReperio.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanmenex.SAEMReperio.activity.R;

public class FarNearImageView extends ImageView {

    private final String Tag = "FarNearImageView";
    private Drawable fardrawable;
    private Drawable neardrawable;
    private Drawable farnearthumbdrawable;

    private static int LimitLength = 60;

    private Rect rect;
    private float dx, dy;
    private Typeface fontType;
    private Rect farnearthumbrect;

    public FarNearImageView(Context context) {
        this(context, null);
    }

    /**
     * Layout inflation calls this constructor.
     */
    public FarNearImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each loads the drawables and font used in onMeasure and
     * onDraw.
     */
    public FarNearImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fardrawable = getResources().getDrawable(R.drawable.itonfardown);
        neardrawable = getResources().getDrawable(R.drawable.itonneardown);
        farnearthumbdrawable = getResources().getDrawable(R.drawable.itonfarnearthumb);
        fontType = Typeface.createFromAsset(context.getAssets(), "fonts/PIRULEN.TTF");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize uses the parent's size for EXACTLY and AT_MOST specs and the suggested
        // minimum only when the spec is UNSPECIFIED.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        setMeasuredDimension(width, height);

        rect = new Rect(0, 0, width, height);

        // With a 600 x 200 view, a far image 100 wide and a thumb 80 high, the thumb spans x 530
        // to 600 and y 60 to 140; its left edge uses the far image's width, so it lines up with
        // the far image.
        farnearthumbdrawable.setBounds(rect.right - fardrawable.getIntrinsicWidth() + 30, rect.centerY() - (farnearthumbdrawable.getIntrinsicHeight() / 2),
                rect.right, rect.centerY() + (farnearthumbdrawable.getIntrinsicHeight() / 2));

        farnearthumbrect = farnearthumbdrawable.getBounds();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both end images are inset 40 pixels top and bottom: in the 600 x 200 example the far
        // image covers x 530 to 600 and y 40 to 160, and the near image ends 30 pixels short of
        // its own intrinsic width.
        fardrawable.setBounds(rect.right - fardrawable.getIntrinsicWidth() + 30, rect.top + 40, rect.right, rect.bottom - 40);
        fardrawable.draw(canvas);
        neardrawable.setBounds(rect.left, rect.top + 40, rect.left + neardrawable.getIntrinsicWidth() - 30, rect.bottom - 40);
        neardrawable.draw(canvas);

        // The translate runs after the far and near images are drawn, so it shifts only the thumb,
        // from the right edge to the left one.
        canvas.translate(-farnearthumbrect.left, 0);

        farnearthumbdrawable.draw(canvas);
    }
}
