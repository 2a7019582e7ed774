/*
 * Bottom-sheet dialog listing either sound effects or backgrounds, depending on the flag passed at
 * construction, so the user can toggle them into the floating window's set. A presenter builds the
 * items and the adapter shows them. Tapping an item flips its selection, adds it to or removes it
 * from the presenter's static float window sets, then refreshes the grid. Locked effects, for
 * users who would be shown ads, open a VIP prompt instead.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseDialog;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.effects.BaseSolviRioItem;
import com.mivivel.business.effects.ProfessionSolviRioItem;
import com.mivivel.business.effects.SolviRioItem;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatSettingEffectAdActivity;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatViewAdapter;
import com.mivivel.business.floatwindow.FloatViewSetting.FloatViewPresenter;
import com.mivivel.data.ConfigInfo;
import com.mivivel.net.NetWork;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;
import com.mivivel.utils.ToastUtil;

public class ChooseEffectsOrBackgroundDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    public boolean isEffectsChoose;
    public TextView dialogTitle;
    public GridView gvList;
    public Activity activity;
    public FloatViewAdapter adapter;
    public FloatViewPresenter presenter;

    public ChooseEffectsOrBackgroundDialog(@NonNull Activity context, boolean isEffectsChoose) {
        super(context);
        this.activity = context;
        this.isEffectsChoose = isEffectsChoose;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_effects_or_background_choose);
        final Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Full width, bottom gravity and a slide animation make the dialog sit along the bottom
        // edge of the screen.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;//去掉Dialog的间隔
        wl.windowAnimations = R.style.BottomInAndOutStyle;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        dialogTitle = findViewById(R.id.tv_dialog_title);
        gvList = findViewById(R.id.gv_float_view_setting_effect);
        gvList.setSelector(new ColorDrawable(0));  //不设置点击选中的背景颜色

        findViewById(R.id.iv_close_dialog).setOnClickListener(v -> {
            Tracker.onClick(v);
            dismiss();
        });
        initList();
    }

    /**
     * Called from onCreate after the title and grid views are found; the presenter must fill the
     * chosen list before the adapter reads it.
     */
    public final void initList() {
        presenter = new FloatViewPresenter(activity);
        if (isEffectsChoose) {
            dialogTitle.setText(R.string.float_view_setting_effects_title);
            presenter.initEffectsItems();
            adapter = new FloatViewAdapter(presenter.getEffectItems(), R.layout.item_float_effect);
        } else {
            dialogTitle.setText(R.string.float_view_setting_background_title);
            presenter.initBackgroundEffectsItems();
            adapter = new FloatViewAdapter(presenter.getBackgroundEffectItems(), R.layout.item_float_effect);
        }
        gvList.setAdapter(adapter);
        gvList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tracker.onItemClick(parent, view, position, id);
        if (isEffectsChoose) {
            final BaseSolviRioItem item = adapter.getItem(position);
            // 网络异常或配置不可用时提示重启App
            if (NetWork.getAPNType() == 0 || !ConfigInfo.getInstance().isValidConfigItem()) {
                ToastUtil.show(R.string.toast_net_error_and_restar);
                return;
            }

            // A VIP-only effect, when the ad manager says ads are due, shows the VIP prompt and
            // closes this dialog without changing the selection.
            if (item.isNeedVipUnlocked() && AdManager.getInstance().isNeedShowAD()) {
                // 显示需要会员的提示框
                NeedVipDialog vipDialog = new NeedVipDialog(activity, null, null);
                vipDialog.setListener(new NeedVipDialog.OnNeedVipDialogListener() {
                    @Override
                    public void onClickCancel(Activity activity) {

                    }

                    @Override
                    public void onClickAd(Activity activity) {
                        AnalysisReportUtil.postEvent("2007008", "悬浮窗设置音效弹窗点击免费领取会员按钮");
                        Intent intent = new Intent(activity, FloatSettingEffectAdActivity.class);
                        // The ad activity's result comes back to the hosting activity's
                        // onActivityResult under request code 333, not to this dialog.
                        activity.startActivityForResult(intent, 333, new Bundle());
                    }

                    @Override
                    public void onClickClose() {
                    }
                });
                vipDialog.show();
                dismiss();
                return;
            }

            // Selection toggles: a second tap on a selected effect deselects it and removes it
            // from the set.
            if (item.isFloatSelected()) {
                item.setFloatSelected(false);
                FloatViewPresenter.removeEffectFloatWindowSet(item);
            } else {
                item.setFloatSelected(true);

                // Exact class comparison: only items whose runtime class is ProfessionSolviRioItem
                // itself, not a subclass, are added with the flag set to true.
                if (item.getClass().equals(ProfessionSolviRioItem.class)) {
                    FloatViewPresenter.addEffectFloatWindowSet(item, true);
                } else {
                    FloatViewPresenter.addEffectFloatWindowSet(item, false);
                }
            }
            // Redraws the grid so the changed selection state shows.
            adapter.notifyDataSetChanged();
        } else {
            BaseSolviRioItem item = adapter.getItem(position);
            // Items whose class is exactly SolviRioItem are ignored here. Every other item is
            // copied into a new SolviRioItem with its title, icon and default file, and that copy
            // is added to or removed from the background set, while the selection flag is flipped
            // on the original.
            if (!adapter.getItem(position).getClass().equals(SolviRioItem.class)) {
                SolviRioItem backgroundItem = new SolviRioItem(item.getTitle(), item.getEffectsIconId(), item.getDefaultEffectsFile(), false, false, 50, 50);
                if (item.isFloatSelected()) {
                    item.setFloatSelected(false);
                    FloatViewPresenter.removeBackgroundFloatWindowSet(backgroundItem);
                } else {
                    item.setFloatSelected(true);
                    FloatViewPresenter.addBackgroundFloatWindowSet(backgroundItem);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
