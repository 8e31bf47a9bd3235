package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK's VideoOption (not served by any registry): accepted and ignored,
 * the stand-in plays no video.
 */
public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
