/*
 * Sends POST, GET and file-upload requests through OkHttpUtils, parses each reply body with the
 * caller's ResultCallback and the shared Gson, and reports the outcome on the main thread. Each
 * callback-based request method replaces a null callback with the default one. Its
 * parseNetworkResponse turns a 200 body into a parsed object and then routes on isSuccess and
 * getCode to one of the send* helpers. Those helpers post to mDelivery, so the callback's handler
 * and then onAfter run on the main looper. executeCacheData applies the same routing to a body
 * read from the disk cache on a pool thread. setCertificates rebuilds mOkHttpClient with a TLS
 * setup, which affects getOkHttpClient and the synchronous execute(Request, Class) but not the
 * OkHttpUtils-based methods.
 */
package com.base.network.okhttp;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.util.DiskCache;
import com.base.util.L;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;
import com.pelnora.context.ApplicationController;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Process-wide singleton obtained through getInstance; the constructor is private, so the Gson
 * configuration and main-thread handler are set up exactly once.
 */
public class OkHttpClientManager {
    public final String TAG = "OkHttpClientManager";
    /**
     * Created lazily by getInstance under a class-level lock and never reset afterwards.
     */
    private static OkHttpClientManager mInstance;
    /**
     * Evaluated once when the class is initialized, so ApplicationController.getDisCache() is
     * first called at that moment.
     */
    private static DiskCache diskCache = ApplicationController.getDisCache();
    /**
     * Starts as a default client and is replaced, not mutated, by setCertificates; used directly
     * only by getOkHttpClient and the synchronous execute(Request, Class).
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so every Runnable posted by the send* helpers runs on the UI
     * thread regardless of which thread parsed the response.
     */
    private Handler mDelivery;
    /**
     * Unbounded cached pool that reuses idle threads; here it runs the disk-cache read and parse
     * of executeCacheData off the caller's thread.
     */
    protected static final ExecutorService cacheExecutor = Executors
            .newCachedThreadPool();
    /**
     * Handed to every onResponseParser and onDataParser call and to the synchronous execute, so
     * all parsing shares one field-exclusion policy.
     */
    private Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
        // On API 23 and above, final fields are skipped by Gson in addition to transient and
        // static ones; below that, the default Gson excludes only transient and static fields, so
        // final fields take part in parsing and output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithModifiers(
                    Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            mGson = gsonBuilder.create();
        } else {
            mGson = new Gson();
        }

    }

    /**
     * Double-checked locking: the first null test avoids taking the lock on every call, and the
     * second test inside the lock stops two racing threads from each building an instance.
     */
    public static OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }


    public Handler getDelivery() {
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Looks up the disk cache through ApplicationController on every call rather than the static
     * field; the result may be null, and executeCacheData treats null as a miss.
     */
    public static DiskCache.CacheData getCache(String key) {
        return ApplicationController.getDisCache().getCache(key);
    }

    /**
     * Serves a previously stored body as if it were a network reply: the lookup and parse happen
     * on cacheExecutor, and the result is delivered through the same send* helpers the network
     * methods use. A miss reports onFail with a null message.
     */
    public void executeCacheData(final String key,
                                 final ResultCallback resCallBack) {
        cacheExecutor.execute(new Runnable() {

            @Override
            public void run() {
                boolean isEmpty = false;

                DiskCache.CacheData cacheData = getCache(key);
                // A missing entry and an entry whose data is null or "" both count as empty, so
                // neither reaches the parser.
                if (cacheData == null || TextUtils.isEmpty(cacheData.data)) {
                    isEmpty = true;
                }
                L.d(TAG, "execute[Cache] Cache Key:" + key);
                if (isEmpty) {
                    sendFailResultCallback(null, resCallBack);
                } else {
                    try {
                        String result = cacheData.data;
                        L.d(TAG, " result [Cache]:" + key + ",result :" + result);
                        Object o = null;

                        // The cache path uses onDataParser, whereas network replies go through
                        // onResponseParser.
                        o = resCallBack.onDataParser(mGson, result);

                        // Here success is decided only by whether the parser produced an object,
                        // overwriting any flag the parser set; for example, a parser returning a
                        // list marks success, and one returning null routes to the code checks
                        // below.
                        if (o != null) {
                            resCallBack.setIsSuccess(true);
                        } else {
                            resCallBack.setIsSuccess(false);
                        }

                        if (resCallBack.isSuccess()) {
                            sendSuccessResultCallback(o, resCallBack);
                        } else {
                            // Failure routing: a token-failure code goes to onGetTokenFail, a
                            // post-error code to onPostError, and any other code to onFail with
                            // the callback's getData() as the message.
                            if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_GET_TOKEN_FAIL)) {
                                sendGetTokenFailCallback(resCallBack);
                            } else if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_POST_ERROR)) {
                                sendPostErrorCallback(resCallBack);
                            } else {
                                sendFailResultCallback(resCallBack.getData(), resCallBack);
                            }
                        }
                    } catch (JsonParseException e) {
                        // Only Gson's JsonParseException and org.json's JSONException are caught
                        // on this path; both reach onException on the main thread, while other
                        // runtime exceptions from the parser escape the pool task.
                        sendExceptionResultCallback(e, resCallBack);
                        Log.d(TAG, "cache Json解析的错误:" + e.toString());
                    } catch (JSONException e) {
                        sendExceptionResultCallback(e, resCallBack);
                        Log.d(TAG, e.toString());
                    }
                }
            }
        });
    }

    /**
     * Form-encoded POST of params to url; enty is only written to the log. The reply is parsed and
     * routed inside parseNetworkResponse, and onError covers failures OkHttpUtils reports for the
     * call.
     */
    public void execute(String url, Map<String, String> params, ResultCallback callback, String enty) {
        final ResultCallback resCallBack;
        // Substituting the default callback keeps every later send* call supplied with a non-null
        // target.
        if (callback == null) {
            resCallBack = ResultCallback.DEFAULT_RESULT_CALLBACK;
        } else {
            resCallBack = callback;
        }
        L.d(TAG, "request :" + url + ":Enty:" + enty);
        // The request goes through OkHttpUtils, not mOkHttpClient, so certificates installed with
        // setCertificates do not apply here.
        OkHttpUtils.post()
                .params(params)
                .url(url)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        // Only status 200 is treated as a reply; any other code, such as 404 or
                        // 500, skips reading the body and is reported to onException as a new
                        // ConnectException.
                        if (response.code() == 200) {
                            try {
                                String result = response.body().string();
                                L.d(TAG, "result :" + url + ",reslut :" + result);

                                // The parser is expected to set the callback's success flag and
                                // code, which the branches below read immediately afterwards.
                                Object o = resCallBack.onResponseParser(mGson, result);

                                if (resCallBack.isSuccess()) {
                                    // A successful reply with no parsed object still delivers an
                                    // object: Gson's ConstructorConstructor builds an empty
                                    // instance of resCallBack.mType, so onSuccess does not receive
                                    // null in this branch.
                                    if (o == null) {

                                        ConstructorConstructor constructorConstructor = new ConstructorConstructor(
                                                Collections.<Type, InstanceCreator<?>>emptyMap());
                                        o = constructorConstructor.get(TypeToken.get(resCallBack.mType)).construct();
                                    }
                                    sendSuccessResultCallback(o,
                                            resCallBack);
                                } else {
                                    // Token failure goes to onGetTokenFail, post error to
                                    // onPostError, and any other code to onFail carrying
                                    // getData().
                                    if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_GET_TOKEN_FAIL)) {
                                        sendGetTokenFailCallback(resCallBack);
                                    } else if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_GET_CONTENT_NULL)) {
                                        if (resCallBack.isSuccess()) {
                                            sendSuccessResultCallback(null,
                                                    resCallBack);
                                        }
                                    } else if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_POST_ERROR)) {
                                        sendPostErrorCallback(resCallBack);
                                    } else {
                                        sendFailResultCallback(resCallBack.getData(), resCallBack);
                                    }
                                }
                            } catch (IOException e) {
                                sendExceptionResultCallback(e, resCallBack);
                                L.d(TAG, "request ioException:" + url + "  " + e.toString());
                            } catch (JsonParseException e) {
                                sendExceptionResultCallback(e, resCallBack);
                                L.d(TAG, "request JsonParseException:" + url + "  " + e.toString());
                            } catch (JSONException e) {
                                L.d(TAG, "request JSONException:" + url + "  " + e.toString());
                                sendExceptionResultCallback(e, resCallBack);
                            } catch (Exception e) {
                                L.d(TAG, "request Exception:" + url + "  " + e.toString());
                                sendExceptionResultCallback(e, resCallBack);
                            }
                        } else {
                            L.d(TAG, "request fail :" + url + " response code " + response.code());
                            sendExceptionResultCallback(new ConnectException(), resCallBack);
                        }
                        return null;
                    }

                    // Intentionally empty: parseNetworkResponse returns null and has already
                    // posted the result through mDelivery.
                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public void onError(okhttp3.Call request, Exception e) {
                        L.i(TAG, "onFailure:" + e.toString());
                        e.printStackTrace();
                        sendExceptionResultCallback(e, resCallBack);
                    }
                });
    }

    /**
     * GET counterpart of the parameterised POST: paramsMap is passed to the OkHttpUtils GET
     * builder and the request is tagged with this manager. Response handling and callback routing
     * are the same as in execute.
     */
    public void executeGet(String url, Map<String, String> paramsMap, ResultCallback callback, String enty) {
        final ResultCallback resCallBack;
        if (callback == null) {
            resCallBack = ResultCallback.DEFAULT_RESULT_CALLBACK;
        } else {
            resCallBack = callback;
        }
        L.d(TAG, "request :" + url + ":Enty:" + enty);
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .params(paramsMap)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        if (response.code() == 200) {
                            try {
                                String result = response.body().string();
                                L.d(TAG, "result :" + url + ",reslut :" + result);

                                Object o = resCallBack.onResponseParser(mGson, result);

                                if (resCallBack.isSuccess()) {
                                    if (o == null) {

                                        ConstructorConstructor constructorConstructor = new ConstructorConstructor(
                                                Collections.<Type, InstanceCreator<?>>emptyMap());
                                        o = constructorConstructor.get(TypeToken.get(resCallBack.mType)).construct();
                                    }
                                    sendSuccessResultCallback(o,
                                            resCallBack);
                                } else {
                                    if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_GET_TOKEN_FAIL)) {
                                        sendGetTokenFailCallback(resCallBack);
                                    } else if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_GET_CONTENT_NULL)) {
                                        if (resCallBack.isSuccess()) {
                                            sendSuccessResultCallback(null,
                                                    resCallBack);
                                        }
                                    } else if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_POST_ERROR)) {
                                        sendPostErrorCallback(resCallBack);
                                    } else {
                                        sendFailResultCallback(resCallBack.getData(), resCallBack);
                                    }
                                }
                            } catch (IOException e) {
                                sendExceptionResultCallback(e, resCallBack);
                                L.d(TAG, "request ioException:" + url + "  " + e.toString());
                            } catch (JsonParseException e) {
                                sendExceptionResultCallback(e, resCallBack);
                                L.d(TAG, "request JsonParseException:" + url + "  " + e.toString());
                            } catch (JSONException e) {
                                L.d(TAG, "request JSONException:" + url + "  " + e.toString());
                                sendExceptionResultCallback(e, resCallBack);
                            } catch (Exception e) {
                                L.d(TAG, "request Exception:" + url + "  " + e.toString());
                                sendExceptionResultCallback(e, resCallBack);
                            }
                        } else {
                            L.d(TAG, "request fail :" + url + " response code " + response.code());
                            sendExceptionResultCallback(new ConnectException(), resCallBack);
                        }
                        return null;
                    }

                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public void onError(okhttp3.Call request, Exception e) {
                        L.i(TAG, "onFailure:" + e.toString());
                        e.printStackTrace();
                        sendExceptionResultCallback(e, resCallBack);
                    }
                });
    }

    /**
     * POST to url with no form parameters; apart from the missing body, the parsing and routing
     * follow the parameterised execute.
     */
    public void execute(String url, ResultCallback callback, String enty) {
        final ResultCallback resCallBack;
        if (callback == null) {
            resCallBack = ResultCallback.DEFAULT_RESULT_CALLBACK;
        } else {
            resCallBack = callback;
        }
        L.d(TAG, "request :" + url + ":Enty:" + enty);
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        if (response.code() == 200) {
                            try {
                                String result = response.body().string();
                                L.d(TAG, "result :" + url + ",reslut :" + result);

                                Object o = resCallBack.onResponseParser(mGson, result);

                                if (resCallBack.isSuccess()) {
                                    if (o == null) {

                                        ConstructorConstructor constructorConstructor = new ConstructorConstructor(
                                                Collections.<Type, InstanceCreator<?>>emptyMap());
                                        o = constructorConstructor.get(TypeToken.get(resCallBack.mType)).construct();
                                    }
                                    sendSuccessResultCallback(o,
                                            resCallBack);
                                } else {
                                    if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_GET_TOKEN_FAIL)) {
                                        sendGetTokenFailCallback(resCallBack);
                                    } else if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_GET_CONTENT_NULL)) {
                                        if (resCallBack.isSuccess()) {
                                            sendSuccessResultCallback(null,
                                                    resCallBack);
                                        }
                                    } else if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_POST_ERROR)) {
                                        sendPostErrorCallback(resCallBack);
                                    } else {
                                        sendFailResultCallback(resCallBack.getData(), resCallBack);
                                    }
                                }
                            } catch (IOException e) {
                                sendExceptionResultCallback(e, resCallBack);
                                L.d(TAG, "request ioException:" + url + "  " + e.toString());
                            } catch (JsonParseException e) {
                                sendExceptionResultCallback(e, resCallBack);
                                L.d(TAG, "request JsonParseException:" + url + "  " + e.toString());
                            } catch (JSONException e) {
                                L.d(TAG, "request JSONException:" + url + "  " + e.toString());
                                sendExceptionResultCallback(e, resCallBack);
                            } catch (Exception e) {
                                L.d(TAG, "request Exception:" + url + "  " + e.toString());
                                sendExceptionResultCallback(e, resCallBack);
                            }
                        } else {
                            L.d(TAG, "request fail :" + url + " response code " + response.code());
                            sendExceptionResultCallback(new ConnectException(), resCallBack);
                        }
                        return null;
                    }

                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public void onError(okhttp3.Call request, Exception e) {
                        L.i(TAG, "onFailure:" + e.toString());
                        e.printStackTrace();
                        sendExceptionResultCallback(e, resCallBack);
                    }
                });
    }

    /**
     * Multipart POST carrying one file under the form field "files", named after the file's own
     * name; file.getName() is evaluated while the request is built, so a null file fails before
     * anything is sent.
     */
    public void execute(String url, File file, ResultCallback callback, String enty) {
        final ResultCallback resCallBack;
        if (callback == null) {
            resCallBack = ResultCallback.DEFAULT_RESULT_CALLBACK;
        } else {
            resCallBack = callback;
        }
        L.d(TAG, "request :" + url + ":Enty:" + enty);
        // As with the other OkHttpUtils requests, this upload does not use mOkHttpClient or its
        // certificate settings.
        OkHttpUtils.post().addFile("files", file.getName(), file).url(url)
                .build()
                .execute(new Callback() {

                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        if (response.code() == 200) {
                            try {
                                String result = response.body().string();
                                L.d(TAG, "result :" + url + ",reslut :" + result);

                                Object o = resCallBack.onResponseParser(mGson, result);

                                if (resCallBack.isSuccess()) {
                                    if (o == null) {

                                        ConstructorConstructor constructorConstructor = new ConstructorConstructor(
                                                Collections.<Type, InstanceCreator<?>>emptyMap());
                                        o = constructorConstructor.get(TypeToken.get(resCallBack.mType)).construct();
                                    }
                                    sendSuccessResultCallback(o,
                                            resCallBack);
                                } else {
                                    if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_GET_TOKEN_FAIL)) {
                                        sendGetTokenFailCallback(resCallBack);
                                    } else if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_GET_CONTENT_NULL)) {
                                        if (resCallBack.isSuccess()) {
                                            sendSuccessResultCallback(null,
                                                    resCallBack);
                                        }
                                    } else if (resCallBack.getCode().equals(ResultCallback.CODE_TYPE.RESULT_POST_ERROR)) {
                                        sendPostErrorCallback(resCallBack);
                                    } else {
                                        sendFailResultCallback(resCallBack.getData(), resCallBack);
                                    }
                                }
                            } catch (IOException e) {
                                sendExceptionResultCallback(e, resCallBack);
                                L.d(TAG, "request ioException:" + url + "  " + e.toString());
                            } catch (JsonParseException e) {
                                sendExceptionResultCallback(e, resCallBack);
                                L.d(TAG, "request JsonParseException:" + url + "  " + e.toString());
                            } catch (JSONException e) {
                                L.d(TAG, "request JSONException:" + url + "  " + e.toString());
                                sendExceptionResultCallback(e, resCallBack);
                            } catch (Exception e) {
                                L.d(TAG, "request Exception:" + url + "  " + e.toString());
                                sendExceptionResultCallback(e, resCallBack);
                            }
                        } else {
                            L.d(TAG, "request fail :" + url + " response code " + response.code());
                            sendExceptionResultCallback(new ConnectException(), resCallBack);
                        }
                        return null;
                    }

                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public void onError(okhttp3.Call request, Exception e) {
                        L.i(TAG, "onFailure:" + e.toString());
                        e.printStackTrace();
                        sendExceptionResultCallback(e, resCallBack);
                    }
                });

    }

    /**
     * Synchronous call on the caller's thread using mOkHttpClient, so setCertificates applies
     * here. Network errors surface as IOException, the status code is not checked, and the body is
     * parsed into clazz whatever the status. On Android this must not be called from the main
     * thread.
     */
    public <T> T execute(Request request, Class<T> clazz) throws IOException {
        Call call = mOkHttpClient.newCall(request);
        Response execute = call.execute();
        String respStr = execute.body().string();

        return mGson.fromJson(respStr, clazz);
    }

    /**
     * Posts onFail(e) then onAfter to the main thread; a null callback is silently ignored, and e
     * may be null, as on a cache miss.
     */
    public void sendFailResultCallback(final String e,
                                       final ResultCallback callback) {
        if (callback != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(e);
                    callback.onAfter();
                }
            });
        }
    }

    /**
     * Posts onException then onAfter to the main thread; the callback is dereferenced only when
     * the Runnable runs.
     */
    public void sendExceptionResultCallback(final Exception e,
                                            final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onException(e);
                callback.onAfter();
            }
        });
    }

    /**
     * Posts onSuccess with the parsed object, which may be null, then onAfter; a null callback is
     * ignored.
     */
    public void sendSuccessResultCallback(final Object object,
                                          final ResultCallback callback) {
        if (callback != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(object);
                    callback.onAfter();
                }
            });
        }
    }

    /**
     * Exceptions from the callback are caught inside the Runnable and printed, so they never
     * propagate on the main thread; if onGetTokenFail throws, onAfter is skipped.
     */
    public void sendGetTokenFailCallback(final ResultCallback callback) {
        if (callback != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onGetTokenFail();
                        callback.onAfter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Posts onPostError then onAfter to the main thread; a null callback is ignored.
     */
    public void sendPostErrorCallback(final ResultCallback callback) {
        if (callback != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPostError();
                    callback.onAfter();
                }
            });
        }
    }

    /**
     * for https
     *
     * @param certificates
     */
    public void setCertificates(InputStream... certificates) {
        // Trust-only variant: no client key store or password is passed, so only server
        // verification changes and no client certificate is presented.
        setCertificates(certificates, null, null);
    }

    /**
     * @param certificates 服务器的证书流
     */
    private TrustManager[] prepareTrustManager(InputStream... certificates) {
        // Builds trust managers from a fresh in-memory key store holding the given certificates;
        // returns null when no streams are given or when any step throws.
        TrustManager[] trustManagers = null;
        if (certificates != null && certificates.length > 0) {


            try {
                CertificateFactory certificateFactory =
                        CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null initialises an empty key store, which must happen before
                // entries can be added.
                keyStore.load(null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    // Aliases are the stream positions as strings, so three streams are stored as
                    // "0", "1" and "2".
                    String certificateAlias = Integer.toString(index++);
                    keyStore.setCertificateEntry(certificateAlias,
                            certificateFactory.generateCertificate(certificate));
                    // Each stream is closed right after its certificate is read, so the caller
                    // must not reuse it; errors on close are ignored.
                    try {
                        if (certificate != null) {
                            certificate.close();
                        }
                    } catch (IOException e) {
                    }
                }
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                // The factory, seeded only with the bundled certificates, yields managers that
                // trust exactly those certificates and their issued chains.
                trustManagers = trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return trustManagers;
    }

    /**
     * Loads a BKS client key store, with the same password used to open the store and to recover
     * its keys; returns null if either argument is null or any step fails.
     */
    private KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        KeyManager[] keyManagers = null;
        if (bksFile != null && password != null) {
            try {
                // BKS is the Bouncy Castle key store format that Android supports.
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());

                KeyManagerFactory keyManagerFactory =
                        KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return keyManagers;
    }

    /**
     * Installs TLS settings on mOkHttpClient: trust managers from the certificate streams and
     * optional client keys from the BKS stream are combined into a TLS SSLContext. The client is
     * rebuilt with its socket factory. On a checked failure the stack trace is printed and
     * mOkHttpClient keeps its previous value.
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile,
                                String password) {
        try {
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // If prepareTrustManager returned null, the local manager is null and MyTrustManager
            // falls back to the platform store alone.
            X509TrustManager trustManager = new MyTrustManager(chooseTrustManager(trustManagers));
            // A null keyManagers array lets SSLContext use its default key managers, so passing no
            // BKS file still yields a working context.
            sslContext.init(keyManagers, new TrustManager[]{trustManager},
                    new SecureRandom());
            // newBuilder copies the existing client's settings, so only the socket factory and
            // trust manager differ in the new client.
            mOkHttpClient = mOkHttpClient.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Composite trust manager that accepts a server chain trusted either by the platform store or
     * by the bundled certificates.
     */
    private class MyTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager localTrustManager;

        /**
         * Initialising the factory with a null KeyStore makes it use the platform's default
         * trusted certificates.
         */
        public MyTrustManager(X509TrustManager localTrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            defaultTrustManager = chooseTrustManager(trustManagerFactory.getTrustManagers());
            this.localTrustManager = localTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The platform store is tried first; the local manager is consulted only after it
            // rejects the chain, and if the local manager also rejects, its own exception
            // propagates rather than the platform's.
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                // not trusted by the system store: fall back to the bundled certificates, if any
                if (localTrustManager == null) {
                    throw ce;
                }
                localTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    /**
     * Returns the first X509TrustManager in array order, or null for a null array or when none is
     * present.
     */
    private X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        if (trustManagers == null) {
            return null;
        }
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

}
