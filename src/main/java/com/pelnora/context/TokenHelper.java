package com.pelnora.context;

import android.content.Context;

import com.base.network.okhttp.callback.ResultCallback;
import com.pelnora.context.protocol.GetTokenProtocol;

/**
 * 获取Token，失败时通知监听者（不重试），由其重发请求
 */

public class TokenHelper {


    /**Context*/
    private Context mContext;

    private GetTokenCallBackListener mGetTokenCallBackListener;

    public TokenHelper(Context context){
        this.mContext = context;
    }

    //设置获取Token回调监听
    public void setGetTokenCallBackListener(GetTokenCallBackListener listener){
        this.mGetTokenCallBackListener = listener;
    }

    /**
     * The context argument is used for both the request and storing the token; mContext is not
     * read here.
     */
    public void getToken(final Context context){
        GetTokenProtocol mGetTokenProtocol = new GetTokenProtocol(context);
        mGetTokenProtocol.getToken(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The token is saved before the listener fires, so the listener can read it from
                // Configuration.
                Configuration.setToken(context, response);
                if(mGetTokenCallBackListener!=null){
                    mGetTokenCallBackListener.onGetTokenCallBack();
                }
            }

            @Override
            public void onFail(String code) {
                // No retry here: the listener sends its request again with the old token, and that
                // request's own failure reaches the user.
                onGetTokenFail();
            }

            @Override
            public void onGetTokenFail() {
                if(mGetTokenCallBackListener!=null){
                    mGetTokenCallBackListener.onGetTokenCallBack();
                }
            }

            @Override
            public void onException(Exception exception) {
                onGetTokenFail();
            }
        });
    }


    /**
     * Called once the token request ends: after a new token is stored, or after a failure, when
     * the old token stays.
     */
    public interface GetTokenCallBackListener{

        public void onGetTokenCallBack();
    }
}
