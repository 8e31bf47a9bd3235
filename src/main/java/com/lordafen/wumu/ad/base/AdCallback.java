/*
 * Generic result callback: onSuccess delivers typed data, onError a message string.
 */
package com.lordafen.wumu.ad.base;

public interface AdCallback<T> {
    void onSuccess(T data);
    void onError(String msg);
}
