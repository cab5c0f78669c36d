/*
 * Binds a phone number to the current account in a dialog activity. The user types a mobile
 * number, requests an SMS code and confirms. PhoneBindPresenter does the requests and reports back
 * through the BindContract.BindView callbacks: loading toggle, errors, code sent and bind success.
 * The user info read from the launching intent goes back to the caller under "userInfo". On back
 * or close it is returned as RESULT_CANCELED, and after a successful bind it is replaced by the
 * bound user and returned as RESULT_OK. enableConfirmBtn keeps the confirm button usable only
 * while both inputs hold text.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.BindContract;
import com.cyvenor.gamesdk.main.params.BindAccountParams;
import com.cyvenor.gamesdk.main.params.PayCheckParams;
import com.cyvenor.gamesdk.main.presenter.PhoneBindPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

public class ImgoBindAccountActivity extends BaseDialogActivity implements BindContract.BindView {

    /**
     * Optional intent extra. When it is non-empty it is shown in the bottom tips view, otherwise
     * that view is hidden with GONE.
     */
    public static final String KEY_TIPS = "key_tips";
    /**
     * Optional intent extra, false by default. True shows only the back component in the title
     * bar, false shows only the close component.
     */
    public static final String KEY_SHOW_BACK_AND_HIDE_CLOSE = "key_show_back";

    /**
     * User info passed in under "userInfo". It may be null, and then the bind falls back to the
     * cached union id. It is overwritten on bind success and echoed back in both result intents.
     */
    private ImgoGameUserInfo mImgoGameUserInfoFromForward;

    private ImgoGameSDKBar mTitleBar;
    private EditText mMobileInputerEt;
    private ImgoSmsCodeView mSmsCodeView;
    private TextView mConfirmTv;
    private View mLoadingFrame;
    private PhoneBindPresenter mPresenter;
    private String mBottomTips;
    private TextView mBottomTipsTv;
    private boolean mShowBackAndHideClose;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_bind_account";
    }

    @Override
    protected void getArgFromIntent(Intent intent, Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);
        // The cast yields null when the extra is absent, which the rest of the class tolerates.
        this.mImgoGameUserInfoFromForward = (ImgoGameUserInfo) intent.getSerializableExtra("userInfo");
        this.mBottomTips = intent.getStringExtra(KEY_TIPS);
        mShowBackAndHideClose = intent.getBooleanExtra(KEY_SHOW_BACK_AND_HIDE_CLOSE, false);
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The presenter gets null as its first argument and this activity as its view. It is
        // released in onDestroy.
        this.mPresenter = new PhoneBindPresenter(null, this);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        this.mTitleBar = (ImgoGameSDKBar) findViewByName("igsb_bindAccount_titleBar");
        this.mMobileInputerEt = (EditText) findViewByName("et_bindAccount_mobile");
        this.mSmsCodeView = (ImgoSmsCodeView) findViewByName("iscl_bindAccount_smsCodeLayout");
        this.mConfirmTv = (TextView) findViewByName("tv_bindAccount_confirm");
        this.mLoadingFrame = findViewByName("ilf_bindAccount_loadingFrame");
        this.mBottomTipsTv = (TextView) findViewByName("tv_bind_account_tips");
        if (!TextUtils.isEmpty(mBottomTips)) {
            mBottomTipsTv.setVisibility(View.VISIBLE);
            mBottomTipsTv.setText(mBottomTips);
        } else {
            mBottomTipsTv.setVisibility(View.GONE);
        }
        // component 1 is the back button, component 2 the close button
        if (mShowBackAndHideClose) {
            mTitleBar.setComponentVisible(ImgoGameSDKBar.ComponentID.BACK, true);
            mTitleBar.setComponentVisible(ImgoGameSDKBar.ComponentID.CLOSE, false);
        } else {
            mTitleBar.setComponentVisible(ImgoGameSDKBar.ComponentID.BACK, false);
            mTitleBar.setComponentVisible(ImgoGameSDKBar.ComponentID.CLOSE, true);
        }
        // The loading frame starts hidden and confirm starts disabled. Only enableConfirmBtn turns
        // confirm on, once both fields have text.
        this.mLoadingFrame.setVisibility(View.GONE);
        this.mConfirmTv.setEnabled(false);

        this.mTitleBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_register_bindvisitor"));
        this.mTitleBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {

            @Override
            public void onClick(int componentId) {
                // Both components go through onBackPressed, so either one records the cancel
                // result before the activity closes.
                if (componentId == ImgoGameSDKBar.ComponentID.BACK || componentId == ImgoGameSDKBar.ComponentID.CLOSE) {
                    onBackPressed();
                }
            }
        });

        // LengthFilter caps the field at 11 characters but does not restrict them to digits.
        this.mMobileInputerEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Every edit to the mobile field or the SMS code field re-evaluates the confirm button.
        this.mMobileInputerEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableConfirmBtn();
            }
        });

        this.mSmsCodeView.setOnRequestClickedListener(new ImgoSmsCodeView.onRequestClickedListener() {
            @Override
            public void onClicked() {
                onRequestSmsCodeClicked();
            }
        });
        this.mSmsCodeView.setOnContentTextChangedListener(new OnContentTextChangedListener() {
            @Override
            public void onTextChanged(String content) {
                enableConfirmBtn();
            }
        });

        this.mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @FastClickIntercept
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
    }

    /**
     * Does nothing while any of the three views is still unbound. For example, phone "13800000000"
     * with code "" leaves confirm disabled, and typing any code character enables it.
     */
    private void enableConfirmBtn() {
        if (null == this.mMobileInputerEt || null == this.mSmsCodeView || null == this.mConfirmTv) {
            return;
        }
        boolean phoneEmpty = TextUtils.isEmpty(UserInterfaceHelper.getText(this.mMobileInputerEt));
        boolean smsCodeEmpty = TextUtils.isEmpty(this.mSmsCodeView.getContentText());
        this.mConfirmTv.setEnabled(!phoneEmpty && !smsCodeEmpty);
    }

    /**
     * Returns silently when a view or the presenter is missing or checkNetwork() reports false.
     * Otherwise it builds the bind request and hands it to the presenter, whose reply arrives via
     * onBindSuccess or onExceptionInfo.
     */
    final void onConfirmClicked() {
        if (null == this.mMobileInputerEt || null == this.mSmsCodeView) {
            return;
        }
        PhoneBindPresenter mPresenter = getPresenter();
        if (null == mPresenter) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }

        BindAccountParams mParams = new BindAccountParams();
        // The phone number is trimmed here, while the SMS code is sent exactly as the view returns
        // it.
        mParams.phoneNum = UserInterfaceHelper.getText(this.mMobileInputerEt).trim();
        mParams.smsCode = this.mSmsCodeView.getContentText();
        // The password field is filled with a union id. It comes from the forwarded user when one
        // was passed, otherwise from UserInfoCache.
        mParams.password = (null == mImgoGameUserInfoFromForward ? UserInfoCache.getInstance().getUnionId() : mImgoGameUserInfoFromForward.getUnionId());

        mPresenter.bindPhone(mParams);
    }

    @Override
    public void toggleLoadingViewVisibility(boolean toShow) {
        if (null == this.mLoadingFrame) {
            return;
        }
        this.mLoadingFrame.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a toast and stops when the mobile field is empty. It also stops silently when the
     * presenter is missing or the network check fails. On success the presenter answers through
     * onRequestSmsCodeSuccess.
     */
    private void onRequestSmsCodeClicked() {
        if (null == this.mMobileInputerEt || null == this.mSmsCodeView) {
            return;
        }
        String phoneNumber = UserInterfaceHelper.getText(this.mMobileInputerEt);
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_mobile_can_not_empty"));
            return;
        }

        PhoneBindPresenter mPresenter = getPresenter();
        if (null == mPresenter) {
            return;
        }
        if (!checkNetwork()) {
            return;
        }

        PayCheckParams mParams = new PayCheckParams();
        mParams.mobile = phoneNumber.trim();
        // Every code request from this screen uses the fixed type "common".
        mParams.type = "common";
        mPresenter.requestSmsCode(mParams);
    }

    /**
     * Puts the possibly null forwarded user under "userInfo" so the caller receives it even on
     * cancel.
     */
    private void setResultCancel() {
        Intent mIntent = new Intent();
        mIntent.putExtra("userInfo", mImgoGameUserInfoFromForward);
        setResult(Activity.RESULT_CANCELED, mIntent);
    }

    /**
     * Called only after onBindSuccess has replaced the forwarded user, so the caller receives the
     * bound account.
     */
    private void setResultOK() {
        Intent mIntent = new Intent();
        mIntent.putExtra("userInfo", mImgoGameUserInfoFromForward);
        setResult(Activity.RESULT_OK, mIntent);
    }

    public PhoneBindPresenter getPresenter() {
        return this.mPresenter;
    }

    public Activity hostActivity() {
        return ImgoBindAccountActivity.this;
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        // A null exception is ignored, and so is one whose code is -99992. Every other exception's
        // message is shown as a short toast.
        if (null != exceptionInfo && -99992 != exceptionInfo.getCode()) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
    }

    @Override
    public void onRequestSmsCodeSuccess() {
        ToastUtil.showToastShort(ResourceIds.getStringId("imgo_login_toast_check_msg_send"));
        if (null == this.mSmsCodeView) {
            return;
        }
        // The countdown starts only once the presenter reports the code as sent, so a failed
        // request leaves the request control untouched.
        this.mSmsCodeView.countdown();
    }

    @Override
    public void onBindSuccess(ImgoGameUserInfo iUser) {
        ToastUtil.showToastShort("绑定成功");
        // Assigned before setResultOK, which reads this field into the result intent before
        // finish().
        this.mImgoGameUserInfoFromForward = iUser;
        setResultOK();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed, because the default handling finishes
        // the activity.
        setResultCancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base teardown runs.
        if (null != this.mPresenter) {
            this.mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
