package com.cyvenor.gamesdk.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public final class RecyclerViewHelper {

    private RecyclerViewHelper() {
    }

    /**
     * Shows the empty view instead of the list while the data is null or empty.
     */
    public static void showEmpty(RecyclerView recyclerView, View emptyView, List<?> datas) {
        boolean empty = datas == null || datas.isEmpty();
        if (recyclerView != null) {
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
