package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's LocationProvider (not served by any registry): only named as the
 * return type of TTCustomController.getTTLocation.
 */
public interface LocationProvider {
}
