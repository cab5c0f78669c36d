/*
 * Relays Application lifecycle callbacks to Coordinator after dropping calls that do not belong to
 * the application instance it attached to. attachBaseContext must come first: it records the base
 * context, process id and process name, then installs multidex, initialises native loading and the
 * context provider, and loads bridge connectors by class name. Every later callback compares
 * application.getBaseContext() with the stored base and skips on mismatch. Per-process sets let
 * attach, create and terminate run once per pid. ApplicationInterceptor can claim attach,
 * configuration, create and terminate calls, which ends them early.
 */
package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.util.Log;

import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;
import com.cyvenor.fusion.common.ApplicationInterceptor;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.MultiDexInstaller;
import com.cyvenor.fusion.common.NetworkConnectivity;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.utils.TrackUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentSkipListSet;

public class MangoApplicationImpl {

	private static final String TAG = "MangoApplicationImpl";

	private Context baseContext;
	/**
	 * add returns false for a pid already present, and entries are never removed, so the guarded
	 * callback runs at most once per process for this singleton.
	 */
	private ConcurrentSkipListSet<Integer> attachedPids; //application callback 防乱序 列表
	private ConcurrentSkipListSet<Integer> createdPids; //application callback 防乱序 列表
	private ConcurrentSkipListSet<Integer> terminatedPids; //application callback 防乱序 列表

	private int processId; //创建mango时 进程Id
	private String processName; //mango 进程名
	
	public MangoApplicationImpl() {
		
		// The shared connectivity instance is created here; it is registered in onCreate and
		// unregistered in onTerminate.
		NetworkConnectivity.getInstance();
		
		attachedPids = new ConcurrentSkipListSet<>();
		createdPids = new ConcurrentSkipListSet<>();
		terminatedPids = new ConcurrentSkipListSet<>();
	}

	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
	 * makes that construction thread safe.
	 */
	private static class MangoApplicationImplHolder {
		private static final MangoApplicationImpl INSTANCE = new MangoApplicationImpl();
	}

	public static MangoApplicationImpl getInstance() {
		return MangoApplicationImplHolder.INSTANCE;
	}

	/**
	 * Uses the public no-argument constructor. It returns null on any caught failure, silently
	 * when the class is absent, so the connectors passed to Coordinator can be null.
	 */
	private Object instantiateByName(String name) {
		try {
			return Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException ignored) {
			//ignored
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void attachBaseContext(Application application, Context base) {
        Context application_baseContext = application.getBaseContext();
		int pid = Process.myPid();

        Log.i(TAG, "# >>> [F] MangoApplicationImpl:attachBaseContext <" + pid + "> application: " + application + " base: " + base +
                ", getBaseContext: " + application_baseContext);

        // This must run after the Application has set its base context. On a mismatch nothing is
        // stored, and the later callbacks, finding no base to match, skip themselves.
        if (!base.equals(application_baseContext)) {
			Log.w(TAG, "# >>> [F] MangoApplicationImpl:attachBaseContext <" + pid + "> base MISMATCH, application: " + application + ", expect: " + base + ", actual: " + application_baseContext);
			TrackUtils.track("attachBaseContext ne <" + pid + "> base: " + base + " , skip");
			return;
		}

        // A second attach in the same process returns here, before baseContext or any setup is
        // touched again.
        if (!attachedPids.add(pid)) {
			TrackUtils.track("attachBaseContext already contain <" + pid + "> base: " + base + " , skip");
			return;
		}

		this.baseContext = base;
		Log.i(TAG, "# >>> [F] MangoApplicationImpl:attachBaseContext application: " + application + " *SET* mBase: " + this.baseContext);

        // A multidex failure is only printed, and attach goes on.
        try {
            MultiDexInstaller.install(base);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContextProvider.setApplication(application);

        //初始化 lib so 加载器
        NativeLoader.init(new SystemDelegate());

		// processName is what the later callbacks use to decide whether they run in the main
		// process.
		this.processId = pid;
		this.processName = ProcessHelper.getCurrentProcessName(base);

        // When the interceptor handles attach, no connectors are set and Coordinator is not
        // attached. baseContext is already stored, though, so later callbacks still pass the match
        // check.
        if (ApplicationInterceptor.getInstance().handleAttachBaseContext(application, base)) {
            return;
        }

        IApplicationBridgeConnector applicationBridgeConnectorImplementation = (IApplicationBridgeConnector) instantiateByName("com.cyvenor.fusion.universal.connector.ApplicationBridgeConnector");

        Coordinator.getInstance().setApplicationBridgeConnector(applicationBridgeConnectorImplementation);

		// Only the main process gets activity and platform connectors. The boolean given to
		// Coordinator is true for any other process, the same meaning as the negated isMainProcess
		// used in the other callbacks.
		if (ProcessHelper.isMainProcess(base, processName)) {
            IActivityBridgeConnector activityBridgeConnectorImplementation = (IActivityBridgeConnector) instantiateByName("com.cyvenor.fusion.universal.connector.ActivityBridgeConnector");
            Coordinator.getInstance().setActivityBridgeConnector(activityBridgeConnectorImplementation);

            IPlatformBridgeConnector platformBridgeConnectorImplementation = (IPlatformBridgeConnector) instantiateByName("com.cyvenor.fusion.universal.connector.PlatformBridgeConnector");
            Coordinator.getInstance().setPlatformBridgeConnector(platformBridgeConnectorImplementation);

			Coordinator.getInstance().attachBaseContext(application, base, false);
		} else {
			Log.i(TAG, "# >>> [F] application attachBaseContext called in sub process");
            Coordinator.getInstance().attachBaseContext(application, base, true);
        }
	}

	public void onConfigurationChanged(Application application, Configuration config) {
        int pid = Process.myPid();

        Context application_baseContext = application.getBaseContext();

        // If attach never stored a base, baseContext is null, equals returns false, and the call
        // is skipped.
        if (!application_baseContext.equals(baseContext)) {
            Log.w(TAG, "# >>> [F] MangoApplicationImpl:onConfigurationChanged mBase MISMATCH, expect: " + baseContext + ", actual: " + application_baseContext);
			TrackUtils.track("onConfigurationChanged ne <" + pid + ">, skip");
            return;
        }

        Log.i(TAG, "# >>> [F] MangoApplicationImpl:onConfigurationChanged application: " + application + " mBase: " + baseContext +
                ", base: " + application_baseContext);

        // Skipped calls are still logged as received, since the log line comes first.
        if (ApplicationInterceptor.getInstance().handleOnConfigurationChanged(application, config)) {
            return;
        }

		Coordinator.getInstance().onConfigurationChanged(application, config, ! ProcessHelper.isMainProcess(application, processName));
	}

	public void onCreate(Application application) {
        int pid = Process.myPid();
        Context application_baseContext = application.getBaseContext();

		//onATTACH 和 base 不一致
		if (!application_baseContext.equals(baseContext)) {
			Log.w(TAG, "# >>> [F] MangoApplicationImpl:onCreate mBase MISMATCH, application: " + application + ", expect: " + baseContext + ", actual: " + application_baseContext);

			TrackUtils.track("onCreate ne <" + pid + ">, skip");
			return;
		}

        //如果 onCreate已经执行过一次
        if (!createdPids.add(pid)) {
			TrackUtils.track("onCreate already contain <" + pid + "> base: " + application_baseContext + " , skip");
            return;
        }

        Log.i(TAG, "# >>> [F] MangoApplicationImpl:onCreate application: " + application + " mBase: " + baseContext + ", base: " + application_baseContext);

        if (ApplicationInterceptor.getInstance().handleOnCreate(application)) {
            return;
        }

        // Registered with the application context; onTerminate unregisters it with the same
        // context.
        NetworkConnectivity.getInstance().register(application.getApplicationContext());

		if (ProcessHelper.isMainProcess(application, processName)) {
			Coordinator.getInstance().onCreate(application, false);
		} else {
			Log.i(TAG, "# >>> [F] application onCreate called in sub process");
			Coordinator.getInstance().onCreate(application, true);
		}
	}

	/**
	 * Unlike create and terminate, this has no once-per-pid guard and no interceptor, so each
	 * matching call is forwarded.
	 */
	public void onLowMemory(Application application) {
        int pid = Process.myPid();
        Context application_baseContext = application.getBaseContext();

        if (!application_baseContext.equals(baseContext)) {
            Log.w(TAG, "# >>> [F] MangoApplicationImpl:onLowMemory mBase MISMATCH, expect: " + baseContext + ", actual: " + application_baseContext);
			TrackUtils.track("onLowMemory ne <" + pid + ">, skip");
            return;
        }

        Log.i(TAG, "# >>> [F] MangoApplicationImpl:onLowMemory application: " + application + " mBase: " + baseContext + ", base: " + application_baseContext);

		Coordinator.getInstance().onLowMemory(application, ! ProcessHelper.isMainProcess(application, processName));
	}

	public void onTerminate(Application application) {
        int pid = Process.myPid();
        Context application_baseContext = application.getBaseContext();

        if (!application_baseContext.equals(baseContext)) {
            Log.w(TAG, "# >>> [F] MangoApplicationImpl:onTerminate mBase MISMATCH, expect: " + baseContext + ", actual: " + application_baseContext);
			TrackUtils.track("onTerminate ne <" + pid + ">, skip");
            return;
        }

        // Guarded like onCreate, so only the first terminate per process reaches the interceptor
        // and Coordinator.
        if (!terminatedPids.add(pid)) {
			TrackUtils.track("onTerminate already contain <" + pid + "> base: " + application_baseContext + " , skip");
            return;
        }

        Log.i(TAG, "# >>> [F] MangoApplicationImpl:onTerminate application: " + application + " mBase: " + baseContext + ", base: " + application_baseContext);

        if (ApplicationInterceptor.getInstance().handleOnTerminate(application)) {
            return;
        }

        NetworkConnectivity.getInstance().unregister(application.getApplicationContext());

		Coordinator.getInstance().onTerminate(application, ! ProcessHelper.isMainProcess(application, processName));
	}

	/**
	 * Forwarded on each matching call with level unchanged; there is no once-per-pid guard and no
	 * interceptor.
	 */
	public void onTrimMemory(Application application, int level) {
        int pid = Process.myPid();
        Context application_baseContext = application.getBaseContext();

        if (!application_baseContext.equals(baseContext)) {
            Log.w(TAG, "# >>> [F] MangoApplicationImpl:onTrimMemory mBase MISMATCH, expect: " + baseContext + ", actual: " + application_baseContext);
			TrackUtils.track("onTrimMemory ne <" + pid + ">, skip");
            return;
        }

        Log.i(TAG, "# >>> [F] MangoApplicationImpl:onTrimMemory application: " + application + " mBase: " + baseContext + ", base: " + application_baseContext);

		Coordinator.getInstance().onTrimMemory(application, level, ! ProcessHelper.isMainProcess(application, processName));
	}
}
