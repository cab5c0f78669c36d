/*
 * Alert-style dialog with a title, a content text and up to two buttons, inflated by name through
 * ResourceIds. Every constructor calls init, which removes the window title, sets the layout and
 * finds the views. Every constructor except the boolean one with false then shows the dialog
 * immediately. A tap on the background view dismisses only while the local cancelable flag is
 * true, and setCancelable keeps that flag in step with the base Dialog. Button setters fall back
 * to a listener that just dismisses, and each visibility setter recomputes the divider, which is
 * shown only when both buttons are visible.
 */
package com.cyvenor.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.util2.ResourceIds;

public class ImgoCommonDialog extends Dialog {
    //#region members
    private View dialogBg;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnLeft;
    private Button btnRight;
    private Context context;
    private Handler handler;
    private RelativeLayout bottomLayout;
    private View btnDivider;
    //#endregion
    private boolean cancelable = false;

    public ImgoCommonDialog(Context context) {
        // Shows immediately, using the transparent style from the boolean constructor.
        this(context, true);
    }

    /**
     * Uses the base Dialog's default theme, not the transparent style the other short constructors
     * use.
     */
    public ImgoCommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.cancelable = cancelable;
        init();
        show();
    }

    /**
     * With autoShow false the caller must call show itself after configuring the dialog.
     */
    public ImgoCommonDialog(Context context, boolean autoShow) {
        super(context, ResourceIds.getStyleId("ImgoGameTransparentDialog"));
        this.context = context;

        init();
        if (autoShow) {
            show();
        }
    }

    public ImgoCommonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
        show();
    }

    /**
     * Fallback for buttons given no listener: clicking only closes the dialog.
     */
    private View.OnClickListener createEmptyOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    private void init() {
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.getLayoutId("imgo_game_sdk_dialog_common"));

        dialogBg = findViewById(ResourceIds.getIdId("vBg"));
        // The background click closes the dialog only while cancelable is true at the time of the
        // tap, not when init ran.
        dialogBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });

        tvTitle = (TextView) findViewById(ResourceIds.getIdId("tvTitle"));
        tvContent = (TextView) findViewById(ResourceIds.getIdId("tvContent"));
        btnLeft = (Button) findViewById(ResourceIds.getIdId("btnLeft"));
        btnRight = (Button) findViewById(ResourceIds.getIdId("btnRight"));
        btnDivider = findViewById(ResourceIds.getIdId("btnDivider"));
    }

    /**
     * The divider is visible only when both buttons are VISIBLE; if either is GONE or INVISIBLE,
     * the divider is GONE.
     */
    private void updateButtonDividerVisibility() {
        boolean b1 = btnLeft.getVisibility() == View.VISIBLE;
        boolean b2 = btnRight.getVisibility() == View.VISIBLE;
        if (b1 && b2) {
            btnDivider.setVisibility(View.VISIBLE);
        } else {
            btnDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception from the base dismiss is logged and not rethrown, so button listeners and
     * other callers never receive it.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    public void setContent(int contentRes) {
        tvContent.setText(contentRes);
    }

    public void setContent(CharSequence content) {
        tvContent.setText(content);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setLeftButton(int textRes) {
        setLeftButton(textRes, null);
    }

    public void setLeftButton(int textRes, View.OnClickListener listener) {
        btnLeft.setText(textRes);
        // A null listener is replaced with the dismiss-only listener, so the button always closes
        // the dialog at least.
        btnLeft.setOnClickListener(listener == null ? createEmptyOnClickListener() : listener);
    }

    public void setLeftButtonVisible(boolean isVisible) {
        // Changing visibility also refreshes the divider between the buttons.
        btnLeft.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        updateButtonDividerVisibility();
    }

    public void setRightButton(int textRes) {
        setRightButton(textRes, null);
    }

    public void setRightButton(int textRes, View.OnClickListener listener) {
        btnRight.setText(textRes);
        btnRight.setOnClickListener(listener == null ? createEmptyOnClickListener() : listener);
    }

    public void setRightButtonVisible(boolean isVisible) {
        btnRight.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        updateButtonDividerVisibility();
    }

    /**
     * Writes to the layout's own title view instead of the window title, which init removed.
     */
    @Override
    public void setTitle(int titleRes) {
        tvTitle.setText(titleRes);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
