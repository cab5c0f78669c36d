/*
 * Companion activity for a scale view. It adds no content padding, ignores window size updates and
 * finishes itself when hidden. The back key is replaced by a keyboardBack event on the EventBus. A
 * second, string-based launcher packs a source string, an output string, the keyboard-back flag
 * and portrait orientation into the parameter map.
 */
package com.android.helix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.event.EventBus;

import org.json.JSONObject;

public class ScaleActivity extends BaseActivity {
    private static final String TAG = "ScaleActivity";

    @Override
    protected int getContentPadding() {
        return 0;
    }


    @Override
    protected void onShow() {

    }

    @Override
    protected void updateWindowSize(Configuration configuration) {

    }

    @Override
    protected void onHide() {
        // Being hidden finishes this activity, whereas CenterActivity ignores hide.
        this.finish();
    }

    /**
     * The isFinishing guard stops a repeated back press from calling finish again; the event is
     * published in every case.
     */
    private void publishKeyboardBack() {
        if (!isFinishing()) {
            finish();
        }
        String message = "";
        // If building the JSON fails, message stays empty and the event is still published.
        try {
            JSONObject object = new JSONObject();
            object.put("action", "keyboardBack");
            message = object.toString();
        } catch (Exception e) {

        }
        // Published on event id 8 as a JSON object whose action field is keyboardBack.
        EventBus.instance().publish(8, message);
    }

    public static void startActivity(final Context context, final HashMapParcelable params, final HashMapParcelable data) {
        BaseActivity.startActivity(ScaleActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, context, params, data);
    }

    /**
     * These keys match PageConfig readers: 4 for getSourceUrl, 1 for getSecondaryText, 8 for
     * isKeyboardBackEnabled (set true), plus the orientation key read by getWindowOrientation. The
     * output map starts empty.
     */
    public static void startActivity(final Context context, String scaleParamsString, String scaleParamsStringOutput) {
        HashMapParcelable scaleParamsInput = new HashMapParcelable();
        HashMapParcelable scaleParamsOutput = new HashMapParcelable();
        scaleParamsInput.append("1", scaleParamsStringOutput);
        scaleParamsInput.append("8", true);
        scaleParamsInput.append("4", scaleParamsString);
        scaleParamsInput.append("w.window.orientation", Configuration.ORIENTATION_PORTRAIT);
        startActivity(context, scaleParamsInput, scaleParamsOutput);
    }

    /**
     * super is not called, so the platform's default back handling does not run;
     * publishKeyboardBack finishes the activity instead.
     */
    @Override
    public void onBackPressed() {
        publishKeyboardBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
