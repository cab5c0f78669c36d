/*
 * Item decoration that sets the same side flags for every item, whatever its position.
 */
package com.cyvenor.gamesdk.widget.divider;

import android.content.Context;

public class HorizontalDivider extends CommonDividerItemDecoration {
    public HorizontalDivider(Context context, float dimen, int color) {
        super(context, dimen, color);
    }

    @Override
    public boolean[] getItemSidesIsHaveOffsets(int currentPos) {
        // Only the third of the four side flags is set.
        return new boolean[] { false, false, true, false  };
    }
}
