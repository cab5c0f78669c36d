/*
 * Login screen for an email or phone account with a password, plus optional QQ and WeChat buttons.
 * The account field is filled from the "key_user_name" argument or, when that is empty, from the
 * last cached login account, and the enter button stays enabled only while both fields have text.
 * Tapping enter checks the account format and the network, RSA-encrypts the trimmed password, and
 * passes the params to the host activity's LoginPresenter2. The forgot-password and third-party
 * taps go to the same presenter. Whether each third-party icon is shown depends on
 * LoginModelManager's config combined with ThirdPartyAppConfig switches.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.params.AccountLoginParams;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.sdk.LoginModelManager;
import com.cyvenor.gamesdk.sdk.ThirdPartyAppConfig;
import com.cyvenor.gamesdk.thirdparty.ImgoThirdPartyConfig;
import com.cyvenor.gamesdk.thirdparty.LoginByQQ;
import com.cyvenor.gamesdk.thirdparty.LoginByWeChat;
import com.cyvenor.gamesdk.thirdparty.ThirdPartyAppLogin;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.TecentUtil;
import com.cyvenor.gamesdk.util.TencentAccountManager;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util.encryption.RSA;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;

public class ImgoAccountLoginFragment extends ImgoLoginFragmentBase implements View.OnClickListener, LoginContract.AccountLoginCallback {

    public static final String TAG = "ImgoAccountLoginFragment";

    private ImageView mBackIv;
    private TextView mCustomServiceTv;
    private EditText mAccountInputerEt;
    private EditText mPwdInputerEt;
    private TextView mOpenResetPwdActTv;
    private ImageView mEntryGameIv;
    private ImageView mQQLoginView;
    private ImageView mWeChatLoginView;
    private ImageView mSinaLoginView;
    private String mPhone;//手机号

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_account_login";
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // Runs after onInitializeUI has found mAccountInputerEt, which the lines below write to.
        if (getArguments() != null) mPhone = getArguments().getString("key_user_name");
        // The cached account is used only when no phone was passed; the early return keeps it from
        // being overwritten by the line below.
        if (TextUtils.isEmpty(mPhone)) {
            String lastLoginAccount = LoginAccountCache.getInstance().getLoginAccount();
            if (!TextUtils.isEmpty(lastLoginAccount)) {
                mAccountInputerEt.setText(lastLoginAccount);
                return;
            }
        }
        // Reached with a non-empty phone, or with neither phone nor cached account, in which case
        // the field is set to an empty string.
        mAccountInputerEt.setText(TextUtils.isEmpty(mPhone) ? "" : mPhone);
    }

    @Override
    protected void onInitializeUI(View content, Bundle savedInstanceState) {
        mBackIv = (ImageView) findViewByName("iv_accountLogin_back");
        mCustomServiceTv = (TextView) findViewByName("tv_accountLogin_customerService");
        mAccountInputerEt = (EditText) findViewByName("et_accountLogin_account");
        mPwdInputerEt = (EditText) findViewByName("et_accountLogin_pwd");
        mOpenResetPwdActTv = (TextView) findViewByName("tv_accountLogin_forgetPwd");
        mEntryGameIv = (ImageView) findViewByName("iv_accountLogin_entryGame");
        mQQLoginView = (ImageView) findViewByName("iv_accountLogin_thirdpatyQQ");
        mWeChatLoginView = (ImageView) findViewByName("iv_accountLogin_thirdpatyWexin");
        mSinaLoginView = (ImageView) findViewByName("iv_accountLogin_thirdpatyWebo");
        // Starts disabled; the watchers on both fields re-run enableEntryButton on each edit.
        mEntryGameIv.setEnabled(false);
        mAccountInputerEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});//邮箱最长输入30前字符
        mAccountInputerEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableEntryButton();
            }
        });
        // Must run after the three icon views are found above, because it sets their visibility
        // directly.
        setThirdPartyLoginModel();
        mPwdInputerEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableEntryButton();
            }
        });
        mBackIv.setOnClickListener(this);
        mCustomServiceTv.setOnClickListener(this);
        mOpenResetPwdActTv.setOnClickListener(this);
        mEntryGameIv.setOnClickListener(this);
        mQQLoginView.setOnClickListener(this);
        mWeChatLoginView.setOnClickListener(this);

    }

    private void enableEntryButton() {
        // Whitespace-only text is not empty for TextUtils.isEmpty, so the button can enable on it;
        // onEntryGameClicked trims before validating.
        boolean emptyUserName = TextUtils.isEmpty(UserInterfaceHelper.getText(mAccountInputerEt));
        boolean emptyPwd = TextUtils.isEmpty(UserInterfaceHelper.getText(mPwdInputerEt));
        mEntryGameIv.setEnabled(!emptyUserName && !emptyPwd);
    }

    @FastClickIntercept
    @Override
    public void onClick(View v) {
        // Ids are looked up by name at runtime through ResourceIds, so they are not compile-time
        // constants and cannot be switch labels, hence the if-chain.
        int viewId = v.getId();
        if (viewId == ResourceIds.getIdId("iv_accountLogin_back")) {//返回
            callHostActivityOnBackPressed();
        } else if (viewId == ResourceIds.getIdId("tv_accountLogin_customerService")) {//联系客服
            // Contacting customer service needs the QQ app; without it only a toast is shown.
            if (!TecentUtil.isAppInstalled(getActivity())) {
                ToastUtil.showToastShort("未安装手机QQ,请先安装手机QQ");
            } else {
                TecentUtil.addQQFriend(getActivity(), TencentAccountManager.getOfficialQQ());
            }
        } else if (viewId == ResourceIds.getIdId("tv_accountLogin_forgetPwd")) {//忘记密码
            onForgetPwdClicked();
        } else if (viewId == ResourceIds.getIdId("iv_accountLogin_entryGame")) {//登录游戏
            onEntryGameClicked();
        } else if (viewId == ResourceIds.getIdId("iv_accountLogin_thirdpatyQQ")) {
            onQQLoginViewClicked();
        } else if (viewId == ResourceIds.getIdId("iv_accountLogin_thirdpatyWexin")) {
            onWeChatLoginViewClicked();
        }
    }

    private void onEntryGameClicked() {
        // Null when the host activity is missing or is not a LoginContract.LoginView, in which
        // case the click does nothing.
        final LoginPresenter2 loginDelegate = getHostPresenter();
        if (loginDelegate == null) return;
        if (mPwdInputerEt == null || mAccountInputerEt == null) return;
        String userName = UserInterfaceHelper.getText(mAccountInputerEt);
        if (userName == null) return;
        // The trimmed text must pass either the phone or the email check; otherwise the user is
        // asked for an email or phone number and no request is sent.
        if (!StringUtils.isPhoneNumber(userName.trim()) && !StringUtils.isEmail(userName.trim())) {
            ToastUtil.showToastShort("请输入邮箱或者手机号");
            return;
        }
        // 设置用户名
        if (!checkNetwork()) return;
        AccountLoginParams params = new AccountLoginParams();
        // Reads and trims the field again, giving the same value that was validated above.
        params.account = mAccountInputerEt.getText().toString().trim();
        // The trimmed password is turned into bytes with the platform default charset and
        // encrypted with the RSA public key; only the encrypted string goes into the params.
        String pwd = RSA.encryptByPublicKey(mPwdInputerEt.getText().toString().trim().getBytes());
        params.password = pwd;
        loginDelegate.loginWithAccount(params);
    }

    private void onForgetPwdClicked() {
        final LoginPresenter2 loginDelegate = getHostPresenter();
        if (loginDelegate == null) return;
        loginDelegate.openResetPassword();
    }

    private void onQQLoginViewClicked() {
        final LoginPresenter2 loginDelegate = getHostPresenter();
        if (loginDelegate == null) return;
        if (!checkNetwork()) return;
        // The login object is given the host activity before the presenter receives it; the WeChat
        // path below follows the same order.
        ThirdPartyAppLogin QQLogin = new LoginByQQ();
        QQLogin.setHostActivity(getActivity());
        loginDelegate.loginWithThirdParty(QQLogin);
    }

    private void onWeChatLoginViewClicked() {
        final LoginPresenter2 loginDelegate = getHostPresenter();
        if (loginDelegate == null) return;
        if (!checkNetwork()) return;
        ThirdPartyAppLogin weChatLogin = new LoginByWeChat();
        weChatLogin.setHostActivity(getActivity());
        loginDelegate.loginWithThirdParty(weChatLogin);
    }

    // 根据配置信息设置第三方登录是否显示
    private void setThirdPartyLoginModel() {
        final ImgoThirdPartyConfig thirdPartyConfig = LoginModelManager.getThirdPartyConfig();
        // Without a config, all three third-party icons are hidden.
        if (thirdPartyConfig == null) {
            mWeChatLoginView.setVisibility(View.GONE);
            mQQLoginView.setVisibility(View.GONE);
            mSinaLoginView.setVisibility(View.GONE);
        } else {
            // WeChat and QQ each need both the config flag and the ThirdPartyAppConfig switch,
            // while Sina depends only on the config flag.
            if (thirdPartyConfig.isShowWeChatLogin() && ThirdPartyAppConfig.isWxEnabled()) {
                mWeChatLoginView.setVisibility(View.VISIBLE);
            } else mWeChatLoginView.setVisibility(View.GONE);
            if (thirdPartyConfig.isShowQQLogin() && ThirdPartyAppConfig.isQqEnabled()) {
                mQQLoginView.setVisibility(View.VISIBLE);
            } else mQQLoginView.setVisibility(View.GONE);
            if (thirdPartyConfig.isShowSinaLogin()) {
                mSinaLoginView.setVisibility(View.VISIBLE);
            } else mSinaLoginView.setVisibility(View.GONE);
        }
    }

    public void setAccount(String account) {
        // Returns for an empty account or before the view exists, so a call never clears text
        // already in the field.
        if (TextUtils.isEmpty(account) || mAccountInputerEt == null) return;
        mAccountInputerEt.setText(TextUtils.isEmpty(account) ? "" : account);
    }
}
