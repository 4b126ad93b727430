// Stand-in for the Pangle (bytedance openadsdk) ad SDK, because the real ad service can't be had
// on this machine. The stand-in needs none of the settings, so the builder only accepts them.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private TTAdConfig() {
    }

    public static final class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        /** Takes the app's HTTP stack; the stand-in makes no network requests, so it is unused. */
        public Builder httpStack(Object httpStack) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
