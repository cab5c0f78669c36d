/*
 * A floating logo window added straight to the WindowManager as an application window that never
 * takes focus. Dragging writes the raw touch position into the window's LayoutParams. On release a
 * 2-second timer slides the window to the nearer edge over 600 ms, and one second after the slide
 * an edge image replaces the logo at 0.7 alpha. All timers run through mTimerHandler, whose
 * messages are cleared on each press, on hide and on destroy. Layout updates add the window
 * themselves if it is not attached yet.
 */
package com.cyvenor.gamesdk.suspension;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvenor.gamesdk.util2.ResourceIds;

/**
 * 浮标布局view
 */

public class ImgoBuoyView extends FrameLayout implements View.OnTouchListener {

    private static final String TAG = "ImgoBuoyView";

    /**
     * Set once a move passes the drag threshold and reset on each press; onClick ignores taps
     * while it is true.
     */
    private boolean mDraging;
    private ImageView mIvFloatLogo;
    private ImageView mImageView_leftRight;
    /**
     * Press position inside the view. It is subtracted from the raw screen position so the finger
     * stays on the same spot of the logo while dragging.
     */
    private float mTouchStartX, mTouchStartY;
    private WindowManager mWindowManager;
    private int mScreenWidth, mScreenHeight;

    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_MOVE_MARGIN = 101;
    private final int TIME_MOVE_TO_MARGIN = 2000;

    /**
     * Edge the buoy last docked on. It is set by movingToMargin and adsorb, and read by
     * resetPosition, the hide-logo message and configuration changes.
     */
    private boolean mIsRight;
    private ValueAnimator animator = null;
    private Context mContext;
    /**
     * Cleared once the docked edge image is shown; onTouch uses it to swallow the next press.
     */
    private boolean isGiftClick = true;
    private LayoutInflater inflater;
    private WindowManager.LayoutParams mWmParams;
    /**
     * Attachment is tracked here, not queried from the window manager; it is read and set only
     * through the synchronized isAdded and addViewToWindowManager, and cleared in destroy.
     */
    private boolean mAdded = false;
    private IOnGotoUserCenterListener iOnGotoUserCenterListener;

    public ImgoBuoyView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mWmParams = new WindowManager.LayoutParams();

        mWmParams.type = getFloatWindowType();
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = getFloatWindowFlags();
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The window starts at the left edge, halfway down: for a height of 1920 px, y is 960 from
        // the top.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mAdded = false;
        addView(createView(context));
    }

    private int getFloatWindowType() {
        return WindowManager.LayoutParams.TYPE_APPLICATION;
    }

    private int getFloatWindowFlags() {
        return WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    private View createView(Context context) {
        View view = inflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_suspension_window"), null);
        mIvFloatLogo = (ImageView) view.findViewById(ResourceIds.getIdId("imgo_game_sdk_entry_view"));

        mImageView_leftRight = (ImageView) view.findViewById(ResourceIds.getIdId("imgo_game_sdk_adsorb_view"));
        view.setOnTouchListener(this);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDraging) {
                    return;
                }
                if (isGiftClick) {
                    if (iOnGotoUserCenterListener != null) {
                        iOnGotoUserCenterListener.gotoUserCenter();
                    }
                }
            }
        });


        // Measured with unspecified specs so the content has a measured size before it is attached
        // to any window.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return view;
    }

    /**
     * The no-argument Handler posts to the looper of the thread that builds the view. HIDE_LOGO
     * swaps in the edge image; MOVE_MARGIN starts the slide to the edge.
     */
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                mImageView_leftRight.setVisibility(View.VISIBLE);
                mIvFloatLogo.setVisibility(View.GONE);
                if (mIsRight) {
                    mImageView_leftRight.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_adsorb_right"));
                } else {
                    mImageView_leftRight.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_adsorb_left"));
                }
                // The edge image and its 0.7 alpha are set up before the window layout update, so
                // one update applies both.
                refreshFloatMenu_Delay(mIsRight);
                updateViewLayoutWithTryCatch(ImgoBuoyView.this, mWmParams);
                isGiftClick = false;
            }
            if (msg.what == HANDLER_TYPE_MOVE_MARGIN) {
                movingToMargin();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * True when a press lands on the docked edge image. That gesture neither drags nor slides; on
     * release it only schedules the edge image to return after 2 s.
     */
    private boolean switchFlag = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (mImageView_leftRight.getVisibility() == View.VISIBLE) {
                    switchFlag = true;
                }
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mDraging = false;
                mIvFloatLogo.setVisibility(View.VISIBLE);
                mImageView_leftRight.setVisibility(View.GONE);
                // Pending hide and slide messages are dropped so they cannot fire in the middle of
                // a gesture.
                destroyDelayHide();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (switchFlag) {
                    return false;
                }
                float x = event.getX();
                float y = event.getY();
                float xOffset = Math.abs(mTouchStartX - x);
                float yOffset = Math.abs(mTouchStartY - y);
                // A drag starts when either axis moved more than 3 px since the press. A purely
                // horizontal move (dx 40, dy 2) also drags.
                if (xOffset > 3 || yOffset > 3) {
                    int ex = (int) event.getRawX();
                    int ey = (int) event.getRawY();
                    mDraging = true;
                    // Example: a press at (20, 15) inside the view, now at raw (300, 500), puts
                    // the window at x 280, y 485.
                    mWmParams.x = (int) (ex - mTouchStartX);
                    mWmParams.y = (int) (ey - mTouchStartY);
                    // 更新View位置
                    mWmParams.alpha = 1.0f;
                    updateViewLayoutWithTryCatch(ImgoBuoyView.this, mWmParams);
                    return false;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (switchFlag) {
                    startDelayHide(TIME_MOVE_TO_MARGIN);
                    switchFlag = false;
                    break;
                }
                // The logo is aligned to the side it last docked on while it waits for the delayed
                // slide.
                refreshFloatMenu(mIsRight);
                // 计时器 开始过段时间移动到边缘
                startDelayMove();
                mTouchStartX = mTouchStartY = 0;
            }
            break;
        }
        // Returning true on the press that follows docking keeps the view's own click detection
        // from seeing that press. So the first tap on a docked buoy only brings the logo back and
        // does not open the user center.
        if (!isGiftClick) {
            isGiftClick = true;
            return true;
        }
        return false;
    }


    public void addOnGotoUserCenterListener(IOnGotoUserCenterListener listener) {
        iOnGotoUserCenterListener = listener;
    }

    /**
     * 开始延迟移动动画
     */
    private void startDelayMove() {
        mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_MOVE_MARGIN, TIME_MOVE_TO_MARGIN);
    }

    /**
     * 移动到边缘
     */
    private void movingToMargin() {
        animator = null;
        // The screen midpoint picks the side. width holds WRAP_CONTENT (-2), so on a 1080 px
        // screen, x 600 slides to 1080 + (-2)/2 = 1079, and x 400 slides to -(-2)/2 = 1.
        if (mWmParams.x >= mScreenWidth / 2) {
            animator = ValueAnimator.ofInt(mWmParams.x, mScreenWidth + mWmParams.width / 2);
            mIsRight = true;
        } else if (mWmParams.x < mScreenWidth / 2) {
            mIsRight = false;
            animator = ValueAnimator.ofInt(mWmParams.x, -mWmParams.width / 2);
        }
        if (animator == null) {
            return;
        }
        animator.setDuration(600);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Pending messages are cleared at the start; the edge image is scheduled one
                // second after the slide ends.
                destroyDelayHide();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startDelayHide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated value goes straight into the window x, so every frame is a
                // separate window layout update.
                mWmParams.x = (int) animation.getAnimatedValue();
                updateViewLayoutWithTryCatch(ImgoBuoyView.this, mWmParams);
            }
        });
        animator.start();
    }

    /**
     * 移动的时候刷新浮窗菜单的位置
     */
    private void refreshFloatMenu(boolean isRight) {
        mImageView_leftRight.setVisibility(View.GONE);
        mIvFloatLogo.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams mIvFloatLogoParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
        // Margins are zeroed to undo the -30 px offset set while docked.
        mIvFloatLogoParams.setMargins(0, 0, 0, 0);
        mWmParams.alpha = 1.0f;
        if (isRight) {
            mIvFloatLogoParams.gravity = (Gravity.RIGHT);
        } else {
            mIvFloatLogoParams.gravity = (Gravity.LEFT);
        }
        mIvFloatLogo.setLayoutParams(mIvFloatLogoParams);
    }

    /**
     * 靠边的时候刷新浮窗菜单的位置
     */
    private void refreshFloatMenu_Delay(boolean isRight) {
        mIvFloatLogo.setVisibility(View.GONE);
        mImageView_leftRight.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams mIvLeftRightLogoParams = (FrameLayout.LayoutParams) mImageView_leftRight.getLayoutParams();
        mIvLeftRightLogoParams.setMargins(0, 0, 0, 0);
        mWmParams.alpha = 0.7f;
        if (isRight) {
            // A negative margin pushes the edge image 30 px past the docked side of the frame.
            mIvLeftRightLogoParams.setMargins(0, 0, -30, 0);
            mIvLeftRightLogoParams.gravity = (Gravity.RIGHT);
        } else {
            mIvLeftRightLogoParams.setMargins(-30, 0, 0, 0);
            mIvLeftRightLogoParams.gravity = (Gravity.LEFT);
        }
        // The logo's current laid-out size is copied so the edge image takes up the same space as
        // the logo.
        mIvLeftRightLogoParams.width = mIvFloatLogo.getWidth();
        mIvLeftRightLogoParams.height = mIvFloatLogo.getHeight();
        mImageView_leftRight.setLayoutParams(mIvLeftRightLogoParams);
    }

    /**
     * 延迟隐藏
     */
    private void startDelayHide() {
        // Always waits 1000 ms; the overload below waits the given time and does nothing for zero
        // or negative delays.
        mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HIDE_LOGO, 1000);
    }

    private boolean isAnimating() {
        if (animator != null && animator.isRunning()) {
            return true;
        }
        return false;
    }

    /**
     * 开启 延迟隐藏动画
     *
     * @param delay 毫秒
     */
    private void startDelayHide(int delay) {
        if (delay > 0) {
            mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HIDE_LOGO, delay);
        }
    }

    /**
     * 删除延迟隐藏动画
     */
    private void destroyDelayHide() {
        // Both message types are dropped, so neither a pending hide nor a pending slide will run.
        mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        mTimerHandler.removeMessages(HANDLER_TYPE_MOVE_MARGIN);
    }

    private void removeFloatView() {
        try {
            if (mWindowManager != null && isAdded()) {
                // Any exception from the removal is printed and then ignored.
                mWindowManager.removeViewImmediate(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        int originX = mWmParams.x;
        int originY = mWmParams.y;

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (!mIsRight) {
                    mWmParams.x = originX;
                    mWmParams.y = originY;
                } else {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = originY;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (!mIsRight) {
                    mWmParams.x = originX;
                    mWmParams.y = originY;
                } else {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = originY;
                }
                break;
            default:
                break;
        }
        updateViewLayoutWithTryCatch(ImgoBuoyView.this, mWmParams);
    }

    /**
     * 显示
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void resetPosition() {
        // Only x changes: 0 on the left, or the screen width on the right; y keeps its last value.
        mWmParams.x = mIsRight ? mScreenWidth : 0;
    }

    /**
     * 自动吸边
     */
    public void adsorb() {
        // Sets the docking side from the current x and schedules the edge image after 2 s, without
        // sliding the window.
        try {
            if(getVisibility() == View.VISIBLE){
                if (mWmParams.x >= mScreenWidth / 2) {
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                }
                startDelayHide(TIME_MOVE_TO_MARGIN);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(GONE);
        // Pending timers are cancelled along with hiding, so a hidden buoy does not swap images or
        // slide.
        destroyDelayHide();
    }

    public void destroy() {
        // Both timer messages are removed here because they would call
        // updateViewLayoutWithTryCatch, which re-adds a detached window.
        if (animator != null) {
            animator.cancel();
        }
        removeFloatView();
        Log.i(TAG,"removeFloatView");
        mAdded = false;
        mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        mTimerHandler.removeMessages(HANDLER_TYPE_MOVE_MARGIN);
    }

    /**
     * Only IllegalArgumentException is caught. When the window is detached it is added with the
     * current params instead of updated.
     */
    private void updateViewLayoutWithTryCatch(View view, WindowManager.LayoutParams params) {
        if (mWindowManager == null) {
            return;
        }
        try {
            if (!isAdded()) {
                addViewToWindowManager();
            } else {
                mWindowManager.updateViewLayout(view, params);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * A repeat call is ignored while mAdded is set, so the view is never added twice by this
     * class.
     */
    public synchronized void addViewToWindowManager() {

        if (mAdded) {
            return;
        }

        if (mWmParams != null && mWindowManager != null) {
            mWindowManager.addView(ImgoBuoyView.this, mWmParams);
            mAdded = true;
        }
    }

    public synchronized boolean isAdded() {
        return mAdded;
    }

    public interface IOnGotoUserCenterListener {
        void gotoUserCenter();
    }
}
