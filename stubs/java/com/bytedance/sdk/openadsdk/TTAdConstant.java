package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's TTAdConstant (not served by any registry): the scene passed when
 * a full-screen video is shown.
 */
public interface TTAdConstant {
    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
