/*
 * First step of a password reset: the user types a phone number and answers a picture verification
 * code. The next-step button is enabled only while both inputs have text. A tap checks the phone
 * format, stores the number, and asks the host's MobileVerifyPresenter to verify the picture code.
 * When onCheckAccountSuccess is called, it titles the host "重置密码" and opens the mobile reset view
 * with the stored number. A new picture code is generated on every onResume.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.main.contract.ResetPasswordContract;
import com.cyvenor.gamesdk.main.presenter.MobileVerifyPresenter;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;
import com.cyvenor.gamesdk.widget.interfaces.ImgoVerifyPicView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

/*
    校验账号的页面
 */
public class ImgoCheckAccountFragment extends ImgoResetPwdFragmentBase implements View.OnClickListener, ResetPasswordContract.CheckAccountCallback, ResetPasswordContract.EmailResetCallback {

    public static final String TAG = "ImgoCheckAccountFragment";

    private EditText mAccountInputerEt;
    private ImgoVerifyPicView mVerifyPicLayout;
    private TextView mNextStepTv;
    /**
     * Null until a next-step tap with a valid phone; onCheckAccountSuccess does nothing while it
     * is null.
     */
    private String mCheckedMobile;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_check_account";
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
    }

    @Override
    protected void onInitializeUI(View content, Bundle savedInstanceState) {
        mAccountInputerEt = (EditText) findViewByName("et_checkAccount_account");
        mVerifyPicLayout = (ImgoVerifyPicView) findViewByName("ivpl_checkAccount_verifyCode");
        mNextStepTv = (TextView) findViewByName("tv_checkAccount_nextStep");
        mNextStepTv.setOnClickListener(this);
        // Starts disabled; the phone watcher and the picture view's listener below re-check both
        // inputs on every change.
        mNextStepTv.setEnabled(false);
        // Input is capped at 11 characters.
        mAccountInputerEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mAccountInputerEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableNextStepBtn();
            }
        });
        mVerifyPicLayout.seOnContentTextChangedListener(new OnContentTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                enableNextStepBtn();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh picture code is drawn on each resume, so returning to this page never reuses the
        // previous one.
        if (mVerifyPicLayout != null) mVerifyPicLayout.generate();
    }

    private void enableNextStepBtn() {
        // Both flags start as true so that a missing view keeps the button disabled.
        boolean emptyPhone = true;
        boolean emptyCode = true;
        if (mAccountInputerEt != null) {
            emptyPhone = TextUtils.isEmpty(mAccountInputerEt.getText().toString());
        }
        if (mVerifyPicLayout != null) {
            emptyCode = TextUtils.isEmpty(mVerifyPicLayout.getContentText());
        }
        mNextStepTv.setEnabled(!emptyPhone && !emptyCode);
    }

    @FastClickIntercept
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.getIdId("tv_checkAccount_nextStep")) {
            onNextStepClicked();
        }
    }

    private void onNextStepClicked() {
        String userName = UserInterfaceHelper.getText(mAccountInputerEt);
        // The raw field text is checked without trimming, so surrounding spaces fail the format
        // check.
        if (!StringUtils.isPhoneNumber(userName)) {
            ToastUtil.showToastShort("手机号码格式不正确");
            return;
        }
        // Proceeds only when the host supplies both a data provider and a presenter; otherwise the
        // tap is silently dropped.
        if (getHostDataProvider() == null) return;
        MobileVerifyPresenter mobileResetPwdDelegate = getHostPresenter();
        if (mobileResetPwdDelegate == null) return;
        // Only the picture code and the user's answer are sent. The phone number is kept from this
        // click for onCheckAccountSuccess, so an edit made while the request is pending does not
        // change which number is used.
        mCheckedMobile = userName;
        mobileResetPwdDelegate.checkAccount(mVerifyPicLayout.getVerifyCode(), mVerifyPicLayout.getContentText());
    }

    @Override
    public void onCheckAccountSuccess() {
        final MobileVerifyPresenter checkAccountDelegate = getHostPresenter();
        if (checkAccountDelegate == null) return;
        String mobile = mCheckedMobile;
        if (mobile == null) return;
        final ResetPasswordContract.ResetPasswordView hostAct = getHostAct();
        if (hostAct == null) return;
        // The network is checked only after the account check succeeded; when it fails, the screen
        // stays on this step.
        if (!checkNetwork()) return;
        // The title is set before the reset view is shown.
        hostAct.setTitleBar("重置密码");
        hostAct.showMobileResetPwd(mobile);
    }

    @Deprecated
    @Override
    public void sendEmailSuccess() {
        /* No need to implement*/
    }
}
