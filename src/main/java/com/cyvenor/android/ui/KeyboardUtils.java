/*
 * Hides the soft keyboard for the window that holds the given view, using the application
 * context's InputMethodManager. Any exception, such as one from a null view, is printed and
 * swallowed.
 */
package com.cyvenor.android.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private static Context appContext(Context context) {
        return context.getApplicationContext();
    }

    public static void hideSoftInput(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) appContext(context).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
