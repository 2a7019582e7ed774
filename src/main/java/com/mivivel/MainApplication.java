package com.mivivel;

import com.mivivel.base.BaseApplication;
import com.mivivel.utils.AnalysisReportUtil;

public class MainApplication extends BaseApplication {

    public static MainApplication getInstance() {
        return (MainApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AnalysisReportUtil.initOkGoConfig();
    }
}
