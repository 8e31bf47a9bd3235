package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's TTAdLoadType (not served by any registry).
 */
public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
