/*
 * Item decoration for the presents grid that sets the same side flags for every item.
 */
package com.cyvenor.gamesdk.widget.divider;

import android.content.Context;

public class PresentsListGridLayoutDivider extends CommonDividerItemDecoration {

    public PresentsListGridLayoutDivider(Context context, float dimen, int color) {
        super(context, dimen, color);
    }

    @Override
    public boolean[] getItemSidesIsHaveOffsets(int currentPos) {
        // Only the fourth flag is set; currentPos is not used.
        return new boolean[]{false, false, false, true};
    }
}
