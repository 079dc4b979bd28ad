/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: result of an asynchronous call, delivered
 * on the main looper.
 */
package com.easemob;

/**
 * Unlike the SDK's EMCallBack, this interface has no onProgress(int, String).
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);
}
