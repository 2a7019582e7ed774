/*
 * Observer of NetStateChangeReceiver: onDisconnected when there is no network, otherwise
 * onNetStateChanged with the type.
 */
package com.mivivel.base.networkstate;

import com.blankj.utilcode.util.NetworkUtils;

public interface NetStateChangeListener {
    void onNetStateChanged(NetworkUtils.NetworkType networkType);

    void onDisconnected();
}
