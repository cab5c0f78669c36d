/*
 * Item decoration that sets the same side flags for every item, whatever its position.
 */
package com.cyvenor.gamesdk.widget.divider;

import android.content.Context;

public class VerticalLayoutDivider extends CommonDividerItemDecoration {

    public VerticalLayoutDivider(Context context, float dimen, int color) {
        super(context, dimen, color);
    }

    @Override
    public boolean[] getItemSidesIsHaveOffsets(int currentPos) {

        // Only the fourth flag is set, the same as PresentsListGridLayoutDivider.
        return new boolean[] {false,false ,false,true};
    }
}
