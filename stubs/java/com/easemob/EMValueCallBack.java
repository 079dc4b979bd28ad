/*
 * Stand-in for the chat SDK (com.easemob) and its cloud: value of an asynchronous call, delivered
 * on the main looper.
 */
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
