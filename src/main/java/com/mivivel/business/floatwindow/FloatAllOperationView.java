/*
 * Builds a bottom-anchored overlay window with a tabbed pager of three or four pages: real-time
 * voice effects, recording with effect and background grids, the user's saved voices, and
 * favorites with a horizontal menu of packages and orders. Construction inflates the root layout
 * and builds the pages through initPages. bindListeners then creates the adapter callbacks and
 * attaches them, so most user actions end in a call on the FloatOperationListener given to
 * setListener. The tab index fields shift depending on whether the real-time page exists, and the
 * styling, click and page-change code all depend on them. showWindow and removeWindow check
 * windowAdded, so the root view is added to the WindowManager only while detached and removed only
 * while attached.
 */
package com.mivivel.business.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.mivivel.BuildConfig;
import com.mivivel.business.applicationinfo.ViewPagerAdapter;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;
import com.mivivel.business.dub.selfmade.SelfMadePresenter;
import com.mivivel.business.effects.BaseSolviRioItem;
import com.mivivel.business.effects.SolviRioItem;
import com.mivivel.business.favorite.FavoriteManager;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatViewPresenter;
import com.mivivel.business.floatwindow.RealTimeFloat.RealTimeVoiceDataConstant;
import com.mivivel.business.mine.minevoice.MineVoiceItem;
import com.mivivel.business.mine.minevoice.MyVoiceManager;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailLoader;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.TimeUtil;
import com.mivivel.widget.button.RoundCornerButton;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout itself is only a holder: the visible content lives in rootView, which is inflated
 * without a parent and added directly to the WindowManager instead of to this layout.
 */
public class FloatAllOperationView extends RelativeLayout {

    /**
     * Pager positions of each tab; initPages rewrites them, shifting record, voice and favorite
     * down by one when the real-time page is left out, while realTabIndex then keeps 0.
     */
    public int realTabIndex = 0;
    public int recordTabIndex = 1;
    public int voiceTabIndex = 2;
    public int favoriteTabIndex = 3;
    public View rootView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * True while rootView is attached to the WindowManager, so a second add or a remove of a
     * detached view is skipped.
     */
    public boolean windowAdded = false;
    public int currentTab = 0;
    /**
     * Item count after the last page load; updateDetailItems compares it with the new count to
     * detect the last page, and it goes back to 0 whenever the detail list restarts.
     */
    public int loadedCount = 0;
    /**
     * Position in menuItems of the favorites menu on show; position 0 is the favorite single
     * voices entry.
     */
    public int selectedMenuIndex = 0;
    public ImageView closeButton, hideButton;
    public TextView realTab, recordTab, voiceTab, favoriteTab;
    public ViewPager pager;
    public Drawable indicatorDrawable;
    public View realPageView, recordPageView, voicePageView, favoritePageView;
    public RecyclerView effectsList, backgroundList;
    public ArrayList<BaseSolviRioItem> effectItems;
    public ArrayList<BaseSolviRioItem> backgroundItems;
    public FloatRecordEffectsAdapter effectAdapter;
    public FloatRecordEffectsAdapter backgroundAdapter;
    /**
     * Stay null until the user picks an item in the record grids; resetRecordPage sets them back
     * to null.
     */
    public BaseSolviRioItem selectedEffect;
    public BaseSolviRioItem selectedBackground;
    public FloatTipsView tipsView;
    public FloatViewPresenter effectManager;
    public RelativeLayout recordAnimLayout, operateLayout;
    public ImageView notRecordImage, pauseButton;
    public TextView recordTimeText;
    public RoundCornerButton recordAgainButton, sendButton;
    public MyVoiceManager voiceManager;
    public RecyclerView voiceList;
    public ArrayList<MineVoiceItem> voiceItems;
    public LinearLayout voiceEmptyLayout;
    public FloatVoiceOrFavoriteListAdapter voiceAdapter;
    public RecyclerView favoriteList, menuList;
    public LinearLayout favoriteEmptyLayout;
    /**
     * Menu entries in order: favorite single voices at 0, then favorite packages, then apply
     * orders.
     */
    public ArrayList<FloatListItem> menuItems;
    public ArrayList<VoicePackDetailItem> detailItems;
    public LRecyclerView favoriteDetailList;
    public FloatFavoriteMenuListAdapter menuAdapter;
    public FloatVoiceOrFavoriteListAdapter detailAdapter;
    public FloatFavoriteOrderDetailAdapter madeVoiceAdapter;
    public List<View> pageViews;

    /**
     * Created anew by getFavoriteDetailList for the chosen package; loadMoreListener asks it for
     * later pages.
     */
    public VoicePackDetailLoader detailLoader;
    public LRecyclerViewAdapter lrAdapter;

    /**
     * Pages and the root layout are inflated with this application context rather than the
     * constructor's context.
     */
    public Context appContext;

    /**
     * These listener fields stay null until bindListeners runs, which is after the pages and their
     * adapters are built.
     */
    public FloatRecordEffectsAdapter.onEffectsSelectListener effectSelectListener;
    public FloatRecordEffectsAdapter.onEffectsSelectListener backgroundSelectListener;

    public FloatVoiceOrFavoriteListAdapter.VoiceListener voiceItemListener;

    public FloatFavoriteMenuListAdapter.OnMenuSelectListener menuSelectListener;

    public FloatVoiceOrFavoriteListAdapter.FavoriteListener detailListener;

    public OnLoadMoreListener loadMoreListener;

    public FloatFavoriteOrderDetailAdapter.VoiceListener madeVoiceListener;

    /**
     * Must be set through setListener before reload, resetRecordPage, page changes, tip clicks or
     * record and send clicks, since those call it without a null check; only the close and hide
     * handlers check it for null.
     */
    public FloatOperationListener listener;

    /**
     * Each constructor runs initView, so the whole window content, adapters and listeners are
     * built at construction time.
     */
    public FloatAllOperationView(Context context) {
        super(context);
        this.initView(context);
    }

    public FloatAllOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public FloatAllOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Order matters here: the tab views and pager must be found before initData, because initPages
     * sets realTab visibility and the pager adapter, and bindListeners needs the adapters and page
     * views that initPages creates.
     */
    public final void initView(Context context) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        appContext = context.getApplicationContext();
        rootView = LayoutInflater.from(appContext).inflate(R.layout.view_float_all_operation, null);
        tipsView = new FloatTipsView(appContext);
        closeButton = rootView.findViewById(R.id.iv_btn_close_float);
        hideButton = rootView.findViewById(R.id.iv_btn_hide_float);
        realTab = rootView.findViewById(R.id.tv_btn_real_tab);
        recordTab = rootView.findViewById(R.id.tv_btn_record_tab);
        voiceTab = rootView.findViewById(R.id.tv_btn_voice_tab);
        favoriteTab = rootView.findViewById(R.id.tv_btn_favorite_tab);
        pager = rootView.findViewById(R.id.vp_float_control);
        // The same drawable is set as the bottom indicator of whichever tab is selected.
        indicatorDrawable = getResources().getDrawable(R.drawable.ic_float_indicate_icon);
        initData(appContext);
        bindListeners();
    }

    public final void initData(Context context) {
        // The presenter is created only when absent, so later calls reuse it.
        if (effectManager == null) {
            effectManager = new FloatViewPresenter(getContext());
        }
        // An empty list makes the size check in initPages fail, so the first call builds every
        // page.
        pageViews = new ArrayList<>();
        initPages();
    }

    /**
     * 实时变声Page
     */
    public final void initRealPage(Context context) {
        // The chosen effect lives in a multi-process MMKV store under voice_id: it is read as the
        // initial grid selection and written on every pick as the grid position into
        // voiceEffectsNameList.
        realPageView = View.inflate(context, R.layout.view_float_pager_for_real, null);
        RecyclerView rvEffectsList = realPageView.findViewById(R.id.rv_float_effects_list);

        List<String> list = RealTimeVoiceDataConstant.voiceEffectsNameList;
        rvEffectsList.setLayoutManager(new GridLayoutManager(context, 4));

        // Multi-process mode lets another process open the same store and read the same voice_id
        // value.
        MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        // With nothing stored yet, position 0 is selected.
        int selectedEffectIndex = mmkv.decodeInt("voice_id", 0);

        RealEffectsAdapter rvAdapter = new RealEffectsAdapter(context, list, selectedEffectIndex);
        rvEffectsList.setAdapter(rvAdapter);
        rvAdapter.setOnEffectsSelectListener(new RealEffectsAdapter.onEffectsSelectListener() {
            @Override
            public void onSelect(int position) {
                mmkv.encode("voice_id", position);
            }
        });
    }

    /**
     * 录音Page
     */
    public final void initRecordPage(Context context) {
        // Only looks up the record page views; their click handlers are attached later in
        // bindListeners.
        recordPageView = View.inflate(context, R.layout.view_float_pager_for_record, null);
        notRecordImage = recordPageView.findViewById(R.id.iv_not_record_layout);
        recordAnimLayout = recordPageView.findViewById(R.id.rl_show_record_anim_layout);
        pauseButton = recordPageView.findViewById(R.id.iv_pause_btn);
        recordTimeText = recordPageView.findViewById(R.id.tv_record_show_time_text);
        operateLayout = recordPageView.findViewById(R.id.rl_operate_layout);
        effectsList = recordPageView.findViewById(R.id.rv_effects_list);
        backgroundList = recordPageView.findViewById(R.id.rv_background_list);
        recordAgainButton = recordPageView.findViewById(R.id.btn_record_again);
        sendButton = recordPageView.findViewById(R.id.btn_send);
        // On the first build the grid adapters get null listeners here; bindListeners attaches the
        // real ones afterwards.
        initEffectLists();
    }

    /**
     * 我的变音Page
     */
    public final void initVoicePage(Context context) {
        voicePageView = View.inflate(context, R.layout.view_float_pager_for_voice, null);
        voiceList = voicePageView.findViewById(R.id.rv_my_voice_list);
        voiceEmptyLayout = voicePageView.findViewById(R.id.ll_voice_none_data_layout);
        initVoiceList();
    }

    public final void initFavoritePage(Context context) {
        favoritePageView = View.inflate(context, R.layout.view_float_pager_for_favorite, null);
        favoriteList = favoritePageView.findViewById(R.id.rv_favorite_list);
        favoriteDetailList = favoritePageView.findViewById(R.id.lrv_float_detail);
        menuList = favoritePageView.findViewById(R.id.rv_menu_list);
        favoriteEmptyLayout = favoritePageView.findViewById(R.id.ll_none_data_layout);
        // Building the menu also loads menu 0 into the favorites list, so detailAdapter exists
        // before bindListeners calls it.
        initMenuList();
    }

    public boolean isRecordTabShown() {
        // False before the pager exists; the record page is position 1 when the real page is
        // present and 0 otherwise.
        return pager != null && pager.getCurrentItem() == recordTabIndex;
    }

    /**
     * Index 0 of both grids is an "original" entry put in front of FloatViewPresenter's lists. Grid
     * positions are therefore one ahead of those lists.
     */
    public final void initEffectLists() {
        effectItems = FloatViewPresenter.getVoiceEffects();
        effectItems.add(0, new SolviRioItem(R.string.voice_effect_title_original,
                R.drawable.voice_effects_icon_1, StringUtils.getString(R.string.default_voice),
                false, false, 50, 50));
        backgroundItems = FloatViewPresenter.getBackgroundEffects();
        backgroundItems.add(0, new SolviRioItem(R.string.voice_effect_title_original,
                R.drawable.voice_effects_icon_1, "", false, false, 50, 50));
        // Each call builds new adapters and reattaches the current listener fields, so a rebuild
        // from resetRecordPage after bindListeners keeps the selection callbacks.
        effectAdapter = new FloatRecordEffectsAdapter(getContext(), effectItems);
        backgroundAdapter = new FloatRecordEffectsAdapter(getContext(), backgroundItems);
        effectsList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        backgroundList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        effectsList.setAdapter(effectAdapter);
        backgroundList.setAdapter(backgroundAdapter);
        effectsList.setNestedScrollingEnabled(false);
        backgroundList.setNestedScrollingEnabled(false);
        effectAdapter.setOnEffectsSelectListener(effectSelectListener);
        backgroundAdapter.setOnEffectsSelectListener(backgroundSelectListener);
    }

    /**
     * If loadVoices throws IOException, the trace is printed and voiceItems stays the new empty
     * list; the adapter and placeholder keep their previous state, and on the first build an
     * adapter over that empty list is made. Otherwise the empty placeholder shows only when there
     * are no voices.
     */
    public final void initVoiceList() {
        try {
            voiceManager = new MyVoiceManager(getContext());
            voiceItems = new ArrayList<>();
            voiceItems = voiceManager.loadVoices();
            voiceAdapter = new FloatVoiceOrFavoriteListAdapter(getContext(), voiceItems);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            voiceList.setLayoutManager(manager);
            voiceList.setAdapter(voiceAdapter);
            // voiceItemListener is null on the first build; bindListeners sets it afterwards, and
            // reload passes the existing one.
            voiceAdapter.setVoiceListener(voiceItemListener);
            voiceAdapter.notifyDataSetChanged();
            // Example: loadVoices returning 3 voices hides the placeholder; returning 0 voices
            // shows it.
            voiceEmptyLayout.setVisibility(voiceItems.size() == 0 ? View.VISIBLE : View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
            if (voiceAdapter == null) {
                voiceAdapter = new FloatVoiceOrFavoriteListAdapter(getContext(), voiceItems);
            }
        }
    }

    public final void initMenuList() {
        // Starts the activate-code request through SelfMadePresenter; its callback is empty, so
        // the menu is built without waiting for it.
        getVoiceActivateCode();
        // The list object is reused and cleared on reload, so the adapter built below sees only
        // the current entries.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }

        List<VoicePackAnchorItem> anchorItems = FavoriteManager.getFavoritePackages();
        if (anchorItems != null) {
            for (int i = 0; i < anchorItems.size(); i++) {
                VoicePackAnchorItem anchorItem = anchorItems.get(i);
                menuItems.add(new FloatListItem(anchorItem.id, anchorItem.title, anchorItem.iconURL, true, false));
            }
        }
        // Inserted at 0 after the packages were added, so it comes first; orders appended next
        // come last. Example: 2 packages and 1 order give favorites, package A, package B, order.
        // The icon here is a drawable resource id turned into a string.
        menuItems.add(0, new FloatListItem(0, StringUtils.getString(R.string.favorite_singe_voice), String.valueOf(R.drawable.float_favorite_voice_icon), false, false));

        List<ApplyOrderItem> applyItems = FavoriteManager.getApplyOrders();
        if (applyItems != null) {
            for (int i = 0; i < applyItems.size(); i++) {
                ApplyOrderItem applyItem = applyItems.get(i);
                menuItems.add(new FloatListItem(applyItem.id, applyItem.orderVpName, String.valueOf(R.drawable.float_favorite_order_icon), true, true));
            }
        }


        // A new menu adapter is made on every call and gets the current menuSelectListener, which
        // is null until bindListeners runs.
        menuAdapter = new FloatFavoriteMenuListAdapter(getContext(), menuItems);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuList.setLayoutManager(manager);
        menuList.setAdapter(menuAdapter);
        menuAdapter.setOnMenuSelectListener(menuSelectListener);

        // 初始加载第一个菜单（收藏的单个声音）的数据
        loadMenuContent(0);
    }


    /**
     * Rebuilds state: initPages normally returns early, paging restarts, the record page is
     * cleared (which calls listener.onRecordAgain), and the voice and menu lists are rebuilt,
     * which loads menu 0 rather than the menu that was selected.
     */
    public void reload() {
        this.initPages();
        loadedCount = 0;
        favoriteDetailList.setNoMore(false);
        resetRecordPage();
        initVoiceList();
        initMenuList();
    }

    /**
     * Hides any tip overlay, attaches the window, then posts the list refresh to voiceList so it
     * runs on a later pass of the main thread's queue; forRefresh true reloads the selected menu,
     * false only resets playback state.
     */
    public void show(final boolean forRefresh) {
        tipsView.hide();
        showWindow();
        voiceList.post(new Runnable() {
            @Override
            public void run() {
                refreshVoices();
                refreshDetail(forRefresh);
            }
        });
    }

    /**
     * Returns the record page to its not-recording state, tells the host to record again, and
     * rebuilds the grids with both selections cleared.
     */
    public final void resetRecordPage() {
        recordAnimLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.GONE);
        notRecordImage.setVisibility(View.VISIBLE);
        listener.onRecordAgain();
        selectedEffect = null;
        selectedBackground = null;
        this.initEffectLists();
    }

    public final void refreshVoices() {
        voiceAdapter.resetPlayState();
    }

    /**
     * With forRefresh false only playback state resets; madeVoiceAdapter is null until an order
     * menu has been opened, hence its check.
     */
    public final void refreshDetail(boolean forRefresh) {
        if (forRefresh) {
            loadedCount = 0;
            loadMenuContent(selectedMenuIndex);
        } else {
            detailAdapter.resetPlayState();
            if (madeVoiceAdapter != null) {
                madeVoiceAdapter.resetPlayState();
            }
        }
    }

    /**
     * The tips view takes the place of the main window: the window is detached first, then the tip
     * step is shown.
     */
    public void showTip(int step, boolean isAgain) {
        this.removeWindow();
        tipsView.show();
        tipsView.showStep(step, isAgain);
    }

    /**
     * Only clears the selected flag on each effect item; it does not notify the adapter, change
     * selectedEffect or touch backgroundItems.
     */
    public void clearEffectSelections() {
        if (effectItems != null) {
            for (int i = 0; i < effectItems.size(); i++) {
                effectItems.get(i).setFloatSelected(false);
            }
        }
    }

    public void showWindow() {
        if (windowAdded) {
            return;
        }
        // New layout params are built each time the window is attached.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        // From API 26 an overlay drawn over other apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal: touches outside the window pass to what lies beneath
        // and the window takes no key focus, while WATCH_OUTSIDE_TOUCH still reports those touches
        // as ACTION_OUTSIDE.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Full screen width with height from content, anchored at the bottom by the gravity above.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(rootView, layoutParams);
        windowAdded = true;
    }

    public void removeWindow() {
        if (!windowAdded) {
            return;
        }
        windowManager.removeView(rootView);
        windowAdded = false;
    }

    /**
     * Builds 3 pages, or 4 when the build's flavor (BuildConfig.FLAVOR) is "real". Returns
     * early when the page count already matches, so reload keeps the pager as is unless the page
     * count changed. Page views are created once and reused across rebuilds.
     */
    public final void initPages() {
        int pages = 3;
        // 判断语音变声的显示状态
        boolean needShowRealEffect = "real".equals(BuildConfig.FLAVOR);
        if (needShowRealEffect) {
            pages = 4;
        }
        // Example: a non-real flavor on the first call has 0 pages against 3, so it builds; on
        // reload it has 3 against 3, so it returns.
        if (pageViews.size() == pages) {
            return;
        }
        pageViews = new ArrayList<>();
        if (needShowRealEffect) {
            realTabIndex = 0;
            recordTabIndex = 1;
            voiceTabIndex = 2;
            favoriteTabIndex = 3;
            realTab.setVisibility(View.VISIBLE);
            if (realPageView == null) {
                this.initRealPage(appContext);
            }
            pageViews.add(realPageView);
        } else {
            // realTabIndex keeps 0 in this branch, the same value as recordTabIndex.
            recordTabIndex = 0;
            voiceTabIndex = 1;
            favoriteTabIndex = 2;
            realTab.setVisibility(View.GONE);
        }
        if (recordPageView == null) {
            this.initRecordPage(appContext);
        }
        if (voicePageView == null) {
            this.initVoicePage(appContext);
        }
        if (favoritePageView == null) {
            this.initFavoritePage(appContext);
        }

        pageViews.add(recordPageView);
        pageViews.add(voicePageView);
        pageViews.add(favoritePageView);

        // Styles position 0 as the selected tab, the first page of the new adapter.
        applyTabStyle(0);

        pager.setAdapter(new ViewPagerAdapter(pageViews));
    }

    /**
     * Resets every other tab to the 12sp grey normal style, then gives each tab whose index
     * matches the bold 14sp dark style with the indicator under its text. When the real page is
     * absent, index 0 matches both realTabIndex and recordTabIndex, so the hidden real tab gets
     * the selected style too.
     */
    public final void applyTabStyle(int index) {
        resetTabStyles(index);
        if (index == realTabIndex) {
            realTab.setTextSize(14.0f);
            realTab.setTextColor(Color.parseColor("#111A34"));
            realTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            realTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            realTab.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }

        if (index == recordTabIndex) {
            recordTab.setTextSize(14.0f);
            recordTab.setTextColor(Color.parseColor("#111A34"));
            recordTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            recordTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            recordTab.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
        if (index == voiceTabIndex) {
            voiceTab.setTextSize(14.0f);
            voiceTab.setTextColor(Color.parseColor("#111A34"));
            voiceTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            voiceTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            voiceTab.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
        if (index == favoriteTabIndex) {
            favoriteTab.setTextSize(14.0f);
            favoriteTab.setTextColor(Color.parseColor("#111A34"));
            favoriteTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            favoriteTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            favoriteTab.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
    }

    /**
     * A tab whose index equals index is left untouched here, so applyTabStyle can style it
     * afterwards.
     */
    public final void resetTabStyles(int index) {
        if (index != realTabIndex) {
            realTab.setTextSize(12.0f);
            realTab.setTextColor(Color.parseColor("#999999"));
            realTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            realTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            realTab.setCompoundDrawablePadding(0);
        }
        if (index != recordTabIndex) {
            recordTab.setTextSize(12.0f);
            recordTab.setTextColor(Color.parseColor("#999999"));
            recordTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            recordTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            recordTab.setCompoundDrawablePadding(0);
        }
        if (index != voiceTabIndex) {
            voiceTab.setTextSize(12.0f);
            voiceTab.setTextColor(Color.parseColor("#999999"));
            voiceTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            voiceTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            voiceTab.setCompoundDrawablePadding(0);
        }

        if (index != favoriteTabIndex) {
            favoriteTab.setTextSize(12.0f);
            favoriteTab.setTextColor(Color.parseColor("#999999"));
            favoriteTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            favoriteTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            favoriteTab.setCompoundDrawablePadding(0);
        }
    }

    public void setListener(FloatOperationListener listener) {
        this.listener = listener;
    }

    /**
     * duration is passed to TimeUtil.formatDuration unchanged, and the result replaces the record
     * time text.
     */
    public void setTimer(int duration) {
        recordTimeText.setText(TimeUtil.formatDuration(duration));
    }

    public BaseSolviRioItem getSelectedBackground() {
        return selectedBackground;
    }

    public BaseSolviRioItem getSelectedEffect() {
        return selectedEffect;
    }

    /**
     * Runs after each nextPage: hands the loader's full list to the adapter, ends the load-more
     * state and marks the end when the count did not grow. Example: with loadedCount 20, a page
     * that adds nothing leaves 20 items, so setNoMore(true) runs; loadedCount then takes the new
     * count.
     */
    private void updateDetailItems() {
        detailItems = detailLoader.getItems();

        detailAdapter.setDataList(detailLoader.getItems());

        favoriteDetailList.refreshComplete(detailLoader.getPageSize());

        if (loadedCount == detailLoader.getItems().size()) {
            favoriteDetailList.setNoMore(true);
        }
        loadedCount = detailLoader.getItems().size();
    }

    /**
     * Callback for the first page: it replaces the adapter's items and toggles the empty
     * placeholder. Later pages go through updateDetailItems, which leaves the placeholder alone.
     */
    private void refreshDetailItems() {
        detailItems = detailLoader.getItems();
        detailAdapter.setDataList(detailItems);
        favoriteEmptyLayout.setVisibility(detailItems.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Position 0 shows favorite voices in favoriteList, an order entry shows that order's voices
     * in favoriteList through madeVoiceAdapter, and any other entry goes to getFavoriteDetailList,
     * which pages through favoriteDetailList. Each call builds a new adapter.
     */
    public final void loadMenuContent(int position) {
        selectedMenuIndex = position;
        // Reset so a package menu starts its detail adapter from an empty list.
        detailItems = new ArrayList<>();
        if (selectedMenuIndex == 0) {
            favoriteList.setVisibility(View.VISIBLE);
            favoriteDetailList.setVisibility(View.GONE);
            // A null result from FavoriteManager is treated as having no favorite voices.
            detailItems = FavoriteManager.getFavoriteVoices();
            if (detailItems == null) {
                detailItems = new ArrayList<>();
            }
            detailAdapter = new FloatVoiceOrFavoriteListAdapter(getContext(), detailItems, false);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            favoriteList.setLayoutManager(manager);
            favoriteList.setAdapter(detailAdapter);
            detailAdapter.setFavoriteListener(detailListener);
            favoriteEmptyLayout.setVisibility(detailItems.size() == 0 ? View.VISIBLE : View.GONE);
        } else {
            boolean isApply = menuItems.get(position).isOrder;
            if (isApply) {
                // 订单菜单：显示该订单下的声音
                favoriteList.setVisibility(View.VISIBLE);
                favoriteDetailList.setVisibility(View.GONE);

                ArrayList<MadeVoiceItem> voiceItems = new ArrayList<>();
                List<ApplyOrderItem> applyOrderItems = FavoriteManager.getApplyOrders();
                for (ApplyOrderItem applyOrderItem : applyOrderItems) {
                    // The loop does not break, so the last order with a matching id wins; with no
                    // match the empty list stays and the placeholder shows.
                    if (applyOrderItem.id == menuItems.get(position).id) {
                        // The cast needs the stored list to be an ArrayList; any other List type
                        // throws ClassCastException here.
                        voiceItems = (ArrayList<MadeVoiceItem>) applyOrderItem.voiceItems;
                    }
                }

                madeVoiceAdapter = new FloatFavoriteOrderDetailAdapter(getContext(), voiceItems);
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                favoriteList.setLayoutManager(manager);
                favoriteList.setAdapter(madeVoiceAdapter);
                madeVoiceAdapter.setVoiceListener(madeVoiceListener);
                favoriteEmptyLayout.setVisibility(voiceItems.size() == 0 ? View.VISIBLE : View.GONE);
            } else {
                // 主播菜单：分页加载该主播的声音
                this.getFavoriteDetailList();
            }
        }
    }

    private void getVoiceActivateCode() {
        SelfMadePresenter helper = new SelfMadePresenter(getContext());
        helper.requestActivateCode(2, () -> {

        });
    }

    /**
     * Finds the favorite package whose id matches the selected menu entry, builds a loader for it
     * and requests the first page, whose callback fills the adapter through refreshDetailItems.
     * Later pages come through loadMoreListener on the LRecyclerView, with pull-to-refresh turned
     * off.
     */
    private void getFavoriteDetailList() {
        favoriteList.setVisibility(View.GONE);
        favoriteDetailList.setVisibility(View.VISIBLE);

        VoicePackAnchorItem item = null;
        List<VoicePackAnchorItem> items = FavoriteManager.getFavoritePackages();
        // If no id matches, item stays null and is handed to the loader as it is.
        for (VoicePackAnchorItem voicePackAnchorItem : items) {
            if (voicePackAnchorItem.id ==
                    menuItems.get(selectedMenuIndex).id) {
                item = voicePackAnchorItem;
                break;
            }
        }
        detailLoader = new VoicePackDetailLoader(getContext(), item);
        detailAdapter = new FloatVoiceOrFavoriteListAdapter(getContext(), detailItems, false);
        // The request starts before the list gets its adapter; its callback only touches
        // detailAdapter and the placeholder, which already exist.
        detailLoader.request(() -> refreshDetailItems());
        favoriteDetailList.setLayoutManager(new LinearLayoutManager(getContext()));
        favoriteDetailList.setPullRefreshEnabled(false);
        favoriteDetailList.setOnLoadMoreListener(loadMoreListener);
        lrAdapter = new LRecyclerViewAdapter(detailAdapter);
        favoriteDetailList.setAdapter(lrAdapter);
        detailAdapter.setFavoriteListener(detailListener);
    }

    /**
     * Stores the picked item for getSelectedEffect, then notifies the host.
     */
    private void onEffectSelected(BaseSolviRioItem item) {
        selectedEffect = item;
        listener.onEffectChanged();
    }

    /**
     * Stores the picked item for getSelectedBackground, then notifies the host.
     */
    private void onBackgroundSelected(BaseSolviRioItem item) {
        selectedBackground = item;
        listener.onBackgroundChanged();
    }

    /**
     * Each tab click sets currentTab, styles the tab and moves the pager; when the page actually
     * changes, onPageSelected repeats the styling and does its other work.
     */
    private void onRealTabClick(View v) {
        currentTab = realTabIndex;
        applyTabStyle(currentTab);
        pager.setCurrentItem(currentTab);
    }

    private void onRecordTabClick(View v) {
        currentTab = recordTabIndex;
        applyTabStyle(currentTab);
        pager.setCurrentItem(currentTab);
    }

    private void onVoiceTabClick(View v) {
        currentTab = voiceTabIndex;
        applyTabStyle(currentTab);
        pager.setCurrentItem(currentTab);
    }

    private void onFavoriteTabClick(View v) {
        currentTab = favoriteTabIndex;
        applyTabStyle(currentTab);
        pager.setCurrentItem(currentTab);
    }

    /**
     * Hides the start image, fades the recording layout in over 500 ms, posts the analytics event
     * and then tells the host to start recording.
     */
    private void onRecordStartClick(View v) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        notRecordImage.setVisibility(View.GONE);
        recordAnimLayout.setVisibility(View.VISIBLE);
        recordAnimLayout.startAnimation(fadeIn);
        AnalysisReportUtil.postEvent("2009003", "悬浮窗点击录音");
        listener.onRecordStart();
    }

    /**
     * Pause swaps the recording layout for the operate layout that holds the record-again and send
     * buttons.
     */
    private void onRecordPauseClick(View v) {
        recordAnimLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.VISIBLE);
        listener.onRecordPause();
    }

    /**
     * Back to the start image; unlike resetRecordPage, the grids and the selected effect and
     * background are kept.
     */
    private void onRecordAgainClick(View v) {
        operateLayout.setVisibility(View.GONE);
        notRecordImage.setVisibility(View.VISIBLE);
        listener.onRecordAgain();
    }

    private void onSendClick(View v) {
        listener.onSend();
    }

    /**
     * Notifies the host when one is set, then detaches the window; the view and its state stay for
     * a later show.
     */
    private void onCloseClick(View v) {
        if (listener != null) {
            listener.onClose();
        }
        this.removeWindow();
    }

    private void onHideClick(View v) {
        if (listener != null) {
            listener.onHide();
        }
        this.removeWindow();
    }

    /**
     * Must run after initPages, since it dereferences the views and adapters that page building
     * creates.
     */
    public final void bindListeners() {
        closeButton.setOnClickListener(v -> onCloseClick(v));
        hideButton.setOnClickListener(v -> onHideClick(v));
        // Tab切换按钮点击
        realTab.setOnClickListener(v -> onRealTabClick(v));
        recordTab.setOnClickListener(v -> onRecordTabClick(v));
        voiceTab.setOnClickListener(v -> onVoiceTabClick(v));
        favoriteTab.setOnClickListener(v -> onFavoriteTabClick(v));
        // 页面Tab监听
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change notifies the host and resets playback in both list adapters;
                // reaching the favorites tab also restarts paging and reloads the selected menu.
                listener.onPageChanged();
                currentTab = position;
                applyTabStyle(currentTab);
                // 当切到收藏的tab时恢复列表默认值,重新加载
                if (currentTab == favoriteTabIndex) {
                    loadedCount = 0;
                    favoriteDetailList.setNoMore(false);
                    loadMenuContent(selectedMenuIndex);
                }
                voiceAdapter.resetPlayState();
                voiceAdapter.resetPlayPosition();
                detailAdapter.resetPlayState();
                detailAdapter.resetPlayPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 提示页面的点击
        tipsView.setListener(new FloatTipsView.TipsListener() {
            @Override
            public void onTipsClick() {
                listener.onPageChanged();
            }
        });
        notRecordImage.setOnClickListener(v -> onRecordStartClick(v));
        pauseButton.setOnClickListener(v -> onRecordPauseClick(v));
        recordAgainButton.setOnClickListener(v -> onRecordAgainClick(v));
        sendButton.setOnClickListener(v -> onSendClick(v));
        effectSelectListener = item -> onEffectSelected(item);
        backgroundSelectListener = item -> onBackgroundSelected(item);
        // The pages were built before these listeners existed, so their adapters get them now.
        effectAdapter.setOnEffectsSelectListener(effectSelectListener);
        backgroundAdapter.setOnEffectsSelectListener(backgroundSelectListener);

        voiceItemListener = new FloatVoiceOrFavoriteListAdapter.VoiceListener() {
            @Override
            public void onSend(MineVoiceItem item) {
                // Only the file path from voiceManager reaches the host, not the item itself.
                listener.onVoiceSend(voiceManager.getPath(item));
            }

            @Override
            public void onPlay(MineVoiceItem item, boolean isHit) {
                listener.onVoiceToggle(voiceManager.getPath(item), isHit);
            }
        };
        voiceAdapter.setVoiceListener(voiceItemListener);

        // Choosing a menu restarts paging before loading its content, in the same way as switching
        // to the favorites tab.
        menuSelectListener = position -> {
            loadedCount = 0;
            favoriteDetailList.setNoMore(false);
            loadMenuContent(position);
        };
        menuAdapter.setOnMenuSelectListener(menuSelectListener);

        detailListener = new FloatVoiceOrFavoriteListAdapter.FavoriteListener() {
            @Override
            public void onPlay(VoicePackDetailItem item, boolean isHit) {
                // Detail items reach the host as their url and id along with the hit flag.
                listener.onDetailToggle(item.url, item.id, isHit);
            }

            @Override
            public void onSend(VoicePackDetailItem item) {
                listener.onDetailSend(item.url, item.id);
            }
        };
        detailAdapter.setFavoriteListener(detailListener);

        // Each call asks the loader for the next page, then runs updateDetailItems, which sets the
        // end flag.
        loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                detailLoader.nextPage(() -> updateDetailItems());
            }
        };

        // Order voices reach the host through the same onVoiceSend and onVoiceToggle callbacks as
        // local voices, with sourceUrl as the path.
        madeVoiceListener = new FloatFavoriteOrderDetailAdapter.VoiceListener() {
            @Override
            public void onPlay(MadeVoiceItem item, boolean isHit) {
                listener.onVoiceToggle(item.sourceUrl, isHit);
            }

            @Override
            public void onSend(MadeVoiceItem item) {
                listener.onVoiceSend(item.sourceUrl);
            }
        };

    }


    /**
     * Callbacks the window raises to its host; the view only changes its own layout and leaves
     * recording, playback and sending to these.
     */
    public interface FloatOperationListener {
        void onPageChanged();

        void onClose();

        void onHide();

        void onEffectChanged();

        void onBackgroundChanged();

        void onRecordStart();

        void onRecordPause();

        void onRecordAgain();

        void onSend();

        void onVoiceSend(String voicePath);

        void onVoiceToggle(String voicePath, boolean isHit);

        /**
         * voiceId is the id of the detail item whose url is sent.
         */
        void onDetailSend(String url, int voiceId);

        void onDetailToggle(String url, int voiceId, boolean isHit);
    }
}
