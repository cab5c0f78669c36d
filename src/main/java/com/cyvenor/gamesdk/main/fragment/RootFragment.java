/*
 * Root of the fragment hierarchy: helpers look up strings, drawables and views by resource name
 * through ResourceIds rather than by generated id. Guarded calls forward back presses and results
 * to the host activity.
 */
package com.cyvenor.gamesdk.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import java.util.Objects;

/**
 * 所有Fragment的根类
 */
public abstract class RootFragment extends Fragment {

    protected String getString(String name) {
        int id = ResourceIds.getStringId(name);
        // Resources come from ImgoGameApplicationWrapper, not from the host activity.
        return ImgoGameApplicationWrapper.getResources().getString(id);
    }

    protected Drawable getDrawable(String name) {
        int id = ResourceIds.getDrawableId(name);
        return ImgoGameApplicationWrapper.getResources().getDrawable(id);
    }

    protected <T extends View> T findViewByName(String name) {
        int id = ResourceIds.getIdId(name);
        // Only valid between onCreateView returning a view and its destruction; otherwise this
        // throws a NullPointerException with this message.
        Objects.requireNonNull(getView(), "Fragment Root View is Null.");
        // The cast to T is unchecked, so naming a view of another type fails with
        // ClassCastException at the caller's assignment.
        return getView().findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /** 触发宿主Activity的返回操作 */
    protected void callHostActivityOnBackPressed() {
        Activity activity = getActivity();
        // When the fragment is detached or the activity is finishing, the back press is skipped
        // and nothing happens.
        if (null != activity && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    /** 设置宿主Activity的result */
    protected void setHostActivityResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        // Same guard: when detached or finishing, the result is dropped without notice.
        if (null != activity && !activity.isFinishing()) {
            activity.setResult(resultCode, data);
        }
    }

}
