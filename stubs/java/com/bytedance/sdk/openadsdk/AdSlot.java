// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not rebuilt here: what ad to ask for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private AdSlot() {
    }

    /**
     * Each setter here ignores its argument; the Pangle SDK's builder stores these settings in the
     * slot.
     */
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
