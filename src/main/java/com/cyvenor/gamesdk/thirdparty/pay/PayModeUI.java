/*
 * Declares the callback contracts for a pay-mode picker: a view takes the mode list, column count
 * and click listener, and reports the chosen mode as a string.
 */
package com.cyvenor.gamesdk.thirdparty.pay;

import com.cyvenor.gamesdk.entity.PayModeInfo;

import java.util.List;

public class PayModeUI {

    public interface ImgoPayModeView {
        void setOnModeClickedListener(OnModeClickedListener modeClickedListener);

        void setModeList(List<PayModeInfo> modeList);

        void setColumnNum(int columnNum);

        void destroy();
    }

    public interface OnModeClickedListener {
        void onClicked(String payMode);
    }
}
