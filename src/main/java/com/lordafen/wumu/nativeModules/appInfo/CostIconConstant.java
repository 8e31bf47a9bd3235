/*
 * Holds a single static int code, IMPORT_LIVE2D, with value 1.
 */
package com.lordafen.wumu.nativeModules.appInfo;

public class CostIconConstant {
    public static int IMPORT_LIVE2D = 1;
}
