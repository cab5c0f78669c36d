/*
 * A draggable floating icon is added straight to the WindowManager. It shows a full icon while
 * pressed or moving and, after idle delays, slides to the nearest side edge and turns into a
 * half-hidden, translucent edge icon. onTouch moves the window by rewriting mWmParams.x/y. On
 * release, mTimerHandler schedules the edge-snap animation after 2000 ms, and when that 600 ms
 * animation ends it schedules the switch to the half icon after another 2000 ms. mWmParams,
 * mScreenWidth and mBuoyPosInScreenRight are shared by the touch, animator, handler and rotation
 * paths, and show must run first, because only attaching sets mWindowManager.
 */
package com.cyvenor.gamesdk.suspension;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.util.CompatAPI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 代表了游戏悬浮窗
 *
 */
@Deprecated
public class SuspensionWindow extends FrameLayout implements View.OnTouchListener {

    private static final String TAG = "SuspensionWindow";

    /**
     * Message codes for the two timed steps; the delay in milliseconds is shared by both.
     */
    private static final int MSG_WHAT_HIDE_FULL_BUOY_VIEW = 100;
    private static final int MSG_WHAT_START_ADSORB_ANIMATOR = 101;
    private static final int DEFAULT_ADSORB_DELAY_TIME = 2000;

    @Retention(RetentionPolicy.SOURCE)
    public @interface BuoyState {
    }

    /**
     * Values returned by getCurrentBuoyState.
     */
    public static final int FULL = 0/*全屏浮标状态*/;
    public static final int HALF = 1/*半屏浮标状态*/;

    interface IOnGotoUserCenterListener {
        void gotoUserCenter();
    }

    /*点击跳转到用户中心的窗口接口*/
    private IOnGotoUserCenterListener mClickListener;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private ImageView mFullBuoyView;
    private ImageView mHalfBuoyView;

    private ValueAnimator mAdsorbAnimator;
    private Runnable mAutoHideRunnable;

    /**
     * True while the view is in the WindowManager; destroy clears it so the next show or layout
     * update re-adds the view.
     */
    private boolean mAdded;
    /**
     * Set false when the handler switches to the half icon; the next touch event is then consumed
     * by onTouch, which sets it back to true, and onClick ignores clicks while it is false.
     */
    private boolean mClick;
    /**
     * Set in ACTION_MOVE once the finger passes the drag threshold and reset on ACTION_DOWN; a
     * click is ignored while it is set.
     */
    private boolean mDraging;
    /**
     * Edge the icon last snapped to; it picks the half-icon drawable, the gravity and where the
     * icon is restored after show or rotation.
     */
    private boolean mBuoyPosInScreenRight;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Touch offset inside the view at ACTION_DOWN, subtracted from raw screen coordinates so the
     * icon keeps its grab point while dragged.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the window must be
     * built on a thread that has one, such as the main thread.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hide step: swap to the half icon with the drawable for the remembered edge, then
            // block the next click through mClick.
            if (msg.what == MSG_WHAT_HIDE_FULL_BUOY_VIEW) {
                mHalfBuoyView.setVisibility(VISIBLE);
                mFullBuoyView.setVisibility(GONE);
                mHalfBuoyView.setImageResource(mBuoyPosInScreenRight ?
                        ResourceIds.getDrawableId("imgo_game_sdk_adsorb_right")
                        : ResourceIds.getDrawableId("imgo_game_sdk_adsorb_left"));

                updateHalfBuoyView(mBuoyPosInScreenRight);
                updateViewLayoutWithTryCatch(SuspensionWindow.this, mWmParams);
                mClick = false;
            } else if (msg.what == MSG_WHAT_START_ADSORB_ANIMATOR) {
                startAdsorbAnimator();
            }
        }
    };

    private Context mContext;

    /**
     * The view starts GONE and detached; no WindowManager is obtained until show attaches it.
     */
    public SuspensionWindow(Context context) {
        super(context);
        mContext = context;

        inflate(getContext(), ResourceIds.getLayoutId("imgo_game_sdk_suspension_window"), this);
        mFullBuoyView = (ImageView) findViewById(ResourceIds.getIdId("imgo_game_sdk_entry_view"));
        mHalfBuoyView = (ImageView) findViewById(ResourceIds.getIdId("imgo_game_sdk_adsorb_view"));

        setOnTouchListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drag gesture or the first touch after the half-icon switch does not count as a
                // click.
                if (mDraging) {
                    return;
                }
                if (!mClick) {
                    return;
                }
                if (mClickListener != null) {
                    mClickListener.gotoUserCenter();
                }
            }
        });
        // Measuring with UNSPECIFIED specs gives the wrap-content size before the view is
        // attached.
        this.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mAdded = false;
        mClick = true;
        setVisibility(GONE);
    }

    /**
     * Screen size is read again on each attach, but the params are built once and reused, so a
     * re-attached icon keeps its last position.
     */
    private void attachBuoyToWindow(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // 获得屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        if (mWmParams == null) {
            // getLayoutParamsInternal reads mWindowManager, so it must run after the manager is
            // fetched above.
            mWmParams = getLayoutParamsInternal(context);
        }
        mWindowManager.addView(this, mWmParams);
        mAdded = true;
    }

    private boolean currentIsHalfShow() {
        //当前是半屏浮标还是全屏浮标
        return getCurrentBuoyState() == HALF;
    }

    @BuoyState
    private int getCurrentBuoyState() {
        // Only this exact visibility pair counts as HALF; any other combination is treated as
        // FULL.
        if (mHalfBuoyView.getVisibility() == VISIBLE
                && mFullBuoyView.getVisibility() == GONE) {
            return HALF;
        }
        return FULL;
    }

    private WindowManager.LayoutParams getLayoutParamsInternal(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // An Activity context gets a normal application window tied to that activity; any other
        // context gets the type chosen by CompatAPI.
        if (context instanceof Activity) {
            // 来自 activity，则使用普通应用窗口类型
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            params.type = CompatAPI.obtainSuspensionType();
        }

        // 设置图片格式，效果为背景透明
        params.format = PixelFormat.RGBA_8888;
        // 设置FLAG_NOT_FOCUSABLE后，其他控件可获取焦点
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // With TOP|LEFT gravity, x and y are offsets of the window's top-left corner from the
        // screen's top-left.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        // 获取屏幕高度
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // 用来设置窗口显示的位置
        // params.x 和 params.y 是调整窗口位置时需要的参数
        params.x = 0;
        // Starts at the left edge with its top at half the screen height, for example y = 960 on a
        // 1920-pixel-high screen.
        params.y = mScreenHeight / 2;

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    private synchronized boolean isAdded() {
        return this.mAdded;
    }

    private boolean isAnimating() {
        return mAdsorbAnimator != null && mAdsorbAnimator.isRunning();
    }

    /**
     * 延时开始播放浮标吸边动画
     */
    private void postDelayAdsorbMessage() {
        // The handler is null after destroy, so later scheduling calls do nothing.
        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessageDelayed(MSG_WHAT_START_ADSORB_ANIMATOR,
                    DEFAULT_ADSORB_DELAY_TIME);
        }
    }

    /**
     * 延时将全屏浮标模式修改为半屏浮标模式
     */
    private void postDelayHideFullAndShowHalf() {
        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_FULL_BUOY_VIEW,
                    DEFAULT_ADSORB_DELAY_TIME);
        }
    }

    /**
     * Clears both pending timers so a new touch or animation starts a fresh sequence.
     */
    private void resetAllMessage() {
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(MSG_WHAT_START_ADSORB_ANIMATOR);
            mTimerHandler.removeMessages(MSG_WHAT_HIDE_FULL_BUOY_VIEW);
        }
    }

    /**
     * 如果上次浮标的位置靠屏幕右边，那就在屏幕右边显示，反之，均在左边显示
     */
    private void restoreBuoyViewPositionParams() {
        // Puts x back on the remembered edge, either 0 or the full screen width.
        mWmParams.x = mBuoyPosInScreenRight ? mScreenWidth : 0;
    }

    /**
     * 开始浮标的吸边
     */
    private void startAdsorbAnimator() {
        // Stops and detaches a running animator so its listeners no longer drive the window.
        if (isAnimating()) {
            mAdsorbAnimator.cancel();
            mAdsorbAnimator.removeAllListeners();
            mAdsorbAnimator.removeAllUpdateListeners();
            mAdsorbAnimator = null;
        }

        // The side is chosen by the screen midpoint: with width 1080, x = 600 is at least 540, so
        // x animates 600→1080 and the side becomes right, while x = 300 animates 300→0 and the
        // side becomes left.
        if (mWmParams.x >= mScreenWidth / 2) {
            mAdsorbAnimator = ValueAnimator.ofInt(mWmParams.x, mScreenWidth);
            mBuoyPosInScreenRight = true;
        } else if (mWmParams.x < mScreenWidth / 2) {
            mBuoyPosInScreenRight = false;
            mAdsorbAnimator = ValueAnimator.ofInt(mWmParams.x, 0);
        }

        if (mAdsorbAnimator == null) {
            return;
        }
        if (isAnimating()) {
            return;
        }

        mAdsorbAnimator.setDuration(600);
        mAdsorbAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Starting the slide cancels pending timers, and finishing it schedules the
                // half-icon switch after 2000 ms.
                resetAllMessage();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                postDelayHideFullAndShowHalf();
            }
        });
        mAdsorbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mWmParams != null) {
                    // Each frame writes the animated x into the shared params and pushes it to the
                    // WindowManager.
                    mWmParams.x = (Integer) animation.getAnimatedValue();
                } else {
                    mWmParams = getLayoutParamsInternal(mContext);
                }
                updateViewLayoutWithTryCatch(SuspensionWindow.this, mWmParams);
            }
        });
        mAdsorbAnimator.start();
    }

    /**
     * 更新全屏浮标的位置和显示
     */
    private void updateFullBuoyView(boolean isRightShow) {
        // Shows the full icon at full opacity, aligned to the given side, and resets its margins.
        if (mFullBuoyView == null || mHalfBuoyView == null || mWmParams == null) {
            return;
        }

        mHalfBuoyView.setVisibility(GONE);
        mFullBuoyView.setVisibility(VISIBLE);
        @SuppressWarnings("all")
        FrameLayout.LayoutParams params = (LayoutParams) mFullBuoyView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mWmParams.alpha = 1.0f;
        params.gravity = isRightShow ? Gravity.RIGHT : Gravity.LEFT;
        mFullBuoyView.setLayoutParams(params);

        updateViewLayoutWithTryCatch(this, mWmParams);
    }

    /**
     * 更新半屏浮标的位置和显示
     */
    private void updateHalfBuoyView(boolean isRightShow) {
        if (mFullBuoyView == null || mHalfBuoyView == null || mWmParams == null) {
            return;
        }

        mFullBuoyView.setVisibility(GONE);
        mHalfBuoyView.setVisibility(VISIBLE);
        @SuppressWarnings("all")
        FrameLayout.LayoutParams params = (LayoutParams) mHalfBuoyView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        // The half icon is drawn at 70% window opacity, and a negative 30-pixel margin on the
        // snapped side pushes part of it past the frame edge.
        mWmParams.alpha = 0.7f;
        if (isRightShow) {
            params.setMargins(0, 0, -30, 0);
            params.gravity = Gravity.RIGHT;
        } else {
            params.setMargins(-30, 0, 0, 0);
            params.gravity = Gravity.LEFT;
        }
        // The half icon copies the full icon's current size, so the window keeps the same size
        // across the swap.
        params.width = mFullBuoyView.getWidth();
        params.height = mFullBuoyView.getHeight();

        mHalfBuoyView.setLayoutParams(params);

        updateViewLayoutWithTryCatch(this, mWmParams);
    }

    /**
     * 更新当前控件框架
     *
     * @param view   需要更新的控件
     * @param params 新参数
     */
    private void updateViewLayoutWithTryCatch(View view, WindowManager.LayoutParams params) {
        // Does nothing until attachBuoyToWindow has set the manager; after that it re-adds a
        // removed view before updating, and logs an IllegalArgumentException from the update
        // instead of throwing it.
        if (mWindowManager == null) return;
        try {
            if (!isAdded()) {
                attachBuoyToWindow(mContext);
            }
            mWindowManager.updateViewLayout(view, params);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /*销毁当前窗口*/
    public void destroy() {
        // Only an attached window is torn down; the finally block clears the flag and drops the
        // handler even if removeView fails, so this instance schedules no more timers.
        if (mWindowManager == null) {
            return;
        }
        if (!mAdded) {
            return;
        }
        if (mAdsorbAnimator != null) {
            mAdsorbAnimator.cancel();
        }
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAdded = false;
            if (mTimerHandler != null) {
                mTimerHandler.removeCallbacksAndMessages(null);
                mTimerHandler = null;
            }
        }
    }

    /*隐藏浮标窗口*/
    public void hide() {
        // The view stays in the WindowManager, only hidden, and pending timers are dropped.
        setVisibility(GONE);
        resetAllMessage();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Screen size is re-read after rotation; an icon on the right edge moves to the new width
        // so it stays on the right, while a left-side x and the y value are kept.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mWmParams.x = !mBuoyPosInScreenRight ? x : mScreenWidth;
                mWmParams.y = y;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mWmParams.x = !mBuoyPosInScreenRight ? x : mScreenWidth;
                mWmParams.y = y;
                break;
            case Configuration.ORIENTATION_SQUARE:

                break;
            default:

                break;
        }
        updateViewLayoutWithTryCatch(this, mWmParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取点击位置相对于当前控件左上角的坐标
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mDraging = false;

                //当前按下显示全屏浮标
                mFullBuoyView.setVisibility(VISIBLE);
                mHalfBuoyView.setVisibility(GONE);

                /*清除所有的计时消息*/
                resetAllMessage();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentIsHalfShow()) {
                    return false;
                }

                float mTouchCurX = event.getX();
                float mTouchCurY = event.getY();
                // Both axes must move more than 3 pixels: a 10-pixel horizontal move with 2 pixels
                // of vertical movement does not start a drag.
                if (Math.abs(mTouchStartX - mTouchCurX) > 3
                        && Math.abs(mTouchStartY - mTouchCurY) > 3) {
                    /*开始移动*/
                    int mStartX = (int) event.getRawX();
                    int mStartY = (int) event.getRawY();

                    mDraging = true;
                    // 更新浮动窗口的位置参数
                    mWmParams.x = (int) (mStartX - mTouchStartX);
                    mWmParams.y = (int) (mStartY - mTouchStartY);

                    mWmParams.alpha = 1.0f;
                    updateViewLayoutWithTryCatch(SuspensionWindow.this, mWmParams);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Half mode only re-schedules the shrink; full mode realigns the full icon to the
                // last side, schedules the snap after 2000 ms and clears the start coordinates.
                if (currentIsHalfShow()) {
                    /*半屏浮标模式执行此分支 --- 无任何动画*/

                    postDelayHideFullAndShowHalf();
                } else {
                    /*全屏浮标模式执行此分支 --- 延时2秒执行浮标的吸边动画*/

                    updateFullBuoyView(mBuoyPosInScreenRight);
                    postDelayAdsorbMessage();
                    mTouchStartY = mTouchStartX = 0;
                }
                break;
        }
        // 半屏浮标切换后的首次触摸被消耗，并恢复可点击
        if (!mClick) {
            mClick = true;
            return true;
        }
        return false;
    }

    public void setOnGotoUserCenterListener(IOnGotoUserCenterListener listener) {
        this.mClickListener = listener;
    }

    /*根据大小尺寸重新定位悬浮窗口*/
    public void show(Context context) {
        if (!isAdded()) {
            attachBuoyToWindow(context);
        }
        setVisibility(VISIBLE);

        if ((mWmParams.x == mScreenWidth || mWmParams.x == 0)) {
            restoreBuoyViewPositionParams();
            postDelayHideFullAndShowHalf();
        } else {
            postDelayAdsorbMessage();
        }
    }

    @SuppressWarnings("all")
    private static class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
