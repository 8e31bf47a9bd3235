package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's TTCustomController (not served by any registry): what the app
 * allows the SDK to read; the defaults allow everything and supply no values.
 */
public abstract class TTCustomController {
    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public LocationProvider getTTLocation() {
        return null;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean alist() {
        return true;
    }
}
