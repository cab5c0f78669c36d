/*
 * Measures a LinearLayout as a square and passes the forced exact side to the normal LinearLayout
 * measuring. An exact positive width sets the side first, then an exact positive height; otherwise
 * the smaller offered size is used.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ImgoSquareLayout extends LinearLayout {

    public ImgoSquareLayout(final Context context) {
        super(context);
    }

    public ImgoSquareLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ImgoSquareLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measureWidth;
        int measureHeight;
        // An exact width of 500 px makes the layout 500 by 500, whatever height was offered.
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            measureWidth = widthSize;
            measureHeight = widthSize;
        } else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            measureHeight = heightSize;
            measureWidth = heightSize;
        } else {
            // Example: AT_MOST 720 by 400 gives a 400 by 400 square, and an offered size of 0 here
            // gives 0 by 0.
            if (widthSize >= heightSize) {
                measureHeight = heightSize;
                measureWidth = heightSize;
            } else {
                measureWidth = widthSize;
                measureHeight = widthSize;
            }
        }

        // Both are rebuilt as EXACTLY so super measures the children inside this square.
        measureWidth = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
        measureHeight = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
        super.onMeasure(measureWidth, measureHeight);
    }
}
