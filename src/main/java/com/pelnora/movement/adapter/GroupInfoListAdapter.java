/*
 * Backs a RecyclerView of sign-up records. resetMovements replaces a private copy of the records
 * and insert appends to it. Each row is an ImageTextItemView built in code, with the name on the
 * left, the phone on the right and no icon. Taps and long presses on a row reach the optional
 * listener with the row's record, which is read from the view tag. The header callbacks return -1
 * and null and do no binding.
 */
package com.pelnora.movement.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.base.ui.widget.ImageTextItemView;
import com.pelnora.movement.data.SignInfo;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名记录列表（队员或自己的报名）：一行显示姓名和电话
 */
public class GroupInfoListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set through setOnSignInfoItemClickListener. It gets the bound record directly, so handlers
     * need no position lookup.
     */
    public interface OnSignInfoItemClickListener {
        void onClick(SignInfo signInfo);

        void onLongClick(SignInfo signInfo);
    }

    private final Activity mActivity;
    private final List<SignInfo> mList = new ArrayList<SignInfo>();
    private OnSignInfoItemClickListener mListener;

    public GroupInfoListAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setOnSignInfoItemClickListener(OnSignInfoItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Copies the records, so later changes to the caller's list don't show here. Null clears the
     * list.
     */
    public void resetMovements(List<SignInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Used for paging. Null or empty input returns before notifyDataSetChanged, so no redraw
     * happens.
     */
    public void insert(List<SignInfo> list) {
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
        // Rows are built in code, not inflated. The explicit RecyclerView.LayoutParams give full
        // width and content height.
        ImageTextItemView item = new ImageTextItemView(mActivity);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        item.showIcon(false);
        return new UltimateRecyclerviewViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 最后一行可能是加载更多的 footer
        if (position >= mList.size()) {
            return;
        }
        SignInfo info = mList.get(position);
        ImageTextItemView item = (ImageTextItemView) holder.itemView;
        item.setText(info.getTruename());
        item.setRightText(info.getTelephone());
        // The tag carries the record to the shared click handlers. It is reset on every bind, so a
        // recycled row never reports its previous record.
        item.setTag(info);
        item.setOnClickListener(this);
        item.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick((SignInfo) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.onLongClick((SignInfo) v.getTag());
        }
        // Returning true consumes the long press even when there is no listener, so a plain click
        // is not also fired.
        return true;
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
