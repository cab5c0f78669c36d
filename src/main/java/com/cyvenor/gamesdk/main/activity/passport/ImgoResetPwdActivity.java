/*
 * Hosts the password-reset flow as fragments in the ff_reset_containerFrame container. The
 * presenter picks the step by calling showCheckVerifyPic or showMobileResetPwd, and its result
 * callbacks are forwarded to whichever fragment is current, provided it implements the matching
 * contract callback. The account-check step replaces the container without a back-stack entry. The
 * mobile step is pushed onto the back stack, so Back returns to the account check. When the mobile
 * reset succeeds, the login screen opens prefilled with the remembered account and this activity
 * finishes.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.android.ui.KeyboardUtils;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.ResetPasswordContract;
import com.cyvenor.gamesdk.main.model.ResetPwdModel;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoCheckAccountFragment;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoResetPwdByMailFragment;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoResetPwdByMobileFragment;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoResetPwdFragmentBase;
import com.cyvenor.gamesdk.main.presenter.MobileVerifyPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

/**
 * 重置密码Activity
 */
public class ImgoResetPwdActivity extends BaseDialogActivity implements
        ResetPasswordContract.ResetPasswordView {

    /**
     * Created with a ResetPwdModel in onInitializeData, given the saved state, and released in
     * onDestroy.
     */
    private MobileVerifyPresenter mPresenter;
    private View mLoadingFrame;
    private ImgoGameSDKBar mTitleBarView;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_resetpwd";
    }

    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard only when a focused view with a window token still exists.
        if (null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
            KeyboardUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onExceptionInfo(final ImgoExceptionInfo errorMsg) {
        // A toast appears only for a non-empty message, but the current fragment is always handed
        // the same, possibly null, error.
        if(null != errorMsg && !TextUtils.isEmpty(errorMsg.getMessage())){
            ToastUtil.showToastShort(errorMsg.getMessage());
        }

        ImgoResetPwdFragmentBase current = getCurrentFragment();
        if (null != current) {
            current.onExceptionInfo(errorMsg);
        }
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        if(null == mLoadingFrame){
            return;
        }
        mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        mPresenter = new MobileVerifyPresenter(new ResetPwdModel(), this);
        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mLoadingFrame = findViewByName("ilf_reset_loadingFrame");
        // The loading overlay starts hidden until the presenter asks for it.
        mLoadingFrame.setVisibility(View.GONE);

        mTitleBarView = (ImgoGameSDKBar) findViewByName("igsb_reset_titleBar");
        mTitleBarView.setTitle(ResourceIds.getStringId("imgo_game_sdk_get_passwd_back"));
        // The close button is hidden, and both BACK and CLOSE route to onBackPressed, so neither
        // ends the whole flow.
        mTitleBarView.setComponentVisible(ImgoGameSDKBar.ComponentID.CLOSE, false);
        mTitleBarView.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int view) {
                switch (view) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setTitleBar(String text) {
        // Titles set before the bar is found are ignored.
        if (null == mTitleBarView) {
            return;
        }
        mTitleBarView.setTitle(text);
    }

    @Override
    public MobileVerifyPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onBackPressed() {
        ImgoResetPwdFragmentBase fragment = getCurrentFragment();
        // While the mail fragment is current, Back throws UnsupportedOperationException instead of
        // popping the stack.
        if (fragment != null && fragment instanceof ImgoResetPwdByMailFragment)
            throw new UnsupportedOperationException("不再支持邮箱找回");
        super.onBackPressed();
    }

    private void openLogin(String accountName){
        Intent intent = new Intent(this, ImgoLoginActivity.class);
        // A null or empty account adds no key_user_name extra, so the login screen opens without a
        // prefill.
        if (!TextUtils.isEmpty(accountName)) {
            intent.putExtra("key_user_name", accountName);
        }
        startActivity(intent);
        this.finish();
    }

    /**
     * 显示检查账号
     */
    @Override
    public void showCheckVerifyPic(){
        ImgoResetPwdFragmentBase current = getCurrentFragment();
        // Does nothing if the account check is already shown, so repeated calls do not stack
        // replacements.
        if(null != current && current instanceof ImgoCheckAccountFragment){
            return;
        }

        ImgoCheckAccountFragment fragment =  new ImgoCheckAccountFragment();
        // No back-stack entry, so Back from this step leaves the activity.
        replaceFragment(fragment, "ImgoCheckAccountFragment", false);
    }


    /**
     * Assigned before the duplicate check, so openLogin uses the latest account even when the
     * mobile fragment is already showing, although its arguments are only set at creation.
     */
    private String mCurrentPhone;
    @Override
    public void showMobileResetPwd(String account) {
        mCurrentPhone = account;
        ImgoResetPwdFragmentBase current = getCurrentFragment();
        if(null != current && current instanceof ImgoResetPwdByMobileFragment){
            return;
        }
        ImgoResetPwdByMobileFragment fragment = new ImgoResetPwdByMobileFragment();
        // An empty account means the fragment gets no arguments bundle at all.
        if (!TextUtils.isEmpty(account)) {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", account);
            fragment.setArguments(bundle);
        }
        // Added to the back stack, so Back returns to the account-check step.
        replaceFragment(fragment, ImgoResetPwdByMobileFragment.TAG, true);
    }

    /**
     * Kept as a no-op, so a call never shows a mail step.
     */
    @Deprecated
    public void showMailResetPwd(String account) {
    }

    @Override
    @Deprecated
    public void sendEmailSuccess() {
        throw new UnsupportedOperationException("不再支持邮箱找回");
    }


    /**** DATA CALLBACK ****/
    @Override
    public void onCheckAccountSuccess() {
        ImgoResetPwdFragmentBase current = getCurrentFragment();
        // If the current fragment does not implement the callback, for example after the user went
        // back, the result is dropped silently.
        if(null != current && current instanceof ResetPasswordContract.CheckAccountCallback){
            ResetPasswordContract.CheckAccountCallback callback =
                    (ResetPasswordContract.CheckAccountCallback) current;
            callback.onCheckAccountSuccess();
        }
    }

    @Override
    public void onRequestVerifyMsgSuccess() {
        ImgoResetPwdFragmentBase current = getCurrentFragment();
        if(null != current && current instanceof ResetPasswordContract.ResetVerifyMsgCallback){
            ResetPasswordContract.ResetVerifyMsgCallback callback =
                    (ResetPasswordContract.ResetVerifyMsgCallback) current;
            callback.onRequestVerifyMsgSuccess();
        }
    }

    @Override
    public void onResetPwdSuccess() {
        ImgoResetPwdFragmentBase current = getCurrentFragment();
        // Acts only while the mobile fragment is current; otherwise the success is ignored.
        if(null != current && current instanceof ImgoResetPwdByMobileFragment){
            ToastUtil.showToastShort("密码重置成功");
            openLogin(mCurrentPhone);
        }
    }

    private ImgoResetPwdFragmentBase getCurrentFragment(){
        FragmentManager fm = getSupportFragmentManager();
        if (null == fm) {
            return null;
        }

        // Returns null when the container is empty or holds a fragment that does not extend
        // ImgoResetPwdFragmentBase.
        Fragment fragment = fm.findFragmentById(ResourceIds.getIdId("ff_reset_containerFrame"));
        if (fragment != null && fragment instanceof ImgoResetPwdFragmentBase)
            return (ImgoResetPwdFragmentBase) fragment;
        return null;
    }

    private void replaceFragment(ImgoResetPwdFragmentBase fragment, String tag,
                                 boolean addBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(ResourceIds.getIdId("ff_reset_containerFrame"), fragment,
                tag);
        if (addBackStack)
            transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the swap run after state is saved without an
        // IllegalStateException, but the change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

}
