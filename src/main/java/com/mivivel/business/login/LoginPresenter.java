/*
 * Sends the phone-login requests and reports each outcome by setting what on the caller's Message
 * and then calling handleMessageToTargetUnrecycle: 1 after the code is sent, 2 once user info has
 * been fetched, and 3 when the account has been deregistered. requestNormalLogin chains into
 * getUserData on success, so a successful login reports only what 2 and has no login code of its
 * own. Errors are shown as toasts. A JSONException while building a body is printed and no request
 * is made.
 */
package com.mivivel.business.login;

import com.mivivel.base.BaseCallBack;
import com.mivivel.base.BaseItem;
import com.mivivel.base.Message;
import com.mivivel.business.account.AccountManager;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;
import com.mivivel.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {

    /**
     * 请求获取验证码
     * */
    public void requestSmsCode(String mobile, Message msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mobile);
            jsonObject.put("type", 1);
            NetWork.requestWithToken("https://api.app.example/user/GetSMSCode", jsonObject.toString(), new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem result) {
                    ToastUtil.show(result.getMessage());
                    // The server message is toasted whether or not error is 0. Only error 0 counts
                    // as sent and triggers what 1.
                    if (result.getError() == 0) {
                        msg.what = 1;
                        msg.handleMessageToTargetUnrecycle();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    ToastUtil.show(e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 普通登录
     */
    public void requestNormalLogin(String mobile, String smsCode, Message msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", mobile);
            jsonObject.put("vc", smsCode);
            jsonObject.put("type", 1);

            NetWork.requestWithToken("https://api.app.example/user/LoginPhone", jsonObject.toString(), new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem result) {
                    // On error 0 the SMS-login flag is saved before user data is requested, so it
                    // is already set when what 2 arrives.
                    if (result.getError() == 0) {
                        AccountManager.saveSmsLogin(true);
                        getUserData(msg);
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    // The failure's message text is compared with the string "2". Any other
                    // message, including null, falls through to a plain toast.
                    if("2".equals(e.getMessage())){//账号已注销  定义为2
                        msg.what = 3;
                        msg.handleMessageToTargetUnrecycle();
                        ToastUtil.show("你已注销该账号，请取消注销账号后再登陆");
                    }else {
                        ToastUtil.show(e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取并更新用户信息
     */
    public void getUserData(Message msg) {
        // what 2 is sent from requestUserInfo's callback, with no check of a result here.
        NetWork.requestUserInfo(new BaseCallBack() {
            @Override
            public void onCallBack() {
                msg.what = 2;
                msg.handleMessageToTargetUnrecycle();
            }
        });
    }

}
