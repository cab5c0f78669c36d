package com.cyvenor.gamesdk.widget.swipelist;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown, left to right, behind one row of SwipeMenuListView.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
