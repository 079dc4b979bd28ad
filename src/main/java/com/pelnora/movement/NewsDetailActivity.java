/*
 * Shows one news item: the title, introduction, thumbnail and a column of images, with the body
 * either as plain text in preview mode or as a web page loaded by item id. onCreate reads the
 * Movement and the preview flag from the intent and binds the views. It renders that intent copy
 * at once, then asks the server for the full record and renders again when it arrives. A token
 * failure fetches a new token and repeats the request from its callback. The static helpers build
 * intents that carry the Movement under the shared extra key.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.widget.TopTitleView;
import com.base.util.ContextUtils;
import com.base.util.ImageLoaderUtils;
import com.base.util.JBXUtil;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.protocol.GetPostProtocol;
import com.pelnora.user.data.UserCache;

import java.util.List;

public class NewsDetailActivity extends JBXBaseActivity implements View.OnClickListener {

    @InjectView(R.id.v_top)
    TopTitleView vTop;
    @InjectView(R.id.iv_img)
    ImageView ivImg;
    @InjectView(R.id.tv_introduce)
    TextView tvIntroduce;
    @InjectView(R.id.tv_content)
    TextView tvContent;
    @InjectView(R.id.ll_movement_des)
    LinearLayout llMovementDes;
    @InjectView(R.id.tv_movement_title)
    TextView tvMovementTitle;
    @InjectView(R.id.web_view)
    WebView webView;

    private GetPostProtocol mGetPostProtocol;
    private static final String EXTRA_MOVEMENT = "EXTRA_MOVEMENT";
    public static final String EXTRA_IS_PREVIEW = "EXTRA_IS_PREVIEW";

    private Movement mMovement;
    private List<String> mPicList;
    /**
     * Stays false unless the launching intent sets EXTRA_IS_PREVIEW; updateView uses it to choose
     * between text content and the web page.
     */
    private boolean IS_PREVIEW = false;

    private TokenHelper mTokenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mGetPostProtocol = new GetPostProtocol(this);
        mTokenHelper = new TokenHelper(this);
        // The order in onCreate matters: the protocol and token helper exist before any request,
        // and inject runs before initView and updateView touch the views. updateView runs once
        // with the intent's data before getNewsDetail replaces that data.
        ButterKnife.inject(this);
        initData();

        initView();
        updateView();
        getNewsDetail();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_left:
                finish();
                break;

        }
    }

    private void initData() {
        mMovement = (Movement) getIntent().getSerializableExtra(EXTRA_MOVEMENT);
        // Passing the current field as the default keeps false when the extra is absent.
        IS_PREVIEW = getIntent().getBooleanExtra(EXTRA_IS_PREVIEW, IS_PREVIEW);
    }

    private void getNewsDetail() {
        // Without a Movement in the intent there is no item id to ask for, so nothing is
        // requested.
        if (mMovement != null) {
            mGetPostProtocol.getNewsMovementDetail(UserCache
                            .getLoginUser(this).getUsername(),
                    Configuration.getToken(this), String.valueOf(mMovement.getItemid()),
                    new ResultCallback<List<Movement>>() {
                        @Override
                        public void onSuccess(List<Movement> data) {
                            if (null != data && data.size() > 0) {
                                // Only the first element of a non-empty list is used; a null or
                                // empty list leaves the intent's copy on screen.
                                mMovement = data.get(0);
                                try {
                                    // Errors while rendering the server copy are printed and
                                    // swallowed, so they do not escape the network callback.
                                    updateView();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail(String text) {
                            ToastUtils.showToastShort(NewsDetailActivity.this, text);
                        }

                        @Override
                        public void onGetTokenFail() {
                            mTokenHelper.getToken(NewsDetailActivity.this);
                            mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                @Override
                                public void onGetTokenCallBack() {
                                    // Once a new token arrives, the whole request is sent again
                                    // with the token read fresh from Configuration.
                                    getNewsDetail();
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {
                            ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
                        }
                    });
        }
    }

    private void updateView() {
        if (null != mMovement) {

            // An empty title or introduction leaves the text already shown, so a sparse server
            // record does not blank the values that came from the intent.
            if (!TextUtils.isEmpty(mMovement.getTitle())) {
                tvMovementTitle.setText(mMovement.getTitle());
            }
            if (!TextUtils.isEmpty(mMovement.getIntroduce())) {
                tvIntroduce.setText(mMovement.getIntroduce());
            }
            if (IS_PREVIEW) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(mMovement.getContent());
            } else {
                String host = JBXUtil.getHttpHostUrlBase(self);
                // For example, item id 42 gives the host base followed by news/show.php?itemid=42.
                webView.loadUrl(host + "news/show.php?itemid=" + mMovement.getItemid());
            }

            ImageLoaderUtils.displayImage(this, mMovement.getThumb(), ivImg, R.drawable.default_loading);
            // Clearing first keeps the image column from doubling when updateView runs a second
            // time after the server reply.
            llMovementDes.removeAllViews();
            mPicList = mMovement.getPics();
            for (int i = 0; i < mPicList.size(); i++) {
                final String url = mPicList.get(i);
                // Each listener captures its own index, so tapping the third image opens the
                // preview at position 2 of the list held in mPicList when the tap happens.
                final int postioin = i;
                ImageView iv = (ImageView) LayoutInflater.from(self).inflate(R.layout.item_movement_intro_img, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Sets a 20 dp gap below each image, converted to pixels for the device density.
                params.bottomMargin = ContextUtils.dp2Pix(self, 20);
                llMovementDes.addView(iv, params);
                iv.setTag(url);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MovementPhotoPreviewActivity.startPreview(self, mPicList, postioin);
                    }
                });
                ImageLoaderUtils.displayImage(self, url, iv, R.drawable.default_loading_small);
            }
        }
    }

    private void initView() {
        vTop = findView(R.id.v_top);
        vTop.setTopTitleViewClickListener(this);

    }


    /**
     * Uses startActivityForResult, so the caller receives reqID back when this screen finishes.
     */
    public static void starActivity(Activity activity, Movement post, int reqID) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra(EXTRA_MOVEMENT, post);
        activity.startActivityForResult(intent, reqID);
    }

    /**
     * Sends the same Movement extra as starActivity, plus EXTRA_IS_PREVIEW set to true, and starts
     * without a result request.
     */
    public static void startPreviewActivity(Activity activity, Movement post, String title) {
        Intent intent = new Intent(activity, MovementDetailActivity.class);
        intent.putExtra(EXTRA_MOVEMENT, post);
        intent.putExtra(EXTRA_IS_PREVIEW, true);
        activity.startActivity(intent);
    }

}
