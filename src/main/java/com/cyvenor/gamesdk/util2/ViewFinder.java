/*
 * Resolves a view id name through ResourceIds and looks it up under parent. A null parent returns
 * null, and T is not checked until the caller assigns the result.
 */
package com.cyvenor.gamesdk.util2;

import android.view.View;

public class ViewFinder {

    public static <T extends View> T findView(View parent, String idName) {
        if (parent == null) {
            return null;
        }
        int id = ResourceIds.getIdId(idName);
        return parent.findViewById(id);
    }
}
