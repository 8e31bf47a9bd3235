/*
 * Wraps the ad SDK for the app: start-up, splash rotation, rewarded and full-screen videos, and a
 * queue of messages for JavaScript. initAd configures the SDK and loads the stored splash slot
 * list from shared preferences. openSplash then cycles through that list by a persisted counter,
 * or uses the built-in slot when the list is empty. setSplashSoltIds only stores a new list
 * string; it is parsed on the next initAd. Native code queues messages with sendMessageToJs, and
 * JS drains them by polling getOperation.
 */
package com.lordafen.wumu.nativeModules.ttad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.lordafen.wumu.ad.WumuAdSdk;
import com.lordafen.wumu.ad.base.AdCallback;
import com.lordafen.wumu.ad.config.WumuAdConfig;
import com.lordafen.wumu.ad.utils.RewardData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdModule extends ReactContextBaseJavaModule {


    private static final String TAG = "TTAdModule";
    /**
     * Splash slot used whenever no stored list was parsed.
     */
    private static String initSplashSoltId = "YOUR_SPLASH_SLOT_ID";
    /**
     * Shared by all static methods and created lazily by initSp; openSplash requires it to exist.
     */
    private static SharedPreferences sp;
    private static final String spKey = "AdModuleData";
    private static final String splashAdIndexKey = "SplashAdSoltIndex";
    /**
     * Stored value has the form "type/slotId,type/slotId".
     */
    private static final String splashAdKey = "SplashAdSoltIds";

    private static String ttAdId = "YOUR_TT_AD_APP_ID";
    private static String txAdId = "YOUR_GDT_AD_APP_ID";

    private static int initSplashType = WumuAdSdk.TTADTYPE;
    /**
     * Each entry holds an Integer under "type" and the slot string under "soldId".
     */
    private static List<Map> splashAdList = new ArrayList<Map>();
    /**
     * Rotation counter, restored from and written back to preferences so rotation continues across
     * launches.
     */
    private static int spalashIndex = 0;


    private static String eventName = "SplashAddAction";
    /**
     * Messages collect here until JS calls getOperation; nothing is pushed to JS directly.
     */
    private static WritableArray operationArray = Arguments.createArray();


    /**
     * Only queues the message; JS sees it on its next getOperation call.
     */
    public static void sendMessageToJs(String msg) {
        WritableMap evntStartMessage = Arguments.createMap();
        evntStartMessage.putString("operation", msg);
        if (operationArray != null) {
            operationArray.pushMap(evntStartMessage);
        }
    }

    /**
     * 注册广告
     */
    public static void initAd(Context context) {
        // Both ad network app ids and the app name go into one config before the SDK starts; the
        // splash list is read afterwards.
        WumuAdConfig config = new WumuAdConfig();
        config.setTtAdAppId(ttAdId);
        config.setGdtAdAppId(txAdId);
        config.setDebug(false);
        config.setAppName("唔姆");
        WumuAdSdk.init(context, config);
        initSplashAds(context);
    }


    private static void initSplashAds(Context context) {
        try {
            initSp(context);
            spalashIndex = sp.getInt(splashAdIndexKey, 0);
            String adString = sp.getString(splashAdKey, "");
            // With nothing stored the in-memory list is left untouched, so the built-in slot is
            // used.
            if ("".equals(adString)) {
                return;
            }
            // "1/a,2/b" gives two entries; a piece without exactly one slash is skipped, and a
            // non-numeric type throws, keeping only the entries parsed before it.
            String adList[] = adString.split(",");
            splashAdList.clear();
            for (int i = 0; i < adList.length; i++) {
                String info[] = adList[i].split("/");
                if (info.length == 2) {
                    Map adData = new HashMap();
                    adData.put("type", Integer.valueOf(info[0]));
                    adData.put("soldId", info[1]);
                    splashAdList.add(adData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TTRewardVideoAd mttVideoAd;

    public TTAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TTAd";
    }


    public static void initSp(Context context) {
        if (sp == null)
            sp = context.getSharedPreferences(spKey, Context.MODE_PRIVATE);
    }


    public static void openSplash(Activity activity) {
        if (splashAdList.size() == 0) {
            WumuAdSdk.openSplashAd(activity, initSplashSoltId, initSplashType);
        } else {
            // With 3 entries and a counter of 7, 7 % 3 = 1 picks the second entry.
            int index = spalashIndex % splashAdList.size();
            Map adData = splashAdList.get(index);
            WumuAdSdk.openSplashAd(activity, (String) adData.get("soldId"), (Integer) adData.get("type"));
        }
        spalashIndex++;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(splashAdIndexKey, spalashIndex);
        // commit writes synchronously, so the next launch starts from the following slot.
        editor.commit();
    }

    @ReactMethod
    public void setSplashSoltIds(String adString) {
        // The current activity serves as the context for the preferences; the new list takes
        // effect only at the next initAd.
        initSp(getCurrentActivity());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(splashAdKey, adString);
        editor.commit();
    }


    /**
     * 展示激励广告
     */
    @ReactMethod
    public void openVideoAd(int user_id, String soltId, int adType, final Promise promise) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // A null ad manager means the SDK was not started, reported with code -1.
        if (ttAdManager == null) {
            promise.reject(String.valueOf(-1), "未同意隐私政策，不可进行广告播放");
            return;
        }
        WumuAdSdk.setUserId(user_id);
        WumuAdSdk.openRewardVideo(getCurrentActivity(), soltId, adType, new AdCallback<RewardData>() {
            @Override
            public void onError(String msg) {
                Log.d(TAG, msg);
                promise.reject("-1", msg);
            }

            @Override
            public void onSuccess(RewardData result) {
                // Resolves true only when the reward's server error code is 0; SDK errors reject
                // instead.
                promise.resolve(result.getServerErrorCode() == 0);
            }
        });
    }

    /**
     * 展示插屏广告
     */
    @ReactMethod
    public void openIntertitialFullAd(int user_id, String soltId, int adType, final Promise promise) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        if (ttAdManager == null) {
            promise.reject(String.valueOf(-1), "未同意隐私政策，不可进行广告播放");
            return;
        }
        WumuAdSdk.setUserId(user_id);
        WumuAdSdk.openFullscreenVideo(getCurrentActivity(), soltId, adType, new AdCallback<Boolean>() {
            @Override
            public void onError(String msg) {
                promise.reject("-1", msg);
            }

            @Override
            public void onSuccess(Boolean result) {
                promise.resolve(result);
            }
        });
    }


    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("eventName", eventName);
        return constants;
    }

    private static String md = "TTADModule";

    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the debuggable bit from the application flags; any failure counts as not
            // debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSupportAd() {
        String[] abis = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Older systems expose only two ABI fields, so both are read instead of the list.
            abis = Build.SUPPORTED_ABIS;
        } else {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        StringBuilder sb = new StringBuilder();
        for (String abi : abis) {
            sb.append(abi).append(',');
        }
        String abiStr = sb.toString();
        // Returns true when any reported ABI name contains "x86".
        return abiStr.contains("x86");
    }

    @ReactMethod
    public void getOperation(final Promise promise) {
        promise.resolve(operationArray);
        // Replaced after resolving so each queued message is delivered once.
        operationArray = Arguments.createArray();
    }

}
