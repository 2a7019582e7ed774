package com.mivivel;

import com.mivivel.base.BaseApplication;

public class MainApplication extends BaseApplication {

    public static MainApplication getInstance() {
        return (MainApplication) BaseApplication.getInstance();
    }
}
