/*
 * Registered at runtime for the connectivity-change broadcast; on each broadcast it reads the
 * current network type and hands it to every registered observer, or calls onDisconnected when
 * there is no network. Observers sit in one static list shared by all receiver instances.
 */
package com.mivivel.base.networkstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears the system's connectivity changes and tells the screens that listen.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    private static final List<NetStateChangeListener> observers = new ArrayList<>();

    public static void registerReceiver(Context context) {
        context.registerReceiver(new NetStateChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void registerObserver(NetStateChangeListener observer) {
        // An observer registered twice is kept once, so one unregister removes it.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregisterObserver(NetStateChangeListener observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        // Iterates over a copy, so an observer may register or unregister inside its callback
        // without disturbing the loop.
        for (NetStateChangeListener observer : new ArrayList<>(observers)) {
            if (type == NetworkUtils.NetworkType.NETWORK_NO) {
                observer.onDisconnected();
            } else {
                observer.onNetStateChanged(type);
            }
        }
    }
}
