/*
 * Checks how ConfigInfo turns the server config and the saved account into derived values.
 * RechargeMode selects the app mode. The key is the account id formatted to exactly eight digits.
 */
package com.mivivel.data;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.mivivel.business.account.AccountManager;
import com.mivivel.data.items.ConfigItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigInfoTest {

    @Test
    public void rechargeModeOfTheServerConfigSetsTheAppMode() {
        ConfigInfo info = new ConfigInfo();
        // With no config item set, the app mode is MODE_FREE.
        assertEquals(ConfigInfo.AppMode.MODE_FREE, info.getAppMode());
        ConfigInfo.AppMode[] modes = {ConfigInfo.AppMode.MODE_FREE, ConfigInfo.AppMode.MODE_VIP_AND_AD,
                ConfigInfo.AppMode.MODE_ONLY_VIP, ConfigInfo.AppMode.MODE_FREE_VIP_AND_AD, ConfigInfo.AppMode.MODE_FREE};
        for (int mode = 0; mode < modes.length; mode++) {
            info.setConfigItem(JSON.parseObject("{\"RechargeType\":9,\"RechargeMode\":" + mode + "}", ConfigItem.class));
            assertEquals(modes[mode], info.getAppMode());
        }
    }

    @Test
    public void keyIsTheAccountIdPaddedOrCutToEightDigits() {
        ConfigInfo info = new ConfigInfo();
        assertEquals("", info.getKey());
        AccountManager.saveUserInfo("{\"id\":42}");
        // 42 is left-padded with zeros to "00000042"; 1234567890 is cut to its first eight digits,
        // "12345678".
        assertEquals("00000042", info.getKey());
        AccountManager.saveUserInfo("{\"id\":1234567890}");
        assertEquals("12345678", info.getKey());
    }
}
