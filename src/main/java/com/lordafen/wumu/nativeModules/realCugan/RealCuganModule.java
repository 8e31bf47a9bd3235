/*
 * Exposes an image upscaler to JavaScript as a single background job at a time. start copies the
 * options JS supplied, installs a listener that streams progress as device events and settles the
 * caller's promise, then runs the scaling on a new thread. realCuganThread is the shared busy
 * marker; start and stop are synchronized on it, and the worker calls stop itself when scaling
 * returns so the next job is accepted.
 */
package com.lordafen.wumu.nativeModules.realCugan;

import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lordafen.realcugan.RealCugan;
import com.lordafen.realcugan.RealCuganListener;
import com.lordafen.realcugan.RealCuganOption;
import com.lordafen.wumu.utils.ReadableMapUtil;

import java.util.HashMap;
import java.util.Map;

public class RealCuganModule extends ReactContextBaseJavaModule {
    private static String TAG = "RealCuganModule";
    /**
     * Exported to JS through getConstants as REALCUGANEVENT so listeners subscribe to the same
     * name.
     */
    private static String progressEventName = "RealCuganProgressEvent";
    /**
     * One upscaler instance is reused for every job.
     */
    private RealCugan realCugan;
    /**
     * Non-null means a job is running; only start sets it and only stop clears it.
     */
    private Thread realCuganThread;

    public RealCuganModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.realCugan=new RealCugan();
    }

    @ReactMethod
    public synchronized void start(ReadableMap ops, Promise promise) {
        // One job at a time: the upscaler has a single listener, which a second job would take over.
        if (this.realCuganThread != null) {
            promise.reject("-1", "正在处理中");
            return;
        }
        final RealCuganOption option=new RealCuganOption();
        // Each option is copied only when JS supplied the key; otherwise the option object's own
        // value stays.
        final ReadableMapUtil readableMapUtil = new ReadableMapUtil(ops);
        if (readableMapUtil.hasKey("format")) {
            option.setFormat(readableMapUtil.getString("format",null));
        }
        if (readableMapUtil.hasKey("openTTA")) {
            option.setOpenTTA(readableMapUtil.getBoolean("openTTA",false));
        }
        if (readableMapUtil.hasKey("LPS")) {
            option.setLPS(readableMapUtil.getString("LPS",null));
        }
        if (readableMapUtil.hasKey("gpuIds")) {
            option.setGpuIds(readableMapUtil.getString("gpuIds",null));
        }
        if (readableMapUtil.hasKey("inputPath")) {
            option.setInputPath(readableMapUtil.getString("inputPath",null));
        }
        if (readableMapUtil.hasKey("outputPath")) {
            option.setOutputPath(readableMapUtil.getString("outputPath",null));
        }
        if (readableMapUtil.hasKey("modelPath")) {
            option.setModelPath(readableMapUtil.getString("modelPath",null));
        }
        if (readableMapUtil.hasKey("noseLevel")) {
            option.setNoseLevel(readableMapUtil.getInt("noseLevel",-1));
        }
        if (readableMapUtil.hasKey("scaleLevel")) {
            option.setScaleLevel(readableMapUtil.getInt("scaleLevel",2));
        }
        if (readableMapUtil.hasKey("tileSize")) {
            option.setTileSize(readableMapUtil.getInt("tileSize",100));
        }
        if (readableMapUtil.hasKey("syncMode")) {
            option.setSyncMode(readableMapUtil.getInt("syncMode",3));
        }
        // The listener is replaced on each start; start refuses while a job runs, so each job
        // reports to its own caller's promise.
        this.realCugan.setListener(new RealCuganListener() {
            @Override
            public void onPregress(int progress, String stage) {

                // Progress is broadcast to every JS listener of the event, not tied to the
                // promise.
                WritableMap map = Arguments.createMap();
                map.putInt("progress", progress);
                map.putString("message", stage);
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(progressEventName, map);
            }

            @Override
            public void onFail(int code) {
                // The upscaler's numeric failure code becomes the promise's error code as a
                // string.
                promise.reject(String.valueOf(code), "处理失败");
            }

            @Override
            public void onSuccess(String path) {
                promise.resolve(path);
            }
        });

        this.realCuganThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; its return code is only logged, and the promise is
                // settled by the listener instead.
                int scaleState = realCugan.startScale(option);
                // Clears the busy marker from the worker so a following start is accepted.
                stop();
                Log.d(TAG,"处理状态码："+scaleState);
            }
        });
        this.realCuganThread.start();

    }

    @ReactMethod
    public synchronized void stop() {
        if (this.realCuganThread != null) {
            // Interrupting only sets the thread's flag; the marker is cleared at once, so a new
            // start can begin even while the previous startScale has not returned.
            if (!this.realCuganThread.isInterrupted()) {
                this.realCuganThread.interrupt();
            }
            this.realCuganThread = null;
        }
    }

    @Override
    public String getName() {
        return "RealCugan";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Read by the bridge when the module is registered, so the JS side sees the event name as
        // a constant.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("REALCUGANEVENT",progressEventName);
        return constants;
    }
}
