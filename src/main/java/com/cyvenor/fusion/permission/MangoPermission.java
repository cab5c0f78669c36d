/*
 * Gives one shared entry point for checking runtime permissions, opening the app's system settings
 * page, and asking for a batch of permissions with a single completion callback. The singleton is
 * built once through a holder class and picks its PermissionHelper at construction. Each request
 * gets a fresh PermissionRequester, which drops permissions already held, starts a waiting thread
 * with a latch sized to the rest, then passes them to the helper. Each granted or denied callback
 * counts the latch down, and at zero the listener runs on the main thread and learns whether any
 * permission came back denied with alwaysDenied set.
 */
package com.cyvenor.fusion.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class MangoPermission {
  private static final String TAG = "MangoPermission";
  /**
   * Bound to the main looper so the listener runs on the UI thread even though the latch is
   * awaited on a background thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private PermissionHelper permissionHelper;

  /**
   * 获得MangoPermission实例
   *
   * @return MangoPermission
   */
  public static MangoPermission getInstance() {
    return InstanceHolder.instance;
  }

  private MangoPermission() {
    super();
    // The helper is chosen once, so every later check and request reuses the same implementation.
    permissionHelper = PermissionHelperFactory.createHelper();
  }

  public boolean hasPermission(Context context, String permission) {
    return permissionHelper.checkPermission(context, permission);
  }

  /**
   * 打开设置界面
   *
   * @param context 上下文
   */
  public void openApplicationDetailsSettings(Context context) {
    permissionHelper.openAppSettings(context);
  }

  /**
   * 请求授予权限
   *
   * @param activity    请求权限的Activity
   * @param permissions 请求的权限列表
   * @param listener    请求权限后的回调，可以为null，为null时将不接收权限请求结果的回调
   */
  public void requestPermissions(Activity activity, List<String> permissions, MangoPermissionListener listener) {
    // A null or empty list never reaches the system and reports false at once, meaning nothing was
    // denied.
    if (permissions != null && permissions.size() > 0) {
        // A new requester per call keeps the latch, pending list and denied flag of concurrent
        // requests apart.
        new PermissionRequester(permissionHelper, mainHandler).startRequest(activity, permissions, listener);
    } else {
      Log.d(TAG, "# >>> [F] permissions is empty");
      if (listener != null) {
        listener.onPermissionsComplete(false);
      }
    }
  }

  /**
   * 请求授予权限结果回调
   */
  public interface MangoPermissionListener {
    /**
     * 返回请求所有权限的授予结果
     */
    void onPermissionsComplete(boolean hasDenied);
  }


  private static class PermissionRequester {
    private PermissionHelper helper;
    private LinkedList<String> pendingPermissions = new LinkedList<>();
    private Handler handler;
    private CountDownLatch latch;
    private MangoPermissionListener listener;
    private AtomicBoolean hasDenied = new AtomicBoolean(false);

    private PermissionRequester(PermissionHelper helper, Handler handler) {
      this.helper = helper;
      this.handler = handler;
      this.listener = null;
    }

    /**
     * 开启这个方法来同步等待权限申请结果回调结束
     * @param count 需要请求的权限数量，注意，如果你需要申请权限i和权限j，且权限i是已经获得授予的，则请求权限数为1
     */
    private void awaitCallbacks(final int count) {
      // The caller blocks on this latch until the background thread has assigned the field latch,
      // so a permission callback cannot count down a null latch.
      final CountDownLatch started = new CountDownLatch(1);
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            // Sized to the pending permissions only; for example, asking for A, B and C while A is
            // already held gives a count of 2.
            latch = new CountDownLatch(count);
            started.countDown();
            latch.await();
            if(latch.getCount() == 0) {
              handler.post(new Runnable() {
                @Override
                public void run() {
                  notifyListener();
                }
              });
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }).start();
      try {
        started.await();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    private void startRequest(Activity activity, List<String> permissions, MangoPermissionListener listener) {
      //遍历过滤已经被授予的权限
      pendingPermissions.clear();
      for(String permission: permissions) {
        if (!helper.checkPermission(activity, permission)) {
          pendingPermissions.add(permission);
        }
      }
      //如果所有权限都已经被授予
      if(pendingPermissions.size() <= 0) {
        if(listener != null) {
          listener.onPermissionsComplete(hasDenied.get());
        }
        return;
      }
      // The listener is stored only on this path, because the later call in notifyListener depends
      // on it.
      this.listener = listener;
      //创建一个线程阻塞等待权限请求结果回调
      String[] permissionArray = pendingPermissions.toArray(new String[0]);
      // Must run before requestFromSystem, because the callbacks call latch.countDown on the latch
      // this step creates.
      awaitCallbacks(permissionArray.length);
      requestFromSystem(activity, permissionArray);
    }

    private void requestFromSystem(Activity activity, String[] permissions) {
      //发起权限请求，同时监听权限请求结果回调
      helper.requestPermissions(activity, permissions, new PermissionCallback() {
        @Override
        public void onGranted(String permission, boolean last) {
          // Each permission must produce exactly one granted or denied callback; the listener is
          // only notified once the count reaches zero.
          latch.countDown();
        }

        @Override
        public void onDenied(String permission, boolean alwaysDenied, boolean last) {
          if (alwaysDenied) {
            // compareAndSet only turns false into true, so one always-denied permission is enough
            // to report true, and later grants never clear it.
            hasDenied.compareAndSet(false, true);
          }
          latch.countDown();
        }
      });
    }

    protected void notifyListener() {
      if(listener != null) {
        listener.onPermissionsComplete(hasDenied.get());
      }
    }
  }

  private static class InstanceHolder {
    /**
     * Built when getInstance first touches this holder class; JVM class initialization makes that
     * happen only once.
     */
    private static final MangoPermission instance = new MangoPermission();
  }
}
