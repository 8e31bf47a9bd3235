/*
 * Bridges a wallpaper library's model screens to JavaScript and prices model imports for that
 * library. The constructor registers this module for activity results and initialises the library;
 * JS must then call init to hand over the pricing checker. chooseModel keeps the caller's promise
 * until onActivityResult reads the picker result and resolves it with the model and background
 * paths. Price and import cap are mutable fields read on each check, so JS can change them at any
 * time.
 */
package com.lordafen.wumu.nativeModules.live2d;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.lordafen.livewallpaper.WumuLive2d;
import com.lordafen.livewallpaper.models.util.UploadModelInfo;
import com.lordafen.livewallpaper.util.Live2dUtil;
import com.lordafen.wumu.nativeModules.appInfo.AppInfoModule;
import com.lordafen.wumu.nativeModules.appInfo.AppInfoPackage;
import com.lordafen.wumu.nativeModules.appInfo.CostIconConstant;

public class Live2dModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Overwritten by each constructor call, so it points at the most recently created module.
     */
    public static Live2dModule instance;
    private static String moduleName = "live2d";

    private Promise chooseModelPromise;
    private int unitPrice = 100;
    private int maxImportLimit = 50;
    /**
     * Every method caps importNum at maxImportLimit and multiplies by unitPrice; with the
     * defaults, 70 imports cost 50 * 100 = 5000 and 20 cost 2000.
     */
    private WumuLive2d.UserAssetsChecker userAssetsChecker = new WumuLive2d.UserAssetsChecker() {
        @Override
        public boolean isVip() {
            return AppInfoModule.isVipUser(getReactApplicationContext());
        }

        @Override
        public int costIcon(int importNum) {
            int costNum = importNum > maxImportLimit ? maxImportLimit : importNum;
            int isCanCost = costNum * unitPrice;
            // Passes the capped price to the shared app-info module and returns that same price to
            // the library.
            AppInfoPackage.appInfoModule.costCoin(isCanCost, CostIconConstant.IMPORT_LIVE2D);
            return isCanCost;
        }

        @Override
        public int costEnable(int importNum) {
            int costNum = importNum > maxImportLimit ? maxImportLimit : importNum;
            //剩余可花费的icon数量
            int enableCost = AppInfoPackage.appInfoModule.getCoinNum() - (costNum * unitPrice);
            return enableCost;
        }

        @Override
        public int willCost(int importNum) {
            int will = importNum > maxImportLimit ? maxImportLimit : importNum;
            return will * unitPrice;
        }
    };

    public Live2dModule(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
        // Without this registration onActivityResult would never be called and chooseModel's
        // promise would never settle.
        getReactApplicationContext().addActivityEventListener(this);
        WumuLive2d.init(getReactApplicationContext().getBaseContext());
    }

    @ReactMethod
    public void init() {
        // The pricing rules reach the library only once JS calls this.
        WumuLive2d.setLive2dAssetsManager(userAssetsChecker);
    }

    @ReactMethod
    public void openPage() {
        WumuLive2d.openLive2dPage();
    }

    @ReactMethod
    public void openPageWithPath(String modelPath, String bkPath) {
        WumuLive2d.openLive2dPageWithModel(modelPath, bkPath);
    }

    @ReactMethod
    public void setUnitPrice(int price) {
        unitPrice = price;
    }


    @ReactMethod
    public void setMaxImportLimit(int max) {
        maxImportLimit = max;
    }


    @ReactMethod
    public void chooseModel(final Promise promise) {
        // Only one pending promise is kept; calling again before a result replaces it, and the
        // earlier promise is never settled.
        chooseModelPromise = promise;
        // The picker is a UI operation, so it is posted to the activity's main thread rather than
        // run on the bridge thread.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Live2dUtil.showChoosePicker(getCurrentActivity());
            }
        });
    }

    @Override
    public String getName() {
        return moduleName;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (chooseModelPromise == null) {
            return;
        }
        // Any activity result arriving while a choice is pending goes to the picker helper, which
        // receives the request and result codes to interpret.
        UploadModelInfo chooseModelRst = Live2dUtil.onChooseModelActivityResult(requestCode, resultCode, data, getCurrentActivity());
        WritableMap result = Arguments.createMap();
        result.putString("model", chooseModelRst.getModelPath());
        result.putString("bkimg", chooseModelRst.getBkPath());
        chooseModelPromise.resolve(result);
        // Cleared so later activity results are ignored until the next chooseModel.
        chooseModelPromise = null;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
