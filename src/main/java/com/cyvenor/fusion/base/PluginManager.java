/*
 * Keeps one shared map from integer plugin type to class name, and builds plugin objects from it
 * by reflection. loadConfig fills the map from the plugin elements of the mango_fusion.xml asset.
 * When that asset yields null, it falls back to two fixed classes for types 1 and 2, if both can
 * be loaded. createPlugin looks up the name for a type, loads the class and calls its constructor
 * that takes an Activity, returning null on any failure. loadConfig must run before createPlugin,
 * or every type counts as unregistered and nothing is created.
 */
package com.cyvenor.fusion.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.MangoParameters;
import com.cyvenor.fusion.common.AssetHelper;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 插件管理
 * 
 */
public class PluginManager {

	private static final String TAG = "a";
	
	/**
	 * Plugin type to fully qualified class name; a later entry with the same type replaces the
	 * earlier one, and loadConfig never clears the map.
	 */
	private Map<Integer, String> pluginClassNames;

	private PluginManager() {
		pluginClassNames = new HashMap<Integer, String>();
	}
	/* static holder */
	private static class SingletonHolder {
		/**
		 * The holder class is initialised on the first getInstance call, and JVM class
		 * initialisation makes that single construction happen once.
		 */
		private static final PluginManager INSTANCE = new PluginManager();
	}

	public static PluginManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Returns class name according to the specified plugin type.
	 */
	private String getClassName(int pluginType) {
		// A type mapped to null, such as a plugin element with no name attribute, also yields null
		// here.
		if (pluginClassNames.containsKey(pluginType)) {
			return pluginClassNames.get(pluginType);
		}
		return null;
	}
	
	/**
	 * 判断是否存在默认的插件
	 *
	 * @return true if all the default plugins are existed, false otherwise
	 */
	private static boolean hasDefaultPlugins() {
		try {
			// Class.forName throws rather than returning null, so a missing class leads to the
			// catch and false; true only when both classes load.
			Class<?> userClass = Class.forName("com.cyvenor.fusion.platform.ImgoUser");
			Class<?> payClass = Class.forName("com.cyvenor.fusion.platform.ImgoPay");
			
			if (userClass != null && payClass != null)
			{
				return true;
			}
		} catch (ClassNotFoundException ignore) {
			return false;
		}  
		
		return false;
	}

	/**
	 * Creates a plugin object.
	 * <p>
	 * The plugin class must declare a constructor taking an Activity.
	 * </p>
	 *
	 * @param pluginType
	 *            Plugin type
	 * @param activity
	 *            The activity to which bind the plugin
	 * @return The plugin object
	 */
	public Object createPlugin(int pluginType, Activity activity) {
		Class<?> clazz = null;
		String className = "";

		try {
			// The do-while(false) serves as a block that break can leave early, so each break
			// reaches the null check below with clazz still null.
			do {
				if (!isPluginRegistered(pluginType)) {
					// Types 1 and 2 are the ones loadConfig registers by default, so their absence
					// is logged as an error with a manifest hint; other types only warn.
					if (pluginType == 1
							|| pluginType == 2) {
						String err = "# >>> [F] plugin " + pluginType + " is not supported";
						Log.e(TAG, err);
						Log.e(TAG, "# >>> [F] 请设置AndroidManifest.xml文件的application节点属性android:name的值");
					} else {
						Log.w(TAG, "# >>> [F] plugin " + pluginType + " is not supported");
					}
					break;
				}

				className = getClassName(pluginType);
				// no class configured for this plugin type
				if(null == className || TextUtils.isEmpty(className))
				{
					break;
				}
				// An unknown class throws ClassNotFoundException, caught below, so clazz stays
				// null and the method returns null.
				clazz = Class.forName(className);
			} while (false);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (clazz == null) {
			return null;
		}

		Object result = null;
		try {
			// getDeclaredConstructor also finds non-public constructors; any reflection failure is
			// logged and leaves result null.
			Constructor<?> constr = clazz.getDeclaredConstructor(Activity.class);
			try {
				// An exception thrown inside the plugin's constructor arrives wrapped in
				// InvocationTargetException.
				result = constr.newInstance(activity);
			} catch (InstantiationException e) {
				Log.e(TAG, "# >>> [F] InstantiationException: " + className);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Log.e(TAG, "# >>> [F] IllegalAccessException: " + className);
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Log.e(TAG, "# >>> [F] InvocationTargetException: " + className);
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "# >>> [F] NoSuchMethodException: " + className);
			e.printStackTrace();
		}

		return result;
	}

	public void loadConfig(Context context) {
		
		String s = AssetHelper.readAssetsFileContent(context, "mango_fusion.xml");
		
		if (s == null) {
			// Fallback when the asset gives null: type 1 and type 2 are mapped only if both fixed
			// classes exist.
			if (hasDefaultPlugins()) {
				pluginClassNames.put(1,
						"com.cyvenor.fusion.platform.ImgoUser");
				pluginClassNames.put(2,
						"com.cyvenor.fusion.platform.ImgoPay");
			} else {
				Log.e(TAG, "# >>> [F] fail to load " + "mango_fusion.xml");
			}
			return;
		}
		
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			parser.setInput(new StringReader(s));
			int eventType = parser.getEventType();
			
			// Walks every parse event; for example, a start tag plugin with type="3" and
			// name="a.B" stores 3 -> "a.B", and other tags are ignored.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String startERR = "plugin";
					if (startERR.equals(parser.getName())) {
						// A missing or non-numeric type attribute makes parseInt throw
						// NumberFormatException, which these catch blocks do not handle.
						int type = Integer.parseInt(parser.getAttributeValue(null,
								"type"));
						String name = parser.getAttributeValue(null, "name");
						pluginClassNames.put(type, name);
					}
				} 
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse error ends the loop, but entries stored before it stay in the map.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isPluginRegistered(int type) {
		return pluginClassNames.containsKey(type);
	}
	
	/**
	 * Returns the application's manifest meta-data, or a new empty Bundle when there is none or
	 * the package lookup fails, so the result is never null.
	 */
	public Bundle getMetaData(Context context) {
		Bundle b = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (ai != null) {
				b = ai.metaData;
			}
			if (b != null) {
				return b;
			}
		} catch (PackageManager.NameNotFoundException ignore) {
		}
		
		return new Bundle();
	}
	
	public MangoParameters loadParameters(Context context) {
		String message=AssetHelper.readAssetsFileContent(context, "mango_fusion.properties");
		// Only non-empty content is trimmed and handed to MangoMiddleware; the returned
		// MangoParameters is a fresh object either way.
		if (!TextUtils.isEmpty(message)) {
			message=message.trim();
			MangoMiddleware.getInstance().parseMangoParameters(message);
		}
		
		return new MangoParameters();
	}
}
