/*
 * Switches one screen between three areas, found by id under a root view: a loading view, a
 * refresh prompt with an image and text, and a normal content view. Each show* method sets the
 * visibility of all three. The empty, fail, net-error and service-maintain variants differ only in
 * the text and image written into the prompt. initView must run before any display call has an
 * effect, and any setters for layout ids must come before it. A click listener set before initView
 * is held and attached when the prompt view is found.
 */
package com.base.ui.lightui.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnora.android.R;

/**
 * Loading View管理类
 */
public class LoadingHelper {

    private static final int DEFAULT_LOADING_LAYOUT_ID = R.id.common_loading_layout; // 默认LoadingView的Id
    private static final int DEFAULT_REFRESH_LAYOUT_ID = R.id.common_refresh_layout; // 默认刷新提示View的Id
    private static final int DEFAULT_REFRESH_IMAGE_ID = R.id.common_refresh_img; // 默认刷新图片Id
    private static final int DEFAULT_REFRESH_TEXT_ID = R.id.common_refresh_text; // 默认刷新文字Id

    // 默认为空图片Id
    private static final int DEFAULT_EMPTY_DRAWABLE_ID = R.drawable.icon_empty_content;
    // 默认为空字符串
    private static final int DEFAULT_EMPTY_STRING_ID = R.string.common_loading_empty;
    // 默认加载失败错误
    private static final int DEFAULT_FAIL_DRAWABLE_ID = R.drawable.default_loading_fail;
    // 默认加载失败字符串
    private static final int DEFAULT_FAIL_STRING_ID = R.string.common_loading_fail;
    // 默认网络错误
    private static final int DEFAULT_NETERROR_DRAWABLE_ID = R.drawable.default_loading_service;
    // 默认网络错误字符串
    private static final int DEFAULT_NETERROR_STRING_ID = R.string.common_loading_net_error;
    // 默认服务器维护图片
    private static final int DEFAULT_SERVICE_MAINTAIN_DRAWABLE_ID = R.drawable.default_loading_service;
    // 默认服务器维护字符串
    private static final int DEFAULT_SERVICE_MAINTAIN_STRING_ID = R.string.common_loading_no_service;

    /**
     * Ids looked up under the root in initView. Only the two layout ids have setters, so the image
     * and text ids always use their defaults.
     */
    private int mLoadingLayoutResId = DEFAULT_LOADING_LAYOUT_ID;
    private int mRefreshLayoutResId = DEFAULT_REFRESH_LAYOUT_ID;
    private int mRefreshImageResId = DEFAULT_REFRESH_IMAGE_ID;
    private int mRefreshTextResId = DEFAULT_REFRESH_TEXT_ID;
    private int emptyDrawableResId = DEFAULT_EMPTY_DRAWABLE_ID;
    private int failDrawableResId = DEFAULT_FAIL_DRAWABLE_ID;
    private int netErrorDrawableResId = DEFAULT_NETERROR_DRAWABLE_ID;
    private int serviceMaintainDrawableId = DEFAULT_SERVICE_MAINTAIN_DRAWABLE_ID;
    /**
     * Texts written into the prompt. The constructor fills them from resources, and the setters
     * replace them.
     */
    private CharSequence emptyText;
    private CharSequence failText;
    private CharSequence netErrorText;
    private CharSequence serviceMaintainText;

    /**
     * loading View
     */
    private View mLoadingView;

    /**
     * 错误提示的View
     */
    private View mRefreshView;

    /**
     * 包含图片和文字啊刷新框
     */
    private ImageView mRefreshImage;
    private TextView mRefreshText;

    /**
     * 正常的View
     */
    private View mNormalView;

    /**
     * Texts are loaded here from the given context. initView reloads them only when emptyText is
     * null.
     */
    public LoadingHelper(Context context) {
        emptyText = context.getString(R.string.common_loading_empty);
        failText = context.getString(R.string.common_loading_fail);
        netErrorText = context.getString(R.string.common_loading_net_error);
        serviceMaintainText = context.getString(DEFAULT_SERVICE_MAINTAIN_STRING_ID);
    }

    /**
     * 设置loading layoutId
     * 
     * @param mLoadingLayoutResId
     */
    public void setLoadingLayoutResId(int mLoadingLayoutResId) {
        this.mLoadingLayoutResId = mLoadingLayoutResId;
    }

    /**
     * 设置错误提示layoutId
     * 
     * @param mRefreshLayoutResId
     */
    public void setRefreshLayoutResId(int mRefreshLayoutResId) {
        this.mRefreshLayoutResId = mRefreshLayoutResId;
    }

    /**
     * 设置空数据的图片id
     */
    public void setEmptyDrawableResId(int emptyImageResId) {
        this.emptyDrawableResId = emptyImageResId;
    }

    /**
     * 设置只是refresh的图标，如果是0则没有图片
     */
    public void setFailDrawableResId(int failImagResId) {
        this.failDrawableResId = failImagResId;
    }

    public int getFailDrawableResId() {
        return failDrawableResId;
    }

    public CharSequence getFailText() {
        return failText;
    }

    /**
     * 设置网络错误的图标id
     * 
     * @param netErrorDrawableResId
     */
    public void setNetErrorDrawableResId(int netErrorDrawableResId) {
        this.netErrorDrawableResId = netErrorDrawableResId;
    }

    public void setServiceMaintainDrawableId(int serviceMaintainDrawableId) {
        this.serviceMaintainDrawableId = serviceMaintainDrawableId;
    }

    /**
     * 设置空数据时候文字
     */
    public void setEmptyText(CharSequence emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * 设置只是refresh时候的文字
     * 
     * @param failText
     */
    public void setFailText(CharSequence failText) {
        this.failText = failText;
    }

    /**
     * 设置当为网络错误的时候显示的文字
     * 
     * @param netErrorText
     */
    public void setNetErrorText(CharSequence netErrorText) {
        this.netErrorText = netErrorText;
    }

    /**
     * 设置维护服务器时的文字
     * 
     * @param serviceMaintainText
     */
    public void setServiceMaintainText(CharSequence serviceMaintainText) {
        this.serviceMaintainText = serviceMaintainText;
    }

    /**
     * 初始化View
     * 
     * @param rootView 根View
     */
    public void initView(View rootView) {
        initView(rootView, null);
    }

    /**
     * 初始化View
     * 
     * @param rootView 根View
     * @param normalView 正常View
     */
    public void initView(View rootView, View normalView) {
        // A null root fails fast here. Otherwise the lookups below would throw less clearly.
        if (rootView == null) {
            throw new IllegalStateException("parent can not be null!");
        }
        Context context = rootView.getContext();
        // 初始化文字信息
        if (emptyText == null) {
            // Only emptyText is tested, but all four texts are reloaded. A setEmptyText(null)
            // before initView therefore also discards custom fail, net-error and maintain texts.
            emptyText = context.getString(R.string.common_loading_empty);
            failText = context.getString(R.string.common_loading_fail);
            netErrorText = context.getString(R.string.common_loading_net_error);
            serviceMaintainText = context.getString(DEFAULT_SERVICE_MAINTAIN_STRING_ID);
        }
        // 初始化各个View
        mNormalView = normalView;
        // The root must contain the refresh layout id. mRefreshView is dereferenced two lines
        // below without a null check, while a missing loading view is tolerated by
        // showLoadingView.
        mRefreshView = rootView.findViewById(mRefreshLayoutResId);
        mLoadingView = rootView.findViewById(mLoadingLayoutResId);
        mRefreshImage = (ImageView) mRefreshView.findViewById(mRefreshImageResId);
        mRefreshText = (TextView) mRefreshView.findViewById(mRefreshTextResId);
        // Attaches any listener passed to setRefreshOnClickListener before initView; a null value
        // leaves the prompt without a listener. The view then starts with the loading view shown
        // and the prompt hidden.
        mRefreshView.setOnClickListener(refreshClickListener);
        // 默认显示loading view
        showRefreshHiddenLoading(false);
    }

    /**
     * Held so a listener given before initView can be attached there. Later changes go through
     * setRefreshOnClickListener.
     */
    private View.OnClickListener refreshClickListener;

    /**
     * 设置正常的View
     */
    public void setNormalView(View normalView) {
        this.mNormalView = normalView;
    }

    /**
     * 设置loading View是否显示
     * 
     * @param show 显示或者隐藏
     */
    public void showLoadingView(boolean show) {
        // Every toggle is a no-op until its view is found, so these methods are safe to call
        // before initView.
        if (mLoadingView != null) {
            if (show) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置提示刷新的view是否显示
     */
    public void showRefreshView(boolean show) {
        if (mRefreshView != null) {
            if (show) {
                mRefreshView.setVisibility(View.VISIBLE);
            } else {
                mRefreshView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置正常view是否显示
     */
    public void showNormalView(boolean show) {
        // Hiding uses INVISIBLE rather than GONE, so the content keeps its layout space while the
        // other views cover it.
        if (mNormalView != null) {
            if (show) {
                mNormalView.setVisibility(View.VISIBLE);
            } else {
                // 隐藏但保留占位
                mNormalView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置refreshView和loadingView中是否只显示一个
     */
    public void showRefreshHiddenLoading(boolean show) {
        // true shows the prompt and hides the loading view; false does the reverse. The normal
        // view is not touched.
        if (show) {
            showRefreshView(true);
            showLoadingView(false);
        } else {
            showRefreshView(false);
            showLoadingView(true);
        }
    }

    /**
     * 显示网络错误的View
     */
    public void showNetErrorView() {
        showNetErrorView(netErrorText, netErrorDrawableResId);
    }

    /**
     * 显示网络错误的view
     * 
     * @param netErrorDrawableResId 显示网络错误的图片id
     */
    public void showNetErrorView(CharSequence errorText, int netErrorDrawableResId) {
        // Each prompt variant hides loading and content before writing its text and image, so only
        // the prompt stays visible.
        showLoadingView(false);
        showRefreshView(true);
        showNormalView(false);
        updateRefreshUi(errorText, netErrorDrawableResId);
    }

    /**
     * 显示失败后View
     */
    public void showFailView() {
        showFailView(failText, failDrawableResId);
    }

    /**
     * 显示失败后View
     */
    public void showFailView(CharSequence failText, int failImageResId) {
        showLoadingView(false);
        showRefreshView(true);
        showNormalView(false);
        updateRefreshUi(failText, failImageResId);
    }

    /**
     * 显示空数据的View
     */
    public void showEmptyView() {
        showEmptyView(emptyText, emptyDrawableResId);
    }

    /**
     * 显示空数据的View
     */
    public void showEmptyView(CharSequence text, int resId) {
        showLoadingView(false);
        showRefreshView(true);
        showNormalView(false);
        updateRefreshUi(text, resId);
    }

    /**
     * 显示服务区维护的的ui
     */
    public void showServiceMaintainView() {
        showServiceMaintainView(serviceMaintainText, serviceMaintainDrawableId);
    }

    /**
     * 显示服务区维护的的ui
     */
    public void showServiceMaintainView(CharSequence text, int resId) {
        showLoadingView(false);
        showRefreshView(true);
        showNormalView(false);
        updateRefreshUi(text, resId);
    }

    /**
     * Shared by all prompt variants. A resId of 0 clears the image instead of loading a resource,
     * so a variant can show text only.
     */
    private void updateRefreshUi(CharSequence text, int resId) {
        if (mRefreshText != null) {
            mRefreshText.setText(text);
        }
        if (mRefreshImage != null) {
            if (resId == 0) {
                mRefreshImage.setImageDrawable(null);
            } else {
                mRefreshImage.setImageResource(resId);
            }
        }
    }

    /**
     * 显示正常view
     */
    public void showNormalView() {
        showLoadingView(false);
        showRefreshView(false);
        showNormalView(true);
    }

    /**
     * 显示loadingView
     */
    public void showLoadingView() {
        // Shows the loading view alone. The prompt is hidden and the content is made invisible.
        showLoadingView(true);
        showRefreshView(false);
        showNormalView(false);
    }

    /**
     * 隐藏所有的View
     */
    public void hiddenAll() {
        // Leaves the normal view's visibility as it was; only the loading view and the prompt are
        // hidden.
        showLoadingView(false);
        showRefreshView(false);
    }

    /**
     * 设置点击提示框的时候触发事件
     */
    public void setRefreshOnClickListener(View.OnClickListener l) {
        // Stored for a later initView and, if the prompt already exists, attached right away. That
        // way the listener works whichever is called first.
        refreshClickListener = l;
        if (mRefreshView != null) {
            mRefreshView.setOnClickListener(l);
        }
    }

}
