package com.qq.e.comm.listeners;

/**
 * Stand-in for the GDT ad SDK's NegativeFeedbackListener (not served by any registry): never
 * called, the stand-in has no complaint page.
 */
public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
