package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM):
 * on first ask it builds the one ReactApplicationContext and the modules and view managers of
 * getPackages(), which are then looked up by the names JavaScript uses.
 */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private final Map<String, NativeModule> mModules = new HashMap<>();
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private ReactApplicationContext mReactContext;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public synchronized ReactApplicationContext getReactContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                    // A later module with the same name replaces the earlier one. React Native
                    // throws instead, unless the module allows overriding.
                    mModules.put(module.getName(), module);
                }
                for (ViewManager viewManager : reactPackage.createViewManagers(mReactContext)) {
                    mViewManagers.put(viewManager.getName(), viewManager);
                }
            }
        }
        return mReactContext;
    }

    public NativeModule getNativeModule(String name) {
        getReactContext();
        return mModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        getReactContext();
        return mViewManagers.get(name);
    }
}
