/*
 * A callback with a single method, onCallBack, taking no arguments.
 */
package com.mivivel.base;

public interface BaseCallBack {
    void onCallBack();
}
