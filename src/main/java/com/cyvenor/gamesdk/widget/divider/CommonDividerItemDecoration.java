/*
 * RecyclerView decoration that leaves a gap of one fixed pixel size on chosen sides of each item
 * and, when a colour is given, paints those gaps. A subclass picks the sides for each adapter
 * position through getItemSidesIsHaveOffsets. getItemOffsets uses that answer to reserve the
 * space, and onDraw asks again for each visible child to paint it.
 */
package com.cyvenor.gamesdk.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of dimen dp on the sides of each item that getItemSidesIsHaveOffsets flags, in the
 * order left, top, right, bottom. The spacing is painted with color; color 0 leaves it empty.
 */
public abstract class CommonDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSize;

    private final Paint mPaint;

    public CommonDividerItemDecoration(Context context, float dimen, int color) {
        // Converts dp to pixels, rounded and at least 1: 0.5 dp at density 3.0 gives (int)(1.5 +
        // 0.5) = 2 px, and 0.1 dp at density 1.0 rounds to 0 and becomes 1.
        mSize = Math.max(1, (int) (dimen * context.getResources().getDisplayMetrics().density + 0.5f));
        if (color != 0) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint = null;
        }
    }

    /**
     * The array must hold at least four flags, ordered left, top, right, bottom; currentPos can be
     * RecyclerView.NO_POSITION for a view with no adapter position.
     */
    public abstract boolean[] getItemSidesIsHaveOffsets(int currentPos);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean[] sides = getItemSidesIsHaveOffsets(parent.getChildAdapterPosition(view));
        outRect.set(sides[0] ? mSize : 0, sides[1] ? mSize : 0, sides[2] ? mSize : 0, sides[3] ? mSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            boolean[] sides = getItemSidesIsHaveOffsets(parent.getChildAdapterPosition(child));
            int l = child.getLeft();
            int t = child.getTop();
            int r = child.getRight();
            int b = child.getBottom();
            if (sides[0]) {
                // Each rectangle fills the gap just outside the child's edge on that side,
                // matching the offset reserved for it.
                c.drawRect(l - mSize, t, l, b, mPaint);
            }
            if (sides[1]) {
                c.drawRect(l, t - mSize, r, t, mPaint);
            }
            if (sides[2]) {
                c.drawRect(r, t, r + mSize, b, mPaint);
            }
            if (sides[3]) {
                c.drawRect(l, b, r, b + mSize, mPaint);
            }
        }
    }
}
