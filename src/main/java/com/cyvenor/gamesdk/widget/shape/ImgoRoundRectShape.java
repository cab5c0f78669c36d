/*
 * Draws a rectangle whose corners can each be rounded, building the outline as a Path of arcs and
 * lines. The radius is clamped to half the shorter side, and the whole outline is inset by half
 * the stroke width so a stroke stays inside the bounds. By default all four corners are rounded
 * with the largest radius, which gives a circle or pill shape. A radius that is not larger than
 * the stroke width falls back to a plain rectangle.
 */
package com.cyvenor.gamesdk.widget.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class ImgoRoundRectShape extends ImgoCustomShape {

    /**
     * Defaults to the largest possible radius, which onDraw clamps to half the shorter side.
     */
    private int mRoundSize = Integer.MAX_VALUE;
    private boolean mRoundLeftTop = true;
    private boolean mRoundLeftBottom = true;
    private boolean mRoundRightTop = true;
    private boolean mRoundRightBottom = true;

    public ImgoRoundRectShape() {
        super();
    }

    @Override
    protected void onDraw(final Canvas canvas, final Paint paint) {
        final float width = getWidth();
        final float height = getHeight();
        final float halfMax = Math.min(width / 2f, height / 2f);
        // A filled shape uses a stroke of 0. For a stroke, the width is capped at halfMax so the
        // inset outline cannot cross over itself.
        final float strokeWidth = mFill ? 0 : Math.min(mStrokeWidth, halfMax);
        paint.setStrokeWidth(strokeWidth);
        final float roundSize = Math.min(mRoundSize, halfMax);
        // Take 100x40 bounds, unfilled, stroke 2 and radius 1. Then halfMax is 20 and roundSize is
        // 1, which is not greater than 2, so a plain rect is drawn.
        final float realRoundSize = Float.compare(roundSize, strokeWidth) > 0 ? roundSize : 0;
        if (Float.compare(realRoundSize, 0) <= 0) {
            // not need process round corners
            canvas.drawRect(new RectF(0, 0, width, height), paint);
            return;
        }
        // Moves the stroke's centre line half a stroke inward so the stroke stays inside the
        // bounds.
        final float offset = strokeWidth / 2f;
        // Diameter of each corner's oval. For 100x40 bounds that are filled at the largest radius,
        // this is 40, and the left-top oval is (0,0,40,40).
        final float size = realRoundSize * 2;
        final Path path = new Path();
        // round left top corner
        if (mRoundLeftTop) {
            final RectF leftTopRect = new RectF(offset, offset, size - offset, size - offset);
            // Because the path is empty, arcTo starts it at the arc's start point. It sweeps from
            // the left side up to the top side.
            path.arcTo(leftTopRect, 180, 90);
        } else {
            path.moveTo(offset, offset);
        }
        // Top edge, running toward the right-top corner.
        path.lineTo(width - realRoundSize + offset, offset);
        // round right top corner
        if (mRoundRightTop) {
            final RectF rightTopRect = new RectF(width - size + offset, offset, width - offset, size - offset);
            path.arcTo(rightTopRect, 270, 90);
        } else {
            // An unrounded corner is reached with a straight line to the inset corner point.
            path.lineTo(width - offset, offset);
        }
        path.lineTo(width - offset, height - realRoundSize + offset);
        // round right bottom corner
        if (mRoundRightBottom) {
            final RectF rightBottomRect = new RectF(width - size + offset, height - size + offset, width - offset, height - offset);
            path.arcTo(rightBottomRect, 0, 90);
        } else {
            path.lineTo(width - offset, height - offset);
        }
        // Bottom edge, running back toward the left-bottom corner.
        path.lineTo(realRoundSize - offset, height - offset);
        // round left bottom corner
        if (mRoundLeftBottom) {
            final RectF leftBottomRect = new RectF(offset, height - size + offset, size - offset, height - offset);
            path.arcTo(leftBottomRect, 90, 90);
        } else {
            path.lineTo(offset, height - offset);
        }
        // Closes the path with a line up the left edge to the starting point.
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public ImgoRoundRectShape setColor(final int color) {
        super.setColor(color);
        return this;
    }

    @Override
    public ImgoRoundRectShape setFill(final boolean fill) {
        super.setFill(fill);
        return this;
    }

    /**
     * The argument order is leftTop, leftBottom, rightTop, rightBottom, which is not the clockwise
     * order onDraw uses.
     */
    public ImgoRoundRectShape setRoundFlag(final boolean leftTop, final boolean leftBottom, final boolean rightTop, final boolean rightBottom) {
        mRoundLeftTop = leftTop;
        mRoundLeftBottom = leftBottom;
        mRoundRightTop = rightTop;
        mRoundRightBottom = rightBottom;
        return this;
    }

    public ImgoRoundRectShape setRoundSize(final int size) {
        // Negative sizes become 0, and a size of 0 always draws square corners.
        mRoundSize = size < 0 ? 0 : size;
        return this;
    }

    @Override
    public ImgoRoundRectShape setStrokeWidth(final int strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        return this;
    }
}
