/*
 * Shows one category of voice packs as a three-column grid, loaded page by page through
 * VoicePackAnchorPresenter; each load callback copies presenter.getList() into the adapter. A
 * click leads to login, a rewarded-ad unlock, a free-VIP ad loop or the detail screen, depending
 * on account state, config and the item's lock state. The clicked index is stored in curPostion so
 * that onActivityResult can find the same item when an ad or purchase screen returns. Request
 * codes 555 and 556, AD_REWARD_REQUEST_CODE and UNLOCK_PURCHASE_VIP_CODE link each launch to its
 * result branch. A video unlock stores the current time under "cur_time_date" plus the item id,
 * and a later click within 12 hours of that time opens the item directly.
 */
package com.mivivel.business.voicepackage.anchor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.mivivel.base.BaseFragment;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.login.LoginActivity;
import com.mivivel.business.mine.belmera.BelmeRaActivity;
import com.mivivel.business.voicepackage.VoicePackageCategoryItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.dialog.NeedVipDialog;
import com.mivivel.dialog.TakeVipSuccessDialog;
import com.mivivel.dialog.VoiceUnlockDialog;
import com.mivivel.helper.ResourceHelper;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.CacheUtil;
import com.mivivel.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicePackAnchorFragment extends BaseFragment {
    // 广告解锁
    public static final int AD_REWARD_REQUEST_CODE = 1001001001;
    /**
     * VideoLanguageUnlockActivity sets this code or AD_REWARD_RESULT_FAIL_CODE, and
     * onActivityResult turns each one into its own dialog.
     */
    public static final int AD_REWARD_RESULT_SUCCESS_CODE = 1001001002;
    public static final int AD_REWARD_RESULT_FAIL_CODE = 1001001003;
    /**
     * Request code for BelmeRaActivity. Only UNLOCK_PURCHASE_VIP_RESULT counts as a purchase, and
     * any other result reports an event.
     */
    public static final int UNLOCK_PURCHASE_VIP_CODE = 1001001004;
    public static final int UNLOCK_PURCHASE_VIP_RESULT = 1001001005;

    /**
     * Used only to pick the click event: "home" and "voicepage" each report one event, and null or
     * any other value reports neither.
     */
    private String fragmentType;    // home：首页，voicepage：语音包切换页面

    private LRecyclerView lRecyclerView;
    private VoicePackAnchorAdapter adapter;
    private VoicePackAnchorPresenter presenter;
    private VoicePackageCategoryItem categoryItem;

    private TakeVipSuccessDialog successDialog;

    /**
     * Used when the fragment is recreated; onCreate then restores the category and type from the
     * arguments.
     */
    public VoicePackAnchorFragment() {
    }

    public VoicePackAnchorFragment(VoicePackageCategoryItem categoryItem) {
        // The type is null, so clicks in this fragment report neither of the two page-specific
        // user events.
        this(categoryItem, null);
    }

    /**
     * Both are kept in the arguments as well, which a fragment recreated through the no-argument
     * constructor (after a rotation or a process restore) gets back.
     */
    public VoicePackAnchorFragment(VoicePackageCategoryItem categoryItem,String fragmentType) {
        this.categoryItem = categoryItem;
        this.fragmentType = fragmentType;
        Bundle args = new Bundle();
        args.putString("category", JSON.toJSONString(categoryItem));
        args.putString("type", fragmentType);
        setArguments(args);
    }

    private LRecyclerViewAdapter recyclerViewAdapter;
    /**
     * appendPageData compares the new size with this value to detect a page that added nothing.
     */
    private int nowCount = 0;//上次加载后的数据条数
    /**
     * onActivityResult reads whatever item sits at this index when the result arrives.
     */
    private int curPostion=0;//点击语音包列表的Item索引
    private View curViewHold;//当前的Item的ViewHold
    /**
     * Kept in a field so that a successful purchase result can dismiss it while it is still
     * showing.
     */
    private VoiceUnlockDialog langeueUnlockDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_package_anchor);

        lRecyclerView = findViewById(R.id.lrv_anchor);
        adapter = new VoicePackAnchorAdapter(getContext());
        // 每行3列
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        lRecyclerView.setLayoutManager(layoutManager);
        lRecyclerView.setOnRefreshListener(refreshListener);
        lRecyclerView.setOnLoadMoreListener(loadMoreListener);

        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerViewAdapter.setOnItemClickListener(itemClickListener);
        lRecyclerView.setAdapter(recyclerViewAdapter);
        lRecyclerView.setFooterViewHint(
                ResourceHelper.getString(R.string.loading_tips),
                ResourceHelper.getString(R.string.no_more_tips),
                ResourceHelper.getString(R.string.net_error_tips));

        // Runs only when the fields are empty, that is after the no-argument constructor. Without
        // a category, presenter stays null, the list stays empty and the refresh and load-more
        // handlers do nothing.
        if (categoryItem == null && getArguments() != null) {
            categoryItem = JSON.parseObject(getArguments().getString("category"), VoicePackageCategoryItem.class);
            fragmentType = getArguments().getString("type");
        }
        if (categoryItem != null) {
            presenter = new VoicePackAnchorPresenter(getContext(), categoryItem);
            // The list reaches the adapter only in this callback, after the first request
            // completes.
            presenter.request(()->{
                fillAdapterAfterRequest();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested again only when updateUnlockedStatus() returns false, but the
        // adapter is notified on every resume.
        if (presenter!=null&&!presenter.updateUnlockedStatus())
            presenter.request(()->{
                fillAdapterOnResume();
            });
        adapter.notifyDataSetChanged(); // 刷新适配器
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void fillAdapterAfterRequest() {
        adapter.setDataList(presenter.getList());
    }

    private void fillAdapterOnResume() {
        adapter.setDataList(presenter.getList());
    }


    /**
     * isFirstShow is true from an item click and false when the dialog is reopened after a 555
     * result, and it matters only for the request code chosen in onClickAd.
     */
    private NeedVipDialog.OnNeedVipDialogListener getNeedVipListener(boolean isFirstShow){
        return  new NeedVipDialog.OnNeedVipDialogListener(){
            @Override
            public void onClickClose() {
                AnalysisReportUtil.postEvent("2008011", "领会员弹窗关闭按钮");
            }

            @Override
            public void onClickAd(Activity activity) {
                //点击免费领取按钮次数
                JSONObject json = new JSONObject();
                try {
                    // Reports the step value as it stands before this ad runs.
                    json.put("count", String.valueOf(NeedVipDialog.step));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalysisReportUtil.postEvent("2008004", "点击免费领取会员按钮次数", json);
                Intent adIntent = new Intent(activity, VoicePackageAnchorUnlockedAdActivity.class);
                // step is raised by VoicePackageAnchorUnlockedAdActivity and capped at
                // 3. At 3, code 556 shows the success dialog on return. Otherwise code 555 reopens
                // NeedVipDialog for another ad. Opening from an item click passes isFirstShow true, so
                // that first ad always uses 555.
                if (NeedVipDialog.step == 3 && !isFirstShow) {
                    // startActivityForResult needs the fragment to be attached; when it is
                    // detached a toast is shown instead. The success dialog is built before the
                    // launch so that the 556 result can show it.
                    if (isAdded()) {
                        successDialog = new TakeVipSuccessDialog(getActivity());
                        startActivityForResult(adIntent, 556, new Bundle());
                    } else ToastUtil.show(R.string.toast_open_win_again);
                } else {
                    if (isAdded()) startActivityForResult(adIntent, 555, new Bundle());
                    else ToastUtil.show(R.string.toast_open_win_again);
                }
            }

            @Override
            public void onClickCancel(Activity activity) {

            }
        };
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // 青春版未登录时跳转登录页
            if (getContext().getString(R.string.app_name).equals("魔音变声器青春版") && ConfigInfo.getInstance().isNeedSMSLogin()
                    && !AccountManager.isSmsLogin() && AccountManager.getAccountState() == 0) {
                // Reached only when the app name equals one fixed edition name, config requires
                // SMS login, the user has no SMS login and the account state is 0. The click ends
                // here.
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                return;
            }

            if(!TextUtils.isEmpty(fragmentType) && fragmentType.equals("home")) AnalysisReportUtil.postUserEvent("101020", "用户点击首页的任意一个语音包", null);
            else if(!TextUtils.isEmpty(fragmentType) && fragmentType.equals("voicepage")) AnalysisReportUtil.postUserEvent("101022", "用户点击语音包页面的任意一个语音包", null);

            AnalysisReportUtil.postEvent("2008006", "点击单个语音包次数");

            // Position and view are stored before branching, because the ad and purchase results
            // come back through onActivityResult with no item attached.
            VoicePackAnchorItem item = presenter.getAnchorItem(position);
            curPostion = position;
            curViewHold = view;
            //未解锁的语音包
            if ((!item.isUnlocked && AdManager.getInstance().isNeedShowAD())&&
                    AccountManager.getVideoUnlockSwitch()==1&&StringUtils.getString(R.string.app_name).equals("魔音变声器精英版")) {
                // This branch needs all of these: the item is locked, ads are needed, the video
                // unlock switch is 1 and the app name equals another fixed edition name. For item
                // id 42, the key is "cur_time_date42". Any exception from the cache read or the
                // dialog is printed, and the click then does nothing more.
                try {
                    if(CacheUtil.isWithinHours(
                            12, CacheUtil.getValue("cur_time_date"+item.id))){
                        //是否在12小时访问时间内
                        startDetailActivity(item);
                    }else{
                        //语音包受限广告弹窗
                        AnalysisReportUtil.postEvent("110001", "首次解锁弹窗");
                        // The dialog listener offers a purchase screen or a rewarded video, and
                        // the Confirm button does nothing here.
                        langeueUnlockDialog = new VoiceUnlockDialog(getActivity(),2);
                        langeueUnlockDialog.setListener(new VoiceUnlockDialog.Listener() {
                            @Override
                            public void onBelmeRa() {
                                //去开通会员
                                Intent intent = new Intent(getActivity(), BelmeRaActivity.class);
                                startActivityForResult(intent, UNLOCK_PURCHASE_VIP_CODE);
                            }

                            @Override
                            public void onConfirm() {
                                //Ignore
                            }

                            @Override
                            public void onWatchVideo() {
                                //点击看完整视频按钮
                                Intent adIntent = new Intent(getActivity(), VideoLanguageUnlockActivity.class);
                                // The result comes back to the AD_REWARD_REQUEST_CODE branch of
                                // onActivityResult.
                                startActivityForResult(adIntent, AD_REWARD_REQUEST_CODE, new Bundle());
                            }
                        });
                        langeueUnlockDialog.show();
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!item.isUnlocked && AdManager.getInstance().isNeedShowAD()) {
                // A locked item that failed the video-unlock conditions (for example switch off or
                // another edition) gets the free-VIP dialog instead, with isFirstShow true.
                AnalysisReportUtil.postEvent("2008002", "点击语音包弹出解锁会员弹窗");
                NeedVipDialog dialog = new NeedVipDialog(getActivity(), "2008003", "点击去解锁按钮次数");
                dialog.setListener(getNeedVipListener(true));
                dialog.show();
            } else {
                // Unlocked items, and every item when no ads are needed, open the detail screen
                // directly.
                startDetailActivity(item);
            }
        }



    };
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (presenter != null) {
                // Reloads from the first page and resets nowCount to the new size, so later
                // load-more checks start from page one.
                presenter.firstPage(()->{
                    refreshList();
                });
            }
        }

        private void refreshList() {
            adapter.setDataList(presenter.getList());
            nowCount = presenter.getList().size();
            lRecyclerView.refreshComplete(
                    presenter.getPageIndex()
            );
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (presenter != null) {
                // Load-more, like refresh, does nothing while presenter is null.
                presenter.nextPage(()->{
                    appendPageData();
                });
            }
        }
        private void appendPageData() {
            adapter.setDataList(presenter.getList());
            lRecyclerView.refreshComplete(
                    presenter.getPageIndex()
            );
            // 数据条数未增加时不再加载更多
            if (nowCount == presenter.getList().size()) {
                lRecyclerView.setNoMore(true);
            }
            // Updated after the comparison so that the next page is measured against this one.
            // With 30 items before and 30 after, setNoMore(true) is called; with 45 after,
            // nowCount becomes 45.
            nowCount = presenter.getList().size();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reopens the free-VIP dialog whatever the result code; the ad activity has already raised
        // NeedVipDialog.step before finishing.
        if (requestCode == 555) {
            NeedVipDialog dialog = new NeedVipDialog(getActivity(), "2008003", "点击去解锁按钮次数");
            dialog.setListener(getNeedVipListener(false));
            dialog.show();
        } else if (requestCode == 556) {
            // Shows the dialog that was created just before launching with 556.
            successDialog.show();
        }else if(requestCode==AD_REWARD_REQUEST_CODE){
            // Any other result code, such as a plain cancel, does nothing.
            if(resultCode==AD_REWARD_RESULT_SUCCESS_CODE){
                //解锁成功 记录解锁时间并弹窗
                AnalysisReportUtil.postEvent("110006", "解锁语言包");
                // Stores the current time for the item at the saved index; the click handler
                // checks this time against its 12-hour window.
                VoicePackAnchorItem item = presenter.getAnchorItem(curPostion);
                //设置当前时间
                CacheUtil.putCurrentTime("cur_time_date"+item.id);
                adapter.notifyDataSetChanged();
                VoiceUnlockDialog voiceUnlockDialog = new VoiceUnlockDialog(getActivity(),1);
                voiceUnlockDialog.setListener(new VoiceUnlockDialog.Listener() {
                    @Override
                    public void onBelmeRa() {
                    }

                    @Override
                    public void onConfirm() {
                        // Looks the item up again when Confirm is pressed, using the index saved
                        // at the original click.
                        VoicePackAnchorItem item = presenter.getAnchorItem(curPostion);
                        startDetailActivity(item);
                    }

                    @Override
                    public void onWatchVideo() {
                    }
                });
                voiceUnlockDialog.show();
            }else if(resultCode==AD_REWARD_RESULT_FAIL_CODE){
                //未看完视频 弹窗提示
                AnalysisReportUtil.postEvent("110002", "未完整观看弹窗");
                // This dialog can start another ad, whose result comes back to this same branch,
                // so the watch-and-fail loop can repeat.
                VoiceUnlockDialog voiceUnlockDialog = new VoiceUnlockDialog(getActivity(),3);
                voiceUnlockDialog.setListener(new VoiceUnlockDialog.Listener() {
                    @Override
                    public void onBelmeRa() {
                        //去开通会员
                        Intent intent = new Intent(getActivity(), BelmeRaActivity.class);
                        startActivityForResult(intent, UNLOCK_PURCHASE_VIP_CODE);
                    }

                    @Override
                    public void onConfirm() {
                        //Ignore
                    }

                    @Override
                    public void onWatchVideo() {
                        //点击 看完整视频按钮
                        Intent adIntent = new Intent(getActivity(), VideoLanguageUnlockActivity.class);
                        startActivityForResult(adIntent, AD_REWARD_REQUEST_CODE, new Bundle());
                    }
                });
                voiceUnlockDialog.show();
            }
        }else if(requestCode==UNLOCK_PURCHASE_VIP_CODE){
            // Dismisses the unlock dialog only if it still exists and is showing.
            if(resultCode==UNLOCK_PURCHASE_VIP_RESULT){
                //开通会员成功 关闭解锁弹窗
                if(langeueUnlockDialog!=null&&langeueUnlockDialog.isShowing()){
                    langeueUnlockDialog.dismiss();
                }
            }else{
                AnalysisReportUtil.postEvent("110003", "未付费观看弹窗");
            }
        }
    }

    private void startDetailActivity(VoicePackAnchorItem item) {
        // The detail screen gets the whole item serialized as JSON under the key "item".
        Intent intent = new Intent(getActivity(), VoicePackDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("item", JSON.toJSONString(item));
        intent.putExtras(b);
        startActivity(intent);
    }
}
