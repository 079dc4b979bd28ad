/*
 * Manages comment input. With the callback constructor it wires the footer's own EditText and send
 * button and reports each text change and each send to the callback, together with the current
 * draft cache key. With the EditText constructor only the fields are set, no listeners are
 * attached and changeVisibility does nothing. setText sets the send target and cache key for each
 * input.
 */
package com.pelnora.near.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelnora.android.R;

/**
 * 页面底部的评论输入栏（layout_comment_foot：输入框 et_comment 和发送按钮 bt_send）。
 * 传入外部 EditText 时输入就在那个 EditText 里，不用这个输入栏。
 */
public class CommentFootView implements View.OnClickListener, TextWatcher {

    public interface OnSendCallBack {
        /**
         * @param object 发送的目标：动态id（String，评论）或 CommentDetailInfo（回复）
         */
        void onSendClick(String sendMsg, Object object, String cacheName);

        void onTextChange(String msg, String cacheName);
    }

    private final Context mContext;
    private final View mFootView;
    private final EditText mInput;
    private OnSendCallBack mCallBack;
    private Object mObject;
    private String mCacheName;

    public CommentFootView(Context context, View footView, OnSendCallBack callBack) {
        // Delegates to the other constructor to set the final fields, then attaches listeners once
        // mInput is known.
        this(context, footView, (EditText) footView.findViewById(R.id.et_comment));
        mCallBack = callBack;
        mInput.addTextChangedListener(this);
        footView.findViewById(R.id.bt_send).setOnClickListener(this);
    }

    public CommentFootView(Context context, View footView, EditText target) {
        mContext = context;
        mFootView = footView;
        mInput = target;
    }

    /**
     * 显示或收起输入栏，同时弹出或收起软键盘；输入在外部 EditText 时没有输入栏要显示
     */
    public void changeVisibility() {
        // mCallBack is null only with the EditText constructor, and this check is how the method
        // tells the two setups apart.
        if (mCallBack == null) {
            return;
        }
        // Toggles based on the current visibility, so calling it twice restores the earlier state.
        boolean show = mFootView.getVisibility() != View.VISIBLE;
        mFootView.setVisibility(show ? View.VISIBLE : View.GONE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            mInput.requestFocus();
            imm.showSoftInput(mInput, 0);
        } else {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    /**
     * 设置这次输入的目标：text 为草稿，object 为发送目标，cacheName 为草稿的缓存键，hint 为提示
     */
    public void setText(String text, Object object, String cacheName, String hint) {
        // The target and key are set before setText, because setText fires afterTextChanged. The
        // draft is then reported under the new key.
        mObject = object;
        mCacheName = cacheName;
        mInput.setHint(hint);
        mInput.setText(text);
        // Puts the cursor after the draft.
        mInput.setSelection(mInput.getText().length());
    }

    @Override
    public void onClick(View v) {
        String msg = mInput.getText().toString();
        // Whitespace-only input is ignored and stays in the box.
        if (TextUtils.isEmpty(msg.trim())) {
            return;
        }
        // Both values are captured before the state is reset, because the callback still needs
        // them.
        Object object = mObject;
        String cacheName = mCacheName;
        // 先清空键，清空输入时不再写草稿
        mCacheName = null;
        mInput.setText("");
        // Toggles the bar, which closes it and the keyboard if it was open.
        changeVisibility();
        mCallBack.onSendClick(msg, object, cacheName);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // mCacheName may be null here, for example right after a send or before the first setText.
        mCallBack.onTextChange(s.toString(), mCacheName);
    }
}
