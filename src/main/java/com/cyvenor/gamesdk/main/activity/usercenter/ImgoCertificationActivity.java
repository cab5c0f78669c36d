/*
 * Shows a dialog screen that takes a real name and an ID number, checks them with
 * RealNameAuthPresenter and submits them; the presenter answers through the CertificationView
 * callbacks onRealNameSuccess, onExceptionInfo and toggleLoadingViewVisibility. The
 * ImgoGameUserInfo passed in the intent, if there is one, supplies the ticket, union id and uuid;
 * otherwise they come from UserInfoCache. A success caches the user, starts anti-addiction
 * tracking, reports the user online, notifies login success and closes the screen. Leaving through
 * the back key or the close button reports the identity step as cancelled, notifies login cancel
 * and finishes every activity on the stack.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.antiaddiction.AntiAddictionManager;
import com.cyvenor.gamesdk.antiaddiction.PlayTimeReporter;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.CertificationView;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.params.PaymentParams;
import com.cyvenor.gamesdk.main.presenter.RealNameAuthPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;

import java.io.Serializable;

/**
 * 实名认证窗口
 */
public class ImgoCertificationActivity extends BaseDialogActivity implements CertificationView {

    /**
     * Intent extra key for the user info; a missing value or one of another type leaves mUserInfo
     * null.
     */
    public static final String KEY_USER_INFO = "user_info";
    private View mLoadingFrame;
    private EditText mNameInputEt;
    private EditText mIdCardInputEt;
    private TextView mPostBtn;
    private RealNameAuthPresenter mPresenter;
    private ImgoGameUserInfo mUserInfo;
    private ImgoGameSDKBar mBackBar;


    @Override
    protected void getArgFromIntent(Intent intent, Bundle bundle) {
        super.getArgFromIntent(intent, bundle);
        // Only an ImgoGameUserInfo is kept; otherwise postRealNameInfo reads ticket, union id and
        // uuid from UserInfoCache and cancelIdentity reports nothing.
        Serializable userInfo = intent.getSerializableExtra(KEY_USER_INFO);
        if (userInfo != null && userInfo instanceof ImgoGameUserInfo) {
            this.mUserInfo = (ImgoGameUserInfo) userInfo;
        }
    }


    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_certification";
    }

    @Override
    public void onBackPressed() {
        // Same cancel steps as the title bar's close button, followed by the default back
        // handling.
        cancelIdentity();
        SdkEventProxy.getInstance().notifyLoginCancel();
        ActivityStack.getInstance().finishAll();
        super.onBackPressed();
    }

    /**
     * Reports the identity step for this uuid and union id with code 2; unlike postRealNameInfo
     * there is no cache fallback, so without intent user info nothing is sent.
     */
    private void cancelIdentity(){
        if (mUserInfo!=null){
            String uuid =  mUserInfo.getUuid();
            String unionId = mUserInfo.getUnionId();
            ImgoAnalysisManager.getInstance().reportIdentity(uuid,unionId , 2, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only once onInitializeData has run, hence the null check.
        if (this.mPresenter != null) {
            this.mPresenter.onDestroy();
        }
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
        // Fallback text used when info is null or carries an empty message.
        String tips = "实名认证失败";
        if (info != null && !TextUtils.isEmpty(info.getMessage())) {
            tips = info.getMessage();
        }
        ToastUtil.showToastShort(tips);
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // postRealNameInfo returns early while this is still null.
        this.mPresenter = new RealNameAuthPresenter(this);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        this.mBackBar = (ImgoGameSDKBar) findViewByName("igsb_certification_titlebar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_account_verifiy_str"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int which) {
                // only the close component reacts; back is hidden
                if (which == ImgoGameSDKBar.ComponentID.CLOSE) {
                    cancelIdentity();
                    SdkEventProxy.getInstance().notifyLoginCancel();
                    ActivityStack.getInstance().finishAll();
                }
            }
        });
        // With back hidden and close shown, the listener above only needs to handle CLOSE.
        this.mBackBar.setComponentVisible(ImgoGameSDKBar.ComponentID.BACK, false);
        this.mBackBar.setComponentVisible(ImgoGameSDKBar.ComponentID.CLOSE, true);
        this.mNameInputEt = (EditText) findViewByName("et_user_certification_account"); // R.id.et_user_certification_account
        // Name input is capped at 20 characters.
        this.mNameInputEt.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });

        this.mIdCardInputEt = (EditText) findViewByName("et_user_certification_id_info");//R.id.et_user_certification_id_info
        // ID number input is capped at 18 characters.
        this.mIdCardInputEt.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18)
        });

        this.mPostBtn = (TextView) findViewByName("user_center_certification_save");// R.id.user_center_certification_save
        this.mLoadingFrame = findViewByName("loading_frame");

        // Starts disabled; both text watchers call enableSaveButton after every edit to
        // re-evaluate it.
        this.mPostBtn.setEnabled(false);
        this.mNameInputEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enableSaveButton();
            }
        });
        this.mIdCardInputEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enableSaveButton();
            }
        });
        this.mPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @FastClickIntercept
            public void onClick(View v) {
                postRealNameInfo();
            }
        });
    }

    @Override
    public void onRealNameSuccess(ImgoGameUserInfo info, Bundle extras) {
        // Order: cache the user, mark the login as cached, initialise and start anti-addiction
        // from the info's settings, report online, and only then notify login success and close.
        UserInfoCache.getInstance().saveUserInfo(info);
        LoginStatusHolder.setLoginByCache(true);
        AntiAddictionManager.getInstance().init(info.getAntiAddiction());
        AntiAddictionManager.getInstance().start();
        PlayTimeReporter.reportOnline();
        SdkEventProxy.getInstance().notifyLoginSuccess(info);
        finish();
    }

    @Override
    public void toggleLoadingViewVisibility(boolean canceled) {
        // Can be called before onInitializeUI has found the frame; it is then ignored.
        if (this.mLoadingFrame == null) {
            return;
        }
        // Despite the parameter name, true shows the loading frame and false hides it.
        this.mLoadingFrame.setVisibility(canceled ? View.VISIBLE : View.GONE);
    }

    /**
     * Enables the save button only when both fields hold text, e.g. name "A" with an empty ID
     * field leaves it disabled.
     */
    private void enableSaveButton() {
        String idcard = UserInterfaceHelper.getText(this.mIdCardInputEt);
        boolean nameEmpty = TextUtils.isEmpty(UserInterfaceHelper.getText(this.mNameInputEt));
        boolean idEmpty = TextUtils.isEmpty(idcard);
        this.mPostBtn.setEnabled(!(nameEmpty || idEmpty));
    }

    final void postRealNameInfo() {
        if (this.mPresenter == null) {
            return;
        }
        // Without a network the request is dropped here; any message to the user comes from
        // checkNetwork.
        if (!checkNetwork()) {
            return;
        }
        // Ticket, union id and uuid each come from the intent user info when present, otherwise
        // from UserInfoCache.
        String ticket = this.mUserInfo != null ? this.mUserInfo.getTicket() : UserInfoCache.getInstance().getTicket();
        String alternateId = null;
        if (this.mUserInfo != null) {
            alternateId = this.mUserInfo.getUnionId();
        } else {
            alternateId = UserInfoCache.getInstance().getUnionId();
        }
        String realName = UserInterfaceHelper.getText(this.mNameInputEt);
        String cardInfo = UserInterfaceHelper.getText(this.mIdCardInputEt);
        // The button only guarantees non-empty fields; the format is checked by the presenter and
        // a failure shows a toast and sends nothing.
        if (!this.mPresenter.isRealNameValid(realName, cardInfo)) {
            ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_auth_info_error"));// R.string.imgo_game_sdk_auth_info_error
            return;
        }
        // PaymentParams is reused as the request: token carries the ID number, userId the real
        // name, alternateId the union id, primaryId the ticket, extra the uuid, and channel is
        // fixed at 1.
        PaymentParams params = new PaymentParams();
        params.token = cardInfo;
        params.userId = realName;
        params.alternateId = alternateId;
        params.primaryId = ticket;
        params.channel = 1;
        params.extra = mUserInfo != null ? mUserInfo.getUuid() : UserInfoCache.getInstance().getUuid();
        this.mPresenter.requestRealNameAuth(params);
    }

    public Activity getHostActivity() {
        return this;
    }

    public RealNameAuthPresenter getPresenter() {
        return this.mPresenter;
    }
}
