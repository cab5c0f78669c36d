/*
 * Forwards application callbacks first to an ApplicationBridge wrapping a connector, then to
 * listeners built by loadListeners. Create and attach callbacks take an isSubprocess flag. When it
 * is set, only IFullApplicationListener instances are called, through their subprocess methods.
 * Memory callbacks reach only the bridge, while terminate and configuration changes reach both.
 * bindConnector and loadListeners should run before the callbacks, or the callbacks find no bridge
 * and an empty list.
 */
package com.cyvenor.fusion.bridge2;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.cyvenor.fusion.ApplicationListenerFactory;
import com.cyvenor.fusion.IApplicationListener;
import com.cyvenor.fusion.IFullApplicationListener;
import com.cyvenor.fusion.bridge.ApplicationBridge;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  中间件实现。
 */
public class ApplicationDelegate {
    private static final String TAG = "b";

    /**
     * Two is only the starting capacity; the list grows with however many listeners loadListeners
     * creates.
     */
    private List<IApplicationListener> listeners = new ArrayList(2);
    private ApplicationBridge connectorWrapper = null;

    public void onTerminate(Application application) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.terminate(application);
        }
        // No null check is needed here because loadListeners adds only non-null listeners.
        for (IApplicationListener listener : this.listeners) {
            listener.onTerminate(application);
        }
    }

    public void onTrimMemory(Application application, int level) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.trimMemory(application, level);
        }
    }

    public void attachBaseContext(Application application, Context context, boolean isSubprocess) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.attachBaseContext(application, context);
        }
        // In a subprocess only IFullApplicationListener instances get a call, via
        // attachSubprocessBaseContext. Other listeners are skipped entirely.
        for (IApplicationListener listener : this.listeners) {
            if (listener != null) {
                if (isSubprocess) {
                    if (listener instanceof IFullApplicationListener) {
                        ((IFullApplicationListener) listener).attachSubprocessBaseContext(application, context);
                    }
                } else {
                    listener.attachBaseContext(application, context);
                }
            }
        }
    }

    public void onConfigurationChanged(Application application, Configuration configuration) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.configurationChanged(application, configuration);
        }
        for (IApplicationListener listener : this.listeners) {
            listener.onConfigurationChanged(application, configuration);
        }
    }

    public void loadListeners(Application application, HashMap<String, Boolean> hashMap) {
        // Clearing first makes each call replace the previous listener set instead of adding to
        // it.
        this.listeners.clear();
        try {
            // Only the keys are used and the Boolean values are ignored; listeners are called in
            // HashMap iteration order, which is not insertion order.
            for (Map.Entry<String, Boolean> entry : hashMap.entrySet()) {
                IApplicationListener listener = ApplicationListenerFactory.create(application, entry.getKey());
                if (listener != null) {
                    this.listeners.add(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as attachBaseContext: bridge first, then each listener's normal or
     * subprocess create.
     */
    public void onCreate(Application application, boolean isSubprocess) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.create(application);
        }
        for (IApplicationListener listener : this.listeners) {
            if (listener != null) {
                if (isSubprocess) {
                    if (listener instanceof IFullApplicationListener) {
                        ((IFullApplicationListener) listener).onSubprocessCreate(application);
                    }
                } else {
                    listener.onCreate(application);
                }
            }
        }
    }

    public void bindConnector(IApplicationBridgeConnector connector) {
        Log.i(TAG, "# >>> [F] SAPBC");
        // A second call replaces the bridge; unlike the activity delegate, it is not registered
        // with any manager.
        this.connectorWrapper = new ApplicationBridge(connector);
    }

    /**
     * Low-memory and trim-memory events go only to the bridge, never to the listeners.
     */
    public void onLowMemory(Application application) {
        if (this.connectorWrapper != null) {
            this.connectorWrapper.lowMemory(application);
        }
    }
}
