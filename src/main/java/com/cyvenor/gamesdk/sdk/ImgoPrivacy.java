/*
 * Asks the user to accept the privacy policy once and reports the answer through PrivacyCallback.
 * If the "privacy_agreed" flag is already stored in the "ImgoGameSDKPrivacy" preferences, show()
 * answers true at once. Otherwise one PrivacyWidget is created and reused. Rejecting switches it
 * to a quit confirmation, and continuing switches it back. Accepting stores the flag and reports
 * true on the main looper after 100 ms. Quitting reports false without storing anything, so the
 * next show() asks again. Every text is looked up through ResourceIds in the application
 * resources.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.PrivacyTextView;
import com.cyvenor.gamesdk.widget.PrivacyWidget;

public class ImgoPrivacy {
    private static final String TAG = "ImgoPrivacy";

    public interface PrivacyCallback {
        void onResult(boolean result);
    }

    private Activity activity;
    private PrivacyCallback callback;
    private PrivacyWidget privacyWidget;

    public ImgoPrivacy(Activity activity) {
        this.activity = activity;
    }

    public void show(PrivacyCallback callback) {
        // getBoolean also returns false when reading the preferences throws, so in that case the
        // dialog is shown again.
        if (PrivacyPrefs.getBoolean("privacy_agreed")) {
            callback.onResult(true);
            return;
        }

        // The button handlers fire later and read this field, not the parameter. If it is null
        // they neither report nor dismiss.
        this.callback = callback;
        privacyWidget = new PrivacyWidget(activity);
        showPrivacyDialog(privacyWidget);
    }

    private String getPrivacyContent() {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        return resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_content"));
    }

    /**
     * 显示隐私政策弹窗
     */
    private void showPrivacyDialog(PrivacyWidget privacyWidget) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String title = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_title"));
        String negative = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_negative"));
        String positive = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_positive"));

        privacyWidget.setTitle(title)
                .setMessage(getPrivacyContent(), new PrivacyTextView.OnUrlClickListener() {
                    @Override
                    public void onClick(String url) {
                        // Defaults to landscape, and keeps that value if reading the activity
                        // configuration throws.
                        boolean landscape = true;
                        try {
                            landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                        } catch (Exception e) {
                        }

                        // Link taps open the URL in the SDK's internal web view with the current
                        // orientation, and the privacy widget stays as it is.
                        ImgoGameSDK.getInstance().openInternalWebView(activity, url, landscape);
                    }
                })
                .setNegative(negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rejecting does not report false yet. It rewrites the same widget into
                        // the quit confirmation.
                        showQuitDialog(privacyWidget);
                    }
                })
                .setPositive(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Resources resources = ImgoGameApplicationWrapper.getResources();
                        String loading = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_loading"));

                        // Relabels the button with the loading text and passes no click listener.
                        privacyWidget.setPositive(loading, null);

                        // The flag is committed before the delayed callback, so any later show()
                        // returns true without building a widget.
                        PrivacyPrefs.putBoolean("privacy_agreed", true);
                        new Handler(Looper.getMainLooper()) {
                        }.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The widget is dismissed only when a callback is present.
                                if (callback != null) {
                                    callback.onResult(true);
                                    privacyWidget.dismiss();
                                }
                            }
                        }, 100);
                    }
                })
                .show();
    }

    private String getQuitContent() {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        return resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_quit_content"));
    }

    /**
     * 退出隐私政策弹窗
     */
    private void showQuitDialog(PrivacyWidget privacyWidget) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String title = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_confirm_quit"));
        String quit = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_quit"));
        String go_on = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_continue"));

        // Overwrites the title, message and both buttons of the same widget. The message gets no
        // link listener.
        privacyWidget.setTitle(title)
                .setMessage(getQuitContent(), null)
                .setNegative(quit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // The user's final refusal. The agreement flag is left unset.
                            callback.onResult(false);
                            privacyWidget.dismiss();
                        }
                    }
                })
                .setPositive(go_on, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores the privacy content on the same widget, so the user can switch
                        // between the two views any number of times.
                        showPrivacyDialog(privacyWidget);
                    }
                })
                .show();
    }

    /**
     * Preference helpers for the "ImgoGameSDKPrivacy" file that print any exception instead of
     * throwing it.
     */
    private static class PrivacyPrefs {
        private static void putBoolean(String key, boolean value) {
            try {
                final SharedPreferences.Editor editor = ImgoGameApplicationWrapper.getSharedPreferences("ImgoGameSDKPrivacy").edit();
                editor.putBoolean(key, value);
                // commit() writes synchronously, so the flag is on disk before the caller
                // continues.
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static boolean getBoolean(String key) {
            try {
                return ImgoGameApplicationWrapper.getSharedPreferences("ImgoGameSDKPrivacy").getBoolean(key, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only reached when the read throws. A missing key already yields false through the
            // default argument.
            return false;
        }
    }
}
