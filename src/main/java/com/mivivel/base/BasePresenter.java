/*
 * Holds only a nested callback whose onFinish is called when an update ends.
 */
package com.mivivel.base;

public interface BasePresenter {

    interface OnUpdateDataCallback {
        void onFinish();
    }
}
