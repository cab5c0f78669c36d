/*
 * Shows a notice with a title and body text passed as intent extras, and closes when the close
 * view is tapped. The extras are read in getArgFromIntent, the views are bound in onInitializeUI,
 * and the text is set in onInitializeData, following the order BaseActivity.onCreate imposes.
 */
package com.cyvenor.gamesdk.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ImgoNoticeActivity extends BaseDialogActivity {
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    private String mTitle, mContent;
    private TextView mTitleTv, mContentTv;
    private View mCloseView;

    public static void showNotice(Context context, String title, String content) {
        Intent intent = new Intent(context, ImgoNoticeActivity.class);
        // A context that is not an Activity has no task of its own to join, so NEW_TASK is added
        // before starting.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    protected void getArgFromIntent(Intent intent, Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);

        // A missing extra leaves the field null.
        mTitle = intent.getStringExtra(KEY_TITLE);
        mContent = intent.getStringExtra(KEY_CONTENT);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_notice";
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);

        // Safe to touch the views here because onInitializeUI has already bound them.
        mTitleTv.setText(mTitle);
        mContentTv.setText(mContent);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mTitleTv = findViewByName("tvTitle");
        mContentTv = findViewByName("tvContent");

        mCloseView = findViewByName("flClose");
        // Tapping the close view only finishes the activity; it sets no result.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
