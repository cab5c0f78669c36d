/*
 * Checks which tab the welfare screen shows on start and after a tab click, by reading the
 * fragment that sits in the container. Without an index extra it opens on sign-in. With
 * SELECTED_INDEX_KEY set to MY_GIFT_POSITION it opens on my gifts, and onTabClick with
 * GIFT_STORE_POSITION moves it to the gift store.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoGiftStoreFragment;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoMyGiftFragment;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoSignInFragment;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImgoBoonActivityTest {

    /**
     * Looks up whichever fragment occupies the container view, so the assertions test what is
     * shown rather than which fragments merely exist.
     */
    private static Fragment current(ImgoBoonActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds.getIdId("stl_boon_fragment_container"));
    }

    @Test
    public void opensOnTheAskedTabAndSwitchesTabs() throws Exception {
        ScreenTestSupport.login();
        ImgoBoonActivity plain = Robolectric.buildActivity(ImgoBoonActivity.class).setup().get();
        assertTrue(current(plain) instanceof ImgoSignInFragment);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoBoonActivity.class);
        intent.putExtra(ImgoBoonActivity.SELECTED_INDEX_KEY, ImgoBoonActivity.MY_GIFT_POSITION);
        ImgoBoonActivity activity = Robolectric.buildActivity(ImgoBoonActivity.class, intent).setup().get();
        assertTrue(current(activity) instanceof ImgoMyGiftFragment);
        // Only the position is supplied and the view argument is null, so the tab is chosen from
        // the index alone.
        activity.onTabClick(null, ImgoBoonActivity.GIFT_STORE_POSITION);
        // Fragment transactions are committed asynchronously. Running the pending ones here makes
        // the new fragment visible to findFragmentById.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(current(activity) instanceof ImgoGiftStoreFragment);
    }
}
