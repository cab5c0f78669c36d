/*
 * LinearLayout that sizes itself from the ratio mRatio of width to height, here 1.45, by replacing
 * both incoming measure specs with EXACTLY specs before the normal measuring runs. An exact
 * positive width is kept and the height becomes width divided by the ratio. Otherwise an exact
 * positive height is kept and the width becomes height times the ratio. When neither size is
 * exact, the smaller offered size drives the result.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ImgoRatioLayout_145 extends LinearLayout {

    private static final String TAG = "ImgoRatioLayout";
    private static final float DEFAULT_RATIO = 1.45F;

    private float mRatio = DEFAULT_RATIO;

    public ImgoRatioLayout_145(Context context) {
        this(context, null);
    }

    public ImgoRatioLayout_145(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoRatioLayout_145(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (modeWidth == MeasureSpec.EXACTLY && sizeWidth > 0) {
            // The float result is truncated: an exact width of 300 gives 300 / 1.45 = 206.9, so
            // the height is 206.
            sizeHeight = (int) (sizeWidth / mRatio);
        } else if (modeHeight == MeasureSpec.EXACTLY && sizeHeight > 0) {
            sizeWidth = (int) (sizeHeight * mRatio);
        } else {
            // With 300 by 800 offered, the height becomes 206; with 500 by 400 offered, the width
            // takes the height, 400, and the height becomes 400 / 1.45 truncated, which is 275.
            if (sizeWidth < sizeHeight) {
                sizeHeight = (int) (sizeWidth / mRatio);
            } else {
                int newHeight = (int) (sizeHeight / mRatio);
                sizeWidth = sizeHeight;
                sizeHeight = newHeight;
            }
        }

        // Both specs are EXACTLY, so LinearLayout measures its children inside the computed box.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.EXACTLY));
    }
}
