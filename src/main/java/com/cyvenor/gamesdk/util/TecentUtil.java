package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Reaches the mobile QQ app installed on the device.
 */
public final class TecentUtil {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private TecentUtil() {
    }

    public static boolean isAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a QQ chat with the given account, where QQ offers to add it as a friend.
     */
    public static void addQQFriend(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (AndroidUtil.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }
}
