/*
 * Builds one day cell of the sign-in strip by inflating an item layout into itself and looking up
 * its coin and date text views by resource name. SignInCountView then sets the texts and the
 * enabled state through the three setters.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.util2.ResourceIds;

public class SingInCountItem extends LinearLayout {

    private TextView mCoinCountTv;
    private TextView mSignInDateTv;

    public SingInCountItem(Context context) {
        this(context, null);
    }

    public SingInCountItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingInCountItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int layoutResId = ResourceIds.getLayoutId("imgo_game_sdk_item_signin");
        inflate(context, layoutResId, this);

        mCoinCountTv = findViewById(ResourceIds.getIdId("tv_signInIndicator_coin"));
        mSignInDateTv = findViewById(ResourceIds.getIdId("tv_signInIndicator_date"));
    }

    /**
     * Only the coin text view's enabled state changes; the date text keeps its state.
     */
    public void setCoinViewEnabled(boolean isEnabled) {
        mCoinCountTv.setEnabled(isEnabled);
    }

    /**
     * Shown exactly as given, e.g. "+3" from SignInCountView.
     */
    public void setCoinViewText(String coinSize) {
        mCoinCountTv.setText(coinSize);
    }

    public void setDateViewText(String dateStr) {
        mSignInDateTv.setText(dateStr);
    }
}
