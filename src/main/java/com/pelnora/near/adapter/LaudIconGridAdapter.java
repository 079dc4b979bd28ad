/*
 * Feeds a grid of square avatar ImageViews for users who liked a post. The views are built in code
 * and reused through convertView.
 */
package com.pelnora.near.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.util.ImageLoaderUtils;
import com.pelnora.near.data.LaudDetailInfo;

import java.util.ArrayList;

/**
 * 动态详情里点赞用户的头像格子
 */
public class LaudIconGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final int mIconSize;
    private ArrayList<LaudDetailInfo> mList;

    public LaudIconGridAdapter(Context context, ArrayList<LaudDetailInfo> list) {
        mContext = context;
        // Converts 36dp to pixels, truncating the result. Density 3.0 gives 108 px and density 1.5
        // gives 54 px.
        mIconSize = (int) (36 * context.getResources().getDisplayMetrics().density);
        setData(list);
    }

    public void setData(ArrayList<LaudDetailInfo> list) {
        // Keeps the caller's list itself, not a copy, so later changes to it show after the next
        // notify. Null becomes an empty list.
        mList = list != null ? list : new ArrayList<LaudDetailInfo>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled view having been made below. A new view gets its fixed
        // size and crop only once.
        ImageView icon = (ImageView) convertView;
        if (icon == null) {
            icon = new ImageView(mContext);
            icon.setLayoutParams(new AbsListView.LayoutParams(mIconSize, mIconSize));
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoaderUtils.displayPortait(mContext, mList.get(position).getLogo(), icon);
        return icon;
    }
}
