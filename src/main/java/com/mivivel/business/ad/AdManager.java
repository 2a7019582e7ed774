package com.mivivel.business.ad;

import android.os.Handler;
import android.os.Looper;

import com.mivivel.business.account.AccountManager;
import com.mivivel.data.ConfigInfo;
import com.mivivel.utils.PreferencesUtil;

/**
 * The app's own ad state: which ad platform shows next (1 Pangle, 2 Baidu, 3 GDT, -1 none), and
 * whether the VIP limit (ads and locked voices) applies at all.
 */
public class AdManager {

    private static AdManager instance;

    private int adType = -1;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** True in the VIP modes of the config, for a user who is not VIP, outside audit mode. */
    public boolean isNeedShowAD() {
        return ConfigInfo.getInstance().shouldVipCaseOtherMode();
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /** A VIP gets no ad (-1) unless the ad is one that VIPs see too. */
    public int getAdType(boolean isVipShow) {
        if (!isVipShow && AccountManager.isVip()) {
            return -1;
        }
        return adType;
    }

    /** After each ad the next platform takes its turn. */
    public void onAdEnd(boolean isVipShow) {
        if (adType > 0) {
            adType = adType % 3 + 1;
        }
    }

    /** Runs the action on the main thread once the closing ad screen has finished. */
    public void runAfterAd(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void updateDailyDialogDate() {
        PreferencesUtil.updateDailyFreeAheadShow();
    }
}
