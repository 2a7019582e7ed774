/*
 * Builds three lists on one screen: purchase plans from BelmeRaManager, a grid of VIP features
 * that pairs string-array titles with icons, and user comments with avatars. showPlans runs both
 * before and after the plan request, and the buy button passes the selected plan to
 * NewPaymentActivity. A local broadcast of VIP_SUCCESS_ACTION ends the screen with
 * VIP_SUCCESS_RESULT, and the first back press may show a discount dialog instead of leaving.
 */
package com.mivivel.business.mine.belmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.payAhead.FreeExperienceActivity;
import com.mivivel.business.payment.NewPaymentActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.dialog.VipDiscountDialog;
import com.mivivel.realtime.R;

import java.util.ArrayList;
import java.util.List;

import belmera.BelmeRaManager;
import belmera.VipIntroduceAdapter;
import belmera.VipIntroduceItem;
import belmera.VipOptionAdapter;
import belmera.VipSayAdapter;
import belmera.VipSayItem;

/**
 * 开通会员页：套餐（服务器 RechargeInfo）、会员特权和用户评价；购买转到 NewPaymentActivity。
 * 开通成功（VIP_SUCCESS_ACTION 广播）时以 VIP_SUCCESS_RESULT 结束，打开本页的界面据此关闭解锁弹窗。
 */
public class BelmeRaActivity extends BaseActivity implements VipOptionAdapter.OnVipItemClickListener {

    /**
     * Result code set by onVipSuccess; no other path here sets a result.
     */
    public static final int VIP_SUCCESS_RESULT = 1001001005;

    /**
     * Indexed by position in vip_introduce_titles, so that array may hold at most four titles, or
     * onCreate throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] INTRODUCE_ICONS = {R.drawable.vip_introduce_voice, R.drawable.vip_introduce_ad,
            R.drawable.vip_introduce_effect, R.drawable.vip_introduce_float};
    /**
     * The same rule holds for vip_say_contents: at most three entries.
     */
    public static final int[] SAY_AVATARS = {R.drawable.vip_say_avatar_1, R.drawable.vip_say_avatar_2,
            R.drawable.vip_say_avatar_3};

    public BelmeRaManager belmeRaManager;
    public VipOptionAdapter optionAdapter;
    /**
     * Set when the discount dialog is first shown; later back presses skip the dialog and leave.
     */
    public boolean discountShown;

    /**
     * Any broadcast that matches the VIP_SUCCESS_ACTION filter ends the screen.
     */
    public BroadcastReceiver vipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onVipSuccess();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belmera);

        findViewById(R.id.iv_belmera_back).setOnClickListener(v -> {
            Tracker.onClick(v);
            onBackPressed();
        });
        findViewById(R.id.tv_belmera_buy).setOnClickListener(v -> {
            Tracker.onClick(v);
            // With no plans loaded, the buy button does nothing.
            if (optionAdapter.getItemCount() > 0) {
                buy(optionAdapter.getItem(optionAdapter.getSelectedPosition()));
            }
        });

        optionAdapter = new VipOptionAdapter(this, this);
        RecyclerView rvOption = findViewById(R.id.rv_vip_option);
        rvOption.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvOption.setAdapter(optionAdapter);

        String[] titles = getResources().getStringArray(R.array.vip_introduce_titles);
        List<VipIntroduceItem> introduceItems = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            introduceItems.add(new VipIntroduceItem(INTRODUCE_ICONS[i], titles[i]));
        }
        VipIntroduceAdapter introduceAdapter = new VipIntroduceAdapter(this);
        introduceAdapter.setDataList(introduceItems);
        RecyclerView rvIntroduce = findViewById(R.id.rv_vip_introduce);
        // One column per title puts every feature in a single row.
        rvIntroduce.setLayoutManager(new GridLayoutManager(this, titles.length));
        rvIntroduce.setAdapter(introduceAdapter);

        String[] says = getResources().getStringArray(R.array.vip_say_contents);
        List<VipSayItem> sayItems = new ArrayList<>();
        for (int i = 0; i < says.length; i++) {
            sayItems.add(new VipSayItem(SAY_AVATARS[i], says[i]));
        }
        VipSayAdapter sayAdapter = new VipSayAdapter(this);
        sayAdapter.setDataList(sayItems);
        RecyclerView rvSay = findViewById(R.id.rv_vip_say);
        rvSay.setLayoutManager(new LinearLayoutManager(this));
        rvSay.setAdapter(sayAdapter);

        // Must stay paired with the unregister in onDestroy; LocalBroadcastManager delivers only
        // broadcasts sent within this app.
        LocalBroadcastManager.getInstance(this).registerReceiver(vipReceiver,
                new IntentFilter(NewPaymentActivity.VIP_SUCCESS_ACTION));

        belmeRaManager = new BelmeRaManager();
        // 先显示缓存的套餐，再以服务器的为准
        showPlans();
        belmeRaManager.requestBelmeRaItems(this::showPlans);
    }

    public void showPlans() {
        optionAdapter.setDataList(belmeRaManager.vipItems);
        // Each call selects the first plan again, so a plan list arriving from the server replaces
        // any choice the user made in the meantime.
        optionAdapter.selectItem(0);
    }

    @Override
    public void onClickItem(int position) {
        optionAdapter.selectItem(position);
    }

    /** 去支付页：选中的套餐和可用的支付方式 */
    public void buy(BelmeRaItem item) {
        // A null plan, for example when getForeverVipItem returns null, opens nothing.
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, NewPaymentActivity.class);
        intent.putExtra("price", item.price);
        intent.putExtra("symbol", item.symbol);
        intent.putExtra("id", item.id);
        intent.putExtra("name", item.getName());
        intent.putStringArrayListExtra("payment", belmeRaManager.getAvailablePaymentTypes());
        startActivity(intent);
    }

    public void onVipSuccess() {
        // The result is set before finish so that the opening screen receives it.
        setResult(VIP_SUCCESS_RESULT);
        finish();
    }

    /** 第一次离开时，若配置打开了限时折扣，先弹折扣弹窗：购买永久会员，或免费体验 */
    @Override
    public void onBackPressed() {
        if (!discountShown && ConfigInfo.getInstance().getVipDisVisible()) {
            // Set before the dialog shows, so if the dialog closes without a choice, the next back
            // press leaves.
            discountShown = true;
            VipDiscountDialog dialog = new VipDiscountDialog(this);
            dialog.setListener(new VipDiscountDialog.OnDialogVipDiscountListener() {
                @Override
                public void clickBuy() {
                    dialog.dismiss();
                    // Opens the payment page over this one; this screen stays, so a success
                    // broadcast can still end it with the result.
                    buy(belmeRaManager.getForeverVipItem());
                }

                @Override
                public void clickFree() {
                    dialog.dismiss();
                    // The free trial opens over this screen without ending it.
                    startActivity(new Intent(BelmeRaActivity.this, FreeExperienceActivity.class));
                }
            });
            dialog.show();
            return;
        }
        leave();
    }

    /**
     * Finishes without setting a result, so the opening screen gets RESULT_CANCELED.
     */
    public void leave() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no broadcast reaches this screen after it is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vipReceiver);
        super.onDestroy();
    }
}
