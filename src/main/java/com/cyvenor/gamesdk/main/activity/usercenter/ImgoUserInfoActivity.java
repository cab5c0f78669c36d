/*
 * Shows the signed-in user's profile screen as a dialog-style activity. onInitializeUI looks up
 * views by resource name and registers this activity as their click listener. onInitializeData
 * then creates a MainPresenter bound to this view and fills in the avatar, nickname, account, id
 * and verification state from the UserInfoCache singleton. Each click goes through onClick, which
 * builds an AspectJ join point and passes it to onClickAdvice; that method drops repeated taps
 * before onClickBody dispatches by view id. Sub-screens opened for a result report back through
 * onActivityResult, which refreshes the views, and logout success comes back through
 * onSDKLogoutSuccess.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.aspectJ.FastClickAspect;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoBindAccountActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoModifyPwdActivity;
import com.cyvenor.gamesdk.main.contract.UserCoinView;
import com.cyvenor.gamesdk.main.presenter.MainPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.FastClickChecker;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.CircleImageView;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * 用户个人信息页 Module
 */
public class ImgoUserInfoActivity extends BaseDialogActivity
        implements View.OnClickListener, UserCoinView {
    private static final String TAG = "ImgoUserInfoActivity";
    /**
     * Request codes matched in onActivityResult to choose the handler for a returned result, so
     * the three values must stay distinct.
     */
    private final static int REQUEST_CODE_BIND_MANGO_TV_ACCOUNT = 0x7E;
    private final static int REQUEST_CODE_BIND_MANGO_TV_ACCOUNT_FOR_REAL_NAME = 0x7D;
    private final static int REQUEST_CODE_BIND_REAL_NAME = 0x7F;
    /**
     * Created in onInitializeData, so it is null before that; every method that uses it checks for
     * null first.
     */
    private MainPresenter mPresenter;
    private ImgoGameSDKBar mBackBar;
    private View mLoadingFrame;
    private CircleImageView mAvatarIv;
    private TextView mNickName;
    private TextView mLevelTv;
    private TextView mCoinsTv;
    private ImageView mBindRealNameIv;
    private TextView mRealNameChecked;
    private Button mLogoutBtn;
    private TextView mUserIdTv;
    private LinearLayout mBindAccountLl;
    private TextView mAccountTv;
    private LinearLayout mReceiptInfoLl;
    private LinearLayout mQueryPayResultLl;
    private LinearLayout mModifyPwdLl;
    private LinearLayout mCommonQuestionLl;

    @Override
    protected String obtainLayoutName() {
        // The base class resolves the layout by resource name rather than by an R constant, so
        // this string must match a layout in the SDK resources.
        return "imgo_game_sdk_activity_user_info";
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        // 标题栏
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_user_info_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_title"));
        // Back leaves only this screen, while close finishes every activity tracked by
        // ActivityStack and so exits the whole SDK UI.
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int imgoComponentType) {
                switch (imgoComponentType) {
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


        // Overlay that toggleLoadingViewVisibility shows or hides while presenter requests are in
        // flight.
        mLoadingFrame = findViewByName("loading_frame");


        // 头像
        mAvatarIv = (CircleImageView) findViewByName("civ_user_info_avatar");
        mNickName = (TextView) findViewByName("tv_user_info_nickname");
        mLevelTv = (TextView) findViewByName("iv_user_info_level");
        mBindRealNameIv = (ImageView) findViewByName("iv_user_info_bind_real_name");
        mRealNameChecked = (TextView) findViewByName("tv_real_name_checked");

        // All clickable views share this activity as their listener. onClickBody tells them apart
        // by resource id, so each view registered here needs a matching branch there.
        mBindRealNameIv.setOnClickListener(this);
        // id
        {
            mLogoutBtn = (Button) findViewByName("btn_user_info_logout");
            mLogoutBtn.setOnClickListener(this);

            mUserIdTv = (TextView) findViewByName("tv_user_info_id");
        }


        // 绑定芒果TV账号
        {
            mBindAccountLl = (LinearLayout) findViewByName("ll_user_info_bind_accout_zone");
            mBindAccountLl.setOnClickListener(this);

            mAccountTv = (TextView) findViewByName("tv_user_info_account");
        }

        // 收货地址
        {
            mReceiptInfoLl = (LinearLayout) findViewByName("ll_user_info_receipt_info");
            mReceiptInfoLl.setOnClickListener(this);
        }

        // 查询充值记录
        {
            mQueryPayResultLl = (LinearLayout) findViewByName("ll_user_info_query_recharge");
            mQueryPayResultLl.setOnClickListener(this);
        }

        // 修改密码
        {
            mModifyPwdLl = (LinearLayout) findViewByName("ll_user_info_modify_pwd");
            mModifyPwdLl.setOnClickListener(this);
        }

        // 常见问题
        {
            mCommonQuestionLl = (LinearLayout) findViewByName("ll_user_info_common_question");
            mCommonQuestionLl.setOnClickListener(this);
        }
    }

    @Override
    protected void getArgFromIntent(Intent data, Bundle savedInstanceState) {

    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        // The presenter is created here rather than in onInitializeUI, so presenter-dependent
        // calls must not run during view setup.
        super.onInitializeData(savedInstanceState);

        /*-----------no ui-------------*/

        // 数据访问层构造并绑定视图层
        mPresenter = new MainPresenter(this);

        /*-----------with ui -----------*/

        // =-------------------初始化视图---------------=
        final UserInfoCache cache = UserInfoCache.getInstance();

        if (mAvatarIv != null){
            ImageLoader.loadImage(this,mAvatarIv,cache.getAvatar());
        }

        // INVISIBLE keeps the row's space in the layout, so the rows below do not move up once the
        // account is bound.
        mBindAccountLl.setVisibility(cache.isBindMangoTvStatus() ? View.INVISIBLE : View.VISIBLE);
        // Exactly one of the verify icon and the verified label is visible at a time;
        // onRealNameAuth and onBindMangoTvAccount keep the same pairing.
        if(cache.isCertificationStatus()){
            mBindRealNameIv.setVisibility(View.GONE);
            mRealNameChecked.setVisibility(View.VISIBLE);
        }else{
            mBindRealNameIv.setVisibility(View.VISIBLE);
            mRealNameChecked.setVisibility(View.GONE);
        }

        mNickName.setText(cache.getNickname());
        mAccountTv.setText(cache.getLoginAccount());
        mUserIdTv.setText(cache.getUnionId());



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before onInitializeData ran; otherwise the
        // presenter is told that its view is going away.
        if (mPresenter != null) {

            mPresenter.onDestroy();
        }
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        // Null or empty messages are skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(exceptionInfo.getMessage())) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
    }

    @Override
    public void onSDKLogoutSuccess() {
        // Together with finishAll this closes every tracked SDK screen. The login screen is
        // started from the application context because no SDK activity is left to start it from,
        // and the extra asks that screen to intercept back.
        finish();
        ActivityStack.getInstance().finishAll();
        Intent loginIntent = new Intent(ImgoGameApplicationWrapper.getAppContext(), ImgoLoginActivity.class);
        loginIntent.putExtra("key_need_intercept_back", true);

        ImgoGameApplicationWrapper.startActivityWithAppContext(loginIntent);
    }

    @Override
    public void toggleLoadingViewVisibility(boolean shouldVisible) {
        if (mLoadingFrame == null) {
            return;
        }
        mLoadingFrame.setVisibility(shouldVisible ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onRequestUserCoinSuccess(UserCoinInfo userCoinInfo) {
        // The integral value is shown as decimal text; for example, 120 becomes "120".
        if (mCoinsTv != null) {
            mCoinsTv.setText(String.valueOf(userCoinInfo.getIntegral()));
        }
    }

    private void getUserCoinInfoAsync() {
        if (mPresenter == null) {
            return;
        }
        checkNetwork();
    }

    /**
     * Returns null until onInitializeData has run.
     */
    public MainPresenter getPresenter() {
        return this.mPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unrecognised request codes are ignored once the superclass has seen them.
        if (requestCode == REQUEST_CODE_BIND_MANGO_TV_ACCOUNT) {
            onBindMangoTvAccount(resultCode, data);
        }else if (requestCode == REQUEST_CODE_BIND_REAL_NAME){
            onRealNameAuth(resultCode, data);
        }else if(requestCode == REQUEST_CODE_BIND_MANGO_TV_ACCOUNT_FOR_REAL_NAME){
            onBindMangoTvAccountForRealName(resultCode, data);
        }
    }

    @Override
    @FastClickIntercept
    public void onClick(View v) {
        // Builds the runtime join point from the static part prepared at class load and passes it
        // twice, once as a JoinPoint and once cast to ProceedingJoinPoint, along with this
        // activity and the clicked view.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAdvice(this, v, joinPoint, FastClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Static description of onClick's execution, filled once by initJoinPoints when the class
     * loads, so it is ready before the first click arrives.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;

    // 快速点击拦截
    static private void initJoinPoints(){
        // Describes onClick as public (modifier "1"), taking one View named view and returning
        // void. The advice resolves the Method from this signature to find the FastClickIntercept
        // annotation, so these names must match the real onClick.
        Factory factory = new Factory("ImgoUserInfoActivity.java", ImgoUserInfoActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserInfoActivity",
                        "android.view.View", "view", "", "void"), 157);
    }

    static{
        // Runs at class load, so clickJoinPoint is non-null by the time any instance receives a
        // click.
        initJoinPoints();
    }

    private static final void onClickAdvice( ImgoUserInfoActivity reference
            , View view
            , JoinPoint joinPoint
            , FastClickAspect aspectObj
            , ProceedingJoinPoint proceedingJoinPoint){
        // Takes the first View among the join point arguments; if there is none, the click is
        // dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        View view2 = null;
        for (Object obj : args){
            if (obj instanceof View){
                view2 = (View) obj;
                break;
            }
        }
        if (view2 == null){
            return;
        }
        // If the resolved method lacks the annotation, the click is also dropped, so removing
        // @FastClickIntercept from onClick would silence every handler in this class.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if(!method.isAnnotationPresent(FastClickIntercept.class)){
            return;
        }
        // When FastClickChecker reports this view as tapped again within the annotation's
        // interval, the method returns and onClickBody is never reached.
        if (FastClickChecker.isFastDoubleClick(view2, method.getAnnotation(FastClickIntercept.class).interval())){
            return;
        }
        // Dispatches with the view originally passed to onClick, not the one found among the
        // arguments.
        onClickBody(reference, view, proceedingJoinPoint);
    }

    private static final void onClickBody( ImgoUserInfoActivity reference,View view, JoinPoint joinPoint){
        // Ids come from ResourceIds lookups at runtime rather than compile-time constants, so a
        // switch cannot be used. An id with no matching branch does nothing.
        int id = view.getId();
        if (id == ResourceIds.getIdId("btn_user_info_logout")) {
            reference.tryLogout();
        } else if (id == ResourceIds.getIdId("ll_user_info_bind_accout_zone")) {
            reference.onBindAccountClicked();
        } else if (id == ResourceIds.getIdId("ll_user_info_receipt_info")) {
            reference.onReceiptInfoClicked();
        } else if (id == ResourceIds.getIdId("ll_user_info_query_recharge")) {
            reference.onQueryPayResultClicked();
        } else if (id == ResourceIds.getIdId("ll_user_info_modify_pwd")) {
            reference.onModifyPwdClicked();
        } else if (id == ResourceIds.getIdId("ll_user_info_common_question")) {
            reference.onCommonQuestionClicked();
        }else if (id == ResourceIds.getIdId("iv_user_info_bind_real_name")){
            reference.onBindRealNameClicked();
        }
    }

    /**
     * Logout needs both the presenter and a positive checkNetwork result; if either is missing, no
     * request is sent.
     */
    private void tryLogout() {
        if (this.mPresenter == null) {
            return;
        }
        if (!this.checkNetwork()) {
            return;
        }
        // 登出
        String uuid = UserInfoCache.getInstance().getUuid();
        String unionId = UserInfoCache.getInstance().getUnionId();
        String ticket = UserInfoCache.getInstance().getTicket();

        // The cached identity values are read at click time, so the request always carries the
        // current session's values.
        mPresenter.logout(uuid, unionId, ticket);
    }

    private void onBindAccountClicked() {
        // Started for a result so that onActivityResult can refresh this screen after binding; the
        // extra asks the bind screen to show its back button.
        Intent bindMangoAccountIntent = new Intent(this, ImgoBindAccountActivity.class);
        bindMangoAccountIntent.putExtra("key_show_back", true);
        startActivityForResult(bindMangoAccountIntent, REQUEST_CODE_BIND_MANGO_TV_ACCOUNT);

    }


    private void onBindRealNameClicked(){
    }

    /**
     * Only RESULT_OK is forwarded, and it reuses the same refresh that a direct bind gets.
     */
    private void onBindMangoTvAccountForRealName(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            onBindMangoTvAccount(resultCode,data);
        }
    }

    /**
     * After verification the icon is hidden, disabled and has its listener removed, so later taps
     * cannot reach the verify handler.
     */
    private void onRealNameAuth(int resultCode, Intent data){
        if(resultCode == Activity.RESULT_OK){
            if(mBindRealNameIv != null){
                mBindRealNameIv.setVisibility(View.GONE);
                mRealNameChecked.setVisibility(View.VISIBLE);
                mBindRealNameIv.setEnabled(false);
                mBindRealNameIv.setOnClickListener(null);
            }
        }
    }

    /**
     * Prefers the "userInfo" extra returned by the bind screen and falls back to the cached user
     * info when that extra is absent.
     */
    private void onBindMangoTvAccount(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ImgoGameUserInfo userInfo = (ImgoGameUserInfo) data.getSerializableExtra("userInfo");
            if(userInfo == null){
                userInfo = UserInfoCache.getInstance().getUserInfo();
            }

            // Hides the bind row, matching what onInitializeData does for an account that is
            // already bound.
            if(this.mBindAccountLl != null){
                mBindAccountLl.setVisibility(View.INVISIBLE);
            }

            // The views are refreshed only when all five were found, so a layout missing any one
            // of them leaves the old values on screen.
            if(mBindRealNameIv != null && mAccountTv != null && mAvatarIv != null
                    && mNickName != null && mRealNameChecked != null){

                // Applies the same icon and label pairing as onInitializeData, and also toggles
                // whether the icon can be tapped.
                if(userInfo.isRealName()){
                    mBindRealNameIv.setVisibility(View.GONE);
                    mRealNameChecked.setVisibility(View.VISIBLE);
                    mBindRealNameIv.setEnabled(false);
                }else{
                    mBindRealNameIv.setVisibility(View.VISIBLE);
                    mRealNameChecked.setVisibility(View.GONE);
                    mBindRealNameIv.setEnabled(true);
                }

                mAccountTv.setText(userInfo.getAccount());
                mNickName.setText(userInfo.getNickname());
                ImageLoader.loadImage(this,mAvatarIv,userInfo.getAvatar());
            }

        }
    }

    private void onReceiptInfoClicked() {
        Intent addressIntent = new Intent(this, ImgoAddressManageActivity.class);
        addressIntent.putExtra("showForExchange", false);
        startActivity(addressIntent);
    }

    private void onQueryPayResultClicked() {
        Intent queryResultIntent = new Intent(this, ImgoQueryPayResultActivity.class);
        startActivity(queryResultIntent);

    }


    private void onModifyPwdClicked() {
        //判断是否绑定芒果TV账号
        if (UserInfoCache.getInstance().isBindMangoTvStatus()) {
            Intent modifyPwdIntent = new Intent(this, ImgoModifyPwdActivity.class);
            startActivity(modifyPwdIntent);
        }

    }

    private void onCommonQuestionClicked() {
        Intent commonQuestionIntent = new Intent(this, ImgoCommonQuestionActivity.class);
        startActivity(commonQuestionIntent);
    }

}
