/*
 * Screen where the user changes their password. Edits in the three password fields enable or
 * disable the submit view. A click on it goes through ModifyPasswordClickListener to updatePwd,
 * which checks the two new entries, encrypts both passwords and passes them to the presenter with
 * the cached account data. The presenter reports back through onExceptionInfo,
 * toggleLoadingViewVisibility and updatePwdSuccess. It is created in onInitializeData and released
 * in onDestroy.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.ModifyPwdView;
import com.cyvenor.gamesdk.main.params.ModifyPwdParams;
import com.cyvenor.gamesdk.main.presenter.UpdatePasswordPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util.encryption.PasswrodEncrypter;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;

public class ImgoModifyPwdActivity extends BaseDialogActivity implements ModifyPwdView {

    /**
     * Built in onInitializeData with a null first argument and this activity as its view;
     * updatePwd returns without doing anything while it is still null.
     */
    private UpdatePasswordPresenter mPresenter;

    private ImgoGameSDKBar mBackBar;
    private EditText mOldPwdInputEt;
    private EditText mNewPwdInputEt;
    private EditText mRepeatPwdEt;
    private TextView mPostTv;
    private View mLoadingFrame;

    public Activity getHostActivity() {
        return this;
    }

    public UpdatePasswordPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_modify_pwd";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown, and the guard covers the
        // case where it was never created.
        if (null != mPresenter) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo errorMsg) {
        // A null error shows nothing; an error with an empty message falls back to the generic
        // modify-failed string.
        if (errorMsg != null) {
            if (!TextUtils.isEmpty(errorMsg.getMessage())) {
                ToastUtil.showToastShort(errorMsg.getMessage());
            } else {
                ToastUtil.showToastShort(
                        ResourceIds.getStringId("imgo_game_sdk_user_center_modify_faild_tip"));
            }
        }
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        mPresenter = new UpdatePasswordPresenter(null, this);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        // Views are looked up by resource name, and these casts assume the layout declares
        // matching widget types.
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_modify_pwd_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_modify_password_str"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int component) {
                switch (component) {
                    // BACK leaves only this screen, while CLOSE finishes every activity tracked by
                    // ActivityStack.
                    case ImgoGameSDKBar.ComponentID.BACK:
                        onBackPressed();
                        break;
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        ActivityStack.getInstance().finishAll();
                        break;
                    default:
                        break;
                }
            }
        });
        mOldPwdInputEt = (EditText) findViewByName("et_user_modify_old_pwd");
        mNewPwdInputEt = (EditText) findViewByName("et_user_modify_new_pwd");
        mRepeatPwdEt = (EditText) findViewByName("et_user_modify_repeat_pwd");
        mPostTv = (TextView) findViewByName("modify_pwd_post");
        mLoadingFrame = findViewByName("loading_frame");

        // All three fields rerun enablePostBtn after every edit, so the submit state always
        // follows the latest contents of all of them.
        mOldPwdInputEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enablePostBtn();
            }
        });
        mNewPwdInputEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enablePostBtn();
            }
        });
        mRepeatPwdEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enablePostBtn();
            }
        });
        mPostTv.setOnClickListener(new ModifyPasswordClickListener(this));
    }

    /**
     * Enables submit only when all three fields are non-empty; for example old "a", new "b" and
     * repeat "" leaves it disabled.
     */
    private void enablePostBtn() {
        // Text watchers can fire before mPostTv is assigned, and this guard stops a null access in
        // that case.
        if (null == mPostTv) {
            return;
        }

        boolean enable = !TextUtils.isEmpty(UserInterfaceHelper.getText(mOldPwdInputEt))
                && !TextUtils.isEmpty(UserInterfaceHelper.getText(mNewPwdInputEt))
                && !TextUtils.isEmpty(UserInterfaceHelper.getText(mRepeatPwdEt));
        mPostTv.setEnabled(enable);
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        if (null == mLoadingFrame) {
            return;
        }

        mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Package-private so ModifyPasswordClickListener can call it; it reads all fields at the
     * moment of the click.
     */
    final void updatePwd() {
        if (null == mPresenter) {
            return;
        }
        String oldPassword = UserInterfaceHelper.getText(mOldPwdInputEt);
        String newPassword = UserInterfaceHelper.getText(mNewPwdInputEt);
        String newPassword2 = UserInterfaceHelper.getText(mRepeatPwdEt);

        // On a mismatch, a toast is shown and no request is sent.
        boolean equals = mPresenter.passwordsMatch(newPassword, newPassword2);

        if (equals) {
            ModifyPwdParams params = new ModifyPwdParams();
            // Both passwords go through PasswrodEncrypter.encryptPassword and are trimmed, and the
            // ticket and account are read from UserInfoCache at submit time.
            params.newPassword = PasswrodEncrypter.encryptPassword(newPassword).trim();
            params.oldPassword = PasswrodEncrypter.encryptPassword(oldPassword).trim();
            params.ticket = UserInfoCache.getInstance().getTicket();
            params.account = UserInfoCache.getInstance().getLoginAccount();
            mPresenter.updatePassword(params);
        } else {
            ToastUtil.showToastShort(
                    ResourceIds.getStringId("imgo_game_sdk_password_not_equals"));
        }
    }

    @Override
    public void updatePwdSuccess() {
        ToastUtil.showToastShort(
                ResourceIds.getStringId("imgo_game_sdk_user_center_modify_pwd_success_tip"));
        // On success, every activity in the stack is closed, not just this one.
        ActivityStack.getInstance().finishAll();
    }

}
