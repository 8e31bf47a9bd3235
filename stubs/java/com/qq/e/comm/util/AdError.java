package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK's AdError (not served by any registry): the stand-in loads never
 * fail, so it is only built by tests that drive the failure callbacks.
 */
public class AdError {
    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
