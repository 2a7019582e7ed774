/*
 * Shows a success dialog with a close button and a container for one interaction-style express ad.
 * An ad request starts in the constructor and, if no ad has arrived by onCreate, starts again
 * there. The load callback keeps the first returned ad in mTTAd, binds its listener and renders
 * the first ad that arrives while the dialog is showing. Render success adds the ad view to
 * ttadAdContainer and a load error empties and hides it, so both act on whichever container the
 * field holds at that moment.
 */
package com.mivivel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mivivel.base.BaseDialog;
import com.mivivel.business.ad.TTAdManagerHolder;
import com.mivivel.realtime.R;

import java.util.List;

public class TakeVipSuccessDialog extends BaseDialog implements View.OnClickListener {
    public ImageView ivClose;
    public FrameLayout ttadAdContainer;// 穿山甲广告容器
    public TTAdNative mTTAdNative;
    public TTNativeExpressAd mTTAd;

    public TakeVipSuccessDialog(@NonNull Activity context) {
        super(context);
        // Starting the request here gives the ad time to load before the dialog is shown.
        initAdView(context);
    }

    public final void initAdView(Activity mActivity) {
        // This inflated copy of the layout is never set as content; it only gives ttadAdContainer
        // a value for callbacks that arrive before onCreate, which replaces it.
        View contentView = View.inflate(mActivity, R.layout.dialog_take_vip_success, null);
        ttadAdContainer = contentView.findViewById(R.id.fl_insert_ttad);
        fetchTTADInsertScreenAD();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_take_vip_success);

        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        // Rebinds the field to the container in the visible layout, so later render results land
        // on screen.
        ttadAdContainer = findViewById(R.id.fl_insert_ttad);

        // An ad that loaded between construction and onCreate is rendered here.
        if (null != mTTAd) {
            mTTAd.render();
        } else {
            fetchTTADInsertScreenAD();
            // 广告异步加载，此时可能仍未返回
            if (null != mTTAd) {
                mTTAd.render();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            // The close icon only dismisses; the ad is not touched.
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    //穿山甲插屏广告初始化
    public final void fetchTTADInsertScreenAD() {
        // A new loader is created from the shared holder on every fetch, bound to this dialog's
        // context.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this.getContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(StringUtils.getString(R.string.ttad_insert_screen_anchor))
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(290, 140)//期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)//这个参数设置即可，不影响模板广告的size
                .build();
        Log.d("TakeVipSuccessDialog", "adSlot==" + adSlot);
        // The listener runs later, asynchronously, so none of its effects are visible when this
        // method returns.
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e("TakeVipSuccessDialog", "加载广告出错!" + code + "    " + message);
                // On error the container is emptied and hidden, so the dialog shows with no blank
                // ad space.
                ttadAdContainer.removeAllViews();
                ttadAdContainer.setVisibility(View.GONE);
            }

            @MainThread
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.e("TakeVipSuccessDialog", "加载广告");
                // A null or empty list leaves mTTAd and the container unchanged.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the list's first ad is kept. The first ad to arrive while the dialog shows
                // renders here; one that arrived before onCreate rendered there.
                boolean late = null == mTTAd && isShowing();
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                if (late) {
                    mTTAd.render();
                }
            }

        });
    }

    //穿山甲插屏广告监听
    public final void bindAdListener(TTNativeExpressAd ad) {
        // Only render success does more than log: the rendered view is appended to the current
        // container.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                Log.e("TakeVipSuccessDialog", "广告关闭");
            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.i("TakeVipSuccessDialog", "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e("TakeVipSuccessDialog", "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("TakeVipSuccessDialog", "渲染失败");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("TakeVipSuccessDialog", "渲染成功");
                ttadAdContainer.addView(view);
            }
        });
    }


}
