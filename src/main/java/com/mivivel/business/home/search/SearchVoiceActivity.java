/*
 * Searches voice packages and shows them in a three-column pull-to-refresh grid. A query comes
 * from the SEARCH_CONTENT extra at launch or from the keyboard's search action. Each query builds
 * a new SearchVoicePresenter, whose list feeds VoicePackAnchorAdapter on the first load, on
 * refresh through firstPage and on load-more through nextPage. Tapping a locked item while ads are
 * required opens NeedVipDialog. Its ad button starts the unlock ad page with request code 555 or
 * 556, and onActivityResult then either reopens the dialog or shows the success dialog. A local
 * VIP-success broadcast triggers a delayed redraw of the grid.
 */
package com.mivivel.business.home.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.KeyboardUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.payment.NewPaymentActivity;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorAdapter;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.business.voicepackage.anchor.VoicePackageAnchorUnlockedAdActivity;
import com.mivivel.business.voicepackage.detail.VoicePackDetailActivity;
import com.mivivel.dialog.NeedVipDialog;
import com.mivivel.dialog.TakeVipSuccessDialog;
import com.mivivel.helper.ResourceHelper;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音搜索界面
 */

public class SearchVoiceActivity extends BaseActivity {

    private LinearLayout mNoneDataLayout;
    private ProgressBar mProgressBar;
    private EditText mSearchInputText;
    private LRecyclerView mSearchListView;

    private VoicePackAnchorAdapter adapter;
    private LRecyclerViewAdapter recyclerViewAdapter;

    private TakeVipSuccessDialog successDialog;// 会员开通成功弹窗

    private static final String SEARCH_CONTENT = "SEARCH_CONTENT";
    private SearchVoicePresenter presenter;
    private String searchContent;// 搜索内容

    // 会员开通成功广播接收器
    private VIPReceiver vipReceiver;

    /**
     * Registered with LocalBroadcastManager in initData and unregistered in onDestroy, so it only
     * receives while this activity exists. Redrawing lets the items show their new unlock state
     * after a VIP purchase.
     */
    public class VIPReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(NewPaymentActivity.VIP_SUCCESS_ACTION)) {
                // The Handler uses the looper of the thread running onReceive, and local
                // broadcasts arrive on the main thread, so the redraw runs on the UI thread 500 ms
                // later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_voice);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not the result code, so any return from a 555 launch
        // reopens the dialog. It is reopened with hasVipIntent false, which lets the next ad press
        // take the 556 branch once NeedVipDialog.step is 3.
        if (requestCode == 555) {
            NeedVipDialog dialog = new NeedVipDialog(this, "2008003", "点击去解锁按钮次数");
            dialog.setListener(getNeedVipListener(false));
            dialog.show();
        } else if (requestCode == 556) {
            // 显示会员开通成功弹窗
            successDialog.show();
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vipReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter stays null until the first search runs. If that search's first request has not
        // finished, it is issued again here, and refreshAdapter takes the list when it completes.
        if (presenter != null && !presenter.isFirstRequestFinish) {
            presenter.request(this::refreshAdapter);
        }
        // adapter is built in initData during onCreate, so it exists here. The grid is redrawn on
        // every resume, for example after coming back from the detail or ad page.
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike updateSearchResults, this only swaps the data: it leaves the progress bar and the
     * empty-state layout as they are.
     */
    private void refreshAdapter() {
        adapter.setDataList(presenter.getList());
    }

    // 点击单个主播---后返回结果
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            AnalysisReportUtil.postEvent("2008006", "点击单个语音包次数");
            VoicePackAnchorItem item = presenter.getAnchorItem(position);
            // The dialog appears only when the item is locked and AdManager reports that ads are
            // needed. In every other case the detail page opens directly. The position is looked
            // up through the presenter, not the adapter.
            if (!item.isUnlocked && AdManager.getInstance().isNeedShowAD()) {
                AnalysisReportUtil.postEvent("2008002", "点击语音包弹出解锁会员弹窗");
                // 显示开通会员弹窗
                NeedVipDialog dialog = new NeedVipDialog(SearchVoiceActivity.this, "2008003", "点击去解锁按钮次数");
                dialog.setListener(getNeedVipListener(true));
                dialog.show();
            } else {
                startDetailActivity(item);
            }
        }
    };

    /**
     * hasVipIntent is true when the dialog comes from an item tap and false when it is reopened
     * after a 555 result. A true value always leads to 555. For example, reopened after 555 with
     * step 3, the ad press uses 556, and the success dialog shows on return.
     */
    private NeedVipDialog.OnNeedVipDialogListener getNeedVipListener(boolean hasVipIntent) {
        return new NeedVipDialog.OnNeedVipDialogListener() {
            @Override
            public void onClickAd(Activity activity) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The current step is reported as a string under "count" in the 2008004 event.
                    jsonObject.put("count", String.valueOf(NeedVipDialog.step));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalysisReportUtil.postEvent("2008004", "点击免费领取会员按钮次数", jsonObject);
                // 广告页的Intent
                Intent intent = new Intent(activity, VoicePackageAnchorUnlockedAdActivity.class);
                // NeedVipDialog.step is static and compared for exactly 3. successDialog must
                // exist before the launch, because onActivityResult for 556 calls show() on it.
                if (NeedVipDialog.step == 3 && !hasVipIntent) {
                    // 判断当前activity是否处于正常状态
                    if (!isDestroyed()) {
                        successDialog = new TakeVipSuccessDialog(SearchVoiceActivity.this);
                        startActivityForResult(intent, 556, new Bundle());
                    } else {
                        ToastUtil.show(R.string.toast_open_win_again);
                    }
                } else {
                    // 判断当前activity是否处于正常状态
                    if (!isDestroyed()) {
                        startActivityForResult(intent, 555, new Bundle());
                    } else {
                        ToastUtil.show(R.string.toast_open_win_again);
                    }
                }
            }

            @Override
            public void onClickClose() {
                AnalysisReportUtil.postEvent("2008011", "领会员弹窗关闭按钮");
            }

            // Cancelling the dialog does nothing and records no event.
            @Override
            public void onClickCancel(Activity activity) {

            }
        };
    }

    /**
     * Item count after the last load-more or refresh. search resets it to 0 for a new query.
     */
    private int nowCount = 0;

    // 刷新
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (presenter != null) {
                // A pull to refresh loads through firstPage, then hands the list the items and
                // its page index.
                presenter.firstPage(() -> {
                    refreshResults();
                });
            } else {
                // No search has run yet, so the refresh indicator ends at once with 0.
                mSearchListView.refreshComplete(0);
            }
        }

        // Recording the size in nowCount gives the next load-more a baseline, so it can detect
        // that no items were added.
        private void refreshResults() {
            adapter.setDataList(presenter.getList());
            nowCount = presenter.getList().size();
            mSearchListView.refreshComplete(presenter.getPageIndex());
        }
    };

    // 加载更多
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (presenter != null) {
                presenter.nextPage(() -> {
                    loadMoreResults();
                });
            }
        }

        // Example: nowCount is 30 and nextPage leaves the list at 30, so setNoMore(true) is
        // called; if the list grows to 45, nowCount becomes 45. If there is no presenter,
        // onLoadMore does nothing at all.
        private void loadMoreResults() {
            adapter.setDataList(presenter.getList());
            mSearchListView.refreshComplete(presenter.getPageIndex());
            if (nowCount == presenter.getList().size()) {
                mSearchListView.setNoMore(true);
            }
            nowCount = presenter.getList().size();
        }

    };

    /**
     * Callback for a new search's first request. An empty result shows the none-data layout
     * instead of the list, and this is the only place that hides the progress bar.
     */
    private void updateSearchResults() {
        adapter.setDataList(presenter.getList());
        setNoneData(presenter.getList().size() == 0);
        mProgressBar.setVisibility(View.GONE);
    }

    private void initData() {
        // A null or empty extra opens the screen without searching, leaving the input box blank.
        searchContent = getIntent().getStringExtra(SEARCH_CONTENT);
        if (!TextUtils.isEmpty(searchContent)) {
            mSearchInputText.setText(searchContent);
            mSearchInputText.setSelection(searchContent.length());
            search(searchContent);
        }
        adapter = new VoicePackAnchorAdapter(this);
        // Each row holds three items.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mSearchListView.setLayoutManager(layoutManager);
        mSearchListView.setOnRefreshListener(refreshListener);
        mSearchListView.setOnLoadMoreListener(loadMoreListener);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerViewAdapter.setOnItemClickListener(itemClickListener);
        mSearchListView.setAdapter(recyclerViewAdapter);
        // 设置底部加载提示文字
        mSearchListView.setFooterViewHint(ResourceHelper.getString(R.string.loading_tips), ResourceHelper.getString(R.string.no_more_tips), ResourceHelper.getString(R.string.net_error_tips));
        vipReceiver = new VIPReceiver();
        // The filter admits only VIP_SUCCESS_ACTION, which VIPReceiver checks again.
        LocalBroadcastManager.getInstance(this).registerReceiver(vipReceiver, new IntentFilter(NewPaymentActivity.VIP_SUCCESS_ACTION));
    }

    // 初始化事件
    private void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        // 键盘底部搜索监听
        mSearchInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当按了搜索之后关闭软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mSearchInputText.getText().toString().trim());
                }
                // Returning true consumes every editor action, not just IME_ACTION_SEARCH.
                return true;
            }
        });
    }

    private void initView() {
        mSearchInputText = findViewById(R.id.et_search_input);
        mSearchListView = findViewById(R.id.lrv_anchor);
        mNoneDataLayout = findViewById(R.id.ll_none_data_layout);
        mProgressBar = findViewById(R.id.search_voice_progress_bar);
    }

    /**
     * Empty content only shows a toast and keeps the previous presenter and results. Input from
     * the keyboard is trimmed first, so an all-space query lands here too. Each valid query
     * replaces the presenter, so refresh and load-more then page through that query, and nowCount
     * restarts at 0.
     */
    private void search(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入搜索内容");
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        nowCount = 0;
        presenter = new SearchVoicePresenter(this, content);
        presenter.request(() -> updateSearchResults());
        // 隐藏软键盘
        KeyboardUtils.hideSoftInput(mSearchInputText);
    }

    /**
     * The empty-state layout and the list are shown in turn, never both. Nothing changes if the
     * layout view was not found.
     */
    private void setNoneData(boolean isShow) {
        if (mNoneDataLayout != null) {
            mNoneDataLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mSearchListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

    private void startDetailActivity(VoicePackAnchorItem item) {
        Intent intent = new Intent(this, VoicePackDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail page receives the item as JSON, under the "item" key.
        bundle.putString("item", JSON.toJSONString(item));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 需要外部调用
    public static void startForSearchActivity(Context context, String searchContent) {
        if (context == null) return;
        Intent intent = new Intent(context, SearchVoiceActivity.class);
        intent.putExtra(SEARCH_CONTENT, searchContent);
        context.startActivity(intent);
    }
}
