/*
 * Stores the server's ConfigItem as JSON under one preferences key and installs it into
 * ConfigInfo. loadConfigItem() applies the stored copy from the last start, then asks the server;
 * only an answer with error 0 replaces both the stored copy and the live one. Failures are
 * ignored, so the stored copy stays in use.
 */
package com.mivivel.data.items;

import com.alibaba.fastjson.JSON;
import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.ConfigInfo;
import com.mivivel.net.NetWork;
import com.mivivel.utils.PreferencesUtil;

/**
 * Keeps the server's config between starts.
 */
public class ConfigItemManager {

    private static final String PREFERENCES = "configItem";
    private static final String KEY_CONFIG = "config";

    public static void saveConfigItem(ConfigItem item) {
        PreferencesUtil.setPreferences(PREFERENCES, KEY_CONFIG, JSON.toJSONString(item));
    }

    /** At start: the config saved last time at once, then the server's, saved for the next start. */
    public static void loadConfigItem() {
        // The null default means that on the first start nothing is applied here and ConfigInfo
        // keeps what it had until the server answers.
        String saved = PreferencesUtil.getPreferences(PREFERENCES, KEY_CONFIG, (String) null);
        if (saved != null) {
            ConfigInfo.getInstance().setConfigItem(JSON.parseObject(saved, ConfigItem.class));
        }
        NetWork.getConfig(new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // A nonzero error leaves both the stored copy and ConfigInfo unchanged.
                if (result.getError() == 0) {
                    ConfigItem item = JSON.parseObject(result.getData(), ConfigItem.class);
                    // Stored before it is applied; both run on the main thread, where NetWork
                    // delivers answers.
                    saveConfigItem(item);
                    ConfigInfo.getInstance().setConfigItem(item);
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }
}
