/*
 * Shows a non-cancelable PromptDialog and reports the chosen button back to a caller's
 * ClickListener. show() puts the text and button configs into intent extras, parks the listener in
 * the static pendingListeners map under a nanoTime key, and passes that key as an extra.
 * BaseActivity.onCreate calls handleIntent, which copies the extras into fields; onCreate then
 * takes the listener out of the map by its key and builds the dialog. Button codes are 0 for
 * close, 1 for left and 2 for right, and which is -1 except when the close button comes from a
 * parsed ButtonConfig.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.widget.ButtonConfig;
import com.cyvenor.fusion.widget.PromptDialog;

import java.util.HashMap;
import java.util.Map;

public class PromptActivity extends BaseActivity {
    private static final String TAG3 = PromptActivity.class.getSimpleName();

    public static void show(Context context, String title, String message, String closeButtonConfig, ClickListener listener) {
        Intent intent = new Intent(context, PromptActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("close_button_configuration", closeButtonConfig);
        // Needed because context need not be an Activity, and starting an activity from another
        // kind of context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // onCreate rejects a tag of 0 or less, and 0 is also what getLongExtra returns when the
        // extra is missing.
        long tag = System.nanoTime();
        intent.putExtra("on_clicked_listener_tag", tag);
        // The listener stays in the static map until onCreate removes it.
        pendingListeners.put(tag, listener);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstance) {
        title = intent.getStringExtra("title");
        message = intent.getStringExtra("message");
        leftButtonConfig = intent.getStringExtra("left_button_configuration");
        rightButtonConfig = intent.getStringExtra("right_button_configuration");
        closeButtonConfig = intent.getStringExtra("close_button_configuration");
        listenerTag = intent.getLongExtra("on_clicked_listener_tag", 0L);
    }

    @Override
    public void finish() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = null;
        // A tag of 0 or less, or a null message, is treated as an invalid launch: the activity
        // finishes and ProcessHelper.killAppProcesses is called.
        if (listenerTag <= 0L || message == null) {
            if (!isFinishing()) {
                finish();
            }
            ProcessHelper.killAppProcesses();
            return;
        }
        // remove makes each listener one-shot. A later creation with the same tag gets null, and
        // then the left and right buttons do nothing, while the close button just finishes the
        // activity.
        listener = pendingListeners.remove(listenerTag);
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setTitle(title).setMessage(message);
        // The left/right pair is used only when both configs are non-empty. Otherwise a single
        // close button is built.
        if (!TextUtils.isEmpty(leftButtonConfig) && !TextUtils.isEmpty(rightButtonConfig)) {
            builder.setLeftButton(leftButtonConfig, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener decides whether to finish; the activity stays open until it
                        // does.
                        listener.onClicked(PromptActivity.this, 1, -1, null);
                    }
                }
            });
            builder.setRightButton(rightButtonConfig, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClicked(PromptActivity.this, 2, -1, null);
                    }
                }
            });
        } else {
            // A null parse result falls back to setCloseButton with the raw config string.
            final ButtonConfig buttonConfig = ButtonConfig.parse(closeButtonConfig);
            if (buttonConfig != null) {
                builder.setCloseButtonConfig(buttonConfig, new PromptDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int which, HashMap<String, String> extra) {
                        if (listener != null) {
                            listener.onClicked(PromptActivity.this, 0, which, extra);
                        } else {
                            finishIfNotFinishing();
                        }
                    }
                });
            } else {
                builder.setCloseButton(closeButtonConfig, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClicked(PromptActivity.this, 0, -1, null);
                        } else {
                            finishIfNotFinishing();
                        }
                    }
                });
            }
        }
        // Not cancelable by back or by touching outside, so a button click is the only way out.
        dialog = builder.setCancelable(false).setCanceledOnTouchOutside(false).show();
    }

    private void finishIfNotFinishing(){
        if(!isFinishing()){
            finish();
        }
    }

    public interface ClickListener {
        void onClicked(Activity activity, int button, int which, Map<String, String> extra);
    }

    /**
     * Static, so it is shared by every instance and outlives any single activity.
     */
    private static HashMap<Long, ClickListener> pendingListeners = new HashMap<>();

    private String title;
    private String message;
    private String leftButtonConfig;
    private String rightButtonConfig;
    private String closeButtonConfig;
    private long listenerTag;

    private ClickListener listener;
    private PromptDialog dialog;
}
