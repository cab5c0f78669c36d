/*
 * A daily sign-in screen that loads the user's streak and points, then lets them sign in for the
 * day. Data is requested once in onInitializeData and arrives in queryContinueSignDaysSuccess,
 * which fills the header and lays out a seven-day strip via handleSignResult and
 * handleEachDateView. A successful sign-in only updates the existing views and does not query
 * again. The strip slot chosen for today is kept in mTodayDateIndex, so the sign-in callback
 * relies on a prior query to mark the right slot.
 */
package com.cyvenor.gamesdk.main.fragment.boon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.ContinueSignDaysInfo;
import com.cyvenor.gamesdk.entity.UserSignInInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.SignContract;
import com.cyvenor.gamesdk.main.params.SignInParams;
import com.cyvenor.gamesdk.main.presenter.SignInPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 站内积分签到
 */

public class ImgoSignInFragment extends ImgoBoonFragmentBase implements View.OnClickListener, SignContract.SignDaysCallback {

    private static final int DISPLAY_NUM = 7; // 显示日期个数
    /**
     * Compared with the server's today-sign flag; only this exact value counts as already signed
     * today.
     */
    private static final int TODAY_SIGN = 1; // 当天是否签到
    private View mRootContainer;
    private TextView mCoinTv; // 当前积分
    private TextView mSignNumTv; // 签到天数
    private TextView mDoSignBtn; // 签到按钮
    private TextView mSignRuleTv; // 规则

    /**
     * One holder per strip slot, in display order from the first day to the seventh, so list
     * position equals slot index.
     */
    private List<DateHolder> mDateHolderList;

    private TextView mDateFirst; // 第一天
    private TextView mCoinFirst;
    private TextView mDateSecond;
    private TextView mCoinSecond;
    private TextView mDateThird;
    private TextView mCoinThird;
    private TextView mDateFourth;
    private TextView mCoinFourth;
    private TextView mDateFifth;
    private TextView mCoinFifth;
    private TextView mDateSixth;
    private TextView mCoinSixth;
    private TextView mDateSeventh;
    private TextView mCoinSeventh; // 第七天


    private int mCoin; // 总积分
    private int mContinueDays = 0; // 连续签到天数
    /**
     * Set only by handleSignResult; it stays 0 until a query succeeds, so an earlier sign-in
     * success would mark the first slot.
     */
    private int mTodayDateIndex; // 当天所在日期所对应的位置

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_sign";
    }

    /**
     * Views are looked up by resource name, and only the sign button and rule text get click
     * handling.
     */
    @Override
    protected void onInitializeUI(View rootView, Bundle savedInstanceState) {
        mRootContainer = findViewByName("view_sign_container");
        mCoinTv = (TextView) findViewByName("tv_sign_my_coin");
        mSignNumTv = (TextView) findViewByName("tv_sign_num");
        mDoSignBtn = (TextView) findViewByName("tv_sign_do_sign");
        mDoSignBtn.setOnClickListener(this);
        mSignRuleTv = (TextView) findViewByName("tv_sign_rule");
        mSignRuleTv.setOnClickListener(this);

        // 签到日期
        mDateFirst = (TextView) findViewByName("tv_date_first");
        mCoinFirst = (TextView) findViewByName("indicator_date_first");

        mDateSecond = (TextView) findViewByName("tv_date_second");
        mCoinSecond = (TextView) findViewByName("indicator_date_second");

        mDateThird = (TextView) findViewByName("tv_date_third");
        mCoinThird = (TextView) findViewByName("indicator_date_third");

        mDateFourth = (TextView) findViewByName("tv_date_fourth");
        mCoinFourth = (TextView) findViewByName("indicator_date_fourth");

        mDateFifth = (TextView) findViewByName("tv_date_fifth");
        mCoinFifth = (TextView) findViewByName("indicator_date_fifth");

        mDateSixth = (TextView) findViewByName("tv_date_sixth");
        mCoinSixth = (TextView) findViewByName("indicator_date_sixth");

        mDateSeventh = (TextView) findViewByName("tv_date_seventh");
        mCoinSeventh = (TextView) findViewByName("indicator_date_seventh");

        // Must run after every date and indicator view above is found, because each holder keeps
        // the references it gets at construction.
        setupDateHolderList();

    }

    /**
     * The streak query is sent only when a host presenter exists and the network check passes;
     * otherwise the container stays as the layout left it.
     */
    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        SignInPresenter presenter = getHostPresenter();
        if (null == presenter) return;
        if (!checkNetwork()) return;
        presenter.queryContinueSignDays(UserInfoCache.getInstance().getUnionId());
    }

    @FastClickIntercept
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name at click time and matched against the two registered views.
        if (id == ResourceIds.getIdId("tv_sign_do_sign")) {
            _signIn();

        } else if (id == ResourceIds.getIdId("tv_sign_rule")) {
            _openSignInRule();
        }
    }

    /**
     * 去签到
     */
    @NetworkCheck
    private void _signIn() {
        SignInPresenter presenter = getHostPresenter();
        if (null == presenter) return;

        SignInParams params = new SignInParams();
        // The request is built from the cached user identity, read when the click happens.
        params.unionId = UserInfoCache.getInstance().getUnionId();
        params.loginAccount = UserInfoCache.getInstance().getLoginAccount();
        presenter.signIn(params);
    }

    /**
     * 签到规则
     */
    private void _openSignInRule() {
        SignInPresenter presenter = getHostPresenter();
        if (null == presenter) return;
        presenter.openIntegralRules();
    }

    @Override
    public void queryContinueSignDaysSuccess(ContinueSignDaysInfo info) {
        // The header shows the server's total and streak before the strip is laid out, and the
        // container is made visible only after it.
        mCoin = info.getIntegral();
        mContinueDays = info.getContinueDays();
        if (null != mCoinTv) mCoinTv.setText(String.valueOf(mCoin));
        if (null != mSignNumTv) mSignNumTv.setText(String.format(Locale.US, "已连续签到:%d天", mContinueDays));

        // 根据签到记录处理当天签到状态
        boolean signed = info.getTodaySign() == TODAY_SIGN;
        handleSignResult(signed, mContinueDays);
        if (null != mRootContainer) mRootContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void signInSuccess(UserSignInInfo signInInfo) {
        ToastUtil.showToastShort("签到成功");
        // 签到成功，更改当前状态
        setTodaySignStatus();
        // The streak is incremented locally rather than read from the sign-in response, while the
        // points come from the response.
        mContinueDays++;
        if (null != mSignNumTv) mSignNumTv.setText(String.format(Locale.US, "已连续签到:%d天", mContinueDays));
        if (null != mDoSignBtn) {
            mDoSignBtn.setEnabled(false);
            mDoSignBtn.setText("已签到");
        }
        if (null != mCoinTv) {
            mCoinTv.setText(String.valueOf(signInInfo.getIntegral()));
        }
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exception) {
        // Errors with an empty or null message are dropped silently.
        if (!TextUtils.isEmpty(exception.getMessage())) {
            ToastUtil.showToastShort(exception.getMessage());
        }
    }

    /**
     * Works out today's slot in the strip. Example: streak 10, signed, gives 10 % 7 = 3, then 2,
     * so today is the third slot and the strip starts two days back. Streak 3, not signed, gives
     * slot 3. Streak 7, signed, gives remainder 0, which is kept, so today is the first slot.
     */
    private void handleSignResult(boolean signed, int key) {
        // 接口返回状态已签到、未签到
        if (signed) {
            mDoSignBtn.setEnabled(false);
            mDoSignBtn.setText("已签到");
        } else {
            mDoSignBtn.setEnabled(true);
            mDoSignBtn.setText("点击签到");
        }

        // 根据连续签到天数，特殊处理签天时天数
        int index = key % DISPLAY_NUM;
        // 当天已签到
        // 若当天已经签到，则当天签到标注数递减1
        index = (signed && index > 0) ? (index - 1) : index;
        // Stored so later sign-in success can disable the same slot without recomputing.
        mTodayDateIndex = index;

        // 日期
        Calendar calendar = new GregorianCalendar();
        // Moving back by the slot index makes the first slot's date the start of the current
        // cycle.
        int interval = 0 - index;
        calendar.add(Calendar.DAY_OF_MONTH, interval);
        Date newDate = calendar.getTime();

        handleEachDateView(newDate,index, key, signed);
    }

    private void setupDateHolderList() {
        // Capacity matches DISPLAY_NUM; the seven adds below fill it in slot order.
        mDateHolderList = new ArrayList<>(DISPLAY_NUM);

        // 第一天
        DateHolder holderFirst = new DateHolder(mCoinFirst, mDateFirst);
        mDateHolderList.add(holderFirst);

        // 第二天
        DateHolder holderSecond = new DateHolder(mCoinSecond, mDateSecond);
        mDateHolderList.add(holderSecond);

        // 第三天
        DateHolder holderThird = new DateHolder(mCoinThird, mDateThird);
        mDateHolderList.add(holderThird);

        // 第四天
        DateHolder holderFourth = new DateHolder(mCoinFourth, mDateFourth);
        mDateHolderList.add(holderFourth);

        // 第五天
        DateHolder holderFifth = new DateHolder(mCoinFifth, mDateFifth);
        mDateHolderList.add(holderFifth);

        // 第六天
        DateHolder holderSixth = new DateHolder(mCoinSixth, mDateSixth);
        mDateHolderList.add(holderSixth);

        // 第七天
        DateHolder holderSeventh = new DateHolder(mCoinSeventh, mDateSeventh);
        mDateHolderList.add(holderSeventh);
    }

    /**
     * Each slot i shows start plus i days as month.day and a reward label: every slot shows +7
     * once key reaches 7, otherwise slot i shows +(i + 1), e.g. +1 to +7. Slots before index are
     * disabled as past days.
     */
    private void handleEachDateView(Date start, int index, int key, boolean todaySign) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        for (int i = 0; i < mDateHolderList.size(); i++) {
            // Adding to DAY_OF_WEEK on a Gregorian calendar moves by whole days and rolls over
            // month and year ends.
            calendar.add(Calendar.DAY_OF_WEEK, i);
            // Calendar.MONTH is zero-based, hence the plus one.
            int month = (calendar.get(Calendar.MONTH) + 1);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            DateHolder eachDateHolder = mDateHolderList.get(i);

            // 处理日期
            eachDateHolder.dateTv.setText(month + "." + dayOfMonth);

            // 处理状态，是否已签到
            TextView view = eachDateHolder.coinTv;
            if (i < index) {
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }

            // 显示当天的积分
            view.setText(key >= (DISPLAY_NUM) ? "+7" : "+" + (i + 1));

            // Undoing the offset keeps the calendar at start, so the next pass adds its own i from
            // the same base.
            calendar.add(Calendar.DAY_OF_WEEK, -i);
        }

        // 处理当天签到状态
        if (todaySign) {
            // Today's slot was enabled by the loop, since i < index excludes it, so it is disabled
            // here only when already signed.
            setTodaySignStatus();
        }
    }

    private void setTodaySignStatus() {
        // Guards cover a call before setupDateHolderList runs and an index outside the seven
        // slots.
        if (null == mDateHolderList || mDateHolderList.isEmpty()) {
            return;
        }
        if (mTodayDateIndex < 0 || mTodayDateIndex >= mDateHolderList.size()) {
            return;
        }
        DateHolder todayHolder = mDateHolderList.get(mTodayDateIndex);
        todayHolder.coinTv.setEnabled(false);
    }

    /**
     * Pairs a slot's reward indicator with its date label; the constructor takes the indicator
     * first.
     */
    private static class DateHolder {
        TextView coinTv;
        TextView dateTv;

        DateHolder(TextView coinTextView, TextView dateTextView) {
            this.coinTv = coinTextView;
            this.dateTv = dateTextView;
        }
    }

}
