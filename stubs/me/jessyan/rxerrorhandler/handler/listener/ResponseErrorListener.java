/*
 * Replacement for RxErrorHandler's error listener (the library is not served by Maven Central).
 * Written from the app's callers.
 */
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {

    void handleResponseError(Context context, Throwable t);
}
