/*
 * Draws a seven-day sign-in strip. The constructor inflates a layout into the view and then
 * appends seven equal-weight day cells. set works out where in a seven-day cycle the user is and
 * moves a calendar back to the cycle's first day. Each cell is then labelled with its month.day
 * date and coin reward, and cells for past days are disabled.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvenor.gamesdk.util2.ResourceIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class SignInCountView extends LinearLayout {

    /**
     * Cell order in this list is the order the cells were added, left to right; index 0 is the
     * cycle's first day.
     */
    private List<SingInCountItem> mSingInCountItems = new ArrayList<>();
    private static final int DEFAULT_COLUMN = 7;

    public SignInCountView(Context context) {
        this(context, null);
    }

    public SignInCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int resId = ResourceIds.getLayoutId("imgo_game_sdk_layout_singin_indicator");
        inflate(context, resId, this);

        // One shared params object with weight 1 makes the seven cells split the available space
        // equally.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        for (int i = 0; i < DEFAULT_COLUMN; i++) {
            SingInCountItem item = new SingInCountItem(context);
            mSingInCountItems.add(item);
            addView(item, layoutParams);
        }
    }


    /**
     * Fills the seven day cells starting from the first day of the current cycle.
     * Days before today are disabled; today's cell is disabled too when already signed in.
     */
    public void set(int signInCount, boolean isTodayData) {

        if (mSingInCountItems == null || mSingInCountItems.isEmpty()) {
            return;
        }

        // Position inside the current cycle, e.g. 9 sign-ins gives 2, so the cycle began two days
        // ago.
        int singInDaysCount = signInCount % DEFAULT_COLUMN;

        // When the count already includes today, today is day count-1: 7 with isTodayData gives 6
        // (today is the seventh cell), while 7 without it gives 0 (a new cycle starts today).
        if (isTodayData && signInCount > 0) {
            singInDaysCount = (signInCount - 1) % DEFAULT_COLUMN;
        }

        Calendar calendar = new GregorianCalendar();
        // Moves back to the first day of the cycle.
        calendar.add(Calendar.DAY_OF_MONTH, -singInDaysCount);

        Calendar cal = Calendar.getInstance();
        cal.setTime(calendar.getTime());
        for (int i =0 ; i< mSingInCountItems.size() ; i++){

            // Adding i days and subtracting them again at the end of the loop returns cal to the
            // cycle start, so each cell is offset from the same base date; on add, a DAY_OF_WEEK
            // step moves by whole days like DAY_OF_MONTH.
            cal.add(Calendar.DAY_OF_WEEK , i);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            SingInCountItem item = mSingInCountItems.get(i);
            // Calendar months are zero-based, hence the +1; the fifth of March reads "3.5".
            item.setDateViewText((month + 1) + "." + day);

            if (i < singInDaysCount) {
                item.setCoinViewEnabled(false);
            }else {
                item.setCoinViewEnabled(true);
            }

            // Rewards rise +1 to +7 by position until the total reaches 7; from then on every cell
            // shows +7.
            item.setCoinViewText(signInCount >= 7 ? "+7" : "+"+(i+1));
            cal.add(Calendar.DAY_OF_WEEK , -i);
        }


        if (isTodayData) {
            // singInDaysCount is below 7 for non-negative counts, so this index is within the
            // seven cells; it marks today's reward as already taken.
            mSingInCountItems.get(singInDaysCount).setCoinViewEnabled(false);
        }
    }
}
