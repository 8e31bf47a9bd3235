/*
 * Lets JS request Android's permission to install packages from this app. On API 26 and above it
 * checks canRequestPackageInstalls and, if that is false, opens the unknown-sources settings
 * screen for this package. The pending promise is kept in a field and resolved from
 * onActivityResult with a fresh check. Below API 26, or when permission is already present, it
 * resolves true at once. The constructor registers the module as an activity event listener so
 * those results reach it.
 */
package com.lordafen.wumu.nativeModules.dangerPermission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DangerPermissonsModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Request code that ties the settings screen's result back to this module in onActivityResult.
     */
    private static int requestInstallPackageCode = 20086;
    /**
     * Holds at most one pending request; a second call before a result arrives replaces the stored
     * promise.
     */
    private Promise _promise;

    public DangerPermissonsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "DangerPermissons";
    }

    @ReactMethod
    public void requestInstallPackage(Promise promise){
        _promise = promise;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = getCurrentActivity().getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                Uri packageURI = Uri.parse("package:" + getCurrentActivity().getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
                // The promise stays pending until onActivityResult sees this request code.
                getCurrentActivity().startActivityForResult(intent, requestInstallPackageCode);
            }else{
                _promise.resolve(true);
                _promise = null;
            }
        }else{
            _promise.resolve(true);
            _promise = null;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving with no pending promise, are ignored.
        if (requestCode == requestInstallPackageCode && _promise != null) {
            // Settings screens often return RESULT_CANCELED even after the user grants the
            // permission, so the permission itself is asked again.
            _promise.resolve(activity.getPackageManager().canRequestPackageInstalls());
            _promise = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
