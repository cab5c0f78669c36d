/*
 * Shows a dialog screen listing common questions. onInitializeUI finds the title bar and list
 * view; onInitializeData then attaches a CommonQuestionAdapter to that list view, so it needs the
 * UI step to have run first. It then asks XmlReader for the question list and hands the result to
 * the adapter on the UI thread. The title bar's back acts as the back key, while close finishes
 * every activity on the stack.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.os.Bundle;
import android.widget.ListView;

import com.cyvenor.gamesdk.entity.CommonQuestionInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.CommonQuestionAdapter;
import com.cyvenor.gamesdk.util.XmlReader;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.List;

/**
 * 常见问题窗口
 */

public class ImgoCommonQuestionActivity extends BaseDialogActivity {

    private ListView mCommonQuestionListView;
    private CommonQuestionAdapter mCommonQuestionAdapter;
    private ImgoGameSDKBar mBackBar;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_common_question";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapter makes a late XmlReader result be dropped by the check in the
        // UI-thread runnable.
        if (this.mCommonQuestionAdapter != null) {
            this.mCommonQuestionAdapter = null;
        }
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);

        this.mCommonQuestionAdapter = new CommonQuestionAdapter(this);
        // Relies on mCommonQuestionListView already being set by onInitializeUI.
        this.mCommonQuestionListView.setAdapter(this.mCommonQuestionAdapter);
        XmlReader.getInstance().readCommonQuestionList(this, new XmlReader.ReaderListener<List<CommonQuestionInfo>>() {
            @Override
            public void onComplete(final List<CommonQuestionInfo> result) {
                // XmlReader answers on its own thread; the list is handed over on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update once the activity is destroyed (adapter cleared) or
                        // finishing.
                        if (mCommonQuestionAdapter != null && !isFinishing()) {
                            mCommonQuestionAdapter.setCommonQuestionInfos(result);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                // nothing to do
            }
        });
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        this.mBackBar = (ImgoGameSDKBar) findViewByName("igsb_common_question_title_bar");
        this.mCommonQuestionListView = (ListView) findViewByName("lv_common_question_list");
        this.mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_common_issue_str"));
        this.mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    // Back closes only this screen through the normal back handling.
                    case ImgoGameSDKBar.ComponentID.BACK:
                        ImgoCommonQuestionActivity.this.onBackPressed();
                        break;
                    // Close ends the whole stack of activities, not just this one.
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        ActivityStack.getInstance().finishAll();
                        break;
                }
            }
        });
    }
}
