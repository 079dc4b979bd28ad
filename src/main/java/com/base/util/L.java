/*
 * Wraps android.util.Log behind the LOG_ENABLED flag: every logging method writes only while it is
 * true, and msg + "" turns any object, including null, into text. One-argument forms log under
 * DEFALUT_TAG. start() and takeTime() share takeTimeStart to time a section: start() records the
 * clock, and takeTime() prints the elapsed milliseconds to standard output.
 */
package com.base.util;

import android.util.Log;

/**
 * 打印日志
 *
 */
public class L {
    public static final String DEFALUT_TAG = "PelnoRa";
    public static final String FILE_TAG = DEFALUT_TAG + "-File";

    private static long takeTimeStart = 0L;

    private static boolean LOG_ENABLED = false;

    public static void i(String tag, Object msg) {
        if (LOG_ENABLED)
            Log.i(tag, msg + "");
    }

    public static void d(String tag, Object msg) {
        if (LOG_ENABLED)
            Log.d(tag, msg + "");
    }

    public static void w(String tag, Object msg) {
        if (LOG_ENABLED)
            Log.w(tag, msg + "");
    }

    public static void e(String tag, Object msg) {
        if (LOG_ENABLED)
            Log.e(tag, msg + "");
    }

    public static void i(Object msg) {
        if (LOG_ENABLED)
            Log.i(DEFALUT_TAG, msg + "");
    }

    public static void e(Object msg) {
        if (LOG_ENABLED)
            Log.e(DEFALUT_TAG, msg + "");
    }

    public static void v(Object msg) {
        if (LOG_ENABLED)
            Log.v(DEFALUT_TAG, msg + "");
    }

    public static void v(String tag, Object msg) {
        if (LOG_ENABLED)
            Log.v(tag, msg + "");
    }


    public static void i(String tag, String methodName, String logDesc) {
        if (LOG_ENABLED)
            Log.i(tag, "[ " + methodName + " ]:" + logDesc);
    }


    public static void start() {
        takeTimeStart = System.currentTimeMillis();
    }

    public static void takeTime(String methodName) {
        long endTime = System.currentTimeMillis();
        if (LOG_ENABLED)
            System.out.println(methodName + "  take " + (endTime - takeTimeStart));
        // Clearing the mark means each measurement needs its own start(); without one, the next
        // takeTime counts from 0, the epoch.
        takeTimeStart = 0L;
    }
}
