package com.lordafen.wumu.nativeModules.user;

import com.facebook.react.bridge.ReadableMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user as JavaScript saved it: every field of the saved map, kept as JSON.
 */
public class LoginUser {
    /**
     * Starts empty, so toString() gives "{}" until filled.
     */
    private JSONObject data = new JSONObject();

    public LoginUser() {
    }

    public LoginUser(ReadableMap map) {
        data = new JSONObject(map.toHashMap());
    }

    /**
     * Fills this user from a toString() result; null or unreadable text leaves it empty.
     */
    public void parseString(String userInfo) {
        if (userInfo == null) {
            return;
        }
        try {
            // Unreadable text is logged and the earlier data kept, so only a fresh instance stays
            // empty.
            data = new JSONObject(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
