/*
 * Hosts the login flow in a dialog activity. It owns a LoginPresenter2 built over a new
 * SessionHolder and swaps login fragments in the "ff_login_containerFrame" container when the
 * presenter calls showAccountLogin or showSmsCodeLogin. Errors and code-sent events are toasted
 * here, then forwarded to the current fragment if it implements LoginContract.VerifyMsgCallback.
 * onResume, onActivityResult, onNewIntent and onDestroy are all passed on to the presenter. Back
 * on the root screen reports a login cancel unless the launching intent asked to intercept back.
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
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoAccountLoginFragment;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoLoginFragmentBase;
import com.cyvenor.gamesdk.main.fragment.passport.ImgoSmsCodeLoginFragment;
import com.cyvenor.gamesdk.main.model.SessionHolder;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util2.ResourceIds;

public class ImgoLoginActivity extends BaseDialogActivity implements LoginContract.LoginView {

    /**
     * Argument key under which showAccountLogin hands a prefilled phone number to a new account
     * fragment.
     */
    public static final String KEY_USER_NAME = "key_user_name";
    /**
     * Intent extra. When true, back on the root screen is swallowed instead of cancelling the
     * login.
     */
    public static final String KEY_NEED_INTERCEPT_BACK = "key_need_intercept_back";

    private LoginPresenter2 mPresenter;
    private View mLoadingFrame;
    private boolean mInterceptBack = false;
    private static final String TAG = "ImgoLoginActivity";

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_login";
    }

    @Override
    protected void getArgFromIntent(Intent intent, Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);
        mInterceptBack = intent.getBooleanExtra(KEY_NEED_INTERCEPT_BACK, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        SessionHolder sessionHolder = new SessionHolder();

        // The presenter takes this activity as its view and receives the saved-state bundle in its
        // onCreate.
        this.mPresenter = new LoginPresenter2(sessionHolder, ImgoLoginActivity.this);
        this.mPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        this.mLoadingFrame = findViewByName("ilf_login_loadingFrame");
        this.mLoadingFrame.setVisibility(View.GONE);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public LoginPresenter2 getPresenter() {
        return this.mPresenter;
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo e) {
        // A null exception skips the toast but is still forwarded as null to a matching fragment.
        if (null != e) {
            ToastUtil.showToastLong(e.getMessage());
        }
        ImgoLoginFragmentBase mFragment = getCurrentFragment();
        if (null != mFragment && mFragment instanceof LoginContract.VerifyMsgCallback) {
            ((LoginContract.VerifyMsgCallback) mFragment).onExceptionInfo(e);
        }
    }

    @Override
    public void onRequestVerifyMsgSuccess() {
        ToastUtil.showToastShort(ResourceIds.getStringId("imgo_login_toast_check_msg_send"));
        ImgoLoginFragmentBase mFragment = getCurrentFragment();
        if (null != mFragment && mFragment instanceof LoginContract.VerifyMsgCallback) {
            ((LoginContract.VerifyMsgCallback) mFragment).onRequestVerifyMsgSuccess();
        }
    }

    @Override
    public void showAccountLogin(String phoneNum) {
        ImgoLoginFragmentBase mFragment = getCurrentFragment();
        if (null != mFragment && mFragment instanceof ImgoAccountLoginFragment) {
            ImgoAccountLoginFragment accountLoginFragment = (ImgoAccountLoginFragment) mFragment;
            accountLoginFragment.setAccount(phoneNum);
            return;
        }
        ImgoAccountLoginFragment mAccountFragment = new ImgoAccountLoginFragment();
        if (!TextUtils.isEmpty(phoneNum)) {
            Bundle mArgs = new Bundle();
            mArgs.putString(KEY_USER_NAME, phoneNum);
            mAccountFragment.setArguments(mArgs);
        }

        replaceFragment(mAccountFragment, "ImgoAccountLoginFragment", true);
    }

    @Override
    public void showSmsCodeLogin() {
        ImgoLoginFragmentBase mFragment = getCurrentFragment();
        if (null != mFragment && mFragment instanceof ImgoSmsCodeLoginFragment) {
            return;
        }
        replaceFragment(new ImgoSmsCodeLoginFragment(), "ImgoSmsCodeLoginFragment", false);
    }

    @Override
    public void toggleLoadingViewVisibility(boolean toShow) {
        if (null == this.mLoadingFrame) {
            return;
        }
        this.mLoadingFrame.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }

    /**
     * commitAllowingStateLoss lets this run after the activity state is saved without throwing, at
     * the cost of the change possibly not being restored.
     */
    private void replaceFragment(ImgoLoginFragmentBase mFragment, String mFragmentTag, boolean isAddToBackStack) {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.replace(ResourceIds.getIdId("ff_login_containerFrame"), mFragment, mFragmentTag);
        if (isAddToBackStack) {
            mTransaction.addToBackStack(null);
        }
        mTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns null when the container is empty or holds a fragment that is not an
     * ImgoLoginFragmentBase.
     */
    private ImgoLoginFragmentBase getCurrentFragment() {
        FragmentManager mManager = this.getSupportFragmentManager();
        if (null == mManager) {
            return null;
        }
        Fragment mFragment = mManager.findFragmentById(ResourceIds.getIdId("ff_login_containerFrame"));
        if (null == mFragment || !(mFragment instanceof ImgoLoginFragmentBase)) {
            return null;
        }
        return (ImgoLoginFragmentBase) mFragment;
    }

    @Override
    public void onLoginSuccess() {
        if (null == getCurrentFragment()) {
            return;
        }
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != this.mPresenter) {
            this.mPresenter.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != this.mPresenter) {
            this.mPresenter.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager mFragmentManager = this.getSupportFragmentManager();
        // Back is handled here only when the back stack is empty and the activity is not already
        // finishing. For example, after showAccountLogin pushed one entry, back just pops to the
        // previous fragment without a cancel event. With an empty stack, back either does nothing
        // when intercepting or notifies login cancel and then closes.
        if (!this.isFinishing() && null != mFragmentManager && mFragmentManager.getBackStackEntryCount() <= 0) {
            if (mInterceptBack) {
                return;
            }
            SdkEventProxy.getInstance().notifyLoginCancel();
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // The soft keyboard is hidden only when some view holds focus and is attached to a window.
        if (null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
            KeyboardUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginPresenter2 mPresenter = getPresenter();
        if (null == mPresenter) {
            return;
        }
        // Every activity result reaches the presenter once the base class has seen it.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void hideSoftInput() {
        if (null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
            KeyboardUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null == mPresenter) {
            return;
        }
        // A new intent delivered to this existing activity is handed to the presenter to restore
        // the account login.
        mPresenter.restoreAccountLogin(intent);
    }
}
