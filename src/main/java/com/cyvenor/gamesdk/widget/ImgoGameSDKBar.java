/*
 * Title bar that inflates a layout holding a title text, a back view and a close view, all looked
 * up by resource name. The host can show or hide each part, set the title, and register one
 * OnComponentClickListener. Taps on back and close go through BackClickListener and
 * CloseClickListener, which read the package-private mOnComponentClickListener and report BACK or
 * CLOSE. TITLE is used only for visibility, and no tap handler is attached to the title.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

public class ImgoGameSDKBar extends LinearLayout {
    /**
     * Ids accepted by setComponentVisible and reported to OnComponentClickListener; only BACK and
     * CLOSE are ever reported.
     */
    public static class ComponentID {
        public static final int BACK = 1;
        public static final int CLOSE = 2;
        public static final int TITLE = 3;
    }

    public interface OnComponentClickListener {
        void onClick(int id);
    }

    private TextView mTitleView;
    private View mCloseView;
    private View mBackView;
    /**
     * Package-private so the two tap listeners can read it at tap time; null means taps are
     * ignored.
     */
    OnComponentClickListener mOnComponentClickListener;

    public ImgoGameSDKBar(Context context) {
        this(context, null);
    }

    public ImgoGameSDKBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoGameSDKBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into the bar itself, so the lookups below search its new children; if the back
        // or close id is not found, the setOnClickListener calls below throw a
        // NullPointerException.
        inflate(context, ResourceIds.getLayoutId("imgo_game_sdk_layout_title_bar"),this);
        mTitleView = (TextView) findViewById(ResourceIds.getIdId("tv_titleBar_title"));
        mCloseView = findViewById(ResourceIds.getIdId("fl_titleBar_close"));
        mBackView = findViewById(ResourceIds.getIdId("fl_titleBar_back"));

        // 点击监听
        mBackView.setOnClickListener(new BackClickListener(this));
        mCloseView.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Hidden parts become INVISIBLE rather than GONE, so they keep their space and the rest of the
     * bar does not shift; ids other than the three constants are ignored.
     */
    public void setComponentVisible(int id, boolean visible) {
        switch (id){
            case ComponentID.BACK:
                UserInterfaceHelper.setVisibility(mBackView, visible ? VISIBLE : INVISIBLE);
                break;
            case ComponentID.CLOSE:
                UserInterfaceHelper.setVisibility(mCloseView, visible ? VISIBLE : INVISIBLE);
                break;
            case ComponentID.TITLE:
                UserInterfaceHelper.setVisibility(mTitleView, visible ? VISIBLE : INVISIBLE);
                break;
        }
    }


    public void setOnComponentClickListener(OnComponentClickListener listener) {
        this.mOnComponentClickListener = listener;
    }

    public void setTitle(int stringId) {
        // The string is resolved through the application wrapper's resources rather than this
        // view's context.
        String title = ImgoGameApplicationWrapper.getResources().getString(stringId);
        setTitle(title);
    }

    public void setTitle(String title) {
        // Guards against a title view missing from the inflated layout, unlike the back and close
        // lookups.
        if (mTitleView == null) {
            return;
        }

        mTitleView.setText(title);
    }

}
