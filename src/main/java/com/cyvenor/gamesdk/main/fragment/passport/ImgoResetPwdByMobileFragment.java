/*
 * Collects a new password, its confirmation and an SMS code for a mobile number passed in the
 * fragment arguments, and hands requests to the host activity's MobileVerifyPresenter. Three
 * change listeners all call enabledRestPwdBtn, so the reset button is enabled only while every
 * field holds text. Requesting a code sends a "reset"-type PayCheckParams to the presenter. When
 * the presenter reports success through onRequestVerifyMsgSuccess, the code field is cleared and
 * its countdown starts. The reset tap checks that both passwords match, encrypts the password and
 * sends it with the code and number.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.main.contract.ResetPasswordContract;
import com.cyvenor.gamesdk.main.params.LoginCheckParams;
import com.cyvenor.gamesdk.main.params.PayCheckParams;
import com.cyvenor.gamesdk.main.presenter.MobileVerifyPresenter;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util.encryption.PasswrodEncrypter;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

public class ImgoResetPwdByMobileFragment extends ImgoResetPwdFragmentBase implements ResetPasswordContract.ResetVerifyMsgCallback {

    public static final String TAG = "ImgoResetPwdByMobileFragment";
    private EditText mPasswordInputerEt;
    private EditText mConfirmPasswordEt;
    private ImgoSmsCodeView mSmsCodeLayout;
    private TextView mResetPasswordTv;

    /**
     * Called from every input listener; the null checks let it run harmlessly before
     * onInitializeUI has bound the views. For example, with the password and confirmation filled
     * but the code empty, the button stays disabled.
     */
    private void enabledRestPwdBtn() {
        if (mPasswordInputerEt == null
                || mConfirmPasswordEt == null
                || mSmsCodeLayout == null
                || mResetPasswordTv == null) {
            return;
        }

        boolean isEmptyPwd = TextUtils.isEmpty(UserInterfaceHelper.getText(mPasswordInputerEt));
        boolean isEmptyConfirmPwd = TextUtils.isEmpty(UserInterfaceHelper.getText(mConfirmPasswordEt));
        boolean isEmptySmsCode = TextUtils.isEmpty(mSmsCodeLayout.getContentText());

        boolean enabled = !(isEmptyPwd || isEmptyConfirmPwd || isEmptySmsCode);
        mResetPasswordTv.setEnabled(enabled);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_mobile_reset";
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // Returns early if the UI has not been bound yet; otherwise it starts with an empty code
        // and lets the code view check its countdown state.
        if (mSmsCodeLayout == null) {
            return;
        }
        mSmsCodeLayout.setContentText("");
        mSmsCodeLayout.checkCountdown();
    }

    @Override
    protected void onInitializeUI(View parentView, Bundle savedInstanceState) {
        mPasswordInputerEt = (EditText) findViewByName("et_mobileReset_inputPassword");
        mConfirmPasswordEt = (EditText) findViewByName("et_mobileReset_confirmPassword");
        mResetPasswordTv = (TextView) findViewByName("tv_mobileReset_reset");
        mSmsCodeLayout = (ImgoSmsCodeView) findViewByName("iscl_mobileReset_smsCodeLayout");

        // Starts disabled because all fields are empty; the listeners below enable it once each
        // field has content.
        mResetPasswordTv.setEnabled(false);

        mPasswordInputerEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enabledRestPwdBtn();
            }
        });
        mConfirmPasswordEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enabledRestPwdBtn();
            }
        });
        mSmsCodeLayout.setOnContentTextChangedListener(new OnContentTextChangedListener() {
            @Override
            public void onTextChanged(String content) {
                enabledRestPwdBtn();
            }
        });
        mSmsCodeLayout.setOnRequestClickedListener(new ImgoSmsCodeView.onRequestClickedListener() {
            @Override
            public void onClicked() {
                onRequestSmsCodeClicked();
            }
        });
        mResetPasswordTv.setOnClickListener(new View.OnClickListener() {
            @FastClickIntercept
            @Override
            public void onClick(View v) {
                onResetPwdClicked();
            }
        });
    }

    private void onRequestSmsCodeClicked() {
        // A host activity that does not implement ResetPasswordView yields null here, and the tap
        // is ignored.
        final MobileVerifyPresenter presenter = getHostPresenter();
        if (presenter == null) {
            return;
        }

        if (!checkNetwork()) {
            return;
        }

        final PayCheckParams params = new PayCheckParams();
        // Purpose of the SMS code: password reset
        params.type = "reset";
        // Without arguments there is no number to send, so the user gets a toast and no request is
        // made.
        if (getArguments() != null) {
            params.mobile = getArguments().getString("mobile");
        } else {
            ToastUtil.showToastShort("手机号码不能为空");
            return;
        }

        presenter.requestSmsCode(params);
    }

    final void onResetPwdClicked() {
        if (mPasswordInputerEt == null
                || mConfirmPasswordEt == null
                || mSmsCodeLayout == null
                || mResetPasswordTv == null) {
            return;
        }

        String passwordContent = UserInterfaceHelper.getText(mPasswordInputerEt);
        String confirmPasswordContent = UserInterfaceHelper.getText(mConfirmPasswordEt);
        // TextUtils.equals compares contents and treats two nulls as equal, so mismatched entries
        // stop here with a toast before any presenter call.
        if (!TextUtils.equals(passwordContent, confirmPasswordContent)) {
            ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_password_not_equals"));
            return;
        }

        final MobileVerifyPresenter presenter = getHostPresenter();
        if (presenter == null) {
            return;
        }

        final LoginCheckParams params = new LoginCheckParams();
        // Only the encrypted form of the password goes into the request; the confirmation value is
        // used only for the comparison above.
        params.password = PasswrodEncrypter.encryptPassword(passwordContent);
        params.smsCode = mSmsCodeLayout.getContentText();
        // If the arguments are missing, the request is still sent, with mobile left unset.
        if (getArguments() != null) {
            params.mobile = getArguments().getString("mobile");
        }

        presenter.resetPassword(params);
    }

    @Override
    public void onRequestVerifyMsgSuccess() {
        if (mSmsCodeLayout == null) {
            return;
        }
        // The old code is cleared and the countdown started only after the presenter reports
        // success, so a failed request leaves the code view as it was.
        mSmsCodeLayout.setContentText("");
        mSmsCodeLayout.countdown();
    }
}
