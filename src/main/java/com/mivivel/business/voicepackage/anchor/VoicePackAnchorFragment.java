package com.mivivel.business.voicepackage.anchor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.mivivel.business.login.LoginActivity;
import com.mivivel.business.mine.belmera.BelmeRaActivity;
import com.mivivel.business.voicepackage.VoicePackageCategoryItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailActivity;
import com.qq.e.R;

import f.g.a.c.b0;
import f.t.a.g.e_2;
import f.t.a.g.g_2;

import org.json.JSONException;
import org.json.JSONObject;

import shared.core.base.BaseFragment;
import shared.core.dialog.UnlockSuccessDialog;
import shared.core.dialog.VipDialog;
import shared.core.dialog.VoiceUnlockDialog;
import shared.core.feature.account.AccountUtil;
import shared.core.feature.ad.AdManager;
import shared.core.feature.voicepack.anchor.VoicePackAnchorAdapter;
import shared.core.feature.voicepack.anchor.VoicePackAnchorPresenter;
import shared.core.res.ResHelper;
import shared.core.user.UserManager;
import shared.core.util.AnalyticsUtil;
import shared.core.util.CacheUtil;
import shared.core.util.ToastUtil;

/**
 * Three-column grid of voice packs. A click either opens the detail screen or gates a locked pack
 * behind a video unlock or the VIP dialog.
 */
public class VoicePackAnchorFragment extends BaseFragment {
    // 广告解锁
    public static final int AD_REWARD_REQUEST_CODE = 1001001001;
    /**
     * These result codes are the ones VideoLanguageUnlockActivity sets, and onActivityResult
     * branches on them, so both sides must change together.
     */
    public static final int AD_REWARD_RESULT_SUCCESS_CODE = 1001001002;
    public static final int AD_REWARD_RESULT_FAIL_CODE = 1001001003;
    public static final int UNLOCK_PURCHASE_VIP_CODE = 1001001004;
    public static final int UNLOCK_PURCHASE_VIP_RESULT = 1001001005;

    /**
     * Only "home" and "voicepage" trigger click tracking; null or any other value skips it.
     */
    private String fragmentType;    // home：首页，voicepage：语音包切换页面

    private LRecyclerView lRecyclerView;
    private VoicePackAnchorAdapter adapter;
    private VoicePackAnchorPresenter presenter;
    private VoicePackageCategoryItem categoryItem;

    private UnlockSuccessDialog successDialog;

    public VoicePackAnchorFragment() {
    }

    public VoicePackAnchorFragment(VoicePackageCategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }

    public VoicePackAnchorFragment(VoicePackageCategoryItem categoryItem,String fragmentType) {
        this.categoryItem = categoryItem;
        this.fragmentType = fragmentType;
    }

    private f.t.a.i.b recyclerViewAdapter;
    private int nowCount = 0;//上次加载后的数据条数
    /**
     * Saved on click because the ad result arrives later in onActivityResult, which reads the item
     * and view from here. A second click before that result overwrites both.
     */
    private int curPostion=0;//点击语音包列表的Item索引
    private View curViewHold;//当前的Item的ViewHold
    private VoiceUnlockDialog langeueUnlockDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mivivel.realtime.R.layout.fragment_package_anchor);

        lRecyclerView = (LRecyclerView) findViewById(com.mivivel.realtime.R.id.lrv_anchor);
        adapter = new VoicePackAnchorAdapter(getContext());
        // 每行3列
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        lRecyclerView.setLayoutManager(layoutManager);
        lRecyclerView.setOnRefreshListener(refreshListener);
        lRecyclerView.setOnLoadMoreListener(loadMoreListener);

        recyclerViewAdapter = new f.t.a.i.b(adapter);
        recyclerViewAdapter.setOnItemClickListener(itemClickListener);
        lRecyclerView.setAdapter(recyclerViewAdapter);
        lRecyclerView.l(
                ResHelper.getString(com.mivivel.realtime.R.string.loading_tips),
                ResHelper.getString(com.mivivel.realtime.R.string.no_more_tips),
                ResHelper.getString(com.mivivel.realtime.R.string.net_error_tips));

        // Without a categoryItem the presenter stays null, and refresh and load-more then do
        // nothing.
        if (categoryItem != null) {
            presenter = new VoicePackAnchorPresenter(getContext(), categoryItem);
            presenter.request(()->{
                fillAdapterAfterRequest();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested only when the presenter reports no request yet, so coming back to
        // the screen does not refetch an already filled list.
        if (presenter!=null&&!presenter.isRequested())
            presenter.request(()->{
                fillAdapterOnResume();
            });
        // Redraws on every resume, e.g. after returning from an ad or purchase screen, so unlock
        // state shown on items is current.
        adapter.notifyDataSetChanged(); // 刷新适配器
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void fillAdapterAfterRequest() {
        adapter.setData(presenter.getData());
    }

    private void fillAdapterOnResume() {
        adapter.setData(presenter.getData());
    }


    private VipDialog.Listener getNeedVipListener(boolean isFirstShow){
        return  new VipDialog.Listener(){
            @Override
            public void onClose() {
                AnalyticsUtil.reportEvent("2008011", "领会员弹窗关闭按钮");
            }

            @Override
            public void onFreeUnlock(Activity activity) {
                //点击免费领取按钮次数
                JSONObject json = new JSONObject();
                try {
                    json.put("count", String.valueOf(VipDialog.freeUnlockCount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsUtil.reportEventWithParams("2008004", "点击免费领取会员按钮次数", json);
                Intent adIntent = new Intent(activity, VoicePackageAnchorUnlockedAdActivity.class);
                // freeUnlockCount is raised by VoicePackageAnchorUnlockedAdActivity and capped at
                // 3. At 3, code 556 shows the success dialog on return. Otherwise code 555 reopens
                // VipDialog for another ad. Opening from an item click passes isFirstShow true, so
                // that first ad always uses 555.
                if (VipDialog.freeUnlockCount == 3 && !isFirstShow) {
                    if (isAdded()) {
                        // Created before the ad starts because the 556 branch of onActivityResult
                        // shows it without creating it.
                        successDialog = new UnlockSuccessDialog(getActivity());
                        startActivityForResult(adIntent, 556, new Bundle());
                    } else ToastUtil.showToast(com.mivivel.realtime.R.string.toast_open_win_again);
                } else {
                    if (isAdded()) startActivityForResult(adIntent, 555, new Bundle());
                    else ToastUtil.showToast(com.mivivel.realtime.R.string.toast_open_win_again);
                }
            }

            @Override
            public void onSecondaryClick(Activity activity) {

            }
        };
    }

    private f.t.a.g.c itemClickListener = new f.t.a.g.c() {
        @Override
        public void onItemClick(View view, int position) {
            // 青春版未登录时跳转登录页
            if (getContext().getString(R.string.app_name).equals("魔音变声器青春版") && AccountUtil.isLoginRequired()
                    && !AccountUtil.isLoggedIn() && UserManager.getInstance().getAccountState() == 0) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                return;
            }

            if(!TextUtils.isEmpty(fragmentType) && fragmentType.equals("home")) AnalyticsUtil.trackUserAction("101020", "用户点击首页的任意一个语音包");
            else if(!TextUtils.isEmpty(fragmentType) && fragmentType.equals("voicepage")) AnalyticsUtil.trackUserAction("101022", "用户点击语音包页面的任意一个语音包");

            AnalyticsUtil.reportEvent("2008006", "点击单个语音包次数");

            VoicePackAnchorItem item = presenter.getItem(position);
            curPostion = position;
            curViewHold = view;
            //未解锁的语音包
            if ((!item.isUnlocked && AdManager.getInstance().isVipLimited())&&
                    UserManager.getInstance().getVideoUnlockSwitch()==1&&b0.c(R.string.app_name).equals("魔音变声器精英版")) {
                try {
                    // Unlock time is kept per pack under "cur_time_date" plus the id. Within 12
                    // hours of it the pack opens directly; unlocked at 09:00, clicks until 21:00
                    // skip the dialog.
                    if(CacheUtil.isWithinHours(
                            12, CacheUtil.getValue("cur_time_date"+item.id))){
                        //是否在12小时访问时间内
                        startDetailActivity(item);
                    }else{
                        //语音包受限广告弹窗
                        AnalyticsUtil.reportEvent("110001", "首次解锁弹窗");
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
                                startActivityForResult(adIntent, AD_REWARD_REQUEST_CODE, new Bundle());
                            }
                        });
                        langeueUnlockDialog.show();
                    }
                    // Runs on both branches so the clicked item's view reflects its current unlock
                    // state.
                    adapter.refreshItem(curViewHold,item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!item.isUnlocked && AdManager.getInstance().isVipLimited()) {
                AnalyticsUtil.reportEvent("2008002", "点击语音包弹出解锁会员弹窗");
                VipDialog dialog = new VipDialog(getActivity(), "2008003", "点击去解锁按钮次数");
                dialog.setListener(getNeedVipListener(true));
                dialog.show();
            } else {
                startDetailActivity(item);
            }
        }



    };
    private g_2 refreshListener = new g_2() {
        @Override
        public void onRefresh() {
            if (presenter != null) {
                presenter.lastPage(()->{
                    refreshList();
                });
            }
        }

        private void refreshList() {
            adapter.setData(presenter.getData());
            lRecyclerView.k(
                    presenter.getPageState()
            );
        }
    };

    private e_2 loadMoreListener = new e_2() {
        @Override
        public void a() {
            if (presenter != null) {
                presenter.nextPage(()->{
                    appendPageData();
                });
            }
        }
        private void appendPageData() {
            adapter.setData(presenter.getData());
            lRecyclerView.k(
                    presenter.getPageState()
            );
            // 数据条数未增加时不再加载更多
            if (nowCount == presenter.getData().size()) {
                lRecyclerView.setNoMore(true);
            }
            nowCount = presenter.getData().size();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 555 and 556 ignore resultCode, so the dialog shows however the ad screen ended.
        if (requestCode == 555) {
            VipDialog dialog = new VipDialog(getActivity(), "2008003", "点击去解锁按钮次数");
            dialog.setListener(getNeedVipListener(false));
            dialog.show();
        } else if (requestCode == 556) {
            successDialog.show();
        }else if(requestCode==AD_REWARD_REQUEST_CODE){
            if(resultCode==AD_REWARD_RESULT_SUCCESS_CODE){
                //解锁成功 记录解锁时间并弹窗
                AnalyticsUtil.reportEvent("110006", "解锁语言包");
                // Uses the position saved at click time, so the unlock time is recorded for the
                // pack that launched the ad.
                VoicePackAnchorItem item = presenter.getItem(curPostion);
                //设置当前时间
                CacheUtil.putCurrentTime("cur_time_date"+item.id);
                adapter.refreshItem(curViewHold,item);
                VoiceUnlockDialog voiceUnlockDialog = new VoiceUnlockDialog(getActivity(),1);
                voiceUnlockDialog.setListener(new VoiceUnlockDialog.Listener() {
                    @Override
                    public void onBelmeRa() {
                    }

                    @Override
                    public void onConfirm() {
                        VoicePackAnchorItem item = presenter.getItem(curPostion);
                        startDetailActivity(item);
                    }

                    @Override
                    public void onWatchVideo() {
                    }
                });
                voiceUnlockDialog.show();
            }else if(resultCode==AD_REWARD_RESULT_FAIL_CODE){
                //未看完视频 弹窗提示
                AnalyticsUtil.reportEvent("110002", "未完整观看弹窗");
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
            // Any other result, including cancelling, only reports an event, and the unlock dialog
            // stays open.
            if(resultCode==UNLOCK_PURCHASE_VIP_RESULT){
                //开通会员成功 关闭解锁弹窗
                if(langeueUnlockDialog!=null&&langeueUnlockDialog.isShowing()){
                    langeueUnlockDialog.dismiss();
                }
            }else{
                AnalyticsUtil.reportEvent("110003", "未付费观看弹窗");
            }
        }
    }

    private void startDetailActivity(VoicePackAnchorItem item) {
        Intent intent = new Intent(getActivity(), VoicePackDetailActivity.class);
        Bundle b = new Bundle();
        // The detail screen receives the item as a string extra under "item".
        b.putString("item", f.b.a.a.n(item));
        intent.putExtras(b);
        startActivity(intent);
    }
}
