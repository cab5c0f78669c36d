/*
 * Builds a row of ImgoTabItem children from a name-to-flag map and keeps one selected indicator
 * among them. setup creates one tab per entry and uses the flag as that tab's starting indicator
 * state. A shared click listener shows the indicator on the clicked tab, hides it on all other
 * children and reports the clicked index to OnTabClickedListener. Tabs follow the map's iteration
 * order, so click positions follow that order too.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvenor.gamesdk.util2.ResourceIds;

import java.util.Map;

public class ImgoTabLayout extends LinearLayout {

    private OnTabClickedListener mListener;

    private Map<String, Boolean> mTabConfigs;

    private InternalClickListener mInternalClickListener;

    /**
     * One params object shared by every tab; weight 1 gives each tab an equal share of the
     * leftover space.
     */
    private LinearLayout.LayoutParams mLayoutParams;

    public ImgoTabLayout(Context context) {
        super(context);

        init();
    }

    public ImgoTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ImgoTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.weight = 1f;

        // Converts 8 dp to pixels for the current density (16 px at density 2.0) and applies it
        // above and below the tabs.
        int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        setPadding(0, paddingVertical, 0, paddingVertical);
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(ResourceIds.getDrawableId("imgo_game_sdk_tab_item_divider")));
    }

    public void setOnTabClickedListener(final OnTabClickedListener listener) {
        mListener = listener;
    }

    public void setup(final Map<String, Boolean> configs) {
        mTabConfigs = configs;

        // A null or empty map returns before removeAllViews, so tabs from an earlier setup stay on
        // screen.
        if (mTabConfigs == null || mTabConfigs.isEmpty()) {
            return;
        }

        mInternalClickListener = new InternalClickListener();

        removeAllViews();

        // Several entries can carry true, so more than one indicator may show until the first
        // click.
        for (final Map.Entry<String, Boolean> entry : mTabConfigs.entrySet()) {
            final ImgoTabItem tabItem = new ImgoTabItem(getContext());
            final String name = entry.getKey();
            final boolean enable = entry.getValue();
            tabItem.setTabName(name);
            tabItem.changeIndicatorViewVisibility(enable);

            final OnClickListener listener = mInternalClickListener != null ? mInternalClickListener : new InternalClickListener();
            tabItem.setOnClickListener(listener);

            addView(tabItem, mLayoutParams);
        }

    }

    private class InternalClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Every child is cast to ImgoTabItem, which holds for children added by setup. The
            // reported position i is the clicked tab's child index.
            for (int i = 0; i < getChildCount(); i++) {
                final View child = ImgoTabLayout.this.getChildAt(i);
                final ImgoTabItem item = (ImgoTabItem) v;
                if (v.equals(child)) {
                    item.changeIndicatorViewVisibility(true);

                    if (mListener != null) {
                        mListener.onTabClick(v, i);
                    }
                } else {
                    final ImgoTabItem tabItem = (ImgoTabItem) child;
                    tabItem.changeIndicatorViewVisibility(false);
                }
            }
        }
    }

    public interface OnTabClickedListener {
        public void onTabClick(final View v, final int position);
    }
}
