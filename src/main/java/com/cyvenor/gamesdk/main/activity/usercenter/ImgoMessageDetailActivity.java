/*
 * Shows one message in full. openDetail puts a MessageInfo into an intent under KEY_MESSAGE and
 * starts the activity. getArgFromIntent reads it back, onInitializeUI binds the title bar and text
 * views, and onInitializeData copies the title, date and content into them.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.entity.MessageInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

/**
 * 消息详情
 */

public class ImgoMessageDetailActivity extends BaseDialogActivity {
    /**
     * Extra key shared by openDetail (writer) and getArgFromIntent (reader); both must match.
     */
    private static final String KEY_MESSAGE = "message";
    private ImgoGameSDKBar mBackBar;
    private TextView mCreateDateTv;
    private TextView mMessageTitleTv;
    private TextView mMessageContentTv;
    private MessageInfo mMsg;

    public static void openDetail(Context context, MessageInfo msg) {
        Intent intent = new Intent(context, ImgoMessageDetailActivity.class);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
        // Android throw, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // It is read back with getSerializableExtra, so MessageInfo has to travel as a
        // Serializable.
        intent.putExtra(KEY_MESSAGE, msg);
        context.startActivity(intent);
    }

    @Override
    protected void getArgFromIntent(Intent intent, Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);
        mMsg = (MessageInfo) intent.getSerializableExtra(KEY_MESSAGE);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_message_detail";
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // A missing extra leaves mMsg null, and the views keep their layout text. Filling them
        // relies on onInitializeUI having bound them first.
        if (mMsg != null) {
            mMessageTitleTv.setText(mMsg.getTitle());
            mCreateDateTv.setText(mMsg.getCreateDate());
            mMessageContentTv.setText(mMsg.getContent());
        }
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_message_detail_title_bar");
        mBackBar.setTitle("详情");
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int which) {
                // 1: back, 2: close all SDK pages
                switch (which) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                        onBackPressed();
                        break;
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        ActivityStack.getInstance().finishAll();
                        break;
                    default:
                        break;
                }
            }
        });
        mMessageTitleTv = (TextView) findViewByName("tv_msg_title");
        mCreateDateTv = (TextView) findViewByName("tv_msg_create_time");
        mMessageContentTv = (TextView) findViewByName("tv_msg_content");
        // Only the content can be selected, so a user can copy the message body.
        mMessageContentTv.setTextIsSelectable(true);
    }
}
