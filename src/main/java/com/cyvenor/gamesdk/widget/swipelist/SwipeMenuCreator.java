package com.cyvenor.gamesdk.widget.swipelist;

/**
 * Fills the menu that a swipe on a row of SwipeMenuListView reveals.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
