/*
 * Plain settings bean passed to ad setup. Strings default to null and debug to false until set,
 * and the setters store values without checks.
 */
package com.lordafen.wumu.ad.config;

/**
 * 广告配置：两个广告平台的应用id、应用名称和调试开关。
 * A null app id leaves that network uninitialised (see WumuAdSdk.init).
 */
public class WumuAdConfig {
    private String ttAdAppId;//穿山甲应用id
    private String gdtAdAppId;//优量汇应用id
    /**
     * Not tied to either platform; the same name serves both networks.
     */
    private String appName;
    private boolean debug;

    public String getTtAdAppId() {
        return ttAdAppId;
    }

    public void setTtAdAppId(String ttAdAppId) {
        this.ttAdAppId = ttAdAppId;
    }

    public String getGdtAdAppId() {
        return gdtAdAppId;
    }

    public void setGdtAdAppId(String gdtAdAppId) {
        this.gdtAdAppId = gdtAdAppId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
