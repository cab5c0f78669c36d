package com.cyvenor.fusion.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;

public class PermissionRequestActivity extends Activity {
  private Long callbackTag;
  /**
   * A callback cannot travel inside an Intent, so it is kept here under a tag. The Activity finds
   * it by the tag in its extras.
   */
  private static HashMap<Long, PermissionCallback> callbacks = new HashMap<Long, PermissionCallback>();

  /**
   * 启动该Activity去请求运行权限
   * @param current 当前context
   * @param permissions 要请求的permission列表
   * @param callback 结果回调
   */
  static void launch(Context current, String[] permissions, PermissionCallback callback) {
    Intent it =  new Intent(current, PermissionRequestActivity.class);
    it.putExtra("permissions", permissions);
    // NEW_TASK lets launch start this Activity from a context that is not an Activity.
    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // nanoTime serves as the tag; onCreate treats 0 as missing.
    long tag = System.nanoTime();
    it.putExtra("callback_tag", tag);
    callbacks.put(tag, callback);
    current.startActivity(it);
  }

  /**
   * 在获得运行权限授予结果之后通过该方法回调给调用者
   * @param permissions 请求的permission列表
   * @param grantResults 授予结果列表
   * @param rationales 是否需要提示用户为什么必须申请某权限的布尔值列表，对应每项权限
   */
  void handleResults(String[] permissions, int[] grantResults, boolean[] rationales) {
    finish();
    final int length = permissions.length;
    PermissionCallback callback;
    // Removing the entry delivers each callback at most once; the later check in onDestroy then
    // finds nothing.
    callback = callbacks.remove(callbackTag);
    if (callback == null) {
      return;
    }

    for (int i = 0; i < length; i++) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        // If a rationale can still be shown, the denial is reported as not always denied. No
        // rationale after a denial means alwaysDenied is true.
        if (rationales[i]) {
          callback.onDenied(permissions[i], false, i == length - 1);
        } else {
          callback.onDenied(permissions[i], true, i == length - 1);
        }
      } else {
        callback.onGranted(permissions[i], i == length - 1);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!getIntent().hasExtra("permissions")) {
      finish();
      return;
    }
    String[] permissions = getIntent().getStringArrayExtra("permissions");
    callbackTag = getIntent().getLongExtra("callback_tag", 0);
    if (callbackTag == 0) {
      finish();
      return;
    }
    // An empty list still gives one onGranted, with "" marked as last, so a waiting caller gets a
    // result.
    if (permissions.length == 0) {
      PermissionCallback callback = callbacks.remove(callbackTag);
      finish();
      if (callback != null) {
        callback.onGranted("", true);
      }
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermissions(permissions, 100);
    } else {
      // Below M, permissions are granted at install, so each one is reported granted without a
      // request.
      PermissionCallback callback = callbacks.remove(callbackTag);
      finish();
      int length = permissions.length;
      if (callback != null) {
        for (int i = 0; i < length; i++) {
          callback.onGranted(permissions[i], i == length - 1);
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // An Activity that ends before its results arrive ends the request as an interrupted one, so
    // the caller still hears of every permission and the static map does not keep the callback.
    if (callbacks.containsKey(callbackTag)) {
      onRequestPermissionsResult(100, new String[0], new int[0]);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only 100, the code onCreate passes to requestPermissions, is handled.
    if (requestCode != 100) {
      return;
    }
    // An interrupted request comes back with empty arrays. It counts as cancelled: each permission
    // asked for is reported denied.
    if (permissions.length == 0) {
      permissions = getIntent().getStringArrayExtra("permissions");
      grantResults = new int[permissions.length];
      Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
    }

    boolean[] rationales = new boolean[permissions.length];
    for (int i = 0; i < permissions.length; i++) {
      rationales[i] = shouldShowRequestPermissionRationale(permissions[i]);
    }
    handleResults(permissions, grantResults, rationales);
  }
}
