/*
 * A LinearLayout that consumes key code 4, KeyEvent.KEYCODE_BACK, on both press and release, so
 * back presses never reach the default handling. All other keys go to LinearLayout as usual.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class PrivacyLinearLayout extends LinearLayout {
    public PrivacyLinearLayout(Context context) {
        this(context, null);
    }

    public PrivacyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivacyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21.
     */
    public PrivacyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Swallows the back key.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The release is consumed as well, matching onKeyDown, so neither half of a back press
        // reaches super.
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
