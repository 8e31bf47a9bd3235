package com.qq.e.ads.rewardvideo;

/**
 * Stand-in for the GDT ad SDK's ServerSideVerificationOptions (not served by any registry):
 * accepted and ignored, the stand-in has no server.
 */
public class ServerSideVerificationOptions {

    public static class Builder {
        public Builder setCustomData(String customData) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
