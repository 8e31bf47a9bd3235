package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM):
 * holds the device-event emitter interface; ReactContext.getJSModule hands out an emitter that
 * logs each event.
 */
public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
