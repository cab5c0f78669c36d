/*
 * Reads files from the app's assets, either as a trimmed key/value map in Properties format or as
 * plain text in a given charset. Each reader first checks that the asset opens, so a file is
 * opened twice. A missing file returns null, and so does any read or decode failure. Each stream
 * is closed in a finally block whatever the outcome.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * assets文件访问工具类
 */
public class AssetHelper {


    private static final String TAG = "AssetHelper";

    /**
     * 判断文件是否存在
     *
     * @param context  {@link Context}
     * @param fileName 文件名
     *
     * @return 是否存在
     */
    private static boolean fileExists(Context context, String fileName) {
        // Existence means the asset can be opened: any IOException, including a bad name, counts
        // as missing, and the stream is closed right away.
        try {
            InputStream is = context.getAssets().open(fileName);
            if (is != null) {
                is.close();
            }
            return is != null;
        } catch (IOException e) {
            // ignored
        }
        return false;
    }

    /**
     * 获取Properties格式的Assets文件内容
     *
     * @param context  {@link Context}
     * @param fileName 文件名
     *
     * @return Properties格式的Assets文件内容
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        return getAssetPropConfig(context, fileName, "UTF-8");
    }

    /**
     * 获取指定编码格式，Properties格式的Assets文件内容
     *
     * @param context  {@link Context}
     * @param fileName 文件名
     * @param encoding 字符集格式
     *
     * @return Properties格式的Assets文件内容
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName, String encoding) {
        if (!fileExists(context, fileName)) {
            // Returning null here, rather than an empty map, lets callers tell a missing file from
            // an empty one.
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            Properties properties = new Properties();
            // An unsupported encoding name throws here and ends in the catch below, so it also
            // yields null.
            properties.load(new InputStreamReader(is, encoding));

            Map<String, String> result = new HashMap<>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Trimming can make two keys equal. The first one met in Properties' hash
                // iteration order wins, so which value survives is not defined by file order.
                if (!result.containsKey(key)) {
                    result.put(key, value);
                }
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "# >>> [F] read " + fileName + " failed!");
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
    }

    /**
     * 指定字符集编码，读取Assets文件内容，文本文件
     *
     * @param context  {@link Context}
     * @param fileName 文件名称
     * @param encoding 字符集编码
     *
     * @return Assets文件内容
     */
    public static String readAssetsFile(Context context, String fileName, String encoding) {
        if (!fileExists(context, fileName)) {
            //文件不存在
            return null;
        }
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(fileName), encoding);
            bufferedReader = new BufferedReader(inputStreamReader);

            StringBuilder builder = new StringBuilder();
            String text;
            while ((text = bufferedReader.readLine()) != null) {
                // Each line, whatever its original terminator, is followed by a single '\r'. So
                // "a\nb" comes back as "a\rb\r", and an empty file gives "".
                builder.append(text).append('\r');
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the BufferedReader also closes the wrapped reader, so the second close below
            // has nothing left to release.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    //ignored
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    //ignored
                }
            }
        }
    }

    /**
     * 读取Assets文件内容，文本文件，使用UTF-8编码
     *
     * @param context  {@link Context}
     * @param fileName 文件名称
     *
     * @return Assets文件内容
     */
    public static String readAssetsFileContent(Context context, String fileName) {
        return readAssetsFile(context, fileName, "UTF-8");
    }

}
