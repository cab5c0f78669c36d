/*
 * Keeps the navigation bar hidden and works around a translucent-window orientation issue on API
 * 26 (Android 8.0), as a base for other activities. On API 26, when the theme is translucent or
 * floating, onCreate clears the fixed orientation by reflection before super.onCreate runs, and
 * setRequestedOrientation drops requests. onCreate then passes the launch intent to the
 * handleIntent hook and installs a listener that hides navigation again whenever the system shows
 * it. The windowFocused field drives scheduleHideNavigation: onResume hides at once, a focus
 * change queues a hide 300 ms later, and losing focus cancels any queued hide.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyvenor.fusion.common.VirtualButtonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    private boolean windowFocused = false;
    /**
     * Bound to the main looper, so the queued hide runs on the UI thread, which is where the decor
     * view may be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideNavigationTask = new Runnable() {
        @Override
        public void run() {
            VirtualButtonUtil.hide(getWindow().getDecorView());
        }
    };

    /**
     * With focus and a positive delay, any queued hide is removed before a new one is posted, so
     * only one is ever pending. A delay of 0 hides at once, and losing focus cancels the pending
     * task. Example: focus gained at time t queues a hide for t+300 ms; if focus is lost before
     * then, the later call with windowFocused false removes it.
     */
    private void scheduleHideNavigation(long delay) {
        if (windowFocused) {
            if (delay > 0) {
                handler.removeCallbacks(hideNavigationTask);
                handler.postDelayed(hideNavigationTask, delay);
            } else {
                VirtualButtonUtil.hide(getWindow().getDecorView());
            }
        } else {
            handler.removeCallbacks(hideNavigationTask);
        }
    }

    /**
     * Takes the system UI visibility bitmask from the listener and hides again only when the bit
     * from getSystemUIFlagHideNavigation is clear, meaning navigation is currently shown.
     */
    protected void hideNavigationIfNeeded(int visibility) {
        if ((visibility & VirtualButtonUtil.getSystemUIFlagHideNavigation()) == 0) {
            VirtualButtonUtil.hide(getWindow().getDecorView());
        }
    }

    /**
     * No-op hook that subclasses override to read launch extras. onCreate calls it after
     * super.onCreate, and only when getIntent() is non-null, so subclasses that call
     * super.onCreate first already have their fields set.
     */
    protected void handleIntent(Intent intent, Bundle savedInstance) {
    }

    // Asks the framework, via reflection, whether this window's theme is translucent or floating.
    private boolean isTranslucentWindow() {
        // Stays false if any reflective step throws, which skips the API 26 workaround in both
        // onCreate and setRequestedOrientation.
        boolean translucent = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field styleableField = styleableClass.getField("Window");
            int[] styleable = (int[]) styleableField.get(null);
            TypedArray typedArray = obtainStyledAttributes(styleable);
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            // isTranslucentOrFloating is static, so the receiver passed to invoke is null.
            translucent = (boolean) isTranslucentOrFloating.invoke(null, typedArray);
            typedArray.recycle();
            isTranslucentOrFloating.setAccessible(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return translucent;
    }

    // Resets the orientation stored in the activity's private ActivityInfo to unspecified.
    private boolean clearFixedOrientation(){
        try {
            // Writes into the ActivityInfo object held by this activity itself. The boolean result
            // is only logged by onCreate.
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation is already unspecified when the
        // framework's create logic runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentWindow()) {
            boolean ok = clearFixedOrientation();
            Log.i(TAG, "# >>> [F] onCreate fixOrientation when Oreo, result = " + ok);
        }
        super.onCreate(savedInstanceState);
        if (null != getIntent()) {
            handleIntent(getIntent(), savedInstanceState);
        }
        // Hides once at creation. The listener below hides again each time the system brings
        // navigation back.
        VirtualButtonUtil.hide(getWindow().getDecorView());
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                hideNavigationIfNeeded(i);
            }
        });
        // setFinishOnTouchOutside exists from API 11 and keeps outside touches from closing the
        // activity. Older versions are handled in onTouchEvent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VirtualButtonUtil.hide(getWindow().getDecorView());
        scheduleHideNavigation(0L);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before API 11, an ACTION_DOWN outside the window is consumed here, so the default
        // handling never receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (isTouchOutOfBounds(this, event)) {
                Log.i(TAG,  "# >>> [F] OutOfBounds!");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouchOutOfBounds(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        // Uses the window touch slop as a margin. Example: with slop 16 and a decor width of 720,
        // x = -20 counts as outside, while x = 730 is inside because 730 ≤ 736.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
        // The 300 ms delay lets the focus change settle before hiding. If focus was lost, the call
        // only cancels.
        scheduleHideNavigation(300L);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Uses the same test as onCreate, so on API 26 translucent windows every orientation
        // request is only logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentWindow()) {
            Log.i(TAG, "# >>> [F] avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
