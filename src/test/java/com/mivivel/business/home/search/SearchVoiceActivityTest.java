/*
 * Robolectric tests of the voice search screen against the local test server. They reuse helpers
 * from VoicePackAnchorFragmentTest to make the server refuse a request, add echo packs, pull to
 * refresh and scroll. Searches are fired through the editor's search action. The tests check the
 * blank-input toast, result counts, the empty-state view, the progress bar after a refused
 * request, and paging followed by a refresh.
 */
package com.mivivel.business.home.search;

import static com.mivivel.business.voicepackage.anchor.VoicePackAnchorFragmentTest.REFUSED;
import static com.mivivel.business.voicepackage.anchor.VoicePackAnchorFragmentTest.addEchoPacks;
import static com.mivivel.business.voicepackage.anchor.VoicePackAnchorFragmentTest.pullToRefresh;
import static com.mivivel.business.voicepackage.anchor.VoicePackAnchorFragmentTest.restoreServer;
import static com.mivivel.business.voicepackage.anchor.VoicePackAnchorFragmentTest.scrollToEnd;
import static com.mivivel.localserver.LocalServerTest.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.net.TestServer;
import com.mivivel.realtime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchVoiceActivityTest extends LocalServerTest {

    @Test
    public void searchesPacksByKeyword() throws Exception {
        SearchVoiceActivity activity = Robolectric.buildActivity(SearchVoiceActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_search_input);
        LRecyclerView list = activity.findViewById(R.id.lrv_anchor);

        // Whitespace alone counts as empty: a toast appears with no request made, so idling the
        // looper is enough.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // Takes the title of the pack at index 8 in the server data. The adapter count of 3 stands
        // for that one pack, because the adapter adds two rows of its own.
        String title = server.data.getJSONArray("packs").getJSONObject(8).getString("title");
        input.setText(title);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("the one pack of that title", 3, list.getAdapter().getItemCount());

        input.setText("nothing like this");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no hits shows the empty layout and hides the list.
        await(() -> activity.findViewById(R.id.ll_none_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Builds a fresh screen and fires the search without waiting; callers wait on whichever view
     * state they check.
     */
    private static SearchVoiceActivity search(String text) {
        SearchVoiceActivity activity = Robolectric.buildActivity(SearchVoiceActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_search_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    @Test
    public void aSearchTheServerRefusesEndsItsProgress() throws Exception {
        TestServer refusing = new TestServer();
        // Maps the search path to the refusal answer; restoreServer in finally undoes this even
        // when an assertion fails.
        refusing.answers.put("/voice/search", REFUSED);
        try {
            View progress = search("Hot").findViewById(R.id.search_voice_progress_bar);
            // Checked right after firing: the bar shows while the request is pending and hides
            // once it fails.
            assertEquals(View.VISIBLE, progress.getVisibility());
            await(() -> progress.getVisibility() == View.GONE);
            assertEquals(View.GONE, progress.getVisibility());
        } finally {
            restoreServer(refusing);
        }
    }

    @Test
    public void pullingToRefreshAfterThreePagesShowsTheFirstPageAgain() throws Exception {
        addEchoPacks();
        LRecyclerView list = search("echo").findViewById(R.id.lrv_anchor);
        await(() -> list.getAdapter().getItemCount() == 8);
        // Each scroll loads one more page: 6 packs grow to 12, then to 13, and the adapter always
        // holds two extra rows, giving counts of 8, 14 and 15.
        for (int rows : new int[] {12, 13}) {
            scrollToEnd(list);
            await(() -> list.getAdapter().getItemCount() == rows + 2);
        }
        scrollToEnd(list);    // the empty last page
        scrollToEnd(list);    // brings the grown footer into view
        // Position 14 is the last of the 15 adapter rows, the footer, whose text changes to No
        // more once the last page is known.
        View footer = list.findViewHolderForAdapterPosition(14).itemView;
        await(() -> "No more".equals(((TextView) footer).getText().toString()));
        // Refresh resets paging, so the list goes back to the first six packs and the next scroll
        // loads the second page again.
        pullToRefresh(list);
        await(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("the first page's six packs", 8, list.getAdapter().getItemCount());
        scrollToEnd(list);
        await(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("pages on again", 14, list.getAdapter().getItemCount());
    }
}
