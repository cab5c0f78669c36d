/*
 * Supplies the app id, key, channel, URLs, flags and dangerous-permission list that the SDK reads
 * through FusionEventListener. String and boolean values are looked up in the Coordinator's mango
 * parameters at each call rather than cached here. init must run before getApplicationListeners
 * and getParameters, since it fills metaData and parameters from PluginManager. The permission
 * list is read lazily from an asset XML on the first getDangerousPermissions call and kept for
 * later calls.
 */
package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.cyvenor.fusion.base.PluginManager;
import com.cyvenor.fusion.common.AssetHelper;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.permission.DangerousPermission;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MangoConfigImpl implements FusionEventListener {
    
    private static final String TAG = "d";
    
    private MangoParameters parameters;
    private Bundle metaData;
    
    /**
     * Stays -1 until setMode is called; getMode reports the last value set.
     */
    private int mode = -1;
    
    private Map<String, DangerousPermission> permissions;
    /**
     * Guards the one-time permission load: once flipped, loadPermissions is not called again, even
     * if the first attempt returned null.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    
    /**
     * Falls back to the given default when the key is absent or maps to null. Otherwise
     * Boolean.parseBoolean applies, so only a case-insensitive "true" gives true, while "1" or
     * "yes" give false.
     */
    private boolean getBooleanConfig(String key, boolean value) {
        if(Coordinator.getInstance().containsMangoParameter(key)) {
            String config = Coordinator.getInstance().getMangoParameter(key);
            return config == null ? value : Boolean.parseBoolean(config);
        }
        return value;
    }
    
    /**
     * Returns an empty string when the key is absent. A present key is returned unchanged, which
     * may be null if the Coordinator holds null for it.
     */
    private String getStringConfig(String key) {
        if(Coordinator.getInstance().containsMangoParameter(key)) {
            return Coordinator.getInstance().getMangoParameter(key);
        }
        return "";
    }
    
    /**
     * Returns null only when the asset cannot be read. On a parse error the exception is printed
     * and the entries collected up to that point are returned.
     */
    private Map<String, DangerousPermission> loadPermissions(Context context) {
        String xml = AssetHelper.readAssetsFileContent(context, "mango_fusion_permissions.xml");
        if(xml == null) {
            Log.e(TAG, "# >>> [F] fail to load mango_fusion_permissions.xml");
            return null;
        }
        XmlPullParser parser = Xml.newPullParser();
        Map<String, DangerousPermission> permissions = new HashMap<>();
        try {
            parser.setInput(new StringReader(xml));
            for(int type=parser.getEventType();type!=XmlPullParser.END_DOCUMENT;type=parser.next()) {
                if(type==XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // Each permission start tag becomes an entry keyed by its name attribute, so a
                    // repeated name replaces the earlier entry; missing attributes come through as
                    // null.
                    if("permission".equals(name)) {
                        String permission = parser.getAttributeValue(null, "name");
                        String cname = parser.getAttributeValue(null, "cname");
                        String group = parser.getAttributeValue(null, "group");
                        permissions.put(permission, new DangerousPermission(permission, cname, group));
                        Log.d(TAG, "# >>> [F] load a dangerous permission: "+permission+", group:"+group);
                    }
                }
            }
        } catch(XmlPullParserException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return permissions;
    }
    
    /**
     * Fills parameters and metaData, which getParameters and getApplicationListeners read. Before
     * init, getParameters returns null and getApplicationListeners throws a NullPointerException
     * on metaData.
     */
    public void init(Application application, Context context) {
        PluginManager.getInstance().loadConfig(context);
        parameters = PluginManager.getInstance().loadParameters(context);
        metaData = PluginManager.getInstance().getMetaData(context);
    }
    
    @Override
    public String getAppId() {
        return getStringConfig("MGFUSION_APPID");
    }
    
    @Override
    public String getAppKey() {
        return getStringConfig("MGFUSION_APPKEY");
    }
    
    @Override
    public String getChannelId() {
        return getStringConfig("MGFUSION_CHANNEL");
    }
    
    public String getUrl() {
        return getStringConfig("MGFUSION_URL");
    }
    
    @Override
    public String getTokenUrl() {
        // Built from NetworkApi.getApi with a fixed path, not from the MGFUSION_URL entry that
        // getUrl returns.
        return NetworkApi.getApi("fusion/sdk/user/getToken");
    }
    
    @Override
    public String getConfig(String key) {
        return getStringConfig(key);
    }
    
    @Override
    public boolean canApplyPermission() {
        return getBooleanConfig("MGFUSION_APPLY_PERMISSION", false);
    }
    
    @Override
    public List<String> getDangerousPermissions(Context context) {
        // compareAndSet lets only the first caller trigger the load. A new list is built on each
        // call in HashMap iteration order, so names need not follow the XML order; a failed load
        // yields an empty list.
        if(loaded.compareAndSet(false, true)) {
            permissions = loadPermissions(context);
        }
        List<String> list = new ArrayList<>();
        if(permissions == null) {
            return list;
        }
        for(DangerousPermission permission : permissions.values()) {
            list.add(permission.getName());
        }
        return list;
    }
    
    /**
     * 这里会同时支持单个配置项，和多个配置项的形式
     * 单个配置项：<meta-data android:name="com.cyvenor.fusion.application" android:value="xxx.xxx.xxx" />
     * 多个配置项：<meta-data android:name="com.cyvenor.fusion.application.aggregate" android:value="xxx.xxx.xxx,xxx.xxx.xxx" />
     * @return 注册application监听数据，所有监听都存放在这里
     */
    public HashMap<String, Boolean> getApplicationListeners() {
        HashMap<String, Boolean> listeners = new HashMap<>();
        final String key1 = "com.cyvenor.fusion.application";
        final String key2 = key1+".aggregate";
        // The aggregate value is split on commas with no trimming. "a.B,,c.D" yields a.B and c.D,
        // empty pieces are dropped, and a piece with surrounding spaces keeps them.
        if(metaData.containsKey(key2)) {
            String[] names = metaData.getString(key2).split(",");
            for(String name : names) {
                if(!TextUtils.isEmpty(name) && !listeners.containsKey(name)) {
                    listeners.put(name, false);
                    Log.i(TAG, "# >>> [F] add a new application listener: "+name);
                }
            }
        }
        // The single entry is added after the aggregate ones and skipped if already present, so a
        // class named under both keys is registered once. Every listener starts mapped to false.
        if(metaData.containsKey(key1)) {
            String name = metaData.getString(key1);
            if(!listeners.containsKey(name)) {
                listeners.put(name, false);
                Log.i(TAG, "# >>> [F] add a game application listener:" +
                      "" + name);
            }
        }
        return listeners;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
    
    public MangoParameters getParameters() {
        return parameters;
    }
}
