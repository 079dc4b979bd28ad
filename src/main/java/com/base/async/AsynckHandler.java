/*
 * Handler base for Activities that holds its Activity only through a weak reference, so queued
 * messages do not keep a finished Activity in memory.
 */
package com.base.async;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.base.util.L;

import java.lang.ref.WeakReference;

/**
 *
 * UI主线程handler
 * 1.ui线程里面不可以执行耗时操作，所以安全可控的方法就是在需要的地方采用handler通信
 */
public class AsynckHandler<T extends Activity> extends Handler{
    protected final WeakReference<T> activity;

    public AsynckHandler(final T activity){
        this.activity = new WeakReference<T>(activity);
    }

    /**
     * False once the Activity has been collected, since get() then returns null.
     */
    public boolean isAlive(){
        return activity != null && activity.get() != null;
    }

    @Override
    public void handleMessage(Message msg) {
        if(!isAlive()){
            L.i(activity.getClass().getName() + "  is recyle,so handler failed");
        }
    }
}
