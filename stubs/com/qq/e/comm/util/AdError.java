/*
 * Stand-in for the GDT ad SDK's error (ad services are not rebuilt; the SDK is not served by
 * Maven Central). The placeholder ads never fail, so nothing makes one; the app reads its code
 * and message.
 */
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
