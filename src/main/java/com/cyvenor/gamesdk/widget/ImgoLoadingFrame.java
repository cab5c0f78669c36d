/*
 * Loading overlay that inflates a loading layout into itself and, while attached to a window,
 * registers itself as its own tap listener with an empty handler. Taps on the overlay are
 * therefore consumed instead of reaching the views beneath it. The listener is cleared again on
 * detach.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvenor.gamesdk.util2.ResourceIds;

public final class ImgoLoadingFrame extends FrameLayout implements View.OnClickListener {
    public ImgoLoadingFrame(Context context) {
        this(context, null);
    }

    public ImgoLoadingFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoLoadingFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                .inflate(ResourceIds.getLayoutId("imgo_game_sdk_layout_common_loading"), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Setting a tap listener also makes the view clickable, which is what lets it consume
        // touches.
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        setOnClickListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Consumes clicks so they do not reach the UI underneath.
    }
}
