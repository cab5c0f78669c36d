/*
 * Hosts the Unity player view in an Android activity and forwards its lifecycle, input,
 * configuration and permission callbacks to the UnityPlayer, to the MangoSDK singleton, or to
 * both. Results from the SDK's init, login and logout listeners, and rewarded-video reward
 * callbacks, go back to Unity as UnitySendMessage calls on the "Canvas" object. onCreate builds
 * the player first, then the two rewarded-ad listeners, then the AdRewardManager.
 * loadAndShowRewardAd maps a placement ID for the current channel and starts a load, and the cache
 * callback then calls showRewardAd. The flags mLoadSuccess and mIsLoadedAndShow are shared by
 * these ad steps.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.bytedance.msdk.adapter.TToast;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.IMangoListener;
import com.cyvenor.fusion.MangoSDK;
import com.cyvenor.fusion.MangoToken;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UnityPlayerActivity extends Activity
  implements IUnityPlayerLifecycleEvents
{
  private static final String TAG = "unity";
  /**
   * Null until onCreate runs, so any callback that reaches the player before onCreate would fail
   * on this field.
   */
  protected UnityPlayer mUnityPlayer;
  
  /**
   * The superclass is attached first, and only then does the SDK receive both this activity and
   * the incoming base context.
   */
  protected void attachBaseContext(Context newBase)
  {
    super.attachBaseContext(newBase);
    MangoSDK.getInstance().attachBaseContext(this, newBase);
  }
  
  /**
   * Key events with ACTION_MULTIPLE go straight to the player. Other key events take the normal
   * dispatch path, which ends in onKeyDown or onKeyUp, and those inject the event as well.
   */
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
      return this.mUnityPlayer.injectEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }
  
  /**
   * Public and not called anywhere in this class. It registers a single listener whose callbacks
   * turn SDK result codes into Unity messages or log lines.
   */
  public void mangoSDKInit()
  {
    Log.i("unity", "初始化芒果sdk=============");
    MangoSDK.getInstance().init(this, new IMangoListener()
    {
      public void onExitResponse(int code, String message)
      {
        // Only code 800001 ends the game: the activity is finished and the process exits. Any
        // other exit code is ignored.
        if (code == 800001)
        {
          UnityPlayerActivity.this.finish();
          System.exit(0);
        }
      }
      
      public void onInitResponse(int code, String message)
      {
        // Codes other than 100001 and 100002 return without notifying Unity.
        switch (code)
        {
        default: 
          return;
        case 100001: 
          Log.i("unity", "# >>> [M] initialize success");
          UnityPlayer.UnitySendMessage("Canvas", "onMangoSDKInitSuccess", "");
          return;
        case 100002: 
          Log.i("unity", "# >>> [M] initialize failure: " + message);
          UnityPlayer.UnitySendMessage("Canvas", "onMangoSDKInitFailure", message);
        }
      }
      
      public void onLoginResponse(int code, MangoToken token)
      {
        // Any code other than 200001 or 200002 is treated as a failure and sends token.getMsg() to
        // Unity. On success the payload is the user ID and the token joined by a pipe, for example
        // "42|abc".
        switch (code)
        {
        default: 
          Log.i("unity", "# >>> [M] login failure: " + token.getMsg());
          UnityPlayer.UnitySendMessage("Canvas", "onMangoSDKLoginFailure", token.getMsg());
          return;
        case 200001: 
          Log.i("unity", "# >>> [M] login success");
          Log.i("unity", "# >>> [M] login Id: " + token.getUserId());
          UnityPlayer.UnitySendMessage("Canvas", "onMangoSDKLoginSucess", token.getUserId() + "|" + token.getToken());
          return;
        case 200002: 
          Log.i("unity", "# >>> [M] login cancel");
          UnityPlayer.UnitySendMessage("Canvas", "onMangoSDKLoginCancel", "");
        }
      }
      
      public void onLogoutResponse(int code, String message)
      {
        // Only 500001 sends a message to Unity; 500003 and 500002 are only logged.
        switch (code)
        {
        default: 
          return;
        case 500001: 
          Log.i("unity", "# >>> [M] logout success: " + message);
          UnityPlayer.UnitySendMessage("Canvas", "onMangoSDkLogout", "");
          return;
        case 500003: 
          Log.i("unity", "# >>> [M] logout failure: " + message);
          return;
        case 500002: 
          Log.i("unity", "# >>> [M] logout cancel");
        }
      }
      
      public void onPayResponse(int code, String message)
      {
        // Payment outcomes are only logged and are never forwarded to Unity.
        switch (code)
        {
        default: 
          Log.i("unity", "# >>> [M] 支付失败: " + message);
          return;
        case 700001: 
          Log.i("unity", "# >>> [M] 已经支付，支付结果以服务端异步通知为准" + message);
          return;
        case 700002: 
          Log.i("unity", "# >>> [M] 支付取消: " + message);
        }
      }
    });
  }
  
  /**
   * Public and not called in this class; it starts the SDK login flow, whose result arrives in
   * onLoginResponse.
   */
  public void mangoSDKLogin()
  {
    Log.i("unity", "初始化芒果sdk111=============");
    MangoSDK.getInstance().login(this);
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    MangoSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
    MangoSDK.getInstance().onBackPressed(this);
  }
  
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    this.mUnityPlayer.configurationChanged(newConfig);
    MangoSDK.getInstance().onConfigurationChanged(this, newConfig);
  }
  
  /**
   * The window feature is requested before any content view is set, because Android rejects such a
   * request once content has been added.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    MangoSDK.getInstance().onCreate(this, savedInstanceState);
    // The "unity" extra passes through the overridable hook and is written back into the intent
    // before the UnityPlayer is built, with this activity as both its context and its lifecycle
    // listener.
    String commandLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
    getIntent().putExtra("unity", commandLine);
    this.mUnityPlayer = new UnityPlayer(this, this);
    setContentView(this.mUnityPlayer);
    this.mUnityPlayer.requestFocus();
    // The listeners are built before the ad manager because showRewardAd, which can run from the
    // cache callback, attaches them to the ad.
    initListener();
    initAdLoader();
  }
  
  protected void onDestroy()
  {
    MangoSDK.getInstance().onDestroy(this);
    this.mUnityPlayer.destroy();
    // The ad manager is null-checked because it is only assigned at the very end of onCreate.
    if (this.mAdRewardManager != null) {
      this.mAdRewardManager.destroy();
    }
    super.onDestroy();
  }
  
  public boolean onGenericMotionEvent(MotionEvent event)
  {
    return this.mUnityPlayer.injectEvent(event);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return this.mUnityPlayer.injectEvent(event);
  }
  
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    return this.mUnityPlayer.injectEvent(event);
  }
  
  public void onLowMemory()
  {
    super.onLowMemory();
    this.mUnityPlayer.lowMemory();
  }
  
  protected void onNewIntent(Intent intent)
  {
    // setIntent makes later getIntent calls return this new intent instead of the one that started
    // the activity.
    setIntent(intent);
    this.mUnityPlayer.newIntent(intent);
    MangoSDK.getInstance().onNewIntent(this, intent);
  }
  
  protected void onPause()
  {
    super.onPause();
    MangoSDK.getInstance().onPause(this);
    // When resizable multi-window is allowed, the player is paused in onStop and resumed in
    // onStart instead, so it keeps running between onPause and onStop.
    if (MultiWindowSupport.getAllowResizableWindow(this)) {
      return;
    }
    this.mUnityPlayer.pause();
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    MangoSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }
  
  protected void onRestart()
  {
    super.onRestart();
    MangoSDK.getInstance().onRestart(this);
  }
  
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    MangoSDK.getInstance().onRestoreInstanceState(this, savedInstanceState);
  }
  
  protected void onResume()
  {
    super.onResume();
    MangoSDK.getInstance().onResume(this);
    if (MultiWindowSupport.getAllowResizableWindow(this)) {
      return;
    }
    this.mUnityPlayer.resume();
  }
  
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    MangoSDK.getInstance().onSaveInstanceState(this, outState);
  }
  
  protected void onStart()
  {
    super.onStart();
    MangoSDK.getInstance().onStart(this);
    // Mirrors onPause and onResume: this branch only acts when resizable windows are allowed.
    if (!MultiWindowSupport.getAllowResizableWindow(this)) {
      return;
    }
    this.mUnityPlayer.resume();
  }
  
  protected void onStop()
  {
    super.onStop();
    MangoSDK.getInstance().onStop(this);
    if (!MultiWindowSupport.getAllowResizableWindow(this)) {
      return;
    }
    this.mUnityPlayer.pause();
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    return this.mUnityPlayer.injectEvent(event);
  }
  
  public void onTrimMemory(int level)
  {
    super.onTrimMemory(level);
    // Only the running-critical trim level is passed on to the player; every other level is
    // handled by the superclass alone.
    if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
      this.mUnityPlayer.lowMemory();
    }
  }
  
  public void onUnityPlayerQuitted() {}
  
  public void onUnityPlayerUnloaded()
  {
    // When the player unloads, the task is moved to the background and the activity is not
    // finished.
    moveTaskToBack(true);
  }
  
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    this.mUnityPlayer.windowFocusChanged(hasFocus);
    MangoSDK.getInstance().onWindowFocusChanged(this, hasFocus);
  }
  
  /**
   * Subclasses can override this to change the command line; here the input is returned unchanged,
   * including null.
   */
  protected String updateUnityCommandLineArguments(String cmdLine)
  {
    return cmdLine;
  }

  /*----------- start 穿山甲点位相关 ---------*/
  Map<String, String[]> _adIdMap = null;
  private AdRewardManager mAdRewardManager;
  private GMRewardedAdListener mGMRewardedAdListener;
  private GMRewardedAdListener mGMRewardedPlayAgainListener;
  private boolean mIsLoadedAndShow;
  private boolean mLoadSuccess;

  /**
   * Builds the table once, on first call, then looks up the placement and picks the entry at
   * channelIdx. For example, MapAdId("101441547", 1) returns "102056235". A placement that is not
   * in the table is returned as is.
   */
  String MapAdId(String placement, int channelIdx)
  {
    if (_adIdMap == null) {
      _adIdMap = new HashMap<>();
      //  0-HYKB
      //  1-MMY
      //  2-MangoTV
      _adIdMap.put("101517078", new String[]{"102056163", "102056234", "102055639"});
      _adIdMap.put("101441547", new String[]{"102056285", "102056235", "101495381"});
      _adIdMap.put("101441539", new String[]{"102056116", "102056269", "102055638"});
      _adIdMap.put("101510624", new String[]{"102056117", "102056287", "101495382"});
      _adIdMap.put("101510625", new String[]{"102056267", "102056120", "101495383"});
    }

    String result;
    String[] ids = _adIdMap.get(placement);
    if (ids != null) {
      result = ids[channelIdx];
    }
    else {
      result = placement;
      Log.d(TAG, "MapAdId: =============没有map");
    }

    return result;
  }

  private void gameSDKLogout(){
    MangoSDK.getInstance().logout(this);
  }

  /**
   * The order ID is the current time formatted to the millisecond, a 17-digit string, so two calls
   * within the same millisecond produce the same ID. All other fields are constants, and the price
   * is 1.
   */
  private void gameSDKPay(boolean fixedPayments)
  {
    //订单号取当前时间
    String orderId = new SimpleDateFormat("yyyyMMddhhmmssSSS", Locale.US).format(new Date());
    PaymentParameters paymentParameters = new PaymentParameters();
    //CP订单号
    paymentParameters.setOrderId("" + orderId);
    //道具ID
    paymentParameters.setProductId("10001");
    //道具名称
    paymentParameters.setProductName("元宝");
    //道具描述
    paymentParameters.setProductDesc("购买100元宝");
    //道具类型
    paymentParameters.setProductType("1");
    //金额
    paymentParameters.setPrice(1);
    //是否是固定金额支付
    paymentParameters.setFixedPayments(fixedPayments);
    //区服ID
    paymentParameters.setServerId("10");
    //区服名称
    paymentParameters.setServerName("server_10");
    //角色id
    paymentParameters.setRoleId("120011");
    //角色名称
    paymentParameters.setRoleName("角色名");
    //角色等级
    paymentParameters.setRoleLevel("10");
    //角色VIP等级
    paymentParameters.setRoleVIPLevel("11");
    //角色游戏币余额
    paymentParameters.setRoleBalance("56000");
    //角色战力
    paymentParameters.setRoleBattlePower("13500");
    //扩展参数
    paymentParameters.setExtension("Extension");
    MangoSDK.getInstance().pay(this, paymentParameters);
  }

  /**
   * The creation time and the level-up time both use the current time in seconds, and every other
   * field is a constant.
   */
  private void gameSDKSubmitExtraData(int type){
    ExtraDataParameters extraDataParameters = new ExtraDataParameters();
    //数据类型
    extraDataParameters.setDataType(type);
    //区服ID
    extraDataParameters.setServerId("10");
    //区服名称
    extraDataParameters.setServerName("server_10");
    //角色id
    extraDataParameters.setRoleId("120011");
    //角色名称
    extraDataParameters.setRoleName("角色名");
    //角色等级
    extraDataParameters.setRoleLevel("10");
    //角色性别
    extraDataParameters.setRoleGender("女");
    //角色职业
    extraDataParameters.setRoleCareer("法师");
    //角色VIP等级
    extraDataParameters.setRoleVIPLevel("11");
    //角色游戏币余额
    extraDataParameters.setRoleBalance("56000");
    //角色战力
    extraDataParameters.setRoleBattlePower("13500");
    //角色创建时间，单位为秒
    extraDataParameters.setRoleCreateTime(System.currentTimeMillis() / 1000);
    //角色等级升级时的时间，单位为秒
    extraDataParameters.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
    //角色所在帮派ID
    extraDataParameters.setPartyId("1001");
    //角色所在帮派名称
    extraDataParameters.setPartyName("战神殿");
    //角色所在帮派中队长id
    extraDataParameters.setPartyLeaderId("120001");
    //角色所在帮派中队长名称
    extraDataParameters.setPartyLeaderName("霸刀");
    MangoSDK.getInstance().submitExtraData(this, extraDataParameters);
  }

  private void gameSDKExit(){
    // Extra data of type 5 is submitted before the SDK exit call.
    gameSDKSubmitExtraData(5);
    MangoSDK.getInstance().exit(this, new IMangoExitListener() {
      @Override
      public void onGameExit() {
      }
    });
  }

  /**
   * Builds both rewarded-ad listeners; they only take effect once showRewardAd attaches them to a
   * ready ad.
   */
  public void initListener() {
    //视频播放监听器
    final Activity activity=this;
    mGMRewardedAdListener = new GMRewardedAdListener() {
      @Override
      public void onRewardClick() {
        Log.d(TAG, "onRewardClick");
      }

      @Override
      public void onRewardedAdShow() {
        Log.d(TAG, "onRewardedAdShow");
      }

      @Override
      public void onRewardedAdShowFail(AdError error) {
        // A null error returns silently, with no toast.
        if (error == null) {
          return;
        }

        Log.d(TAG, "onRewardedAdShowFail, errCode: " + error.code + ", errMsg: " + error.message);
        TToast.show(activity, "显示广告失败,请稍后重试");
      }

      @Override
      public void onRewardedAdClosed() {
        Log.d(TAG, "onRewardedAdClosed");
      }

      @Override
      public void onVideoComplete() {
        Log.d(TAG, "onVideoComplete");
      }

      @Override
      public void onVideoError() {
        Log.d(TAG, "onVideoError");
        TToast.show(activity, "播放广告失败,请稍后重试");
      }

      @Override
      public void onRewardVerify(RewardItem rewardItem) {
        // The custom data is only logged and verified; the Unity message below is sent whatever it
        // holds, including when it is null.
        Map<String, Object> customData = rewardItem.getCustomData();
        if (customData != null) {

          //验证gromore服务端验证奖励是否有效
          //customData中isGroMoreServerSideVerify带回gromore的服务端验证结果
          Boolean verifyResult = (Boolean) customData.get("isGroMoreServerSideVerify");
          // rewardItem.rewardVerify() runs only when "isGroMoreServerSideVerify" holds true.
          // Otherwise the only work is logging transId when adnName is "gdt".
          if (verifyResult != null && verifyResult) {
            //奖励有效。
            rewardItem.rewardVerify();

            //reason:开发者服务器回传的reason，开发者不传时为空
            Integer reason = (Integer) customData.get("reason");
            if (reason != null) {
              Logger.d(TAG,"rewardItem，开发者服务器回传的reason，开发者不传时为空");
            }

            //errCode:gromore服务端验证异常时的错误信息，未发生异常时为0或20000
            Integer errCode = (Integer) customData.get("errorCode");
            if (errCode != null) {
              String errMsg = (String) customData.get("errorMsg");
              Logger.d(TAG,"rewardItem, gromore服务端验证异常时的错误信息，未发生异常时为0或20000：errorCode:" + errCode + ", errMsg: " + errMsg);
            }

            //gromore服务端验证产生的transId，一次广告播放会产生的唯一的transid
            String groTransId = (String) customData.get("transId");

            //extra:开发者通过AdSlot传入的extra信息，会透传给媒体的服务器；
            String extra = (String) customData.get("gromoreExtra");
            Logger.d(TAG,"rewardItem, 开发者通过AdSlot传入的extra信息，会透传给媒体的服务器。开发者不传时为空，extra:" + extra);
            Logger.d(TAG,"rewardItem, gromore服务端验证产生的transId，一次广告播放会产生的唯一的transid: " + groTransId);
          } else {
            //非gromore服务端验证时，gdt渠道打印transId
            String adnName = (String) customData.get("adnName");
            if (!TextUtils.isEmpty(adnName)) {
              switch (adnName){
                case "gdt":
                  Logger.d(TAG,"rewardItem gdt: " + customData.get("transId"));
                  break;
              }
            }
          }
        }
        Log.d(TAG, "onRewardVerify");
        UnityPlayer.UnitySendMessage("Canvas", "onRewardVerify", "");//广告播放成功
      }

      @Override
      public void onSkippedVideo() {
      }
    };

    //再次观看的监听器
    mGMRewardedPlayAgainListener = new GMRewardedAdListener() {
      @Override
      public void onRewardClick() {
        Log.d(TAG, "onRewardClick---play again");
      }

      @Override
      public void onRewardedAdShow() {
        Log.d(TAG, "onRewardedAdShow---play again");
      }

      @Override
      public void onRewardedAdShowFail(AdError error) {
        if (error == null) {
          return;
        }

        Log.d(TAG, "onRewardedAdShowFail---play again, errCode: " + error.code + ", errMsg: " + error.message);
        TToast.show(activity, "显示广告失败,请稍后重试");
      }

      @Override
      public void onRewardedAdClosed() {
        Log.d(TAG, "onRewardedAdClosed---play again");
      }

      @Override
      public void onVideoComplete() {
        Log.d(TAG, "onVideoComplete---play again");
      }
      @Override
      public void onVideoError() {
        Log.d(TAG, "onVideoError---play again");
        TToast.show(activity, "播放广告失败,请稍后重试");
      }

      @Override
      public void onRewardVerify(RewardItem rewardItem) {
        Map<String, Object> customData = rewardItem.getCustomData();
        if (customData != null) {

          //验证gromore服务端验证奖励是否有效
          //customData中isGroMoreServerSideVerify带回gromore的服务端验证结果
          Boolean verifyResult = (Boolean) customData.get("isGroMoreServerSideVerify");
          if (verifyResult != null && verifyResult) {
            //奖励有效。
            rewardItem.rewardVerify();

            //reason:开发者服务器回传的reason，开发者不传时为空
            Integer reason = (Integer) customData.get("reason");
            if (reason != null) {
              Logger.d(TAG,"rewardItem，开发者服务器回传的reason，开发者不传时为空");
            }

            //errCode:gromore服务端验证异常时的错误信息，未发生异常时为0或20000
            Integer errCode = (Integer) customData.get("errorCode");
            if (errCode != null) {
              String errMsg = (String) customData.get("errorMsg");
              Logger.d(TAG,"rewardItem, gromore服务端验证异常时的错误信息，未发生异常时为0或20000：errorCode:" + errCode + ", errMsg: " + errMsg);
            }

            //gromore服务端验证产生的transId，一次广告播放会产生的唯一的transid
            String groTransId = (String) customData.get("transId");

            //extra:开发者通过AdSlot传入的extra信息，会透传给媒体的服务器；
            String extra = (String) customData.get("gromoreExtra");
            Logger.d(TAG,"rewardItem, 开发者通过AdSlot传入的extra信息，会透传给媒体的服务器。开发者不传时为空，extra:" + extra);
            Logger.d(TAG,"rewardItem, gromore服务端验证产生的transId，一次广告播放会产生的唯一的transid: " + groTransId);
          } else {

            //非gromore服务端验证时，gdt渠道打印transId
            String adnName = (String) customData.get("adnName");
            if (!TextUtils.isEmpty(adnName)) {
              switch (adnName){
                case "gdt":
                  Logger.d(TAG,"rewardItem gdt: " + customData.get("transId"));
                  break;
              }
            }
          }
        }
        Log.d(TAG, "onRewardVerify---play again");
        UnityPlayer.UnitySendMessage("Canvas", "onRewardVerify", "");//广告播放成功
      }

      @Override
      public void onSkippedVideo() {
      }

    };
  }

  /**
   * 激励初始化
   */
  private void initAdLoader() {
    //当前广告回调
    final Activity activity=this;
    // The callbacks share mLoadSuccess and mIsLoadedAndShow with loadAndShowRewardAd and
    // showRewardAd.
    mAdRewardManager = new AdRewardManager(this, new GMRewardedAdLoadCallback() {

      @Override
      public void onRewardVideoAdLoad() {
        // A successful load sets the flag but does not show the ad; showing waits for
        // onRewardVideoCached.
        mLoadSuccess = true;
        Log.e(TAG, "load RewardVideo ad success !");
        //展示广告信息和加载的广告平台信息展示
        mAdRewardManager.printLoadAdInfo();
        mAdRewardManager.printLoadFailAdnInfo();

      }

      @Override
      public void onRewardVideoCached() {
        mLoadSuccess = true;
        Log.d(TAG, "onRewardVideoCached....缓存成功");
        // mIsLoadedAndShow is set by loadAndShowRewardAd, so an ad cached after that call is shown
        // at once.
        if (mIsLoadedAndShow) {
          showRewardAd();
        }
      }

      @Override
      public void onRewardVideoLoadFail(AdError error) {
        // Clearing the flag makes any later showRewardAd call show the "load first" toast until a
        // new load succeeds.
        mLoadSuccess = false;
        Log.e(TAG, "load RewardVideo ad error : " + error.code + ", " + error.message);
        TToast.show(activity, "加载广告失败,请稍后再试");
        mAdRewardManager.printLoadFailAdnInfo();
      }
    });
  }

  /**
   * 展示广告
   */
  private void showRewardAd() {
    // Three checks in turn: a load or cache must have succeeded, the manager must exist, and its
    // ad must be ready. A ready ad gets both listeners attached before it is shown.
    if (mLoadSuccess) {
      if (mAdRewardManager != null) {
        if (mAdRewardManager.getGMRewardAd() != null && mAdRewardManager.getGMRewardAd().isReady()) {
          mAdRewardManager.getGMRewardAd().setRewardAdListener(mGMRewardedAdListener);
          //play again监听器
          mAdRewardManager.getGMRewardAd().setRewardPlayAgainListener(mGMRewardedPlayAgainListener);
          mAdRewardManager.getGMRewardAd().showRewardAd(UnityPlayerActivity.this);
          //展示广告播放信息
          mAdRewardManager.printSHowAdInfo();
          // Clearing the flag after showing means the same loaded ad is not shown twice; another
          // load is needed first.
          mLoadSuccess = false;
        } else {
          TToast.show(UnityPlayerActivity.this, "加载广告中...");
        }
        return;
      }
    }
    // Reached only when no load has succeeded or the manager is null.
    TToast.show(this, "请先加载广告");
  }

  public void loadAndShowRewardAd(String adId) {
    // Each channel picks its column in the ad-ID table; a channel matching none of the three cases
    // keeps the adId it was given.
    switch (GMAdManagerHolder.channel) {
      case HYKB:
        adId = MapAdId(adId, 0);
        break;

      case MMY:
        adId = MapAdId(adId, 1);
        break;

      case MangoTV:
        adId = MapAdId(adId, 2);
    }

    // Resetting mLoadSuccess before the load means showRewardAd waits for this load's callbacks
    // and does not reuse a flag from an earlier one.
    mLoadSuccess = false;
    mIsLoadedAndShow = true;

    AdRewardManager adRewardManager = mAdRewardManager;
    // The second argument, 2, is passed through to the manager unchanged.
    adRewardManager.laodAdWithCallback(adId, 2);
    Log.d(TAG, "loadAndShowRewardAd: ======================" + adId);
  }

  /*-----------end 穿山甲点位相关 ---------*/
}
