/*
 * Forwards a click on the password-change submit view to updatePwd on the ImgoModifyPwdActivity
 * given at construction; onClick carries the FastClickIntercept annotation.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.view.View;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;

class ModifyPasswordClickListener implements View.OnClickListener {

    final ImgoModifyPwdActivity activity;

    ModifyPasswordClickListener(ImgoModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    @FastClickIntercept
    public void onClick(View v) {
        activity.updatePwd();
    }

}
