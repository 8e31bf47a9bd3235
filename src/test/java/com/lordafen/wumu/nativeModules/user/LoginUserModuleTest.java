/*
 * Checks that LoginUserModule.saveLoginUser stores a map that the static getLoginUser reads back
 * from the application context. With nothing saved, the stored user prints as an empty JSON
 * object.
 */
package com.lordafen.wumu.nativeModules.user;

import static com.lordafen.wumu.TestPromise.module;
import static org.junit.Assert.*;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginUserModuleTest {

    @Test
    public void savedUserComesBackAndNothingSavedIsEmpty() throws Exception {
        // This check must come before the save; it relies on application storage starting empty
        // for the test.
        assertEquals("{}", LoginUserModule.getLoginUser(RuntimeEnvironment.getApplication()).toString());
        WritableMap user = Arguments.createMap();
        user.putInt("id", 42);
        user.putString("name", "阿呆");
        user.putBoolean("vip", true);
        LoginUserModule m = module("LoginUser");
        m.saveLoginUser(user);
        // The result is reparsed from its string form, so the checks cover the stored JSON:
        // exactly three keys, with int, string and boolean types kept.
        JSONObject back = new JSONObject(LoginUserModule.getLoginUser(RuntimeEnvironment.getApplication()).toString());
        assertEquals(3, back.length());
        assertEquals(42, back.getInt("id"));
        assertEquals("阿呆", back.getString("name"));
        assertTrue(back.getBoolean("vip"));
    }
}
