/*
 * Stand-in for the Pangle ad SDK's ad request (ad services are not rebuilt; the SDK is not served
 * by Maven Central). Only the size asked for a template ad is read, by the placeholder ad.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    final float expressViewWidth;
    final float expressViewHeight;

    private AdSlot(Builder builder) {
        this.expressViewWidth = builder.expressViewWidth;
        this.expressViewHeight = builder.expressViewHeight;
    }

    public static class Builder {
        private float expressViewWidth;
        private float expressViewHeight;

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /** The template ad's size, in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewWidth = width;
            this.expressViewHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
