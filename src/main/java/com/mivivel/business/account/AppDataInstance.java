package com.mivivel.business.account;

import com.blankj.utilcode.util.AppUtils;
import com.mivivel.utils.AppParametersUtil;

import java.util.List;

/**
 * The app and device values shared by requests and reports, read once from AppParametersUtil.
 */
public class AppDataInstance {

    public static class AppParameterDean {
        public String bundleId;
        public String deviceIMEI;
        public String deviceOAID;
        public String androidID;
        public String macAddress;
        public String sdkIncremental;
        public String deviceSystemModel;
        public String productChannel;
    }

    private static AppParameterDean appParameterDean;

    public static synchronized AppParameterDean getAppParameterDean() {
        if (appParameterDean == null) {
            AppParameterDean dean = new AppParameterDean();
            dean.bundleId = AppParametersUtil.getBundleID();
            dean.deviceIMEI = AppParametersUtil.getIMEI();
            dean.deviceOAID = AppParametersUtil.getOAID();
            dean.androidID = AppParametersUtil.getAndroidId();
            dean.macAddress = AppParametersUtil.getMacAddress();
            dean.sdkIncremental = AppParametersUtil.getSDKIncremental();
            dean.deviceSystemModel = AppParametersUtil.getSystemModel();
            dean.productChannel = AppParametersUtil.getChannel();
            appParameterDean = dean;
        }
        return appParameterDean;
    }

    public static void setOaid(String oaid) {
        getAppParameterDean().deviceOAID = oaid;
    }

    /** The SHA1 of the app's signing certificate, "" when the package has none. */
    public static String getSHA1Signature() {
        List<String> signatures = AppUtils.getAppSignaturesSHA1();
        return signatures.isEmpty() ? "" : signatures.get(0);
    }
}
