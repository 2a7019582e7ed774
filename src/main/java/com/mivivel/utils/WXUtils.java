package com.mivivel.utils;

import com.mivivel.base.BaseApplication;
import com.mivivel.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat through its OpenSDK: the app registers under its app id (Constants.WX_APP_ID, or the one
 * an order hands over), asks whether WeChat is installed, sends pay requests through getApi() and
 * shares a web page to a chat or to moments.
 */
public class WXUtils {

    private static String appId = Constants.WX_APP_ID;
    private static IWXAPI api;

    public static String getAppId() {
        return appId;
    }

    /** The id takes effect at the next regToWx. */
    public static void setAppId(String id) {
        appId = id;
    }

    public static void regToWx() {
        api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), appId, true);
        api.registerApp(appId);
    }

    public static IWXAPI getApi() {
        if (api == null) {
            regToWx();
        }
        return api;
    }

    public static boolean isWeiXinAppInstall() {
        return getApi().isWXAppInstalled();
    }

    /** scene 0 shares to a chat (WXSceneSession), 1 to moments (WXSceneTimeline). */
    public static void shareToWX(String url, int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = new WXMediaMessage(page);
        req.scene = scene;
        getApi().sendReq(req);
    }
}
