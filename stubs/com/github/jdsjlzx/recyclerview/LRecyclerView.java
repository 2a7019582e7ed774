/*
 * Replacement for the LRecyclerView library's list (the library is not served by Maven Central).
 * Written from the app's callers: a RecyclerView whose rows sit in an LRecyclerViewAdapter, with
 * pull-to-refresh (drag down at the top past the header's height, then let go), load-more when a
 * scroll reaches the end, and a footer that shows the loading, no-more or network-error hint.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private final FrameLayout headerView;
    private final TextView footerView;
    private final int refreshHeight;

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private boolean netError;
    private String loadingHint = "Loading...";
    private String noMoreHint = "No more";
    private String netErrorHint = "Network error";
    private float lastY = -1;
    private LRecyclerViewAdapter wrapAdapter;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = (int) (56 * density);
        headerView = new FrameLayout(context);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerView.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            wrapAdapter = (LRecyclerViewAdapter) adapter;
            wrapAdapter.setHeaderAndFooter(headerView, footerView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        updateFooter();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** The three footer texts: while a page loads, at the end of the list, and when offline. */
    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        loadingHint = loading;
        noMoreHint = noMore;
        netErrorHint = noNetWork;
        updateFooter();
    }

    /** With noMore set, reaching the end loads nothing and the footer says so. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        updateFooter();
    }

    /**
     * Ends the refresh or load-more in progress and redraws the rows. Callers hand in their page
     * number or size; the end of the list is marked by setNoMore alone, so it is not read. A
     * refresh starts the list again, so it is no longer at its end.
     */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            noMore = false;
            setHeaderHeight(0);
        }
        loadingMore = false;
        netError = false;
        updateFooter();
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The end is reached when the last row (or the footer after it) is on screen.
        Adapter adapter = getAdapter();
        if (dy > 0 && adapter != null && getChildCount() > 0
                && getChildAdapterPosition(getChildAt(getChildCount() - 1)) >= adapter.getItemCount() - 2) {
            loadMore();
        }
    }

    private void loadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || loadingMore || refreshing || noMore) {
            return;
        }
        netError = !isOnline();
        if (!netError) {
            loadingMore = true;
        }
        updateFooter();
        if (loadingMore) {
            loadMoreListener.onLoadMore();
        }
    }

    private boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                int height = headerView.getLayoutParams().height;
                if (canPull() && atTop() && (dy > 0 || height > 0)) {
                    // The header follows half the finger's travel.
                    setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (canPull() && headerView.getLayoutParams().height > 0) {
                    if (headerView.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        refreshListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /** The header row is on screen with nothing above it. */
    private boolean atTop() {
        return getChildCount() > 0 && getChildAdapterPosition(getChildAt(0)) == 0
                && getChildAt(0).getTop() >= getPaddingTop();
    }

    private boolean canPull() {
        return pullRefreshEnabled && refreshListener != null && !refreshing && !loadingMore;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    private void updateFooter() {
        String hint = null;
        if (loadMoreEnabled) {
            if (loadingMore) {
                hint = loadingHint;
            } else if (netError) {
                hint = netErrorHint;
            } else if (noMore) {
                hint = noMoreHint;
            }
        }
        footerView.setText(hint);
        // A hidden footer takes no room, so the last row ends the list.
        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        params.height = hint == null ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        footerView.setLayoutParams(params);
    }
}
