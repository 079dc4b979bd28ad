/*
 * Gathers the parameters and URL of one request and hands them to OkHttpClientManager. Parameters
 * live in two parallel lists, keys and values at the same index, which buildEntity turns into a
 * JSON object, getEntityMap into a string map and appendParams into a query string. Each send
 * method first sets url, usually the host from JBXUtil.getHttpHostUrlBase plus the given path,
 * then calls the manager with the forms it needs. Instances come from build, which creates the
 * lists and attaches the device headers that HeaderBuilder caches after its first successful
 * build.
 */
package com.base.network.okhttp.request;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.base.network.okhttp.OkHttpClientManager;
import com.base.network.okhttp.callback.ResultCallback;
import com.base.util.ContextUtils;
import com.base.util.JBXUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类,
 * 支持Post和Get请求, Okhttp框架
 */
public class HttpRequest {

    protected OkHttpClientManager mOkHttpClientManager = OkHttpClientManager.getInstance();
    private final Context mContext;
    private String url;
    private int id;

    /**
     * mEntityValues.get(i) belongs to mEntityKeys.get(i); addRequestKeyValue is the only method
     * that appends, so both lists stay the same length.
     */
    private List<String> mEntityKeys;
    private List<Object> mEntityValues;
    private JSONObject mHeaders;
    private static final boolean ENCRIPT = true;

    /**
     * Leaves the lists null; build fills them before returning.
     */
    private HttpRequest(Context context) {
        this.mContext = context;
    }

    private File file;

    public boolean isFileUpload() {
        return file != null;
    }

    public File getFile() {
        return file;
    }

    public HttpRequest setFile(File file) {
        this.file = file;
        return this;
    }

    public String getFileName() {
        if (file != null)
            return file.getName();
        else
            return "";
    }

    /**
     * 添加参数
     *
     * @param key
     * @param values
     */
    public HttpRequest addRequestKeyValue(String key, Object values) {
        // An empty or null key is dropped together with its value, keeping the lists aligned;
        // duplicate keys are both kept here and each output form resolves them its own way.
        if (!TextUtils.isEmpty(key)) {
            mEntityKeys.add(key);
            mEntityValues.add(values);
        }
        return this;
    }

    /**
     * @param resultCallback
     */
    public void postFlie(final ResultCallback resultCallback, String url) {
        String HttpHostUrl = JBXUtil.getHttpHostUrlBase(mContext);
        setUrl(HttpHostUrl.concat(url));
        // Must run after the host is prefixed, since appendParams builds from the current url.
        setUrl(appendParams());
        // The file is the body and the parameters ride in the query string; the last argument is
        // null, unlike the JSON text the other send methods pass.
        mOkHttpClientManager.execute(getUrl(), file, resultCallback, null);
    }

    /**
     * Get 请求获取数据
     *
     * @param resultCallback
     * @param host           是否需要加入Host
     */
    public void get(final ResultCallback resultCallback, String url, boolean host) {
        if (host) {
            String HttpHostUrl = JBXUtil.getHttpHostUrlBase(mContext);
            setUrl(HttpHostUrl.concat(url));
        } else {
            setUrl(url);
        }
        // Parameters go twice, as a map (null when there are none) and as JSON text.
        mOkHttpClientManager.executeGet(getUrl(), getEntityMap(), resultCallback, buildEntity().toString());
    }

    public void postFlieCache(final ResultCallback resultCallback, String url) {
    }

    /**
     * 提交数据
     *
     * @param resultCallback
     */
    public void post(final ResultCallback resultCallback, String url) {
        String HttpHostUrl = JBXUtil.getHttpHostUrlBase(mContext);
        setUrl(HttpHostUrl.concat(url));
        // getEntityMap is null with no parameters, which selects the overload without a map; both
        // overloads still get the JSON text, "{}" when empty.
        if (getEntityMap() != null) {
            mOkHttpClientManager.execute(getUrl(), getEntityMap(), resultCallback,
                    buildEntity().toString());
        } else {
            mOkHttpClientManager.execute(getUrl(), resultCallback, buildEntity()
                    .toString());
        }
    }

    public void postCache(final ResultCallback resultCallback, String url) {
        String HttpHostUrl = JBXUtil.getHttpHostUrlBase(mContext);
        setUrl(HttpHostUrl.concat(url));
        // Sets url like post, but the manager receives only the callback's cache key, so the
        // parameters are not used.
        mOkHttpClientManager.executeCacheData(resultCallback.getCacheKey(), resultCallback);
    }

    /**
     * 追加参数 ?key=value&key=value
     *
     * @return
     */
    private String appendParams() {
        // Example: url "h/p" with keys a, b and values 1, "x y" gives "h/p?a=1&b=x%20y";
        // deleteCharAt drops the trailing & or, with no parameters, the lone ?. A null value is
        // sent as the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append(url + "?");
        int entityLen = mEntityKeys.size();
        for (int i = 0; i < entityLen; i++) {
            builder.append(Uri.encode(mEntityKeys.get(i))).append("=")
                    .append(Uri.encode(String.valueOf(mEntityValues.get(i)))).append("&");
        }
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    /**
     * 获取头信息
     *
     * @return
     */
    public JSONObject buildHeader() {
        return mHeaders;
    }

    /**
     * 获取实体内容, 普通模式
     *
     * @return
     */
    public JSONObject buildEntity() {
        JSONObject jsonObject = new JSONObject();
        try {
            int entityLen = mEntityKeys.size();
            for (int i = 0; i < entityLen; i++) {
                // A later duplicate key overwrites the earlier one, and put with a null value
                // removes the key, so nulls are absent; a JSONException prints and leaves a
                // partial object.
                jsonObject.put(mEntityKeys.get(i), mEntityValues.get(i));
            }
            url.startsWith("https");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public Map<String, String> getEntityMap() {
        int entityLen = mEntityKeys.size();
        // Returns null rather than an empty map when there are no parameters, and post branches on
        // that. String.valueOf turns null into "null", and duplicate keys keep the last value.
        if (entityLen <= 0) {
            return null;
        } else {
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < entityLen; i++) {
                map.put(mEntityKeys.get(i), String.valueOf(mEntityValues.get(i)));
            }
            return map;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static HttpRequest build(Context c) {
        return build(c, null);
    }

    /**
     * url may be null; post, get and postFlie set it before use.
     */
    public static HttpRequest build(Context c, String url) {
        HttpRequest request = new HttpRequest(c);
        request.url = url;
        request.mEntityKeys = new ArrayList<>();
        request.mEntityValues = new ArrayList<>();
        // Once cached, the same header object is shared by every request.
        request.mHeaders = HeaderBuilder.getHeaders(c);
        return request;
    }

    public static class HeaderBuilder {

        public static String HEADER_NAME = "http_headers";

        private static JSONObject mHeaders;

        /**
         * Builds the header JSON on the first call and stores it in mHeaders for later calls.
         * deviceid falls back to the MAC with colons removed when there is no IMEI, and mac is
         * sent as an empty string when unknown. If building throws, the error is printed, null is
         * returned and nothing is stored, so the next call tries again.
         */
        private static JSONObject getHeaders(Context context) {
            JSONObject headers = null;
            try {
                if (mHeaders != null) {
                    headers = mHeaders;
                } else {
                    synchronized (HeaderBuilder.class) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("devicetype", "Android");
                        String mac = ContextUtils.getLocalMacAddress(context);
                        if (mac != null) {
                            mac = mac.replace(":", "");
                        }
                        String deviceIMEI = ContextUtils.getDeviceImei(context);
                        if (TextUtils.isEmpty(deviceIMEI)) {
                            deviceIMEI = mac;
                        }
                        jsonObj.put("deviceid", deviceIMEI);
                        if (TextUtils.isEmpty(mac)) {
                            mac = "";
                        }
                        jsonObj.put("mac", mac);
                        jsonObj.put("osversion", Build.VERSION.RELEASE);
                        jsonObj.put("marketid", JBXUtil.getAppChannelCode(context));
                        jsonObj.put("appversion", ContextUtils.getVersionName(context));
                        jsonObj.put("protocol", "1");
                        jsonObj.put("language", "CN");
                        jsonObj.put("token", "");
                        mHeaders = jsonObj;
                        headers = jsonObj;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                headers = null;
            }
            return headers;
        }

    }
}
