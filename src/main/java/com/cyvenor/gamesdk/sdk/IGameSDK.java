package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.cyvenor.gamesdk.entity.IExtraDataInfo;
import com.cyvenor.gamesdk.entity.IInitializeInfo;
import com.cyvenor.gamesdk.entity.IPaymentInfo;
import com.cyvenor.gamesdk.listener.ExitListener;
import com.cyvenor.gamesdk.listener.InitializeListener;
import com.cyvenor.gamesdk.listener.LoginListener;
import com.cyvenor.gamesdk.listener.LogoutListener;
import com.cyvenor.gamesdk.listener.PayResultListener;
import com.cyvenor.gamesdk.listener.SDKLogoutMonitor;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Entry point the game calls into. Besides the SDK actions, the host Activity's callbacks below
 * are meant to be forwarded here so the SDK can react to results, permissions, configuration, back
 * presses and focus.
 */
public interface IGameSDK extends Lifecycle, Saver {

    /**
     * SDK初始化
     *
     * @param gameActivity 游戏主Activity
     * @param appInfo      应用信息
     * @param listener     初始化回调
     */
    void initialize(Activity gameActivity, IInitializeInfo appInfo, InitializeListener listener);

    /**
     * SDK登录
     *
     * @param gameActivity 游戏主Activity
     * @param listener     登录回调
     */
    void login(Activity gameActivity, LoginListener listener);

    /**
     * SDK退出登录
     *
     * @param listener 退出登录回调
     */
    void logout(LogoutListener listener);

    /**
     * SDK退出（关闭）
     *
     * @param gameActivity 游戏主Activity
     * @param listener     退出回调
     */
    void exit(Activity gameActivity, ExitListener listener);

    /**
     * 支付
     *
     * @param gameActivity 游戏主Activity
     * @param order        支付订单信息
     * @param listener     支付回调
     */
    void pay(Activity gameActivity, IPaymentInfo order, PayResultListener listener);

    /**
     * 提交额外数据
     *
     * @param gameActivity 游戏Activity对象
     * @param extraData    额外数据
     */
    void submitExtraData(Activity gameActivity, IExtraDataInfo extraData);

    /**
     * 打开内部Web浏览器
     *
     * @param context 上下文
     * @param url     指定网址
     */
    void openInternalWebView(Context context, String url);

    /**
     * 打开内部Web浏览器
     *
     * @param context              上下文
     * @param url                  指定网址
     * @param needDownloadListener 是否需要下载监听
     */
    void openInternalWebView(Context context, String url, boolean needDownloadListener);

    /**
     * 处理Activity回传
     */
    void onActivityResult(Activity gameActivity, int requestCode, int resultCode, Intent data);

    /**
     * 处理权限请求结果回传
     */
    void onRequestPermissionsResult(Activity gameActivity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 处理屏幕配置改变回传
     */
    void onConfigurationChanged(Activity gameActivity, Configuration newConfig);

    /**
     * 处理back key点击回传
     */
    void onBackPressed(Activity gameActivity);

    /**
     * 处理Activity窗口获得/失去焦点回传
     */
    void onWindowFocusChanged(Activity gameActivity, boolean hasFocus);

    /**
     * 处理微信登录回调
     *
     * @param response 微信的base请求/回复
     */
    void handleWeChatSendAuth(BaseResp response);

    /**
     * 启用微信登录
     *
     * @param appId 微信AppId
     */
    void needSupportWeChatLogin(String appId);

    /**
     * 启用QQ登录
     *
     * @param appId QQ AppId
     */
    void needSupportQQLogin(String appId);

    /**
     * 注册SDK登出监听
     */
    void registerSDKLogoutMonitor(SDKLogoutMonitor monitor);

    /**
     * 获取版本
     */
    String version();

    /**
     * Switches debug behaviour on or off; what it changes is decided by the implementation.
     */
    void debug(boolean b);

    /**
     * Forward from the host Activity's onNewIntent so the SDK also sees intents delivered to an
     * Activity that already exists.
     */
    void onNewIntent(Activity activity, Intent intent);
}
