/*
 * Forwards the host activity's lifecycle and result callbacks to an ActivityBridge that wraps a
 * connector. bindConnector creates that bridge and also registers it with ActivityBridgeManager.
 * Until bindConnector has run, every forwarding method does nothing. Calling bindConnector again
 * replaces the bridge for later callbacks and registers the new one. Each method passes its
 * arguments through unchanged to the matching post method.
 */
package com.cyvenor.fusion.bridge2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cyvenor.fusion.activity.ActivityBridgeManager;
import com.cyvenor.fusion.bridge.ActivityBridge;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;

/**
 *  给到宿主的 中间件实现。
 */
public class ActivityDelegate {

    private static final String TAG = "a";

    /**
     * Null until bindConnector runs; each callback checks it, so callbacks that arrive before
     * binding are dropped rather than queued.
     */
    private ActivityBridge connectorWrapper = null;

    ////////////生命周期状态的接入//////////////////////
    public void onRestart(Activity activity) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postRestart(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Host attach calls map to the bridge's postAttachBaseContext, with the activity and the new
     * base context.
     */
    public void onAttach(Activity activity, Context context) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postAttachBaseContext(activity, context);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postNewIntent(activity, intent);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postConfigurationChanged(activity, configuration);
        }
    }

    /**
     * onPostCreate is forwarded as postCreate, so the bridge sees creation after the activity's
     * own onCreate work.
     */
    public void onPostCreate(Activity activity, Bundle bundle) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postCreate(activity, bundle);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postWindowFocusChanged(activity, hasFocus);
        }
    }
    
    /**
     * 包装连接器，并把桥注册到 ActivityBridgeManager
     */
    public void bindConnector(IActivityBridgeConnector connector) {
        Log.i(TAG, "# >>> [F] SATBC");
        // Wrapping the connector here is what enables every forwarding method above and below.
        connectorWrapper = new ActivityBridge(connector);
        // Registration makes the same bridge instance reachable through ActivityBridgeManager, not
        // only through this delegate.
        ActivityBridgeManager.get().setBridge(connectorWrapper);
    }

    public void onStart(Activity activity) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postStart(activity);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postSaveInstanceState(activity, bundle);
        }
    }

    public void onResume(Activity activity) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postResume(activity);
        }
    }

    public void onRestoreInstanceState(Activity activity, Bundle bundle) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postRestoreInstanceState(activity, bundle);
        }
    }

    public void onPause(Activity activity) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postDestroy(activity);
        }
    }

    public void onBackPressed(Activity activity) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.postBackPressed(activity);
        }
    }
}
