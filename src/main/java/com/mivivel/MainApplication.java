package com.mivivel;

import com.mivivel.base.BaseApplication;
import com.mivivel.base.networkstate.NetStateChangeReceiver;

public class MainApplication extends BaseApplication {

    public static MainApplication getInstance() {
        return (MainApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NetStateChangeReceiver.registerReceiver(this);
    }
}
