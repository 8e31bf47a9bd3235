package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's CSJAdError (not served by any registry): the stand-in loads never
 * fail, so it is only passed by tests that drive the failure callbacks.
 */
public class CSJAdError {
}
