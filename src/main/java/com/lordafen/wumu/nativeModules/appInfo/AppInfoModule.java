/*
 * Exposes app state to React Native JavaScript under the name AppInfo. VIP, privacy-consent and
 * dark-mode flags are written to the default SharedPreferences, and static readers let other
 * native code read the same keys without a module instance. The coin balance and import costs live
 * only in instance fields that JS pushes in. Native callers use costCoin to emit a COST_WUMU_COIN
 * event to JS and check the last balance JS pushed. agreePrivacy runs a one-time setup of push,
 * privacy tracking and ads, guarded by the stored consent flag, and device checks pick Huawei and
 * Honor variants from the manufacturer string and a system property.
 */
package com.lordafen.wumu.nativeModules.appInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.huawei.hms.push.HmsMessaging;
import com.lordafen.wumu.nativeModules.ttad.TTAdModule;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;
import com.yl.lib.sentry.hook.PrivacySentry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppInfoModule extends ReactContextBaseJavaModule {

    /**
     * Event name emitted by costCoin; getConstants also publishes it to JS as COST_EVENT_NAME so
     * listeners subscribe with the same string.
     */
    private static final String COIN_EVENT_NAME = "COST_WUMU_COIN";
    /**
     * Preference keys shared by the setters and the static readers below; renaming one leaves
     * values already saved under the old key unread.
     */
    private static final String VIP_KEY = "VIP_KEY";
    private static final String AGREE_KEY = "AGREE_PRIVACY_KEY";
    private static final String IS_DARK_KEY = "IS_DARK_KEY";

    public AppInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppInfo";
    }

    @ReactMethod
    public void setIsVip(Boolean isVip, Promise promise) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(getReactApplicationContext());
        SharedPreferences.Editor editor = prefer.edit();
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so an
        // immediate getIsVip already sees the new value.
        editor.putBoolean(VIP_KEY, isVip);
        editor.apply();
        promise.resolve(true);
    }

    @ReactMethod
    public void getIsVip(Promise promise) {
        // Goes through the same static helper native code uses, so both sides agree and an unset
        // flag reads as false.
        promise.resolve(isVipUser(getReactApplicationContext()));
    }

    /**
     * In-memory balance mirrored from JS through setCoin; it starts at 0 for each new module
     * instance because nothing persists it.
     */
    private int coinNum = 0;
    /**
     * These defaults of 100 and 500 hold until JS calls the matching setter.
     */
    private int singleImportCost = 100;
    private int multiImportCost = 500;

    /**
     * Stores the coin balance that JS pushes in and resolves true.
     */
    @ReactMethod
    public void setCoin(int value, Promise promise) {
        coinNum = value;
        promise.resolve(true);
    }

    @ReactMethod
    public void setSingleImportCost(int value) {
        singleImportCost = value;
    }

    @ReactMethod
    public void setMultiImportCost(int value) {
        multiImportCost = value;
    }

    @ReactMethod
    public void getInfo(Promise promise) throws Exception {
        WritableMap map = Arguments.createMap();

        String packageName = getReactApplicationContext().getPackageName();
        // Fetched through PrivacyProxyCall rather than the PackageManager directly; flag 0 asks
        // for no extra fields, and versionName is part of the basic info.
        PackageInfo packageInfo = PrivacyProxyCall.Proxy.getPackageInfo(getReactApplicationContext().getPackageManager(), packageName, 0);

        map.putString("packageName", getReactApplicationContext().getPackageName());
        map.putString("version", packageInfo.versionName);

        promise.resolve(map);
    }

    @ReactMethod
    public void setDarkMode(boolean isDark, Promise promise) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(getReactApplicationContext());
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean(IS_DARK_KEY, isDark);
        editor.apply();
        promise.resolve(true);
    }

    @ReactMethod
    public void agreePrivacy(Promise promise) {
        boolean isAgree = isAgreePrivacy(getReactApplicationContext());
        // Once consent is saved, later calls resolve here without repeating the push, privacy and
        // ad setup below.
        if (isAgree) {
            promise.resolve(true);
            return;
        }

        // HMS push auto-init is enabled only when the lowercased manufacturer passes isHuaWei and
        // the device is not a Honor device lacking an EMUI version property.
        if (isHuaWei() && !isHonorNewDevice()){
            HmsMessaging.getInstance(getCurrentActivity()).setAutoInitEnabled(true);
        }
        PrivacySentry.Privacy.INSTANCE.updatePrivacyShow();
        PrivacySentry.Privacy.INSTANCE.closeVisitorModel();
        // The consent flag is saved before the ad calls, so if those throw, a later call still
        // returns early at the check above.
        saveAgreePrivacy();

        // Ads are initialised and the splash opened on the current activity only after consent has
        // been recorded.
        TTAdModule.initAd(getCurrentActivity());
        TTAdModule.openSplash(getCurrentActivity());

        promise.resolve(true);
    }

    private void saveAgreePrivacy() {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(getReactApplicationContext());
        SharedPreferences.Editor editor = prefer.edit();
        editor.putBoolean(AGREE_KEY, true);
        editor.apply();
    }

    /**
     * 打开设置页面
     */
    @ReactMethod
    public void goBatterySetting() {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package: URI names this app as the one to exempt from battery optimisation.
        intent.setData(Uri.parse("package:" + getReactApplicationContext().getPackageName()));
        // The screen opens only when some activity can handle the intent; otherwise nothing
        // happens and, since the method returns void, JS gets no signal.
        if (intent.resolveActivity(getCurrentActivity().getPackageManager()) != null) {
            getCurrentActivity().startActivity(intent);
        }
    }

    @ReactMethod
    public void isIgnoreBattery(Promise promise) {
        // Battery optimisation exemption exists from API 23 (M); on older versions the app is
        // reported as already exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getReactApplicationContext().getSystemService(Context.POWER_SERVICE);
            promise.resolve(powerManager.isIgnoringBatteryOptimizations(getCurrentActivity().getPackageName()));
            return;
        }
        promise.resolve(true);
    }

    public boolean isHuaWei() {
        String phoneBrand = getPhoneBrand();
        // Matches on substrings of the lowercased manufacturer from getPhoneBrand, so "huawei"
        // matches, while a missing manufacturer becomes "unknown" and does not.
        return phoneBrand.contains("HUAWEI") || phoneBrand.contains("OCE") || phoneBrand.contains("huawei") || phoneBrand.contains("honor");
    }

    private boolean isHonorNewDevice() {
        // A Honor device counts as new when getBuildVersion finds no EMUI version, that is,
        // returns an empty string.
        return isHonorDevice() && !isHonorOldDevice();
    }

    private boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    private boolean isHonorOldDevice() {
        String savedValue = getBuildVersion("ro.build.version.emui");
        return isHonorDevice() && !TextUtils.isEmpty(savedValue);
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection; every failure is logged under
     * the HONOR tag and leaves the result as an empty string.
     */
    public static String getBuildVersion(String propName) {
        String result = "";
        try {
            Class sysProperty = Class.forName("android.os.SystemProperties");
            Method getMethod = sysProperty.getDeclaredMethod("get", new Class<?>[]{String.class});
            // get is static, so invoke ignores its receiver; the class object only fills that
            // slot.
            Object obj = sysProperty;
            Object value = getMethod.invoke(obj, new Object[]{propName});
            result = (String) value;
        } catch (ClassNotFoundException e) {
            Log.e("HONOR", "getBuildVersion ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException s) {
            Log.e("HONOR", "getBuildVersion NoSuchMethodException" + s.getMessage());
        } catch (IllegalAccessException ex) {
            Log.e("HONOR", "getBuildVersion IllegalAccessException" + ex.getMessage());
        } catch (InvocationTargetException ee) {
            Log.e("HONOR", "getBuildVersion InvocationTargetException" + ee.getMessage());
        } catch (Exception e) {
            Log.e("HONOR", "getBuildVersion Exception" + e.getMessage());
        }
        Log.i("HONOR", "getBuildVersion: " + result);
        return result;
    }

    public String getPhoneBrand() {
        String brand = Build.MANUFACTURER;
        // A null or empty manufacturer becomes "unknown", so callers can use contains without a
        // null check.
        if (brand != null && brand.length() > 0) {
            return brand.toLowerCase();
        }
        return "unknown";
    }


    /**
     * Emits a coin cost event to JS.
     *
     * @return true when the coin count is not negative
     */
    public boolean costCoin(int cost, int type) {
        // A zero cost emits nothing and returns false whatever the balance.
        if (cost == 0) {
            return false;
        }

        WritableMap map = Arguments.createMap();
        map.putInt("cost", cost);
        map.putInt("type", type);
        // The event is emitted without waiting for JS to react.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(COIN_EVENT_NAME, map);

        // coinNum changes only through setCoin, so this tests the last balance JS pushed, not one
        // reduced by this cost; with coinNum 0 and cost 100 it still returns true.
        return coinNum >= 0;
    }

    public int getCoinNum() {
        return coinNum;
    }

    /**
     * Static so native code outside the bridge can read the flag with any Context; an unset key
     * reads as false.
     */
    public static boolean isVipUser(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean(VIP_KEY, false);
    }

    public static boolean isAgreePrivacy(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean(AGREE_KEY, false);
    }

    public static boolean isDarkMode(Context context) {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(context);
        return prefer.getBoolean(IS_DARK_KEY, false);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("COST_EVENT_NAME", COIN_EVENT_NAME);
        // Read when React Native fetches the module constants, so a later setDarkMode does not
        // change IS_DARK until the constants are read again.
        constants.put("IS_DARK", isDarkMode(getReactApplicationContext()));
        return constants;
    }
}
