/*
 * One tab cell. It inflates its layout by resource name and finds a name label and an indicator
 * view, which ImgoTabLayout fills in for each tab and toggles on clicks.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.util2.ViewFinder;

public class ImgoTabItem extends RelativeLayout {

    private TextView mTabItemName;

    private View mTabItemIndicator;

    public ImgoTabItem(final Context context) {
        super(context);

        init();
    }

    public ImgoTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ImgoTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Every constructor calls this, so each instance inflates its own copy of the tab layout into
     * itself.
     */
    private void init() {
        final String layoutId = "imgo_game_sdk_view_tab_item";
        final int layoutResId = ResourceIds.getLayoutId(layoutId);
        inflate(getContext(), layoutResId, this);

        mTabItemName = (TextView) ViewFinder.findView(this, "id_tab_item_name");
        mTabItemIndicator = ViewFinder.findView(this, "id_tab_item_indicator");
    }

    public void changeIndicatorViewVisibility(final boolean visible) {
        if (mTabItemIndicator == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the indicator's space, so toggling it does not shift
        // the rest of the tab.
        mTabItemIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTabName(final String name) {
        // Guarded like the indicator, so a missing label leaves the name unset instead of failing.
        if (mTabItemName != null) {
            mTabItemName.setText(name);
        }
    }
}
