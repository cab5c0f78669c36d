/*
 * Checks the game packs screen with a logged-in user. The list is filled from the server. The
 * first row is bound by hand and must show the pack name and the claim label. A click on claim
 * must put a non-empty code on the clipboard. Rebinding the row must then show the copy label.
 * Finishing the screen must answer RESULT_OK.
 */
package com.cyvenor.gamesdk.main.activity.gamepacks;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgoGamePacksActivityTest {

    @Test
    public void listsPacksAndClaimsACodeToTheClipboard() throws Exception {
        ScreenTestSupport.login();
        ImgoGamePacksActivity activity = Robolectric.buildActivity(ImgoGamePacksActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.getIdId("rv_game_packs_list"));
        final RecyclerView.Adapter adapter = list.getAdapter();
        // The list arrives from a server answer on another thread, so waitFor idles the main
        // looper until the adapter holds the two packs the server returns.
        ScreenTestSupport.waitFor(() -> adapter.getItemCount() == 2);

        // The row is created and bound directly with view type 0 rather than through a layout
        // pass, so its views can be read at once.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("新手礼包", text(row, "subitem_giftBag_name"));
        final TextView claim = row.itemView.findViewById(ResourceIds.getIdId("subitem_giftBag_convert"));
        assertEquals("领取", claim.getText().toString());
        claim.performClick();

        final ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The claim is a server call; the clipboard gets the code only once its answer is handled
        // on the main looper.
        ScreenTestSupport.waitFor(() -> clipboard.hasPrimaryClip());
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code.length() > 0);
        // Rebinding the same position reads the item again, so the label reflects the adapter's
        // data after the claim, not just the clicked view.
        adapter.bindViewHolder(row, 0);
        assertEquals("复制", claim.getText().toString());

        // Closed, the screen answers its caller with RESULT_OK.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static String text(RecyclerView.ViewHolder row, String id) {
        return ((TextView) row.itemView.findViewById(ResourceIds.getIdId(id))).getText().toString();
    }
}
