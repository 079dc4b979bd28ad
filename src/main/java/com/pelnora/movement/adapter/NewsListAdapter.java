/*
 * Feeds a list of Movement records into an UltimateViewAdapter-based RecyclerView, where each row
 * shows a thumbnail, title and introduction from the item_news layout. Rows live in mList. When a
 * custom header view is set, adapter position 0 is the header and every row's mList index is its
 * position minus one. Clicks and long clicks on a row's ll_click container recover the bound
 * Movement from the view's tag and pass it to the OnMovementItemClickListener. resetMovements
 * replaces the rows but keeps the entries of mPostStausListExcludePublshed at the top, and clear
 * empties every collection.
 */
package com.pelnora.movement.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;
import com.pelnora.movement.data.Movement;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private final List<Movement> mList;
    private final Context mContext;
    /**
     * Entries prepended to mList by resetMovements and emptied by clear; getPublishedItemCount
     * subtracts its size from mList's size.
     */
    private final List<Movement> mPostStausListExcludePublshed;
    private final HashMap<String, Integer> mPulishedPostStatusMap = new HashMap<String, Integer>();
    private OnMovementItemClickListener mOnMovementItemClickListener;
    private OnMovementButtonClickListener mOnMovementButtonClickListener;
    private Activity mActivity;

    public NewsListAdapter(Context context, Activity activiy) {
        this.mActivity = activiy;
        this.mContext = context;
        mList = new ArrayList<Movement>();
        mPostStausListExcludePublshed = new ArrayList<Movement>();
    }

    public void setOnMovementItemClickListener(OnMovementItemClickListener listener) {
        mOnMovementItemClickListener = listener;
    }

    public void setOnMovementButtonClickListener(OnMovementButtonClickListener listener) {
        mOnMovementButtonClickListener = listener;
    }


    @Override
    public boolean onLongClick(View v) {
        boolean ret = false;
        // Only the row container reacts. Returning true consumes the long press, so Android does
        // not also deliver a click for it.
        if (v.getId() == R.id.ll_click) {
            if (mOnMovementItemClickListener != null) {
                mOnMovementItemClickListener.onLongClick((Movement) v.getTag());
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    public int getPublishedItemCount() {
        // For example, 10 rows of which 3 are in the excluded list gives 7.
        return mList.size() - mPostStausListExcludePublshed.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a header, positions 1 to mList.size() are bound and shifted down by one. For
        // example, three items give positions 1, 2 and 3, which map to indices 0, 1 and 2.
        // Position 0 (the header) and any position past the list are skipped. Without a header,
        // positions 0 to size-1 map directly.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.size() : position < mList.size())
                && (customHeaderView == null || position > 0)) {
            bindNormalView(holder, customHeaderView != null ? position - 1 : position);
        }
    }

    private void bindNormalView(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns this inner ViewHolder for normal rows.
        final ViewHolder vh = (ViewHolder) holder;
        Movement obj = mList.get(position);
        ImageLoaderUtils.displayImage(mContext, obj.getThumb(), vh.iv_icon, R.drawable.empty_photo);
        vh.tv_title.setText(obj.getTitle());
        vh.tv_content.setText(obj.getIntroduce());
        vh.ll_click.setOnClickListener(this);
        // The tag carries the movement so the click handlers can find the bound item without a
        // position. Rebinding a recycled view overwrites it.
        vh.ll_click.setTag(obj);
        vh.ll_click.setOnLongClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new UltimateRecyclerviewViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing attachToRoot false lets RecyclerView attach the row itself, while parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void insert(Movement object, int position) {
        // Position is an index into mList and does not account for a header.
        insert(mList, object, position);
    }

    public void insert(Movement object) {
        // Appends after the last row.
        insert(object, mList.size());
    }

    public void insert(List<Movement> listMovements) {
        // Null or empty input is ignored. Otherwise items are appended one at a time in their
        // given order.
        if (listMovements == null || listMovements.size() == 0) {
            return;
        }
        int listSize = listMovements.size();
        for (int i = 0; i < listSize; i++) {
            insert(listMovements.get(i));
        }
    }

    public void resetMovements(List<Movement> movementsFeeds) {
        mList.clear();
        if (movementsFeeds != null) {
            mList.addAll(movementsFeeds);
        }
        // Clearing first, then adding the feeds, then prepending the excluded list puts those
        // entries at indices 0 to n-1 ahead of the feeds. A null feed leaves only the excluded
        // entries.
        mList.addAll(0, mPostStausListExcludePublshed);
        this.notifyDataSetChanged();
    }

    public void remove(int position) {
        remove(mList, position);
    }

    public void clear() {
        mPostStausListExcludePublshed.clear();
        mPulishedPostStatusMap.clear();
        mList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Looks up the four child views once per inflated item_news row, so binding does no
     * findViewById calls.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView tv_title, tv_content;
        ImageView iv_icon;
        LinearLayout ll_click;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
        }
    }

    /**
     * Linear scan by item id that returns an adapter position, or -1 if there is no match. A match
     * at index 2 gives 3 when a header is present. serviceId must be non-null because equals is
     * called on it.
     */
    public int getMovementPosition(String serviceId) {
        int position = -1;
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            Movement obj = mList.get(i);
            if (serviceId.equals(obj.getItemid())) {
                position = i;
                if (customHeaderView != null)
                    position++;
                break;
            }
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        // Without a registered item listener, the click is ignored.
        if (v.getId() == R.id.ll_click) {
            Movement event = (Movement) v.getTag();
            if (mOnMovementItemClickListener != null) {
                mOnMovementItemClickListener.onClick(event);
            }

        }
    }

    public interface OnMovementItemClickListener {
        void onClick(Movement event);

        void onLongClick(Movement event);
    }

    public interface OnMovementButtonClickListener {
        void onBtSeeClick(String movementItemId);

        void onBtEditClick(Movement event);
    }
}
