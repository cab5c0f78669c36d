/*
 * Drives configuration-based startup from start to a single succeed or fail. The path is: optional
 * agreement dialog, then an optional permission request, then a plugin check, then awaitConfig.
 * Next come device identifier initialization, a network check, and the configuration request. On
 * success the server time is adjusted and plugin init runs. Most steps are posted to the handler
 * supplied to start, so start must run before anything else. Outside callers can set configured
 * and report configState through onConfigResult. When configured is set and no result has arrived,
 * awaitConfig uses a latch to wait for that result.
 */
package com.cyvenor.fusion.init;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.cyvenor.fusion.Coordinator;
import com.cyvenor.fusion.FusionEventListener;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.CurrentServerTimestamp;
import com.cyvenor.fusion.common.NetworkConnectivity;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.order.ConfigRequest;
import com.cyvenor.fusion.network.response.ServerTimeResponse;
import com.cyvenor.fusion.permission.MangoPermission;
import com.cyvenor.fusion.plugin.AgreementPluginManager;
import com.cyvenor.fusion.plugin.IPluginAgreement;
import com.cyvenor.fusion.utils.DeviceIdentifier;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>配置初始化{@link ConfigInitializer}</p>
 */
public class ConfigInitializer extends InitManager {
    private static final String TAG = "b";


    // config callback
    public interface ConfigCallback {
        void onSuccess(ServerTimeResponse response, Bundle ext);

        void onFailure(int err, String msg, Bundle ext);
    }

    // handler
    private Handler handler = null;

    // fusion event listener
    private FusionEventListener config = null;

    // is configured
    private AtomicBoolean configured = new AtomicBoolean(false);

    // config result state: -1 pending, 0 success, 1 failure
    private AtomicInteger configState = new AtomicInteger(-1);

    // count down latch
    private volatile CountDownLatch latch = null;

    // retry count
    private AtomicInteger retryCount = new AtomicInteger(0);

    /* show agreement */
    private void showAgreement(final Activity activity) {
        // Without agreement support the flow goes straight to startInit.
        if (AgreementPluginManager.isAgreementSupported()) {
            // show agreement
            final AgreementPluginManager manager = new AgreementPluginManager();
            manager.init(activity, config);
            manager.showAgreement(new IPluginAgreement.AgreementCallback() {
                @Override
                public void onResult(final boolean agreed) {
                    // The plugin is destroyed before the 50 ms delayed continuation runs on the
                    // handler.
                    manager.destroy();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onAgreement(activity, agreed);
                        }
                    }, 50);

                }
            });
        } else {
            startInit(activity);
        }
    }

    /* on agreement */
    private void onAgreement(final Activity activity, final boolean agreed) {
        if (!agreed) {
            failInit(-1, "disagree with agreement");
        } else if (config.canApplyPermission()) {
            List<String> permissions = config.getDangerousPermissions(activity);
            // The callback ignores hasPermission, so init continues whether or not the permissions
            // were granted.
            MangoPermission.getInstance().requestPermissions(activity, permissions, new MangoPermission.MangoPermissionListener() {
                @Override
                public void onPermissionsComplete(boolean hasPermission) {
                    startInit(activity);
                }
            });
        } else {
            startInit(activity);
        }
    }

    /* fail to init */
    private void failInit(int err, String msg) {
        // Goes through InitManager.fail, so only the first failure or success takes effect.
        fail(err, msg);
    }

    /* start init */
    private void startInit(final Activity activity) {
        // attach activity
        Coordinator.onPluginCheck(activity);

        // wait config
        handler.post(new Runnable() {
            @Override
            public void run() {
                awaitConfig(activity);
            }
        });
    }


    private void retryConfigure(final Activity activity, final ConfigCallback callback) {
        // The delay grows with the failure count: 500 ms after the first failure and 1000 ms after
        // the second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                configure(activity, callback);
            }
        }, retryCount.get() * 500);
    }


    /* await config */
    private void awaitConfig(final Activity activity) {
        if (!configured.get()) {
            prepareEnvironment(activity);

        } else {
            int state = configState.get();
            if (state == 0) {
                prepareEnvironment(activity);
            } else if (state == 1) {
                failInit(-1, "initialization failed <platform>");
            } else {
                // Lets the calling thread block until the helper thread has published latch. After
                // that point, a result from onConfigResult is certain to count it down.
                final CountDownLatch ready = new CountDownLatch(1);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            latch = new CountDownLatch(1);
                            // Checked again after latch is published, so a result set just before
                            // publication is not missed.
                            if (configState.get() != -1) {
                                latch.countDown();
                            }
                            ready.countDown();
                            latch.await();

                            // Await only returns normally after the count reaches 0, so the result
                            // is always handled back on the handler thread.
                            if (latch.getCount() == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int tmp = configState.get();
                                        if (tmp == 0) {
                                            prepareEnvironment(activity);

                                        } else if (tmp == 1) {
                                            failInit(-1, "initialization failed <platform>");
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                try {
                    ready.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* prepare environment */
    private void prepareEnvironment(final Activity activity) {
        // fetchConfig runs only once the device identifier reports itself initialized.
        DeviceIdentifier.getInstance().init(activity, new DeviceIdentifier.InitCallback() {
            @Override
            public void onInitialized() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetchConfig(activity);
                    }
                });
            }
        });
    }

    /* fetch config data */
    private void fetchConfig(final Activity activity) {
        // Without network the attempt fails at once, with no request and no retry.
        if (!NetworkConnectivity.getInstance().isNetworkAvailable()) {
            Log.e(TAG, "# >>> [F] network is unavailable");
            failInit(-1, "network is unavailable");
            return;
        }

        configure(activity, new ConfigCallback() {
            @Override
            public void onFailure(int err, String msg, Bundle ext) {
                // A null or empty message is replaced by the default text through filterString.
                failInit(-1, StringUtils.filterString(msg, "configure failure"));
            }

            @Override
            public void onSuccess(ServerTimeResponse response, Bundle ext) {
                // The exit mode is set on the network callback thread before onConfigured is
                // posted.
                config.setMode(response.getExitPersuade());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConfigured(activity);
                    }
                });
            }
        });
    }

    /* on configured */
    private void onConfigured(Activity activity) {
        // notify callback
        Coordinator.onPluginInit(activity);

        // success to init
        completeSuccess();
    }

    /* complete success */
    private void completeSuccess() {
        succeed("");
    }


    /**
     * start to init config
     */
    public void start(Activity activity, FusionEventListener config, Handler handler) {
        this.config = config;
        this.handler = handler;

        showAgreement(activity);
    }


    /**
     * request configuration
     */
    public void configure(final Activity activity, final ConfigCallback callback) {
        // Any exception while building or sending the request is printed and swallowed, and then
        // neither callback method is called.
        Log.i(TAG, "# >>> [F] configure");
        try {
            // cancel pending request
            OkHttpCallCanceler.getInstance().cancelRequest(NetworkApi.REQUEST_TAG);

            // config request
            ConfigRequest request = new ConfigRequest();
            request.setAppId(MangoMiddleware.getInstance().getAppId());
            request.setAppKey(MangoMiddleware.getInstance().getAppKey());
            request.setChannelId(MangoMiddleware.getInstance().getChannelId());

            // request ID
            final int nuid = OkHttpCallCanceler.getInstance().getSequenceNumber();
            // The sequence number is tied to the tag so the canceler can find it. Each response
            // path removes it again.
            OkHttpCallCanceler.getInstance().addSequenceNumber(nuid, NetworkApi.REQUEST_TAG);

            // send request
            final long startTime = SystemClock.elapsedRealtime();
            NetworkApi.send(nuid, request, new ResponseCallback2<ServerTimeResponse>() {
                @Override
                public void onBusinessError(int uid, int err, String msg, Bundle ext) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(uid);

                    // Business errors are reported at once with code -1 and are never retried.
                    msg = StringUtils.filterString(msg, "business exception");
                    Log.e(TAG, "# >>> [F] configure: " + msg);
                    if (callback != null) {
                        callback.onFailure(-1, msg, ext);
                    }
                }

                @Override
                public void onFailure(int uid, int err, String msg, Bundle ext) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(uid);

                    Log.e(TAG, "# >>> [F] configure: failure");
                    // Counts 1 and 2 schedule a retry, so at most three attempts are made. A third
                    // consecutive failure resets the counter and reports the transport error.
                    int count = retryCount.incrementAndGet();
                    if (count <= 2) {
                        MangoMiddleware.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryConfigure(activity, callback);
                            }
                        }, 0);
                    } else {
                        retryCount.set(0);
                        if (callback != null) {
                            callback.onFailure(err, msg, ext);
                        }
                    }
                }

                @Override
                public void onSuccess(int uid, ServerTimeResponse response, Bundle ext) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(uid);

                    long endTime = SystemClock.elapsedRealtime();
                    // Elapsed time in whole seconds with integer division, so 2700 ms gives 2.
                    // That value is added to the server time below.
                    long delta = (endTime - startTime) / 1000;
                    Log.i(TAG, "# >>> [F] configure: finished, request delta: " + delta);

                    // adjust server timestamp
                    long timestamp = response.getServerTime() + delta;
                    CurrentServerTimestamp.getInstance().adjustServerTimestamp(timestamp, endTime);

                    if (callback != null) {
                        callback.onSuccess(response, ext);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set configured
     */
    public void setConfigured(boolean configured) {
        this.configured.set(configured);
    }

    /**
     * on config result, true=success, false=failure
     */
    public void onConfigResult(boolean result) {
        // Maps true to 0 (success) and false to 1 (failure), the states awaitConfig checks.
        int value = result ? 0 : 1;
        configState.set(value);

        // The volatile field is read once, so the null check and countDown act on the same latch.
        CountDownLatch current = latch;
        if (current != null) {
            current.countDown();
        }
    }


    /**
     * whether configured
     */
    public boolean isConfigured() {
        return configured.get();
    }

}
