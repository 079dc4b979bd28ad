package com.pelnora.context;

import android.content.Context;

import com.base.network.okhttp.callback.ResultCallback;
import com.pelnora.context.protocol.GetTokenProtocol;

/**
 * 获取Token，失败时重新获取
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
                // Every failure path retries immediately with no limit or delay, so while the
                // server keeps failing, requests repeat indefinitely and the listener never fires.
                getToken(context);
            }

            @Override
            public void onGetTokenFail() {
                getToken(context);
            }

            @Override
            public void onException(Exception exception) {
                getToken(context);
            }
        });
    }


    /**
     * Called only after a token has been fetched and stored successfully.
     */
    public interface GetTokenCallBackListener{

        public void onGetTokenCallBack();
    }
}
