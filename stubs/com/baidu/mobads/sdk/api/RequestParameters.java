/*
 * Stand-in for the Baidu ad SDK's request parameters (ad services are not rebuilt; the SDK is not
 * served by Maven Central). The placeholder ads need no extras, so none are kept.
 */
package com.baidu.mobads.sdk.api;

public class RequestParameters {

    public static class Builder {
        public Builder addExtra(String key, String value) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
