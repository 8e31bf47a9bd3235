package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM):
 * knows the current host activity, keeps activity-event listeners, and emits device events by
 * logging them under the tag "RCTDeviceEventEmitter" as "eventName data".
 */
public class ReactContext extends ContextWrapper {
    private static final DeviceEventManagerModule.RCTDeviceEventEmitter EVENT_EMITTER =
            (eventName, data) -> Log.i("RCTDeviceEventEmitter", eventName + " " + data);

    private final CopyOnWriteArrayList<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** Called by ReactActivity.onResume. */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    /** Called by ReactActivity.onActivityResult: hands the result to every listener. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        // Any interface but RCTDeviceEventEmitter throws ClassCastException. React Native returns
        // a proxy that forwards calls to JavaScript.
        return jsInterface.cast(EVENT_EMITTER);
    }
}
