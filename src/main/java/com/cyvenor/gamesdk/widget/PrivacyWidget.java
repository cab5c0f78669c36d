/*
 * Shows a privacy prompt by inflating a layout and adding it straight onto the Activity window's
 * decor view, with no Dialog involved. The outer class is a chainable facade: every setter and
 * show/dismiss forwards to an inner Builder created in the constructor. The Builder inflates the
 * layout and looks up its views once, at construction. Setters fill the title, the HTML message
 * and the two buttons. show and dismiss attach and detach that one view, guarded by an atomic flag
 * so that repeated calls have no effect.
 */
package com.cyvenor.gamesdk.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.util2.ResourceIds;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class PrivacyWidget {

    private static final String TAG = "PrivacyWidget";
    private Activity activity;
    private Builder builder;

    public PrivacyWidget(Activity activity){
        // Fails fast with a message before the Builder reads the activity's window.
        Objects.requireNonNull(activity, "PrivacyWidget activity is null.");
        this.activity = activity;
        // Inflation happens here, so creating a widget builds its views even if show is never
        // called.
        this.builder = new Builder();
    }

    private Activity getActivity(){
        return activity;
    }

    public void dismiss(){
        if(builder != null){
            builder.dismiss();
        }
    }

    /**
     * The message is parsed as HTML; taps on its links go to onUrlClickListener instead of opening
     * anything.
     */
    public PrivacyWidget setMessage(CharSequence message, PrivacyTextView.OnUrlClickListener onUrlClickListener){
        if(builder!= null){
            builder.setMessage(message, onUrlClickListener);
        }
        return this;
    }

    /**
     * The button becomes visible only through this call, and its listener replaces any earlier
     * one.
     */
    public PrivacyWidget setNegative(String negative, View.OnClickListener listener){
        if(builder != null){
            builder.setNegative(negative, listener);
        }
        return this;
    }

    public PrivacyWidget setPositive(String positive, View.OnClickListener listener){
        if(builder != null){
            builder.setPositive(positive, listener);
        }
        return this;
    }

    public PrivacyWidget setTitle(CharSequence title){
        if(builder != null){
            builder.setTitle(title);
        }
        return this;
    }

    public void show(){
        if(builder != null){
            builder.show();
        }
    }

    private class Builder {
        /**
         * True while contentView is attached to the decor view; false before show and after
         * dismiss.
         */
        private AtomicBoolean state;
        private final ViewGroup decorView;
        private final View contentView;
        private LinearLayout contentLayout;
        private TextView titleView;
        private PrivacyTextView messageView;
        private Button negativeBtn;
        private Button positiveBtn;

        private Builder(){
            this.state = new AtomicBoolean(false);
            decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            // Layout, drawable and view ids are resolved by resource name through ResourceIds, not
            // through generated R constants.
            int layoutId = ResourceIds.getLayoutId("imgo_game_sdk_layout_privacy");
            int windowBgId = ResourceIds.getDrawableId("imgo_game_sdk_privacy_dialog_window");
            // With a null root, contentView gets no layout params from a parent, so the decor view
            // supplies its default params when addView runs.
            contentView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
            contentLayout = contentView.findViewById(ResourceIds.getIdId("ll_content"));
            titleView = contentView.findViewById(ResourceIds.getIdId("tv_title"));
            messageView = contentView.findViewById(ResourceIds.getIdId("tv_message"));
            negativeBtn = contentView.findViewById(ResourceIds.getIdId("btn_negative"));
            positiveBtn = contentView.findViewById(ResourceIds.getIdId("btn_positive"));

            // The cast requires ll_content's parent in the layout to be a RelativeLayout; any
            // other parent throws ClassCastException here.
            RelativeLayout.LayoutParams childPara =
                    ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams());
            if (childPara != null) {
                Resources resources = getActivity().getResources();
                int screen = resources.getConfiguration().orientation;
                if (screen == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the panel width becomes 51.8% of the screen width, e.g. 1920 px
                    // gives 994 px after truncation; in portrait the layout's own width stays.
                    childPara.width = (int) (resources.getDisplayMetrics().widthPixels * 0.518);
                }
            }
            contentView.setBackgroundResource(windowBgId);

            // Lets the message view take the touches that its links need.
            messageView.setClickable(true);
            messageView.setFocusable(true);

            // A focusable, clickable root takes focus and consumes touches, so taps on the overlay
            // do not fall through to views beneath it in the decor view.
            try {
                contentView.setFocusable(true);
                contentView.setClickable(true);
                contentView.setFocusableInTouchMode(true);
                contentView.requestFocus();
                contentView.requestFocusFromTouch();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private void dismiss(){
            // Only a true-to-false transition removes the view, so dismiss before show or a second
            // dismiss does nothing.
            if(state.compareAndSet(true, false)){
                try {
                    decorView.removeView(contentView);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        private void setMessage(CharSequence message, PrivacyTextView.OnUrlClickListener onUrlClickListener){
            messageView.setHtmlString(message, onUrlClickListener);
        }

        private void setNegative(String negative, View.OnClickListener listener){
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setText(negative);
            negativeBtn.setOnClickListener(listener);
        }

        private void setPositive(String positive, View.OnClickListener listener){
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setText(positive);
            positiveBtn.setOnClickListener(listener);
        }

        private void setTitle(CharSequence title){
            titleView.setText(title);
        }

        private void show(){
            // The flag is set before addView runs, so it stays true even if addView throws, and a
            // later show is then ignored.
            if(state.compareAndSet(false, true)){
                try {
                    decorView.addView(contentView);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
