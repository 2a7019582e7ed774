/*
 * Replacement for Hume's channel reader (not served by Maven Central): the sub-channel comes from
 * the installed package's meta-data "HUME_CHANNEL"; null when there is none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

public class HumeSDK {

    public static String getChannel(Context context) {
        return WalleChannelReader.metaData(context, "HUME_CHANNEL");
    }
}
