/*
 * Shows the non-VIP rewarded ad in the free-VIP flow. Only the close callback matters, because the
 * reward callback does nothing. Below step 3, closing sets result 0 and raises NeedVipDialog.step
 * by one; at step 3 it sets no result and leaves the step unchanged. A failed show is reported and
 * then retried, with isNeedReloadAd allowing three reloads.
 */
package com.mivivel.business.voicepackage.anchor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BaseActivity;
import com.mivivel.business.ad.AdManager;
import com.mivivel.business.ad.AdPollActivity;
import com.mivivel.dialog.NeedVipDialog;
import com.mivivel.realtime.R;
import com.mivivel.utils.AnalysisReportUtil;

/**
 * Rewarded ad in the free-VIP flow started from NeedVipDialog; each closed ad moves
 * NeedVipDialog.step toward 3.
 */
public class VoicePackageAnchorUnlockedAdActivity extends AdPollActivity {
	private int anchorId;
	private int reloadCount=0;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// getInt returns 0 when the extras hold no "id".
			anchorId = getIntent().getExtras().getInt("id");
		}
	}

	/**
	 * 是否是Vip版广告
	 */
	@Override
	public boolean isVipShow() {
		return false;
	}

	/**
	 * 展示广告ID
	 */
	@Override
	public String getAdID() {
		String adId = null;
		// isVipShow is false here; types 1 to 3 each pick a resource string, and any other type
		// returns null.
		int type = AdManager.getInstance().getAdType(isVipShow());
		switch (type) {
			case 1:
				adId = StringUtils.getString(R.string.ttad_reward_anchor);
				break;
			case 2:
				adId = StringUtils.getString(R.string.bd_reward_anchor);
				break;
			case 3:
				adId = StringUtils.getString(R.string.gdt_reward_anchor);
				break;
			default:
				break;
		}
		return adId;
	}

	/**
	 * 展示广告结束后的回调
	 */
	@Override
	public void onShowAdClose() {
		AdManager.getInstance().onAdEnd(isVipShow());
		Log.e("TEST","AdType： "+AdManager.getInstance().getAdType(isVipShow()));
		// 每次点击+1
		if (NeedVipDialog.step == 3) {
			// At step 3 the action passed to runAfterAd is empty and no result is set.
			AdManager.getInstance().runAfterAd(()->{
			});
		}else {
			setResult(0, new Intent());
			// The guard keeps step at most 3. For example, 2 becomes 3, so the next reopened
			// NeedVipDialog launches with request code 556.
			if (NeedVipDialog.step < 3) ++NeedVipDialog.step;
		}
		finish();
	}

	/**
	 * 广告加载失败重试次数3次
	 */
	@Override
	public boolean isNeedReloadAd() {
		//刷新三次
        reloadCount+=1;
        // Counts every call: calls 1 to 3 allow a reload, and later calls refuse it.
        if(reloadCount>3){
            Log.e("TEST","超过重试次数 不展示");
            return false;
        }else{
            Log.e("TEST","展示");
            return true;
        }
	}
	/**
	 * 没加载到广告，上报后重新展示
	 */
	@Override
	public void onShowAdFail() {
		AdManager.getInstance().onAdEnd(isVipShow());
		// The event id is "3005" plus "005", giving "3005005".
		AnalysisReportUtil.postAdEvent(getPositionId() + "005", getDescription() + "激励视频广告请求", "");
		showAd();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BaseActivity.isBackground = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		BaseActivity.isBackground = false;
	}

	@Override
	public String getDescription() {
		return "语音包效板块免费领会员";
	}

	@Override
	public String getPositionId() {
		return "3005";
	}
    // 禁用返回键
    @Override
    public void onBackPressed() {
    }

	@Override
	public void onRewardVerify() {

	}
}
