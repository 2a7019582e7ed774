/*
 * Runs the app's four-page main screen: a ViewPager filled by MainViewPagerAdapter, plus a bottom
 * bar of four tabs. switchBottomTab repaints the bar's static icons, Fresco animated icons and
 * label colours whenever the page changes, whether from a tab click through switchMainTab or from
 * a swipe through onPageSelected. onCreate also does the start-up work: an optional interstitial
 * ad, permission and float-window setup, first-launch voice effect defaults, the dub red dot, an
 * update check and the daily free VIP dialog. The free VIP flow loops through
 * startActivityForResult with request codes 1001 and 1002, which onActivityResult handles. While
 * the activity is registered, a network observer refreshes the voice package and home fragments at
 * most about once a second.
 */
package com.mivivel.business.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseItem;
import com.mivivel.base.networkstate.NetStateChangeListener;
import com.mivivel.base.networkstate.NetStateChangeReceiver;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.ad.AdInsertPollActivity;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.effects.SolviRioItem;
import com.mivivel.business.floatwindow.FloatService;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatViewPresenter;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.ConfigInfo;
import com.mivivel.dialog.ApplyFloatWindowPermissionDialog;
import com.mivivel.dialog.DailyFreeVipDialog;
import com.mivivel.dialog.TakeVipSuccessDialog;
import com.mivivel.dialog.UpdateDialog;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.PermissionHelper;
import com.mivivel.utils.PreferencesUtil;
import com.mivivel.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Page indices match ViewPager positions. When ConfigInfo.isHideDub() is true the mine page
     * takes index 2, so PAGE_DUB then stands for the mine page in the click and repaint code.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_VOICE_PACKAGE = 1;
    public static final int PAGE_DUB = 2;
    public static final int PAGE_MINE = 3;

    private ViewPager vpMain;
    private ImageView homeImg;
    private ImageView packageImg;
    private ImageView dubImg;
    private ImageView mineImg;
    private TextView homeText;
    private TextView packageText;
    private TextView dubText;
    private TextView mineText;
    private LinearLayout homeTab;
    private LinearLayout packageTab;
    private LinearLayout dubTab;
    private LinearLayout mineTab;

    /**
     * Public so other code can reach the dub tab's container, which bindViews hides when the
     * config hides the dub page.
     */
    public RelativeLayout dubPart;
    private RxErrorHandler mErrorHandler;
    private RxPermissions rxPermissions;
    private TakeVipSuccessDialog successDialog;
    /**
     * These are filled in asynchronously by the Fresco listeners in initAnim and stay null until
     * each animated image has loaded, which is why switchBottomTab null-checks them before
     * restarting.
     */
    private Animatable homeAnim;
    private Animatable packageAnim;
    private Animatable dubAnim;
    private Animatable mineAnim;

    private FloatViewPresenter presenter;

    /**
     * Callbacks for the float-window permission dialog. The denied, permanently denied and cancel
     * paths all end by asking the mine fragment to redraw its float-window state so the switch
     * matches the outcome, while the granted path enables and shows the window.
     */
    public ApplyFloatWindowPermissionDialog.onApplyFloatWindowListener onOpenPermissionListener = new ApplyFloatWindowPermissionDialog.onApplyFloatWindowListener() {
        @Override
        public void onToAuthorize() {
            // Uses rxPermissions and mErrorHandler, both created in onCreate, so this callback
            // must not fire before onCreate has finished.
            PermissionHelper.requestPermissions(new PermissionHelper.Callback() {
                @Override
                public void onGranted() {
                    // On a full grant the float-window switch is saved as on and the window is
                    // shown at once, attached to this activity.
                    PreferencesUtil.setFloatWindowStatus(true);
                    FloatService.getInstance().showFloatWindow(MainActivity.this);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    // If overlay permission is actually held, the overlay entry is removed and the
                    // tip is shown only when other permissions stay denied. Example: denied
                    // [SYSTEM_ALERT_WINDOW, another] becomes [another], so the tip shows; denied
                    // [SYSTEM_ALERT_WINDOW] alone becomes empty, so no toast appears.
                    if (PermissionHelper.canDrawOverlays()) {
                        for (int i = 0; i < deniedPermissions.size(); i++) {
                            if (deniedPermissions.get(i).equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                                // The list is modified in place. The i-- makes the loop look again
                                // at the same index, because after the removal the next element
                                // has shifted into it.
                                deniedPermissions.remove(i);
                                i--;
                            }
                        }
                        if (deniedPermissions.size() > 0) {
                            ToastUtil.show(R.string.toast_permission_need_tips);
                        }
                    } else {
                        ToastUtil.show(R.string.mine_float_window_request_permission);
                        //要求打开浮窗
                    }
                    adapter.getMineFragment().showFloatWindowStatus();
                }

                @Override
                public void onDeniedPermanently(List<String> deniedPermissions) {
                    // With overlay permission held, a permanent denial of any other permission
                    // shows the recording-permission tip. Without it, the user is asked to enable
                    // the float window.
                    if (PermissionHelper.canDrawOverlays()) {
                        if (deniedPermissions.size() > 0) {
                            ToastUtil.show(R.string.mine_recode_request_permission);
                        }
                    } else {
                        ToastUtil.show(R.string.mine_float_window_request_permission);
                        //要求打开浮窗
                    }
                    adapter.getMineFragment().showFloatWindowStatus();
                }
            }, rxPermissions, mErrorHandler);
        }

        @Override
        public void onCancel() {
            adapter.getMineFragment().showFloatWindowStatus();
        }
    };

    private MainViewPagerAdapter adapter;
    /**
     * Throttle flag for netStateChangeObserver. It is false for one second after a refresh.
     */
    private boolean shouldRefresh = true;
    private NetStateChangeListener netStateChangeObserver = new NetStateChangeListener() {
        @Override
        public void onNetStateChanged(NetworkUtils.NetworkType networkType) {
            // Refreshes only for a known, connected network type. Example: several connect events
            // within 1000 ms cause one refresh, because the first event clears shouldRefresh and a
            // delayed task restores it a second later.
            if (networkType != NetworkUtils.NetworkType.NETWORK_NO && networkType != NetworkUtils.NetworkType.NETWORK_UNKNOWN && shouldRefresh) {
                refreshVoicePackageFragmentData();
                shouldRefresh = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shouldRefresh = true;
                    }
                }, 1000);
            }
        }

        @Override
        public void onDisconnected() {

        }
    };
    /**
     * Used only in the first-launch branch of onCreate to seed the float window's default effects.
     */
    private ArrayList<SolviRioItem> defaultSelectedItems;
    private ArrayList<SolviRioItem> backgroundSelectedItems;
    private ImageView dubNewTag;
    /**
     * Tag used by the interstitial ad callbacks' log lines.
     */
    public String TAG = "MainActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The adapter must exist before bindViews, which attaches it to the pager.
        adapter = new MainViewPagerAdapter(getSupportFragmentManager());
        bindViews();
        // Calls switchBottomTab directly rather than switchMainTab, because bindViews has already
        // set the pager to PAGE_HOME and only the bar needs painting.
        switchBottomTab(PAGE_HOME);
        // The interstitial is fetched only for non-VIP users, with ads enabled, and when the splash
        // has not shown it.
        if (!AccountManager.isVip() && AdManager.getInstance().isNeedShowAD() && !AdInsertPollActivity.isInsertAdShown) {
            fetchBDInsertSplashAD();
        }
        updateStatusBarWithLightNoBar();

        // The response error handler has an empty branch for UnknownHostException. The handler
        // exists mainly to be passed into PermissionHelper.requestPermissions.
        mErrorHandler = RxErrorHandler
                .builder()
                .with(this)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {

                        }
                    }
                })
                .build();
        rxPermissions = new RxPermissions(this);
        // Sets the apply-authorization flag only when it is still false and the permissions
        // checked by PermissionHelper are missing.
        if (!PreferencesUtil.getApplyAuthorization()) {
            if (!PermissionHelper.hasPermissions(rxPermissions)) {
                PreferencesUtil.setApplyAuthorization(true);
            }
        }

        //如果有权限，读取浮窗开关状态进行相应动作
        if (PermissionHelper.hasPermissions(rxPermissions)) {
            if (PreferencesUtil.getFloatWindowStatus()) {
                // Shows the float window with the application's base context, not this activity,
                // when permissions are held and the saved switch is on.
                FloatService.getInstance().showFloatWindow(MainApplication.getInstance().getBaseContext());
            }
        }

        // Only records that the default voice has been set. Nothing else depends on it in this
        // method.
        if (!PreferencesUtil.isDefaultVoiceSet()) {
            PreferencesUtil.setDefaultVoiceSet(true);
        }

        //第一次打开时，默认语音效果项打开的逻辑
        if (!PreferencesUtil.isSolviRioInitialized()) {
            // The presenter is created before the static FloatViewPresenter calls below. The
            // initialized flag is set before seeding, so the defaults are added only once while
            // that preference stays true.
            presenter = new FloatViewPresenter(this);
            PreferencesUtil.setSolviRioInitialized(true);
            defaultSelectedItems = new ArrayList<SolviRioItem>() {{
                // Two voice effect defaults built with the resource ids, the default voice label
                // and fixed numeric values. Only the fifth argument differs in kind between the
                // two.
                add(new SolviRioItem(R.string.voice_effect_title_remaining_man, R.drawable.voice_effects_icon_4, StringUtils.getString(R.string.default_voice), false, true, 35, 25));
                add(new SolviRioItem(R.string.voice_effect_title_loli, R.drawable.voice_effects_icon_8, StringUtils.getString(R.string.default_voice), false, false, 40, 90));
            }};
            backgroundSelectedItems = new ArrayList<SolviRioItem>() {{
                // Two background sound defaults, each naming its bundled mp3 file and using 50, 50
                // as its numeric values.
                add(new SolviRioItem(R.string.voice_background_title_rain, R.drawable.voice_background_effects_icon_2, "下雨.mp3", false, true, 50, 50));
                add(new SolviRioItem(R.string.voice_background_title_thunder, R.drawable.voice_background_effects_icon_3, "打雷.mp3", false, true, 50, 50));
            }};
            if (defaultSelectedItems != null) {
                for (SolviRioItem selectedItem : defaultSelectedItems) {
                    // Voice effects go through addEffectFloatWindowSet with false, and background
                    // sounds go through the separate addBackgroundFloatWindowSet.
                    FloatViewPresenter.addEffectFloatWindowSet(selectedItem, false);
                }
            }
            if (backgroundSelectedItems != null) {
                for (SolviRioItem selectedItem : backgroundSelectedItems) {
                    FloatViewPresenter.addBackgroundFloatWindowSet(selectedItem);
                }
            }
        }
        // Runs after bindViews because checkRedPoint uses dubNewTag.
        checkRedPoint();
        checkUpdate();

        // The daily free VIP dialog is offered only when the config allows this mode and the
        // preference says it is due. It is marked as shown before it is built, so the mark stays
        // even if the dialog never completes.
        if (ConfigInfo.getInstance().shouldVipCaseOtherMode()) {
            if (PreferencesUtil.isDailyFreeAheadShow()) {
                // 标记已显示
                PreferencesUtil.updateDailyFreeAheadShow();
                
                // 显示免费领会员弹窗
                DailyFreeVipDialog dailyFreeDialog = new DailyFreeVipDialog(this, "2002005", "首页点击放弃领取按钮");
                dailyFreeDialog.setListener(new DailyFreeVipDialog.OnDailyFreeVipListener() {
                    @Override
                    public void onClickReceive(Activity activity) {
                        // Guards against a null activity passed by the dialog. In that case
                        // nothing is reported or launched.
                        if (activity == null) return;
                        
                        JSONObject obj = new JSONObject();
                        try {
                            // Reports the click with the current value of the static
                            // DailyFreeVipDialog.step as a string count.
                            obj.put("count", String.valueOf(DailyFreeVipDialog.step));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalysisReportUtil.postEvent("2002002", "首页点击免费领会员按钮次数", obj);
                        
                        Intent intent = new Intent(activity, DailyFreeAdActivity.class);
                        intent.putExtra("des", "首页免费领会员");
                        intent.putExtra("pos", "3002");
                        // Request code 1001 brings the result back to onActivityResult, which
                        // builds a new dialog so the user can claim again.
                        MainActivity.this.startActivityForResult(intent, 1001, new Bundle());
                    }
                });
                // Unlike the 1001 branch in onActivityResult, which calls show(), here the dialog
                // is displayed through recordPointShow with an event id and label.
                dailyFreeDialog.recordPointShow("2002001", "主页每日会员弹出");
            }
        }
    }

    private void checkRedPoint() {
        // The dub red dot stays visible until setDubAlreadyRead saves the read flag, which happens
        // when the dub page is selected with dub not hidden.
        if (!PreferencesUtil.isDubRead()) {
            //打开红点
            dubNewTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 升级对话框
     */
    private void checkUpdate() {
        // The request body is the JSON object {"type":4}. The JSONException catch only logs.
        JSONObject object = new JSONObject();
        try {
            object.put("type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = object.toString();
        NetWork.request(NetWork.CHECK_UPDATE, params, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                String msg = baseItem.getMessage();
                // An empty data string means there is nothing to show except the server message as
                // a toast. Otherwise the data is parsed as JSON for the dialog.
                if (baseItem.getData().isEmpty()) {
                    ToastUtil.show(msg);
                } else {
                    try {
                        JSONObject dataJson = new JSONObject(baseItem.getData());
                        // getString throws if any of the three keys is missing. The catch then
                        // only logs, and no update dialog appears.
                        String version = dataJson.getString("version");
                        String download = dataJson.getString("download");
                        String title = dataJson.getString("title");
                        // The dialog gets the title and download URL from data, and the top-level
                        // message from the response.
                        new UpdateDialog(MainActivity.this, title, msg, download).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(Exception ex) {
                // Any request failure shows the generic error toast.
                ToastUtil.show(R.string.toast_error);
            }
        });
    }

    /**
     * Resets all four tabs to their static image with the animated icon hidden and the label grey.
     * switchBottomTab then highlights exactly one tab.
     */
    private void clearTab() {
        homeImg.setVisibility(View.VISIBLE);
        homeIcon.setVisibility(View.GONE);
        packageImg.setVisibility(View.VISIBLE);
        packageIcon.setVisibility(View.GONE);
        dubImg.setVisibility(View.VISIBLE);
        dubIcon.setVisibility(View.GONE);
        mineImg.setVisibility(View.VISIBLE);
        mineIcon.setVisibility(View.GONE);


        homeText.setTextColor(Color.parseColor("#9FA1AC"));
        packageText.setTextColor(Color.parseColor("#9FA1AC"));
        dubText.setTextColor(Color.parseColor("#9FA1AC"));
        mineText.setTextColor(Color.parseColor("#9FA1AC"));
    }

    /**
     * True between onResume and onPause, exposed through isInShow() so others can tell whether
     * this screen is in the foreground.
     */
    private boolean isInShow = false;

    public boolean isInShow() {
        return isInShow;
    }


    /**
     * Views are bound before initAnim and initTabListener because both use the icon and tab
     * fields.
     */
    private void bindViews() {
        vpMain = findViewById(R.id.vp_main);
        vpMain.setAdapter(adapter);
        vpMain.setCurrentItem(PAGE_HOME);
        // The page listener is added after setCurrentItem, so onPageSelected cannot call
        // switchBottomTab before the tab views below are bound.
        vpMain.addOnPageChangeListener(this);

        homeImg = findViewById(R.id.iv_home_img);
        packageImg = findViewById(R.id.iv_package_img);
        dubImg = findViewById(R.id.iv_dub_img);
        mineImg = findViewById(R.id.iv_mine_img);

        homeIcon = findViewById(R.id.sdv_home_icon);
        packageIcon = findViewById(R.id.sdv_package_icon);
        dubIcon = findViewById(R.id.sdv_dub_icon);
        mineIcon = findViewById(R.id.sdv_mine_icon);

        homeText = findViewById(R.id.tv_home_text);
        packageText = findViewById(R.id.tv_package_text);
        dubText = findViewById(R.id.tv_dub_text);
        mineText = findViewById(R.id.tv_mine_text);

        homeTab = findViewById(R.id.ll_home_tab);
        packageTab = findViewById(R.id.ll_package_tab);
        dubTab = findViewById(R.id.ll_dub_tab);
        mineTab = findViewById(R.id.ll_mine_tab);
        dubNewTag = findViewById(R.id.iv_dub_new);
        dubPart = findViewById(R.id.dub_part);
        // Hiding the dub part changes how indices map to pages, which onMineTabClick and
        // switchBottomTab account for.
        if (ConfigInfo.getInstance().isHideDub()) {
            dubPart.setVisibility(View.GONE);
        }
        initAnim();
        initTabListener();

    }

    /**
     * Animated tab icons bound in bindViews. Only the selected tab's icon is visible, and it
     * replaces the static ImageView.
     */
    private SimpleDraweeView homeIcon;
    private SimpleDraweeView packageIcon;
    private SimpleDraweeView dubIcon;
    private SimpleDraweeView mineIcon;

    private void initAnim() {
        Uri homeUri = Uri.parse("res://" + getPackageName() + "/" + R.drawable.home_tab_done_anim);
        Uri packageUri = Uri.parse("res://" + getPackageName() + "/" + R.drawable.voice_package_tab_draft_box);
        Uri dubUri = Uri.parse("res://" + getPackageName() + "/" + R.drawable.dub_tab_anim);
        Uri mineUri = Uri.parse("res://" + getPackageName() + "/" + R.drawable.mine_tab_anim);

        // one block per tab icon, each with its own builder and controller
        {
            AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(homeUri);
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (anim != null) {
                        anim.start();
                        homeAnim = anim;
                    }
                }
            });
            AbstractDraweeController controller = builder.build();
            homeIcon.setController(controller);
        }

        {
            AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(packageUri);
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (anim != null) {
                        anim.start();
                        packageAnim = anim;
                    }
                }
            });
            AbstractDraweeController controller = builder.build();
            packageIcon.setController(controller);
        }

        {
            AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(dubUri);
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (anim != null) {
                        anim.start();
                        dubAnim = anim;
                    }
                }
            });
            AbstractDraweeController controller = builder.build();
            dubIcon.setController(controller);
        }

        {
            AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(mineUri);
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (anim != null) {
                        anim.start();
                        mineAnim = anim;
                    }
                }
            });
            AbstractDraweeController controller = builder.build();
            mineIcon.setController(controller);
        }


    }

    /**
     * Each tab's click goes to its own handler, which skips the work when that page is already
     * current.
     */
    private void initTabListener() {
        homeTab.setOnClickListener(v -> onHomeTabClick(v));
        packageTab.setOnClickListener(v -> onPackageTabClick(v));
        dubTab.setOnClickListener(v -> onDubTabClick(v));
        mineTab.setOnClickListener(v -> onMineTabClick(v));
    }

    private void onHomeTabClick(View v) {
        // Clicking the tab that is already selected does nothing, so no repaint and no analytics
        // event happen.
        if (vpMain.getCurrentItem() == PAGE_HOME) {
            return;
        }
        switchMainTab(PAGE_HOME);
    }

    private void onPackageTabClick(View v) {
        if (vpMain.getCurrentItem() == PAGE_VOICE_PACKAGE) {
            return;
        }
        // The analytics event is posted only on an actual switch to the voice package page.
        AnalysisReportUtil.postEvent("2008001", "首页点击语音包模块");
        switchMainTab(PAGE_VOICE_PACKAGE);
    }

    private void onDubTabClick(View v) {
        if (vpMain.getCurrentItem() == PAGE_DUB) {
            return;
        }
        switchMainTab(PAGE_DUB);
    }

    private void onMineTabClick(View v) {
        // With the dub tab hidden the mine page is at PAGE_DUB.
        if (vpMain.getCurrentItem() == (ConfigInfo.getInstance().isHideDub() ? PAGE_DUB : PAGE_MINE)) {
            return;
        }
        // The analytics event is posted only when the mine page is not already current.
        AnalysisReportUtil.postEvent("2010001", "首页点击我的模块");
        // 配音页隐藏时，“我的”页位于索引 2
        if (ConfigInfo.getInstance().isHideDub()) {
            switchMainTab(PAGE_DUB);
        } else {
            switchMainTab(PAGE_MINE);
        }
    }

    /**
     * Runs only while the dub page is unread. It saves the read flag and hides the dot, so
     * checkRedPoint keeps it hidden on later launches.
     */
    private void setDubAlreadyRead() {
        if (!PreferencesUtil.isDubRead()) {
            PreferencesUtil.setDubRead(true);
            dubNewTag.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the pager and repaints the bottom bar together. A swipe repaints the bar through
     * onPageSelected.
     */
    public void switchMainTab(int index) {
        vpMain.setCurrentItem(index);
        switchBottomTab(index);
    }

    /**
     * The index is a pager position. Example with dub hidden and index 2: the grey reset runs,
     * then the PAGE_DUB case falls into PAGE_MINE, so the mine label turns dark, the mine icon
     * shows, and its animation is started.
     */
    private void switchBottomTab(int index) {
        clearTab();
        if (ConfigInfo.getInstance().isHideDub()) {
            switch (index) {
                case PAGE_HOME:
                    homeText.setTextColor(Color.parseColor("#101533"));
                    homeIcon.setVisibility(View.VISIBLE);
                    if (homeAnim != null) {
                        homeAnim.start();
                    }
                    break;
                case PAGE_VOICE_PACKAGE: {
                    packageText.setTextColor(Color.parseColor("#101533"));
                    packageIcon.setVisibility(View.VISIBLE);
                    if (packageAnim != null) {
                        packageAnim.start();
                    }
                    break;
                }
                case PAGE_DUB:
                    mineText.setTextColor(Color.parseColor("#101533"));
                    mineIcon.setVisibility(View.VISIBLE);
                    if (mineAnim != null) {
                        mineAnim.start();
                    }
                case PAGE_MINE:
                    mineText.setTextColor(Color.parseColor("#101533"));
                    mineIcon.setVisibility(View.VISIBLE);
                    if (mineAnim != null) {
                        mineAnim.start();
                    }
                    break;
            }
        } else {
            // With dub visible, selecting the dub page also clears its red dot before highlighting
            // it.
            switch (index) {
                case PAGE_HOME:
                    homeText.setTextColor(Color.parseColor("#101533"));
                    homeIcon.setVisibility(View.VISIBLE);
                    if (homeAnim != null) {
                        homeAnim.start();
                    }
                    break;
                case PAGE_VOICE_PACKAGE: {
                    packageText.setTextColor(Color.parseColor("#101533"));
                    packageIcon.setVisibility(View.VISIBLE);
                    if (packageAnim != null) {
                        packageAnim.start();
                    }
                    break;
                }
                case PAGE_DUB:
                    setDubAlreadyRead();
                    dubText.setTextColor(Color.parseColor("#101533"));
                    dubIcon.setVisibility(View.VISIBLE);
                    if (dubAnim != null) {
                        dubAnim.start();
                    }
                    break;
                case PAGE_MINE:
                    mineText.setTextColor(Color.parseColor("#101533"));
                    mineIcon.setVisibility(View.VISIBLE);
                    if (mineAnim != null) {
                        mineAnim.start();
                    }
                    break;
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Handles swipes and programmatic page changes alike. After switchMainTab this repaints
        // the bar a second time with the same result.
        switchBottomTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1001) {
            DailyFreeVipDialog dailyFreeDialog = new DailyFreeVipDialog(this, "2002005", "首页点击放弃领取按钮");
            dailyFreeDialog.setListener(new DailyFreeVipDialog.OnDailyFreeVipListener() {
                @Override
                public void onClickReceive(Activity activity) {
                    if (activity == null) return;
                    JSONObject obj = new JSONObject();
                    try {
                        // Same click report as in onCreate, using the step value at the time of
                        // the click.
                        obj.put("count", String.valueOf(DailyFreeVipDialog.step));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalysisReportUtil.postEvent("2002002", "首页点击免费领会员按钮次数", obj);
                    Intent intent = new Intent(activity, DailyFreeAdActivity.class);
                    intent.putExtra("des", "首页免费领会员");
                    intent.putExtra("pos", "3002");
                    // When DailyFreeVipDialog.step equals 3, the next return is routed to the 1002 branch
                    // instead of reopening this dialog. successDialog is created here, before that
                    // launch, and the 1002 branch depends on it.
                    if (DailyFreeVipDialog.step == 3) {
                        successDialog = new TakeVipSuccessDialog(MainActivity.this);
                        MainActivity.this.startActivityForResult(intent, 1002, new Bundle());
                    } else {
                        MainActivity.this.startActivityForResult(intent, 1001, new Bundle());
                    }
                }
            });
            dailyFreeDialog.show();
        } else if (requestCode == 1002) {
            // When refreshVip returns false, the voice package and home fragments are refreshed
            // after 500 ms. Either way the success dialog is then shown.
            if (!adapter.getMineFragment().refreshVip()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshVoicePackageFragmentData();
                    }
                }, 500);
            }
            // Shows the dialog that the 1001 branch created just before launching with request
            // code 1002.
            successDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onResume, so no network refreshes run
        // while the activity is stopped.
        NetStateChangeReceiver.unregisterObserver(netStateChangeObserver);

    }

    @Override
    public void onResume() {
        super.onResume();
        NetStateChangeReceiver.registerObserver(netStateChangeObserver);
        // After a language change the app's launch intent is started 300 ms later with
        // FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above an existing instance of it
        // in the task.
        if (ConfigInfo.isLanguageChanged()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);                }
            }, 300);
        }
        // Set after the base onResume and cleared in onPause.
        isInShow = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isInShow = false;
    }

    /**
     * Refreshes the voice package and home fragments. It is called from the network observer and
     * from the 1002 result branch.
     */
    public void refreshVoicePackageFragmentData() {
        adapter.getVoicePackageFragment().refreshDataSetChanged();
        adapter.getHomeFragment().refreshDataSetChanged();
        Log.e("*******************", "-----------------------------------");
    }

    /**
     * Returns the bottom bar's top edge relative to its parent. This is 0 until the first layout
     * pass has run.
     */
    public int getBottomBarTop() {
        return findViewById(R.id.ll_bottom_tab).getTop();
    }

    //百度联盟插入广告
    private void fetchBDInsertSplashAD() {
        // The ad placement id comes from the bd_insert string resource. The ad uses the
        // application context for loading, while show receives this activity.
        final ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(getApplicationContext(), getString(R.string.bd_insert));

        ExpressInterstitialListener listener = new ExpressInterstitialListener() {

            @Override
            public void onNoAd(int errorCode, String reason) {
                Log.e(TAG, "onNoAd reason:" + reason + "errorCode:" + errorCode);
            }

            @Override
            public void onAdFailed(int errorCode, String reason) {
                Log.e(TAG, "onLoadFail reason:" + reason + "errorCode:" + errorCode);
            }

            // 广告被点击时调用
            @Override
            public void onAdClick() {
                Log.e(TAG, "onAdClick");
            }

            // 广告展示失败后被调用
            @Override
            public void onADExposureFailed() {
                Log.e(TAG, "onADExposureFailed");
            }

            // 视频下载结束后会调用
            @Override
            public void onVideoDownloadSuccess() {
                Log.e(TAG, "onVideoDownloadSuccess");
            }

            // 视频下载失败后会调用
            @Override
            public void onVideoDownloadFailed() {
                Log.e(TAG, "onVideoDownloadFailed");
            }

            // 广告展示时调用
            @Override
            public void onADExposed() {
                Log.e(TAG, "onADExposed");
            }

            // 广告关闭时调用
            @Override
            public void onAdClose() {
                Log.e(TAG, "onAdClose");
            }

            @Override
            public void onADLoaded() {
                // Shows the interstitial on this activity as soon as it loads. The other load
                // callbacks in this listener only log.
                Log.e(TAG, "onADLoaded");
                if (interstitialAd != null) {
                    Log.e(TAG, "ecpm=" + interstitialAd.getECPMLevel());
                    interstitialAd.show(MainActivity.this);
                }
            }

            // 落地页关闭时调用
            @Override
            public void onLpClosed() {
                Log.e(TAG, "onLpClosed");
            }

            // Cache success and failure are ignored. The ad is shown from onADLoaded instead.
            @Override
            public void onAdCacheSuccess() {

            }

            @Override
            public void onAdCacheFailed() {

            }
        };
        // Download window and privacy callbacks only write log lines and do not change any state.
        ExpressInterstitialAd.InterAdDownloadWindowListener downloadListener = new ExpressInterstitialAd.InterAdDownloadWindowListener() {
            @Override
            public void adDownloadWindowShow() {
                Log.e(TAG, "adDownloadWindowShow");
            }

            @Override
            public void adDownloadWindowClose() {
                Log.e(TAG, "adDownloadWindowClose");
            }

            @Override
            public void onADPermissionShow() {
                Log.e(TAG, "onADPermissionShow");
            }

            @Override
            public void onADPermissionClose() {
                Log.e(TAG, "onADPermissionClose");
            }

            @Override
            public void onADPrivacyClick() {
                Log.e(TAG, "onADPrivacyClick");
            }

            @Override
            public void onADPrivacyClose() {
                Log.e(TAG, "onADPrivacyClose");
            }
        };
        // 设置加载监听器
        interstitialAd.setLoadListener(listener);
        // 设置下载弹窗监听器
        interstitialAd.setDownloadListener(downloadListener);
        // 按远程配置设置下载弹窗
        interstitialAd.setDialogFrame(PreferencesUtil.getPreferences("remoteConfig", "interstitial_download", false));
        // 加载插屏广告
        interstitialAd.load();
    }
}
