/*
 * Measures a LinearLayout so that its height is its width divided by a fixed ratio, then passes
 * those forced exact sizes to the normal LinearLayout measuring so children are laid out inside
 * that box. An exact positive width is used first, then an exact positive height; otherwise the
 * smaller of the two offered sizes becomes the width.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 按比例显示.
 */
public class ImgoRatioLayout_1618 extends LinearLayout {

    private static final String TAG = "ImgoRatioLayout";

    private static final float DEFAULT_RATIO = 1.618f;

    /**
     * Width-to-height ratio read by onMeasure; it starts at DEFAULT_RATIO and nothing here changes
     * it.
     */
    private float mRatio = DEFAULT_RATIO;

    public ImgoRatioLayout_1618(final Context context) {
        this(context, null);
    }

    public ImgoRatioLayout_1618(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoRatioLayout_1618(final Context context, final AttributeSet attrs, final int defStyle) {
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
        // Example: an exact width of 1618 px gives a height of 1618 / 1.618 = 1000 px, and the int
        // cast truncates any fraction.
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            measureWidth = widthSize;
            measureHeight = (int) (widthSize / this.mRatio);
        } else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            measureHeight = heightSize;
            measureWidth = (int) (heightSize * this.mRatio);
        } else {
            // Reached for AT_MOST or UNSPECIFIED specs, or an exact size of 0. Both branches take
            // the smaller size as the width, so 800 by 600 gives a width of 600 and a height of
            // 370.
            if (widthSize >= heightSize) {
                measureWidth = heightSize;
                measureHeight = (int) (heightSize / this.mRatio);
            } else {
                measureWidth = widthSize;
                measureHeight = (int) (widthSize / this.mRatio);
            }
        }

        // Both specs are rebuilt as EXACTLY so super measures with these sizes rather than the
        // incoming ones.
        measureWidth = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
        measureHeight = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
        super.onMeasure(measureWidth, measureHeight);
    }
}
