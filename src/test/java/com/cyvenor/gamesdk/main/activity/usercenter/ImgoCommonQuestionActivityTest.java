/*
 * Checks the common-question list without a logged-in user. It expects four questions, with each
 * answer hidden until its row is clicked. It also checks that the open state follows the question,
 * not the row view, when views are recycled.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImgoCommonQuestionActivityTest {

    @Test
    public void listsTheQuestionsOfTheConfigAndOpensAnAnswer() throws Exception {
        ScreenTestSupport.start();
        ImgoCommonQuestionActivity activity = Robolectric.buildActivity(ImgoCommonQuestionActivity.class).setup().get();
        final ListView list = activity.findViewById(ResourceIds.getIdId("lv_common_question_list"));
        // The questions arrive after setup, so the test waits for all four before reading any
        // rows.
        ScreenTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        ListAdapter adapter = list.getAdapter();
        int answerId = ResourceIds.getIdId("txt_sub_title");

        View row = adapter.getView(1, null, list);
        assertEquals(View.GONE, row.findViewById(answerId).getVisibility());
        row.performClick();
        assertEquals(View.VISIBLE, row.findViewById(answerId).getVisibility());
        // rows are recycled: each shows the open state of the question it is bound to
        View reused = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.VISIBLE, reused.findViewById(answerId).getVisibility());
        // This is the reverse case: the view that was open for question 1 is rebound to question
        // 0, which was never opened, so its answer must hide again.
        assertEquals(View.GONE, adapter.getView(0, row, list).findViewById(answerId).getVisibility());
    }
}
