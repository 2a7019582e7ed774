package com.github.jdsjlzx.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LRecyclerViewTest {

    /** Rows of 100 px, as many as count says. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        Rows(int count) {
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private Activity activity;
    private LRecyclerView list;
    private Rows rows;
    private LRecyclerViewAdapter adapter;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        rows = new Rows(30);
        adapter = new LRecyclerViewAdapter(rows);
        list.setAdapter(adapter);
        list.setFooterViewHint("loading", "no more", "offline");
        list.setOnLoadMoreListener(() -> calls.add("more"));
        list.setOnRefreshListener(() -> calls.add("refresh"));
        activity.setContentView(list);
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
    }

    private void scrollToEnd() {
        list.scrollBy(0, -100);
        list.scrollBy(0, 100_000);
        layout();
    }

    private View edge(int position) {
        return adapter.onCreateViewHolder(list, adapter.getItemViewType(position)).itemView;
    }

    private String footer() {
        return ((TextView) edge(adapter.getItemCount() - 1)).getText().toString();
    }

    private void drag(int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int y = fromY + 50; y <= toY; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, toY, 0));
        layout();
    }

    @Test
    public void reachingTheEndLoadsOnePageAtATimeUntilNoMore() {
        scrollToEnd();
        assertEquals("[more]", calls.toString());
        assertEquals("loading", footer());
        scrollToEnd();
        assertEquals("a page still loading is not asked for again", "[more]", calls.toString());

        rows.count = 50;
        list.refreshComplete(20);
        assertEquals("", footer());
        scrollToEnd();
        assertEquals("[more, more]", calls.toString());

        list.refreshComplete(20);
        list.setNoMore(true);
        assertEquals("no more", footer());
        scrollToEnd();
        assertEquals("[more, more]", calls.toString());

        list.setNoMore(false);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        scrollToEnd();
        assertEquals("offline, nothing is asked for", "[more, more]", calls.toString());
        assertEquals("offline", footer());
    }

    @Test
    public void pullingDownAtTheTopPastTheHeaderRefreshes() {
        drag(100, 150);
        assertEquals("a short pull springs back", "[]", calls.toString());
        assertEquals(0, edge(0).getLayoutParams().height);

        drag(100, 400);
        assertEquals("[refresh]", calls.toString());
        scrollToEnd();
        assertEquals("no load-more while refreshing", "[refresh]", calls.toString());

        list.refreshComplete(1);
        assertEquals(0, edge(0).getLayoutParams().height);

        list.setPullRefreshEnabled(false);
        list.scrollBy(0, -100_000);
        drag(100, 400);
        assertEquals("[refresh]", calls.toString());
    }

    @Test
    public void aRowClickGivesTheWrappedAdaptersPosition() {
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((view, position) -> clicked.add(position));
        adapter.notifyDataSetChanged();
        layout();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("[2]", clicked.toString());
    }
}
