/*
 * Static helpers for views, dialogs, the clipboard, the soft keyboard and the app's manifest
 * meta-data. Most of them return quietly on a null view, null dialog or missing system service
 * instead of throwing. The two wrapped in try blocks log the exception and carry on.
 */
package com.cyvenor.gamesdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * Null-safe view and window helpers.
 */
public class UserInterfaceHelper {

    private UserInterfaceHelper() {
    }

    /**
     * The application's manifest meta-data, or null.
     */
    public static Bundle getMetaData() {
        try {
            ApplicationInfo info = ImgoGameApplicationWrapper.getPackageManager().getApplicationInfo(
                    ImgoGameApplicationWrapper.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data entries; a failed lookup also
            // yields null, through the catch.
            return info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void dismiss(Dialog dialog) {
        // isShowing skips dialogs that are not on screen, and any exception from dismiss is logged
        // and dropped.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view's text, "" for a null view or text.
     */
    public static String getText(TextView textView) {
        if (textView == null || textView.getText() == null) {
            return "";
        }
        return textView.getText().toString();
    }

    /**
     * Applied to the view and all its descendants.
     */
    public static void setSaveEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        // The view is set first and then each child recursively, so one call on a layout's root
        // covers the whole tree; views with saving disabled are left out when state is saved.
        view.setSaveEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setSaveEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setCompoundDrawables(TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (textView != null) {
            // The intrinsic-bounds variant sizes each drawable from its own dimensions; a null
            // argument leaves that side without a drawable.
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    public static void putClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The clip has a null label. context is used before any check, so it must not be null.
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void hideInputMethod(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flag 0 sets no hide conditions; the view serves only to supply the window token.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
