/*
 * Base callback that turns a JSON reply into a typed result: the constructor reads the subclass's
 * type argument into mType, and onResponseParser reads the "code" field, then for success codes
 * hands the data field to onDataParser, which returns the raw text or a Gson-built object of that
 * type. On the way it writes the data field to a shared disk cache under cacheKey, or clears that
 * entry when the data is empty, unless the reply came from cache. The fields isSuccess, code and
 * resultData are set during parsing, so their getters are meaningful only after onResponseParser
 * has run. Subclasses implement the abstract hooks.
 */
package com.base.network.okhttp.callback;

import android.text.TextUtils;

import com.base.util.DiskCache;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.pelnora.context.ApplicationController;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求回调
 *
 * @param <T> 回调数据类型
 */
public abstract class ResultCallback<T> {

    /**
     * Canonical type argument of the concrete subclass; onDataParser compares it with String.class
     * to choose between returning raw text and Gson deserialization.
     */
    public Type mType;
    /**
     * Shared by all instances and reassigned by every constructor from
     * ApplicationController.getDisCache(); saveCache and clearCache do nothing while it is null.
     */
    private static DiskCache diskCache = null;
    /**
     * As an anonymous subclass of ResultCallback<String>, this no-op callback gets mType resolved
     * to String.class.
     */
    public static final ResultCallback<String> DEFAULT_RESULT_CALLBACK = new ResultCallback<String>() {
        public void onSuccess(String response) {
        }

        public void onFail(String data) {
        }

        public void onException(Exception ex) {
        }

        public void onGetTokenFail() {
        }
    };

    public static final String DEFAULT_DATA_KEY = "msg";
    /**
     * Field read for the payload on success codes and for the message otherwise; can be changed
     * per instance with setDataKey.
     */
    private String dataKey = DEFAULT_DATA_KEY;

    private static final String CODE = "code";

    /**
     * Set to the current wall-clock millis each time onDataParser runs.
     */
    long lastUpdateTime;
    /**
     * When true, onResponseParser makes no cache writes or clears; BaseProtocol also reads it to
     * pick the cached request variants.
     */
    boolean fromCache;
    private String cacheKey;

    /* 请求是否成功标识*/
    boolean isSuccess;
    /* 返回CODE */
    String code;

    /* 具体的JSON数据 */
    String resultData;

    /**
     * Must be called from a subclass that names a concrete type, e.g. new ResultCallback<User>()
     * {...}; a raw subclass makes getSuperclassTypeParameter throw.
     */
    public ResultCallback() {
        mType = getSuperclassTypeParameter(getClass());
        diskCache = ApplicationController.getDisCache();
    }

    public Object obj;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * Reads the first type argument of the direct superclass; a plain Class there means no
     * argument was given, so it throws. For an anonymous ResultCallback<List<Item>> it returns the
     * canonical List<Item> type Gson can build.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    protected String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String key) {
        this.dataKey = key;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }


    /**
     * Returns the raw class of the type argument: List for ResultCallback<List<Item>>, or Item
     * itself for ResultCallback<Item>.
     */
    public Class getGennerType() throws ClassNotFoundException {
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        return params[0] instanceof ParameterizedType ? (Class) ((ParameterizedType) params[0]).getRawType() : (Class) params[0];
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return resultData;
    }

    /**
     * 在请求开始默认执行
     */
    public void onBefore(Request request) {
    }

    /**
     * 在请求成功后默认执行
     */
    public abstract void onSuccess(T response);

    /**
     * 在请求接口异常
     */
    public abstract void onFail(String data);

    /**
     * 表示接口获取Token失败
     */
    public abstract void onGetTokenFail() throws Exception;

    /**
     * 在请求完成后默认执行
     */
    public void onAfter() {
    }

    /**
     * 在请求失败后默认执行
     */
    public void onPostError() {

    }

    /**
     * 在请求一场的状态下
     */
    public abstract void onException(Exception mException);

    /**
     * 此方法表示在UI线程中进度,通常在此方法中刷新进度条
     *
     * @param progress
     */
    public void inProgress(float progress) {
    }

    public static void saveCache(String key, String obj) {
        // Null or empty payloads are never written.
        if (diskCache != null && !TextUtils.isEmpty(obj)) {
            diskCache.saveCache(key, obj);
        }
    }

    public static void clearCache(String key) {
        if (diskCache != null) {
            diskCache.clearCache(key);
        }
    }


    /**
     * 解析接口返回的数据
     *
     * @param mGson
     * @param response
     * @return
     * @throws JSONException
     */
    public Object onResponseParser(Gson mGson, String response) throws JSONException {
        Object objType = null;
        // A reply that is not a JSON object throws here, before code or isSuccess change.
        JSONObject json = new JSONObject(response);
        this.code = json.optString(CODE, "");
        // Code "0" and code "3" both count as success; any other code, including a missing one
        // read as "", takes the failure branch.
        if (CODE_TYPE.RESULT_SUCCESS.equals(json.optString(CODE, ""))
                || CODE_TYPE.RESULT_GET_CONTENT_NULL.equals(json.optString(CODE, ""))) {
            this.isSuccess = true;
            String dataJson = "";
            // A missing data field leaves dataJson empty, so the cache entry is cleared and
            // onDataParser returns null.
            if (json.has(dataKey)) {
                dataJson = json.optString(dataKey);
            }

            // Only live replies with a cache key touch the cache: a real payload replaces the
            // entry, while an empty object, an empty array or an empty count/list page removes it.
            if (!isFromCache() && !TextUtils.isEmpty(cacheKey)) {
                if (!TextUtils.isEmpty(dataJson)
                        && !"{}".equals(dataJson)
                        && !"[]".equals(dataJson)
                        && !"{\"count\":0,\"list\":[]}".equals(dataJson)) {
                    saveCache(cacheKey, dataJson);
                } else {
                    clearCache(cacheKey);
                }
            }

            // Runs after the cache step, so the stored value is the raw field text, not the parsed
            // object.
            objType = onDataParser(mGson, dataJson);
        } else {
            // The returned object stays null on this branch.
            this.isSuccess = false;
            // the server's msg goes to onFail
            this.resultData = json.optString(dataKey);
        }
        return objType;
    }

    /**
     * 将数据字段解析为回调类型, 空数据返回null
     */
    public Object onDataParser(Gson mGson, String resultData) throws JSONException {
        Object o = null;
        // Stored even when empty, so getData reflects the last payload handled.
        this.resultData = resultData;
        lastUpdateTime = System.currentTimeMillis();
        // A String callback gets the text as is, with empty mapped to null; other types go through
        // Gson, where empty text also gives null, but malformed text makes Gson throw its runtime
        // parse exception.
        if (mType == String.class) {
            if (TextUtils.isEmpty(resultData))
                o = null;
            else
                o = resultData;
        } else {
            if (!TextUtils.isEmpty(resultData))
                o = mGson.fromJson(resultData, mType);
        }
        return o;
    }

    /**
     * 客户端标识码
     */
    public static final class CODE_TYPE {
        /**
         * 表示成功
         */
        public static final String RESULT_SUCCESS = "0";

        /**
         * 表示Token获取失败
         */
        public static final String RESULT_GET_TOKEN_FAIL = "1";

        /**
         * 表示参数缺失
         */
        public static final String RESULT_LACK_PARAMETER_ = "2";

        /**
         * 表示无数据
         */
        public static final String RESULT_GET_CONTENT_NULL = "3";

        /**
         * 表示提交失败
         */
        public static final String RESULT_POST_ERROR = "4";

        /**
         * 表示身份证错误
         */
        public static final String RESULT_IDCARD_ERROR = "6";

        /**
         * 表示成员数量超限
         */
        public static final String RESULT_MEMBER_COUNT_LIMIT = "8";

        /**
         * 表示重复提交错误
         */
        public static final String RESULT_REPEAT_ERROR = "10";
    }

}
