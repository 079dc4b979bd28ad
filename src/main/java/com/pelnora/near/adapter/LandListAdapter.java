/*
 * Backs a RecyclerView of users who liked a post. A private copy of the list is replaced or
 * appended to, and each row is an ImageTextItemView showing the user's avatar and display name.
 * Tapping a row opens that user's profile, using the username stored in the row's tag. The
 * activity given to the constructor loads avatars, formats the fallback name and starts the
 * profile screen.
 */
package com.pelnora.near.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.base.ui.widget.ImageTextItemView;
import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;
import com.pelnora.near.data.LaudDetailInfo;
import com.pelnora.user.OtherPersonalInfoActivity;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞用户列表：头像和昵称，点击打开该用户的资料
 */
public class LandListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final Activity mActivity;
    private final List<LaudDetailInfo> mList = new ArrayList<LaudDetailInfo>();

    public LandListAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Copies the given users. Null leaves the list empty.
     */
    public void resetLaudDetailInfos(List<LaudDetailInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page. Null or empty input skips the redraw.
     */
    public void insert(List<LaudDetailInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The row takes its context from the parent view, while avatars and strings use the stored
        // activity.
        ImageTextItemView item = new ImageTextItemView(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UltimateRecyclerviewViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 最后一行可能是加载更多的 footer
        if (position >= mList.size()) {
            return;
        }
        LaudDetailInfo info = mList.get(position);
        ImageTextItemView item = (ImageTextItemView) holder.itemView;
        ImageLoaderUtils.displayPortait(mActivity, info.getLogo(), item.getIvIcon());
        // TextUtils.isEmpty also covers null, so a missing name falls back to the formatted string
        // with the user id.
        if (!TextUtils.isEmpty(info.getName())) {
            item.setText(info.getName());
        } else {
            item.setText(mActivity.getString(R.string.username_empty, info.getUserid()));
        }
        // The tag is the username, not the id used in the fallback text. onClick casts it back to
        // String.
        item.setTag(info.getUsername());
        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        OtherPersonalInfoActivity.onStartOtherPersonalInfoActivity(mActivity, (String) v.getTag());
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position returns the same -1, so no header groups are set up.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
