/*
 * Abstract full-screen splash screen that a game subclasses, supplying the hold time and the
 * action to run when the splash ends. onCreate shows the splash image and posts a delayed message
 * through a ReferenceHandler subclass that holds the activity. When the message arrives, the
 * handler calls splashDisplayComplete directly, or it first shows a privacy dialog if the
 * meta-data flag "com.cyvenor.gamesdk.privacy" is true. Accepting the dialog leads through
 * doCheckPermissions to checkPermissionsFinished, which initializes analytics and then calls
 * splashDisplayComplete; declining finishes the activity and exits the process. The back key is
 * swallowed the whole time.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvenor.android.permissions.PermissionHost;
import com.cyvenor.android.permissions.runtime.PermissionRequester;
import com.cyvenor.android.permissions.runtime.request.LatchedPermissionRequest;
import com.cyvenor.android.ui.SystemUiUtils;
import com.cyvenor.gamesdk.util.CompatAPI;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.ReferenceHandler;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util2.ResourceIds;

import java.util.Arrays;

public abstract class ImgoGameSplashActivity extends Activity {

    private static final String TAG = ImgoGameSplashActivity.class.getSimpleName();

    private static final int MSG_SPLASH_DISPLAY_COMPLETE = 1;

    /**
     * Starts false; while it is false, doCheckPermissions skips straight to
     * checkPermissionsFinished.
     */
    private boolean mCheckPermissions = false;

    private ImageView mSplashImg;
    private SplashHandler mHandler;
    /**
     * Tracks window focus so that resumeIfHasFocus re-hides the system UI only while the window
     * has focus.
     */
    private boolean mHasFocus = false;
    private ImgoPrivacy mImgoPrivacy;

    /**
     * 闪屏展示时间，单位毫秒
     */
    protected abstract int splashHoldTime();

    /**
     * 闪屏显示完毕
     */
    protected abstract void splashDisplayComplete();

    public ImgoGameSplashActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置当前window是全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // From Android P on, SHORT_EDGES lets the splash extend into the display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        SystemUiUtils.hide(this);
        // Android 5.0以上设置导航栏背景半透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Integer.MIN_VALUE is 0x80000000; read as ARGB, that is alpha 0x80 with RGB 0, a
            // half-transparent black.
            getWindow().setNavigationBarColor(Integer.MIN_VALUE);
        }
        setContentView(ResourceIds.getLayoutId("imgo_game_sdk_activity_splash"));
        mSplashImg = (ImageView) findViewById(ResourceIds.getIdId("img_splash"));
        //禁止强制深色模式
        CompatAPI.setForceDarkAllowed(mSplashImg, false);
        ImageLoader.loadDrawable(this, mSplashImg, ResourceIds.getDrawableId("imgo_game_sdk_splash_image"));
        // The handler is built after the layout, so its constructor has read the privacy flag
        // before the delayed message fires. For example, a splashHoldTime of 2000 holds the splash
        // for two seconds.
        mHandler = new SplashHandler(this);
        mHandler.sendEmptyMessageDelayed(MSG_SPLASH_DISPLAY_COMPLETE, splashHoldTime());
    }

    @Override
    public void finish() {
        // The privacy dialog reference is dropped when the activity finishes.
        mImgoPrivacy = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // The reference is detached and the pending message is removed, so a delayed message
            // cannot reach an activity that has been destroyed.
            mHandler.detachReference();
            mHandler.removeMessages(MSG_SPLASH_DISPLAY_COMPLETE);
            mHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it cannot close the splash.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to PermissionRequester so the latched request started in
        // checkPermissions can complete.
        PermissionRequester.onPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 检查SDK需要的权限
     */
    private void checkPermissions(Activity activity) {
        LogUtil.i(TAG, "check permissions In");
        // Below KitKat, or when self-check is unsupported, no permissions are requested and the
        // flow continues immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PermissionRequester.isSelfCheckSupported()) {
                PermissionHost latchPermissionHost = new PermissionHost() {
                    @Override
                    public void onFinished() {
                        LogUtil.i(TAG, "check permissions done");
                        checkPermissionsFinished();
                    }

                    @Override
                    public void onGranted(String... permissions) {
                        LogUtil.i(TAG, "permissions Granted: " + Arrays.toString(permissions));
                    }

                    @Override
                    public void onDenied(String... permissions) {
                        LogUtil.e(TAG, "permissions Denied: " + Arrays.toString(permissions));
                    }
                };
                LatchedPermissionRequest req = new LatchedPermissionRequest(latchPermissionHost);
                PermissionRequester.requestPermissions(activity, req);
            } else {
                LogUtil.i(TAG, "don't hasCheckSelfPermission");
                checkPermissionsFinished();
            }
        } else {
            LogUtil.i(TAG, "skip");
            checkPermissionsFinished();
        }
        LogUtil.i(TAG, "check permissions out");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system UI is hidden again on resume and whenever the window regains focus.
        SystemUiUtils.hide(this);
        resumeIfHasFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mHasFocus = hasFocus;
        resumeIfHasFocus();
    }

    private void resumeIfHasFocus() {
        if (mHasFocus) {
            SystemUiUtils.hide(this);
        }
    }

    /**
     * 执行权限检查动作{@link #checkPermissions(Activity)}
     */
    protected void doCheckPermissions() {
        if (mCheckPermissions) {
            // 只有明确配置了需要权限检查的时候才会走权限检查
            checkPermissions(this);
        } else {
            LogUtil.i(TAG, "check permissions skip");
            checkPermissionsFinished();
        }
        LogUtil.i(TAG, "check permissions After");
    }

    /**
     * 展示隐私协议
     */
    protected void showPrivacy() {
        mImgoPrivacy = new ImgoPrivacy(this);
        mImgoPrivacy.show(new ImgoPrivacy.PrivacyCallback() {
            @Override
            public void onResult(boolean privacy) {
                // Accepting continues to the permission step. Declining finishes the activity and
                // ends the process with System.exit(0), unless it is already finishing.
                if (privacy) {
                    doCheckPermissions();
                }else {
                    if (!isFinishing()) {
                        finish();
                        System.exit(0);
                    }
                }
            }
        });
    }

    /**
     * 权限检查完毕继续执行后续动作
     */
    protected void checkPermissionsFinished() {
        //权限检查完毕后初始化数据收集
        ImgoAnalysisManager.getInstance().init(ImgoGameApplicationWrapper.getApplication());
        //Activity完成后的动作
        splashDisplayComplete();
    }

    /**
     * The privacy flag is read once, in the constructor, from the meta-data bundle returned by
     * UserInterfaceHelper.
     */
    private static class SplashHandler extends ReferenceHandler<ImgoGameSplashActivity> {
        private boolean mPrivacyEnabled;

        public SplashHandler(ImgoGameSplashActivity activity) {
            super(activity);
            Bundle metaData = UserInterfaceHelper.getMetaData();
            if (metaData != null) {
                // A missing meta-data bundle or a missing key both count as privacy disabled.
                mPrivacyEnabled = metaData.getBoolean("com.cyvenor.gamesdk.privacy", false);
            }else {
                mPrivacyEnabled = false;
            }
        }

        @Override
        protected void handleMessageSticky(ImgoGameSplashActivity splashActivity, Message msg) {
            if (msg.what == MSG_SPLASH_DISPLAY_COMPLETE) {
                // Nothing is done if the activity is already finishing when the delayed message
                // arrives.
                if (!splashActivity.isFinishing()) {
                    if (!mPrivacyEnabled) {
                        splashActivity.splashDisplayComplete();
                    }else {
                        splashActivity.showPrivacy();
                    }
                }
            }
        }
    }
}
