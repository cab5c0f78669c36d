/*
 * Shows page content in a floating window sized by orientation, and acts as the ActivityHost for
 * page code. It passes script binding and script calls to jsBridge, opens ScaleActivity with
 * parameters built from its own pageConfig, and reports its finish and finishing state. An
 * ActivityLifecycleHelper is created and attached in onCreate before the base class sets up, told
 * of each resume through onResumeHelper, and detached when the activity finishes or is destroyed.
 * Window sizing uses forced dimensions from pageConfig when both are set, and otherwise a width
 * worked out from the screen size and a 320 dp default.
 */
package com.android.helix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.helix.helper.ActivityLifecycleHelper;
import com.android.helix.host.ActivityHost;
import com.android.helix.web.JsCallback;
import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.common.HashMapParcelable;

import java.util.Map;

public class CenterActivity extends BaseActivity implements ActivityHost {
    private static final String TAG = "CenterActivity";

    /**
     * Set in onCreate; every other callback checks it for null before using it.
     */
    private ActivityLifecycleHelper lifecycleHelper = null;

    /**
     * NEW_TASK lets a non-activity context start it, and SINGLE_TOP reuses an instance already on
     * top instead of stacking a second one.
     */
    public static void startActivity(final Context context, final HashMapParcelable params, final HashMapParcelable data) {
        BaseActivity.startActivity(CenterActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, context, params, data);
    }

    @Override
    protected int getContentPadding() {
        return DynamicResources.dip2px(this, 5.0f);
    }

    @Override
    protected void updateWindowSize(final Configuration newConfiguration) {
        // Both forced dimensions fall back to 0 when unset or non-positive, so the override
        // further down applies only when both are configured.
        final int forceWidthInDevice = pageConfig.getWindowWidth(0);
        final int forceHeightInDevice = pageConfig.getWindowHeight(0);

        final int screenWidth = DynamicResources.widthPixels(this);
        final int defaultWidth = DynamicResources.dip2px(this, 320.0f);
        // In portrait the window keeps a margin of 6% of the screen width
        final int horizontalMargin = (int) (screenWidth * 0.06f);

        // Orientations other than portrait and landscape leave the window attributes unchanged.
        if (Configuration.ORIENTATION_PORTRAIT == newConfiguration.orientation) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int availableWidth = screenWidth - horizontalMargin;
            // Width is the smaller of the available width and the default. For example, a 1080 px
            // screen loses 64 px (1080 × 0.06 = 64.8, truncated), which leaves 1016. At density 3
            // the 320 dp default is 960 px, so w is 960.
            int w = availableWidth <= defaultWidth ? availableWidth : defaultWidth;
            // A missing attributes object is replaced by new params of w by WRAP_CONTENT;
            // otherwise the existing object is changed in place. Either way it is written back
            // with setAttributes.
            if (null == layoutParams) {
                layoutParams = new WindowManager.LayoutParams(w, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.width = w;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            // A forced size replaces both dimensions together; a single forced dimension is
            // ignored.
            if (forceWidthInDevice > 0 && forceHeightInDevice > 0) {
                layoutParams.width = forceWidthInDevice;
                layoutParams.height = forceHeightInDevice;
            }
            getWindow().setAttributes(layoutParams);
        } else if (Configuration.ORIENTATION_LANDSCAPE == newConfiguration.orientation) {
            // Landscape applies no screen margin: the width is always the 320 dp default unless
            // both forced dimensions are set.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            int w = defaultWidth;
            if (null == layoutParams) {
                layoutParams = new WindowManager.LayoutParams(w, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.width = w;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            if (forceWidthInDevice > 0 && forceHeightInDevice > 0) {
                layoutParams.width = forceWidthInDevice;
                layoutParams.height = forceHeightInDevice;
            }
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void openScaleActivity(HashMapParcelable scaleParamsInput, HashMapParcelable scaleParamsOutput) {
        // Starts with error layout and progress bar settings resolved against this page's
        // configuration, then appends every entry of the caller's map.
        HashMapParcelable scaleParams = new HashMapParcelable();
        pageConfig.applyErrorLayoutDefaults(scaleParams);

        Map<String, String> scaleParamsMapInput = scaleParamsInput.toHashMap();
        for (Map.Entry<String, String> e : scaleParamsMapInput.entrySet()) {
            scaleParams.append(e.getKey(), e.getValue());
        }
        // The mode read from this page's key 7 is appended last, so the launched ScaleActivity
        // gets it under the same key that getMode reads.
        scaleParams.append("7", pageConfig.getMode());

        ScaleActivity.startActivity(this, scaleParams, scaleParamsOutput);
    }

    @Override
    public void bindJavascriptObject(Object jsObject, String objectName) {
        // Delegates to the bridge from the base class; callJavascript below uses the same bridge
        // and passes the callback through unchanged.
        this.jsBridge.addJavascriptObject(jsObject, objectName);
    }

    @Override
    public <T> void callJavascript(String methodName, Object[] methodArgs, JsCallback<T> callback) {
        this.jsBridge.callJavascript(methodName, methodArgs, callback);
    }

    /**
     * Show and hide need no extra work here, so this window stays open when hidden; ScaleActivity
     * finishes instead.
     */
    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    @Override
    protected void onResumeHelper() {
        super.onResumeHelper();
        if (null != lifecycleHelper) {
            lifecycleHelper.onResumed(activityHost);
        }
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void closeActivity() {
        this.finish();
    }

    @Override
    public boolean isClosing() {
        return this.isFinishing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Attaching before super.onCreate puts the helper in place before the base class runs its
        // own creation steps.
        if (null == lifecycleHelper) {
            lifecycleHelper = new ActivityLifecycleHelper(this);
        }
        lifecycleHelper.attach();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detach runs here whether or not onPause already detached, so a finishing activity
        // reaches detach twice.
        if (null != lifecycleHelper) {
            lifecycleHelper.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching in onPause once finishing releases the helper before onDestroy arrives.
        if (isFinishing() && null != lifecycleHelper) {
            lifecycleHelper.detach();
        }
    }
}
