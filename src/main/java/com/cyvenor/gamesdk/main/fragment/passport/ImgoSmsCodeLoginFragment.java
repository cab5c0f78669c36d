/*
 * Runs a login screen where the user enters a phone number and an SMS code. onInitializeUI binds
 * the views and wires the listeners. onInitializeData then clears the code field, prefills any
 * cached account and builds a two-entry area-code list with the first entry selected. The chosen
 * area code is kept in mSmsCode, and both the SMS request and the login parameters passed to the
 * host presenter use it. The entry button is re-evaluated on every phone, code or checkbox change.
 * When the presenter reports that the code was sent, onRequestVerifyMsgSuccess starts the code
 * view's countdown.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.ImgoLoginSmsCode;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.params.PayCheckParams;
import com.cyvenor.gamesdk.main.params.RoleCheckParams;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.LoginModelManager;
import com.cyvenor.gamesdk.thirdparty.ImgoThirdPartyConfig;
import com.cyvenor.gamesdk.util.ScreenUtil;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.CustomBottomDialog;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信验证码登录
 */
public class ImgoSmsCodeLoginFragment extends ImgoLoginFragmentBase implements View.OnClickListener, LoginContract.SmsLoginCallback {
    public static final String TAG = "ImgoSmsCodeLoginFragment";
    private CheckBox mAgreementCb;
    private TextView mAgreementTv;
    private TextView mAreaCodeTv;
    private TextView mOthersLoginBtn;
    private EditText mPhoneInputerEt;

    private ImgoSmsCodeView mSmsCodeView;

    private List<ImgoLoginSmsCode> mSmsCodeList;
    private ImageView mEntryBtn;

    /**
     * Tracks which arrow drawable the area-code label shows: true means the up arrow, false the
     * down arrow.
     */
    private boolean mAreaCodeArrowFlag;
    private ImageView mVisitorLoginBtn;
    /**
     * Digits of the selected area code without the plus sign, such as "86". It stays null until
     * updateSmsCodeText accepts a valid index.
     */
    private String mSmsCode;
    /**
     * Index into mSmsCodeList. It is -1 after onInitializeUI and 0 after onInitializeData, and the
     * picker dialog changes it.
     */
    private int mSmsCodeIndex;

    /**
     * The entry button is enabled only when all three hold. For example, a filled phone field with
     * an empty code leaves it disabled even if the agreement box is checked. Callers must ensure
     * the four views are bound.
     */
    private void enableEntryButton() {
        boolean phoneEmpty = TextUtils.isEmpty(UserInterfaceHelper.getText(mPhoneInputerEt));
        boolean smsCodeEmpty = TextUtils.isEmpty(mSmsCodeView.getContentText());
        boolean agreed = mAgreementCb.isChecked();
        mEntryBtn.setEnabled(!phoneEmpty && !smsCodeEmpty && agreed);
    }

    /**
     * Swaps the arrow drawable only when the flag changes, unless force is set. If there is no
     * context, the method returns before storing the flag, so a later call still applies it.
     */
    private void markAreaCodeArrowFlag(boolean newFlag, boolean force) {
        if (null == mAreaCodeTv) {
            return;
        }
        if (force || mAreaCodeArrowFlag != newFlag) {
            Context context = getContext();
            if (null == context) {
                return;
            }
            mAreaCodeArrowFlag = newFlag;
            int upId = ResourceIds.getDrawableId("imgo_game_sdk_icon_arrow_up");
            int downId = ResourceIds.getDrawableId("imgo_game_sdk_icon_arrow_down");
            UserInterfaceHelper.setCompoundDrawables(mAreaCodeTv, null, null, newFlag ? ContextCompat.getDrawable(context, upId) : ContextCompat.getDrawable(context, downId), null);
        }
    }

    /**
     * Does nothing when the host has no presenter.
     */
    private void onAgreementClicked() {
        LoginPresenter2 presenter = getHostPresenter();
        if (null == presenter) {
            return;
        }
        presenter.openUserAgreement();
    }

    /**
     * Only checks that the views exist and the network is reachable. The non-empty and agreement
     * rules come from the entry button's enabled state, and the phone format is not re-checked
     * here.
     */
    private void onEntryClicked() {
        LoginPresenter2 presenter = getHostPresenter();
        if (null == presenter) {
            return;
        }

        if (mPhoneInputerEt == null || mSmsCodeView == null) {
            return;
        }

        if (!checkNetwork()) {
            return;
        }
        RoleCheckParams params = new RoleCheckParams() ;
        //区号
        params.areaCode = mSmsCode;
        //验证码
        params.verifyCode = mSmsCodeView.getContentText();
        //手机号
        params.mobile = mPhoneInputerEt.getText().toString().trim();
        // The presenter receives the area code, the raw code text and the trimmed phone number.
        presenter.loginWithPhone(params);
    }

    /**
     * The presenter is only checked for existence. The switch to account login happens only when
     * the host activity is an ImgoLoginActivity that is not finishing.
     */
    private void onOthersClicked() {
        LoginPresenter2 presenter = getHostPresenter();
        if (null == presenter) {
            return;
        }
        if (null == getHostAct()) {
            return;
        }
        Activity activity = getHostAct().getHostActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (activity instanceof ImgoLoginActivity) {
            ((ImgoLoginActivity) activity).showAccountLogin(null);
        }
    }

    /**
     * Reached from the onClick dispatch and from the code view's own request button. The checks
     * run in order: empty, then format, then network, so a phone field of only spaces shows the
     * empty-number toast, not the format toast.
     */
    private void onRequestSmsCodeClicked() {
        LoginPresenter2 presenter = getHostPresenter();
        if (null == presenter) {
            return;
        }
        if (null == mPhoneInputerEt){
            return;
        }
        String phoneNumberStr = mPhoneInputerEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumberStr)) {
            ToastUtil.showToastShort(getString("imgo_game_sdk_mobile_can_not_empty"));
            return;
        }
        if (!StringUtils.isPhoneNumber(phoneNumberStr)) {
            ToastUtil.showToastShort("手机号码格式不正确");
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        PayCheckParams params = new PayCheckParams();
        // The request is sent with type "common" and the currently selected area code.
        params.type = "common";
        //区号
        params.areaCode = mSmsCode;
        //手机号
        params.mobile = phoneNumberStr;

        presenter.requestSmsCode(params);
    }

    /**
     * Always refuses, even when the config shows the visitor button.
     */
    private void onVisitorClicked() {
        ToastUtil.showToastLong("暂不支持游客登录");
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_smscode_login";
    }

    /**
     * Resolves each resource id by name on every click. Ids that match none of the names are
     * ignored, and the area-code label uses its own listener.
     */
    @FastClickIntercept
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.getIdId("tv_smscode_login_agreement")) {
            onAgreementClicked();
        } else if (id == ResourceIds.getIdId("tv_smscode_login_request_verifyCode")) {
            onRequestSmsCodeClicked();
        } else if (id == ResourceIds.getIdId("btn_smscode_login_entry")) {
            onEntryClicked();
        } else if (id == ResourceIds.getIdId("btn_smscode_login_visitor")) {
            onVisitorClicked();
        } else if (id == ResourceIds.getIdId("btn_smscode_login_others")) {
            onOthersClicked();
        }
    }

    /**
     * Nulls the code view after destroying it, so later callbacks hit their null guards instead of
     * a destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (null != mSmsCodeView) {
            mSmsCodeView.destroy();
            mSmsCodeView = null;
        }
        super.onDestroyView();
    }

    /**
     * Exception info is ignored on this screen.
     */
    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {

    }

    /**
     * Expects onInitializeUI to have bound the views; otherwise it returns before building the
     * area-code list.
     */
    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        if (null == mSmsCodeView || null == mPhoneInputerEt) {
            return;
        }
        mSmsCodeView.setContentText("");
        mSmsCodeView.checkCountdown();
        String cachedLoginAccount = LoginAccountCache.getInstance().getLoginAccount();
        if (!TextUtils.isEmpty(cachedLoginAccount)) {
            mPhoneInputerEt.setText(cachedLoginAccount);
        }

        // The list order is the picker order: index 0 is mainland China +86 and index 1 is Taiwan
        // +886. With index 0, updateSmsCodeText sets mSmsCode to "86" and the label to "+86".
        mSmsCodeList = new ArrayList<>();
        ImgoLoginSmsCode code = new ImgoLoginSmsCode();
        code.setName("中国大陆 +86");
        code.setShortName("+86");
        code.setSmsCode("86");
        mSmsCodeList.add(code);

        code = new ImgoLoginSmsCode();
        code.setName("中国台湾 +886");
        code.setShortName("+886");
        code.setSmsCode("886");
        mSmsCodeList.add(code);

        mSmsCodeIndex = 0;
        updateSmsCodeText();
    }

    @Override
    protected void onInitializeUI(View contentView, Bundle savedInstanceState) {
        // -1 marks that no area code is selected until onInitializeData picks index 0.
        mSmsCodeIndex = -1;
        mAreaCodeTv = (TextView) findViewByName("tv_smscode_login_phone_prefix");
        mAreaCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("", "");
                showSmsCodePickerDialog();
            }
        });
        mPhoneInputerEt = (EditText) findViewByName("et_smscode_login_phone");
        mSmsCodeView = (ImgoSmsCodeView) findViewByName("iscl_smscode_login_smscodeInputer");
        mAgreementCb = (CheckBox) findViewByName("cb_smscode_login_agreement");
        mAgreementTv = (TextView) findViewByName("tv_smscode_login_agreement");
        mEntryBtn = (ImageView) findViewByName("btn_smscode_login_entry");

        mVisitorLoginBtn = (ImageView) findViewByName("btn_smscode_login_visitor");
        // The visitor button is visible and clickable only when a config exists and enables it.
        // Otherwise it is INVISIBLE, which keeps its layout space, and it gets no listener.
        ImgoThirdPartyConfig thirdPartyConfig = LoginModelManager.getThirdPartyConfig();
        if (null != thirdPartyConfig && thirdPartyConfig.isShowVisitorLogin()) {
            mVisitorLoginBtn.setVisibility(View.VISIBLE);
            mVisitorLoginBtn.setOnClickListener(this);
        } else {
            mVisitorLoginBtn.setVisibility(View.INVISIBLE);
        }

        mOthersLoginBtn = (TextView) findViewByName("btn_smscode_login_others");

        //过滤11位数字
        mPhoneInputerEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});

        // In non-portrait orientation the input method is hidden on an editor action. Returning
        // false leaves the default action handling in place.
        mPhoneInputerEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
                if (!ScreenUtil.isScreenOrientationPortrait(getActivity())) {
                    UserInterfaceHelper.hideInputMethod(getActivity(), view);
                }
                return false;
            }
        });

        // Routes the code view's request button through the same validation as a direct click.
        mSmsCodeView.setOnRequestClickedListener(new ImgoSmsCodeView.onRequestClickedListener() {
            @Override
            public void onClicked() {
                onRequestSmsCodeClicked();
            }
        });

        mAgreementTv.setOnClickListener(this);
        mEntryBtn.setOnClickListener(this);
        // Starts disabled because enableEntryButton has not yet seen a phone number, a code and an
        // agreement.
        mEntryBtn.setEnabled(false);
        mOthersLoginBtn.setOnClickListener(this);

        // One watcher re-evaluates the entry button on every change to the phone field.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableEntryButton();
            }
        };

        mAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Guards against checkbox changes arriving after onDestroyView has cleared the
                // code view.
                if (null == mEntryBtn || null == mPhoneInputerEt || null == mSmsCodeView
                        || null == mAgreementCb) {
                    return;
                }
                enableEntryButton();
            }
        });

        mPhoneInputerEt.addTextChangedListener(textWatcher);

        mSmsCodeView.setOnContentTextChangedListener(new OnContentTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // Same guard as the checkbox listener, for code text changes after teardown.
                if (null == mEntryBtn || null == mPhoneInputerEt || null == mSmsCodeView
                        || null == mAgreementCb) {
                    return;
                }
                enableEntryButton();
            }
        });

        // force applies the down arrow even though mAreaCodeArrowFlag already starts as false.
        markAreaCodeArrowFlag(false, true);
    }

    /**
     * Clears any old code and starts the resend countdown. Nothing happens if the view is already
     * torn down.
     */
    @Override
    public void onRequestVerifyMsgSuccess() {
        if (null == mSmsCodeView) {
            return;
        }
        mSmsCodeView.setContentText("");
        mSmsCodeView.countdown();
    }


    /**
     * 显示选择国家地区对话框
     */
    public void showSmsCodePickerDialog() {
        // Does nothing when the context is a finishing activity.
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // Labels are built in list order, so a dialog position equals a list index. For example,
        // picking "中国台湾 +886" at position 1 sets the index to 1, mSmsCode to "886" and the label
        // to "+886".
        int loginCount = mSmsCodeList.size();
        String[] items = new String[loginCount];
        for (int index = 0; index < loginCount; ++index) {
            items[index] = mSmsCodeList.get(index).getName();
        }
        CustomBottomDialog bottomDialog = new CustomBottomDialog(getContext());
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setSingleChoiceItems(items);
        bottomDialog.setOnSingleChoiceClickListener(new CustomBottomDialog.OnSingleChoiceClickListener() {
            @Override
            public void onSingleChoiceClicked(View view, int position) {
                // Position -1 means no item was chosen. Re-picking the current entry is a no-op.
                if (-1 == position) {
                    return;
                }
                if (mSmsCodeIndex == position) {
                    return;
                }
                mSmsCodeIndex = position;
                updateSmsCodeText();
            }
        });

        // Stretches the dialog window to fill the screen in both directions before showing it.
        WindowManager.LayoutParams dialogWindowAttrs = bottomDialog.getWindow().getAttributes();
        dialogWindowAttrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindowAttrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        bottomDialog.getWindow().setAttributes(dialogWindowAttrs);

        bottomDialog.show();
    }
    /**
     * Copies the entry at mSmsCodeIndex into mSmsCode and the label. A missing label, an empty
     * list, an out-of-range index such as -1, or a null entry leaves the previous values
     * unchanged.
     */
    public void updateSmsCodeText() {
        if (null == mAreaCodeTv) {
            return;
        }
        if (null == mSmsCodeList || mSmsCodeList.isEmpty()) {
            return;
        }
        int smsCodeCount = mSmsCodeList.size();
        if (mSmsCodeIndex < 0 || mSmsCodeIndex >= smsCodeCount) {
            return;
        }
        ImgoLoginSmsCode smsCode = mSmsCodeList.get(mSmsCodeIndex);
        if (null == smsCode) {
            return;
        }
        mSmsCode =smsCode.getSmsCode();
        mAreaCodeTv.setText(smsCode.getShortName());
    }
}
