/*
 * Holds app-wide values: two keys read from string resources and an action prefix equal to the
 * app's package name, all computed once when the class loads.
 */
package com.mivivel.common;

import com.blankj.utilcode.util.StringUtils;
import com.mivivel.base.BaseApplication;
import com.mivivel.realtime.R;

public class Constants {

    public static String UM_KEY = StringUtils.getString(R.string.umeng_key);
    public static String WX_APP_ID = StringUtils.getString(R.string.wx_id);

    public static final String ACTION_PREFIX = BaseApplication.getInstance().getBaseContext().getPackageName();

    static {
        String paySuccessAction = ACTION_PREFIX + ".LOTTERY_DOLL_PAY_SUCCESS";
        String payFailedAction = ACTION_PREFIX + ".LOTTERY_DOLL_PAY_FAILED";
    }

}
