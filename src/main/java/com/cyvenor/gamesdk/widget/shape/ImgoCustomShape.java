/*
 * Base Shape that sets up the Paint from its fill, color and stroke-width fields, then hands the
 * geometry to a subclass's onDraw. Drawing is skipped when nothing would show or the size is not
 * positive. Setters return this so calls can be chained, and subclasses override them to narrow
 * the return type.
 */
package com.cyvenor.gamesdk.widget.shape;

import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public abstract class ImgoCustomShape extends Shape {

    protected boolean mFill = true;
    protected int mColor = 0;
    /**
     * Read from a dimension resource at construction, so the application context must already
     * exist.
     */
    protected int mStrokeWidth = ImgoGameApplicationWrapper.getAppContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("imgo_game_sdk_1_dp"));

    public ImgoCustomShape() {
        super();
    }

    @Override
    public final void draw(final Canvas canvas, final Paint paint) {
        // An unfilled shape with stroke width 0 would draw nothing, so it is skipped.
        if (mFill == true || mStrokeWidth > 0) {
            final float width = getWidth();
            final float height = getHeight();
            if (Float.compare(width, 0) <= 0 || Float.compare(height, 0) <= 0) {
                return;
            }
            // paint.reset() clears the color filter. A ColorMatrixColorFilter already on the paint
            // is kept and put back afterwards, while any other filter type is dropped.
            ColorMatrixColorFilter colorFilter = null;
            if (paint.getColorFilter() instanceof ColorMatrixColorFilter) {
                colorFilter = (ColorMatrixColorFilter) paint.getColorFilter();
            }
            try {
                paint.reset();
                paint.setColorFilter(colorFilter);
                paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(mFill ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(mColor);
                paint.setStrokeWidth(mStrokeWidth);
                onDraw(canvas, paint);
            } finally {
                paint.reset();
                paint.setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Called only with width and height above 0, and with the paint already set to this shape's
     * style, color and stroke width.
     */
    protected abstract void onDraw(Canvas canvas, Paint paint);

    public ImgoCustomShape setColor(final int color) {
        mColor = color;
        return this;
    }

    public ImgoCustomShape setFill(final boolean fill) {
        mFill = fill;
        return this;
    }

    public ImgoCustomShape setStrokeWidth(final int strokeWidth) {
        mStrokeWidth = strokeWidth < 0 ? 0 : strokeWidth;
        return this;
    }
}
