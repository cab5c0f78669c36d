/*
 * Plain holder for one swipe-menu button. SwipeMenuListView reads its background and icon to build
 * the button and adds up the widths to size the menu strip.
 */
package com.cyvenor.gamesdk.widget.swipelist;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its background, width in pixels and icon resource.
 */
public class SwipeMenuItem {

    private Drawable mBackground;

    private int mWidth;

    /**
     * A drawable resource id; 0 leaves the button with no image.
     */
    private int mIcon;

    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }
}
