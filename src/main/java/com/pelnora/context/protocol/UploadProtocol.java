/*
 * Sends one file to upload.json as a POST. The username, the token and an optional thumbnail type
 * are added as request fields first.
 */
package com.pelnora.context.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

import java.io.File;

/**
 * 文件上传
 */
public class UploadProtocol  extends BaseProtocol {

    private static final String TAG = UploadProtocol.class.getName();

    public UploadProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "upload.json";
    }

    /**
     * 上传文件
     * @param file
     * @param username
     * @param token  为空时传 "null"
     * @param isthumb  见 THUMB_TYPE，为 null 时不传
     * @param resultCallbacks
     */
    public void upload(File file, String username, String token, String isthumb, ResultCallback resultCallbacks) {

        // Both null and "" become the literal text "null", so the token field is always sent.
        if(TextUtils.isEmpty(token)){
            token = "null";
        }

        addRequestKeyValue("username", username);

        // THUMB_NONE is null, so passing it leaves the isthumb field out entirely.
        if(isthumb != null) {
            addRequestKeyValue("isthumb", isthumb);
        }

        addRequestKeyValue("token", token);
        setFile(file);
        requestPostFile(resultCallbacks);
    }

    /**
     * 缩略图类型
     */
    public static final class THUMB_TYPE{

        public static final String THUMB_ONE = "1";

        public static final String THUMB_TWO = "2";

        /**
         * This is null rather than a string, and upload reads null as leaving the field out.
         */
        public static final String THUMB_NONE = null;
    }
}
