/*
 * Lets JavaScript cache the logged-in user under the module name LoginUser. The map passed from
 * JavaScript becomes a LoginUser, and its string form is stored in the app's default preferences.
 * Native code reads it back with getLoginUser, which rebuilds the object with parseString.
 */
package com.lordafen.wumu.nativeModules.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/*
缓存登录用户信息
 */
public class LoginUserModule extends ReactContextBaseJavaModule {
    /**
     * Preference key for the serialized user string.
     */
    private static final String USERINFO_KEY = "USERINFO_KEY";

    public LoginUserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LoginUser";
    }

    @ReactMethod
    public void saveLoginUser(ReadableMap map) {
        // A failure while building or storing the user is only printed, so the JavaScript call
        // never sees an error.
        try {
            LoginUser loginUser = new LoginUser(map);
            String userInfo = loginUser.toString();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getReactApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(USERINFO_KEY, userInfo);
            // apply updates memory at once and writes to disk in the background, so a read right
            // after already sees the new string.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LoginUser getLoginUser(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when nothing was saved, and that null is passed straight to parseString.
        String userInfo = preferences.getString(USERINFO_KEY, null);
        LoginUser loginUser = new LoginUser();
        loginUser.parseString(userInfo);
        return loginUser;
    }
}
