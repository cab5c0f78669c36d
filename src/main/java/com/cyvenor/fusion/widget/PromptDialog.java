/*
 * Wraps an AlertDialog built by a nested Builder, where left, right and close map to the negative,
 * positive and neutral buttons. Each click is routed to a View listener, with the pressed button
 * as the view. show creates and shows the dialog, and the handle it returns can only dismiss it.
 * Builder setters take effect only if they are called before show.
 */
package com.cyvenor.fusion.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

/**
 * A prompt with a title, a message and up to three buttons: left, right and close.
 */
public class PromptDialog {
    private final AlertDialog dialog;

    private PromptDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int which, HashMap<String, String> extra);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        /**
         * Index 0 is left, 1 is right and 2 is close. Each slot is filled when its button is set
         * and read at click time, so setting the same button again replaces its listener.
         */
        private View.OnClickListener[] listeners = new View.OnClickListener[3];
        /**
         * Kept here because AlertDialog.Builder has no such setter; show applies it to the created
         * dialog.
         */
        private boolean canceledOnTouchOutside;
        /**
         * Set by show, and the click handlers read it to find the pressed button, so clicks can
         * only be handled after show.
         */
        private AlertDialog dialog;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setLeftButton(String text, View.OnClickListener listener) {
            builder.setNegativeButton(label(text, "取消"), click(0, listener));
            return this;
        }

        public Builder setRightButton(String text, View.OnClickListener listener) {
            builder.setPositiveButton(label(text, "确定"), click(1, listener));
            return this;
        }

        public Builder setCloseButton(String text, View.OnClickListener listener) {
            builder.setNeutralButton(label(text, "关闭"), click(2, listener));
            return this;
        }

        /**
         * The label comes from the config's text, and a click passes the config's extra keys to
         * the listener.
         */
        public Builder setCloseButtonConfig(final ButtonConfig config, final OnItemClickListener listener) {
            return setCloseButton(config.getText(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, 0, config.getExtra());
                }
            });
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public PromptDialog show() {
            dialog = builder.create();
            // Applied after create, because this flag belongs to the dialog, not the builder.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            return new PromptDialog(dialog);
        }

        private static String label(String text, String fallback) {
            // Null or empty text takes the fallback; e.g. label("", "x") returns "x".
            return TextUtils.isEmpty(text) ? fallback : text;
        }

        private DialogInterface.OnClickListener click(final int index, View.OnClickListener listener) {
            listeners[index] = listener;
            // In the same order as listeners, so index 1 maps to BUTTON_POSITIVE and getButton
            // returns the button that was actually pressed.
            final int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // With a null listener the click does nothing beyond AlertDialog's own closing
                    // of the dialog after any button press.
                    if (listeners[index] != null) {
                        listeners[index].onClick(dialog.getButton(buttons[index]));
                    }
                }
            };
        }
    }
}
