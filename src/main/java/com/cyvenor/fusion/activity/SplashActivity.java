/*
 * Shows a full-screen splash that fades an image and then either starts the game's main activity
 * or just finishes. The static setters change behaviour for the whole process and only affect a
 * splash whose onCreate runs after they are called. Layouts and views are looked up by resource
 * name at runtime, so they must exist in the host package under those names. Navigation is hidden
 * on create, on resume, and whenever the window gains focus.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenor.fusion.common.VirtualButtonUtil;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * An empty value makes startMainActivity fall back to the default class name.
     */
    private static String mainActivityClassName = "";
    private static float animationFromAlpha = 0.0f;
    private static float animationToAlpha = 1.0f;
    private static boolean startMainOnFinish = true;
    private static long mAnimationDurationMillis = 2500L;
    private static boolean mEnableSplashAnimations = true;

    private boolean launchPending = false;

    public static void setAnimationDurationMillis(final long durationMillis) {
        mAnimationDurationMillis = durationMillis;
    }

    public static void setAnimationFromAlpha(final float fromAlpha) {
        animationFromAlpha = fromAlpha;
    }

    public static void setAnimationToAlpha(final float toAlpha) {
        animationToAlpha = toAlpha;
    }

    public static void setEnableSplashAnimations(final boolean enableSplashAnimations) {
        mEnableSplashAnimations = enableSplashAnimations;
    }

    public static void setMainActivityClassName(final String className) {
        mainActivityClassName = className;
    }

    public static void setStartActivity(final boolean startActivity) {
        startMainOnFinish = startActivity;
    }

    private void startAnimation() {
        // REVERSE with a repeat count of 0 runs once, from animationFromAlpha to animationToAlpha,
        // with no reverse pass. Example: the defaults fade from 0.0 to 1.0 over 2500 ms.
        AlphaAnimation animation = new AlphaAnimation(animationFromAlpha, animationToAlpha);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(0);
        animation.setDuration(mAnimationDurationMillis);

        // First looks for the image in the layout set by onCreate. If it is not found, the
        // fallback layout is inflated and its first child is used, which must be an ImageView or
        // the cast throws.
        int resId = getResources().getIdentifier("iv_mango_fusion_splash", "id", getPackageName());
        ImageView splash = findViewById(resId);
        if (splash == null) {
            int resLayoutId = getResources().getIdentifier("layout_mango_fusion_splash", "layout", getPackageName());
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(resLayoutId, null);
            setContentView(layout);
            splash = (ImageView) layout.getChildAt(0);
        }
        Log.i(TAG, "# >>> [F] splash is null");

        // If no image is found, no end listener is attached, so the activity neither launches the
        // main activity nor finishes.
        if (null != splash) {
            // setAnimation attaches the animation to the view rather than starting it, so it runs
            // when the view is drawn.
            splash.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation anim) {
                    if (startMainOnFinish) {
                        startMainActivity();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                @Override
                public void onAnimationStart(Animation anim) {
                }
            });
        }
    }

    private void startMainActivity() {
        try {
            // Without a class name set, the game's first activity (filled in when the game is packaged) is started.
            String className = !TextUtils.isEmpty(mainActivityClassName) ? mainActivityClassName : "com.evlarix.mergeblock.GameSplashActivity";
            // If the class cannot be loaded, the exception is printed and finish is skipped, so
            // the splash stays on screen.
            Class<?> clazz = Class.forName(className);
            startActivity(new Intent(this, clazz));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean windowFocused = false;
    private void hideNavigationIfFocused() {
        if (windowFocused) {
            VirtualButtonUtil.hide(getWindow().getDecorView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIdentifier returns 0 when no layout has this name, and setContentView(res) would then
        // fail.
        int res = getResources().getIdentifier("mango_fusion_activity_splash", "layout", getPackageName());

        // Window features must be requested before setContentView, so this comes before the layout
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // From API 28, lets the window extend into the display cutout area along the short
            // edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        VirtualButtonUtil.hide(getWindow().getDecorView());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Integer.MIN_VALUE);
        }

        setContentView(res);

        // With animations disabled, the launch or finish happens at once inside onCreate.
        if (mEnableSplashAnimations) {
            startAnimation();
        } else {
            if (startMainOnFinish) {
                startMainActivity();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "# >>> [F] onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "# >>> [F] onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VirtualButtonUtil.hide(getWindow().getDecorView());
        // Hides once unconditionally, then again if the window already has focus.
        hideNavigationIfFocused();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "# >>> [F] onWindowFocusChanged() hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
        hideNavigationIfFocused();
    }
}
