/*
 * Gathers the app's bundle id, device identifiers, system build, model and channel into one
 * AppParameterBean the first time it is asked for, and hands that same bean to every later caller.
 * The OAID can be overwritten afterwards through setOaid. getSHA1Signature separately hashes the
 * package's first signing certificate.
 */
package com.mivivel.business.account;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.blankj.utilcode.util.EncryptUtils;
import com.mivivel.base.BaseApplication;
import com.mivivel.utils.AppParametersUtil;

/**
 * The app and device values shared by requests and reports, read once from AppParametersUtil.
 */
public class AppDataInstance {

    public static class AppParameterBean {
        public String bundleId;
        public String deviceIMEI;
        public String deviceOAID;
        public String androidID;
        public String macAddress;
        public String sdkIncremental;
        public String deviceSystemModel;
        public String productChannel;
    }

    private static AppParameterBean appParameterBean;

    /**
     * Synchronized on the class, so two threads asking at the same moment build the bean only
     * once; after that the same object is returned, and anyone holding it sees field changes.
     */
    public static synchronized AppParameterBean getAppParameterBean() {
        if (appParameterBean == null) {
            AppParameterBean bean = new AppParameterBean();
            bean.bundleId = AppParametersUtil.getBundleID();
            bean.deviceIMEI = AppParametersUtil.getIMEI();
            bean.deviceOAID = AppParametersUtil.getOAID();
            bean.androidID = AppParametersUtil.getAndroidId();
            bean.macAddress = AppParametersUtil.getMacAddress();
            bean.sdkIncremental = AppParametersUtil.getSDKIncremental();
            bean.deviceSystemModel = AppParametersUtil.getSystemModel();
            bean.productChannel = AppParametersUtil.getChannel();
            appParameterBean = bean;
        }
        return appParameterBean;
    }

    public static void setOaid(String oaid) {
        // Goes through getAppParameterBean, so calling this first builds the bean before replacing
        // its OAID.
        getAppParameterBean().deviceOAID = oaid;
    }

    /** The SHA1 of the app's signing certificate, "" when the package has none. */
    public static String getSHA1Signature() {
        Context context = BaseApplication.getInstance();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed; with several signers the others are ignored.
            return signatures == null || signatures.length == 0 ? "" : EncryptUtils.encryptSHA1ToString(signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
