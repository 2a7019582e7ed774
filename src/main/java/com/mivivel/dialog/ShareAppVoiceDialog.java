/*
 * Shows a bottom-aligned, nearly full-width dialog that pages share targets for one audio file
 * across a ViewPager of grids, with a row of dots marking the current page. onCreate sizes the
 * window and calls initView, which binds the widgets, builds the item list in setDatas, makes one
 * GridView per page of at most mPageSize items and adds one dot per page. Page changes come back
 * through onPageSelected to relight the dots. Item taps come back through onClickItem, which
 * either opens the app picker for the trailing entry or passes the chosen package and
 * audioFilePath to goToShare or to a tutorial dialog.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseApplication;
import com.mivivel.base.BaseDialog;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.applicationinfo.ApplicationAddedListAdapter;
import com.mivivel.business.applicationinfo.ApplicationListActivity;
import com.mivivel.business.applicationinfo.ApplicationListItem;
import com.mivivel.business.applicationinfo.ApplicationListPresent;
import com.mivivel.business.applicationinfo.ViewPagerAdapter;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.helper.ResourceHelper;
import com.mivivel.realtime.R;
import com.mivivel.utils.PackageUtil;
import com.mivivel.utils.PreferencesUtil;
import com.mivivel.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/*
 * 分享音频到应用的对话框：分页展示可分享的应用，并处理每项的点击
 * */
public class ShareAppVoiceDialog extends BaseDialog implements View.OnClickListener, ViewPager.OnPageChangeListener, ApplicationAddedListAdapter.OnApplicationAddedListListener {
    /**
     * Assigned in initWidget, so it stays null until onCreate has run.
     */
    public ViewPager viewPager;
    // 屏幕底部点的容器
    public ViewGroup points;
    // 点的集合
    public ImageView[] ivPoints;
    // 总的页数
    public int totalPage;
    // 每页显示的最大数量
    public int mPageSize = 10;
    // ViewPager集合
    public List<View> viewPagerList;
    // 应用内数据
    public ArrayList<ApplicationListItem> listDatas;
    // 音频文件路径
    public String audioFilePath;
    // activity
    public Activity activity;

    /**
     * Each dialog keeps the path and activity it was built with.
     */
    public ShareAppVoiceDialog(@NonNull Activity context, String audioFilePath) {
        super(context);
        // The path is later handed on to the app picker, to goToShare and to the tutorial dialog.
        this.audioFilePath = audioFilePath;
        this.activity = context;

    }

    /**
     * This constructor leaves audioFilePath and activity unset.
     */
    public ShareAppVoiceDialog(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 对话框内容
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_app_voice, null);
        setContentView(rootView);
        setCancelable(true);

        // 内容位置和宽度
        ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        // The content is the screen width minus 20, with 10 of margin on each side; a 1080-wide
        // screen gives a 1060-wide dialog. The cast expects the params that setContentView gave
        // the root to be margin params.
        rootParams.width = ScreenUtils.getScreenWidth() - 20;
        rootParams.leftMargin = 10;
        rootParams.rightMargin = 10;
        rootView.setLayoutParams(rootParams);

        Window window = getWindow();
        // Together with the side margins, this leaves the dialog floating along the bottom edge.
        window.setGravity(Gravity.BOTTOM);

        // The only checked failure initView can raise is the NameNotFoundException declared by
        // setDatas; it is printed and the dialog still shows.
        try {
            initView();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 描绘出摆放的位置：数据和应用图标
    public void initView() throws PackageManager.NameNotFoundException {
        // initWidget must come first, because the pager is the inflation parent for each grid and
        // points receives the dots.
        initWidget();
        // 设置数据
        setDatas();


        // Twelve items (two fixed entries, nine stored apps and the trailing entry) at mPageSize
        // 10 give ceil(1.2) = 2 pages. The list always holds at least the three entries setDatas
        // adds itself, so there is at least one page.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        //根据总数和页面大小计算page总数
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);

        viewPagerList = new ArrayList<>();
        // Each page gets its own adapter, given the full listDatas together with the page index i,
        // mPageSize and this dialog as the item listener. Inflating with attachToRoot false leaves
        // the pager adapter to add each grid.
        for (int i = 0; i < totalPage; i++) {
            GridView gridView = (GridView) layoutInflater.inflate(R.layout.dialog_gridview_layout,
                    viewPager, false);
            ApplicationAddedListAdapter pageAdapter = new ApplicationAddedListAdapter(
                    getContext(), listDatas, i, mPageSize, this
            );
            gridView.setAdapter(pageAdapter);
            viewPagerList.add(gridView);
        }

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(viewPagerList);

        viewPager.setAdapter(viewPagerAdapter);

        // One dot per page. Dot 0 starts lit to match the pager's first page, and
        // setImageBackground later keeps exactly one dot lit.
        ivPoints = new ImageView[totalPage];
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(getContext());
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.viewpage_selected_display);

            } else {
                imageView.setBackgroundResource(R.drawable.viewpage_display);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.leftMargin = 5;
            params.rightMargin = 5;
            ivPoints[i] = imageView;
            points.addView(imageView, params);
        }


        // Registered only after ivPoints is filled, so onPageSelected finds a dot for every page
        // index.
        viewPager.addOnPageChangeListener(this);
    }

    // 初始化ViewPager和底部点的容器
    public final void initWidget() {
        viewPager = findViewById(R.id.view_pager);
        points = findViewById(R.id.page_points);
    }

    // 设置数据
    public final void setDatas() throws PackageManager.NameNotFoundException {
        // 应用列表数据
        new ApplicationListPresent();

        listDatas = new ArrayList<>();
        // These two fixed targets always come first, in this order, ahead of any stored apps.
        listDatas.add(new ApplicationListItem("com.tencent.mobileqq", "QQ", getContext().getDrawable(R.drawable.share_voice_qq)));
        listDatas.add(new ApplicationListItem("com.tencent.mm", StringUtils.getString(R.string.wechat), getContext().getDrawable(R.drawable.share_voice_weixin)));

        // A null result adds no stored apps, which leaves only the two fixed entries and the
        // trailing entry.
        ArrayList<ApplicationListItem> applicationListItems = ApplicationListPresent.getApplicationList();

        if (applicationListItems != null) {
            // The loop runs backwards, so the last stored app appears first; each app's icon is
            // replaced with one looked up by its package name.
            for (int i = applicationListItems.size() - 1; i >= 0; i--) {
                System.out.println(i);
                applicationListItems.get(i).setIcon(ApplicationListPresent.getAppIconByPackageName(this.getContext(), applicationListItems.get(i).getPackageName()));
                listDatas.add(applicationListItems.get(i));
            }
        }

        // The trailing entry has a null package name. onClickItem recognises it by its name
        // string, not by its position, so any item with that same name takes the same branch.
        listDatas.add(new ApplicationListItem(null, ResourceHelper.getString(R.string.application_for_more_name), getContext().getDrawable(R.drawable.dialog_share_add)));
    }

    @Override
    public void onClick(View v) {
        // No view id has its own case, so apart from reporting the click this does nothing.
        Tracker.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The new page index is also the dot index, because initView made one dot per page in page
        // order.
        setImageBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置页面底部点的点亮情况
     *
     * @param selectItems 第selectItems个点需要点亮
     */
    public final void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.viewpage_selected_display);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.viewpage_display);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClickItem(int pos, ApplicationListItem item) {
        // 点击app后的操作
        if (item.getName().equals(ResourceHelper.getString(R.string.application_for_more_name))) {
            // 进行判断去添加的那里,或者直接是提示

            // 需要展示广告且已有添加的应用时，提示已达上限
            ApplicationListPresent presenter = new ApplicationListPresent();
            // getApplicationList is called on a fresh presenter instance. The double negation
            // means the toast needs a non-null list, so a null list opens the picker even when ads
            // are required.
            if ((AdManager.getInstance().isNeedShowAD()) && !(Objects.isNull(presenter.getApplicationList()) == true)) {
                ToastUtil.show(R.string.toast_add_limit_tips);
            } else {
                Intent applicationList = new Intent();
                Bundle bundle = new Bundle();
                // The picker receives the audio path under the key "audioFile", and this dialog
                // closes once the activity has been started.
                bundle.putString("audioFile", audioFilePath);
                applicationList.putExtras(bundle);
                applicationList.setClass(getContext(), ApplicationListActivity.class);
                getContext().startActivity(applicationList);
                dismiss();
            }
        } else {
            // 已记录选择时直接分享，否则先弹出使用教程
            if (PreferencesUtil.getUsingDialogSelectedStatus()) {
                goToShare(item.getPackageName(), audioFilePath);
            } else {
                new UsingTutorialDialog(getActivity(), true, item.getPackageName(), audioFilePath).show();
            }

            // Both branches close this dialog, whether sharing starts now or after the tutorial.
            dismiss();
        }
    }

    /**
     * Static, so it needs no dialog instance; this class calls it from onClickItem with a package
     * from a non-trailing entry.
     */
    public static void goToShare(String packageName, String audioFilePath) {
        ToastUtil.show(R.string.toast_louder_tips);
        // The target app is launched first, and then AutoSendService is started with the audio
        // path under the key "filepath", which differs from the picker's "audioFile" key.
        PackageUtil.gotoPackgae(packageName);
        Intent sendingService = new Intent(MainApplication.getInstance().getBaseContext(), AutoSendService.class);
        Bundle bundle = new Bundle();
        bundle.putString("filepath", audioFilePath);
        sendingService.putExtras(bundle);

        // The service is started from the application instance, not from this dialog's context.
        BaseApplication.getInstance().startService(sendingService);

    }
}
