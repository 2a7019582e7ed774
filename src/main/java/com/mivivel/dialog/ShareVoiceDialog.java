/*
 * Shows a full-width bottom sheet with a horizontal RecyclerView of Icon items and a close button.
 * The constructor fixes the item list and an AdapterType, and initRecyclerView, called from
 * onCreate, creates the one adapter that the type names and passes it its matching listener. The
 * setters only store listeners, which are read once in initRecyclerView, so they must be set
 * before the dialog is first shown to reach the adapter.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseDialog;
import com.mivivel.business.favorite.packagevoice.IconFavoriteAdapter;
import com.mivivel.business.favorite.packagevoice.PackageVoiceAdapter;
import com.mivivel.business.mine.minevoice.Icon;
import com.mivivel.business.mine.minevoice.IconAdapter;
import com.mivivel.business.voicepackage.detail.IconVoicePackageAdapter;
import com.mivivel.business.voicepackage.detail.VoicePackDetailAdapterV2;
import com.mivivel.realtime.R;

import java.util.List;

// 功能：
// ShareVoiceDialog 继承于BaseDialog 是用来展示分享应用列表的dialog页面
public class ShareVoiceDialog extends BaseDialog {
    /**
     * Chooses which of three adapter classes displays iconList; each value creates only its own
     * adapter field, and the other two stay null.
     */
    public enum AdapterType {
        ICON_ADAPTER,
        PACKAGE_ADAPTER,
        FAVORITE_ADAPTER,
    }

    /**
     * One listener kind per adapter type; a caller sets the one whose type matches adapterType.
     */
    public IconAdapter.onButtonClickListener listener;
    public VoicePackDetailAdapterV2.onDetailButtonClickListener packListener;
    public PackageVoiceAdapter.onButtonClickListener favoriteListener;
    public AdapterType adapterType;

    public List<Icon> iconList;
    public IconAdapter iconAdapter;
    public IconVoicePackageAdapter packageAdapter;
    public IconFavoriteAdapter favoriteAdapter;

    public ShareVoiceDialog(@NonNull Activity context, List<Icon> iconList, AdapterType adapterType) {
        super(context);
        this.iconList = iconList;
        this.adapterType = adapterType;
    }

    public RecyclerView appsListView;

    // 三种列表项点击事件的监听
    public void setListener(IconAdapter.onButtonClickListener listener) {
        this.listener = listener;
    }

    public void setPackListener(VoicePackDetailAdapterV2.onDetailButtonClickListener packListener) {
        this.packListener = packListener;
    }

    public void setFavoriteListener(PackageVoiceAdapter.onButtonClickListener favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_voice);

        Window window = getWindow();

        //去除内边距，使内容完全填充
        View decorView = window.getDecorView();
        // Clearing the decor view's padding removes the window's default inset, so the content can
        // reach the screen edges.
        decorView.setPadding(0, 0, 0, 0);

        // 对窗口所有属性进行表示
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Together with the zeroed decor padding, MATCH_PARENT makes the dialog span the full
        // screen width.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.windowAnimations = R.style.BottomInAndOutStyle; // 设置进入退出动画效果

        // Bottom gravity combined with the animation style makes the sheet enter and leave at the
        // bottom of the screen.
        layoutParams.gravity = Gravity.BOTTOM;
        // window.getAttributes returns params that only take effect once they are set back here.
        window.setAttributes(layoutParams);

        appsListView = findViewById(R.id.rv_share_apps_list);
        // The close icon reports the click and then dismisses; the dialog adds no other dismiss
        // action.
        findViewById(R.id.iv_close_dialog).setOnClickListener(v -> {
            Tracker.onClick(v);
            dismiss();
        });

        initRecyclerView();
    }

    // 添加语音包到dialog页面中
    public final void initRecyclerView() { // 代表有图片和文本横向滑动
        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainApplication.getInstance().getBaseContext());
        // The layout manager is built from the application's base context, not the dialog's, and
        // scrolls horizontally.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        appsListView.setLayoutManager(linearLayoutManager);

        // Each case builds a new adapter over iconList, and only that adapter is attached to the
        // list.
        switch (adapterType) {
            case ICON_ADAPTER:
                // 设置Adapter为IconAdapter
                iconAdapter = new IconAdapter(iconList);
                appsListView.setAdapter(iconAdapter);
                break;
            case PACKAGE_ADAPTER:
                // 设置Adapter为IconVoicePackageAdapter
                packageAdapter = new IconVoicePackageAdapter(iconList);
                appsListView.setAdapter(packageAdapter);
                break;
            case FAVORITE_ADAPTER:
                // 设置Adapter为IconFavoriteAdapter
                favoriteAdapter = new IconFavoriteAdapter(iconList);
                appsListView.setAdapter(favoriteAdapter);
                break;
            default:
                break;
        }

        // 给三个Adapter添加对应的listener
        if (this.listener != null) {
            iconAdapter.setListener(this.listener);
        }

        if (this.packListener != null) {
            packageAdapter.setListener(this.packListener);
        }

        if (this.favoriteAdapter != null) {
            favoriteAdapter.setListener(this.favoriteListener);
        }
    }
}
