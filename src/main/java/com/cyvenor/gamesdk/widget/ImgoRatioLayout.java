/*
 * LinearLayout that forces its size to the ratio mRatio of width to height, here 1.0, by rewriting
 * both measure specs as EXACTLY before the normal measuring runs. An exact positive width wins and
 * sets the height to width divided by the ratio. Failing that, an exact positive height sets the
 * width to height times the ratio. Otherwise the smaller of the two offered sizes drives the
 * result.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ImgoRatioLayout extends LinearLayout {

    private static final String TAG = "ImgoRatioLayout";
    private static final float DEFAULT_RATIO = 1.0F;

    private float mRatio = DEFAULT_RATIO;

    public ImgoRatioLayout(Context context) {
        this(context, null);
    }

    public ImgoRatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (modeWidth == MeasureSpec.EXACTLY && sizeWidth > 0) {
            // Truncates toward zero; an exact width of 300 yields 300 by 300.
            sizeHeight = (int) (sizeWidth / mRatio);
        } else if (modeHeight == MeasureSpec.EXACTLY && sizeHeight > 0) {
            sizeWidth = (int) (sizeHeight * mRatio);
        } else {
            // In the fallback, an offer of 300 by 800 becomes 300 by 300; when the width is not
            // smaller, the height drives both sizes, so 500 by 400 becomes 400 by 400.
            if (sizeWidth < sizeHeight) {
                sizeHeight = (int) (sizeWidth / mRatio);
            } else {
                int newHeight = (int) (sizeHeight / mRatio);
                sizeWidth = sizeHeight;
                sizeHeight = newHeight;
            }
        }

        // Both sizes are passed as EXACTLY, so the children are laid out within the computed box
        // and not the original offer.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.EXACTLY));
    }
}
