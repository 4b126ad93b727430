// Stand-in for the Pangle (bytedance openadsdk) ad SDK, because the real ad service can't be had
// on this machine. Keeps only what the stand-in loader uses: the ad count and the express size.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    final int adCount;
    final float expressWidthDp;
    final float expressHeightDp;

    private AdSlot(Builder builder) {
        adCount = builder.adCount;
        expressWidthDp = builder.expressWidthDp;
        expressHeightDp = builder.expressHeightDp;
    }

    public static final class Builder {
        private int adCount = 1;
        private float expressWidthDp;
        private float expressHeightDp;

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            expressWidthDp = widthDp;
            expressHeightDp = heightDp;
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
