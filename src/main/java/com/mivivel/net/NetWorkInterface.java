/*
 * Raw answer from NetWorkUtil: the response text, or a code with a message; NetWork.answer turns
 * it into a TaskCallback call.
 */
package com.mivivel.net;

public interface NetWorkInterface {
    void onSuccess(String response);

    void onFailed(int code, String message);
}
