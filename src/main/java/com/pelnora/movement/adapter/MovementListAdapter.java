/*
 * Shows a list of Movement items in a RecyclerView built on the UltimateViewAdapter library, one
 * row per item with title, join count, cover image and either remaining time or a status text.
 * Items live in mList, which callers fill through resetMovements or the insert overloads. Tapping
 * a row opens MovementDetailActivity with the row's movement and the tab given at construction.
 * When the base adapter has a customHeaderView, adapter positions run one ahead of list indexes,
 * and getMovementPosition, onBindViewHolder and getItem all apply that offset.
 */
package com.pelnora.movement.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;
import com.pelnora.movement.MovementDetailActivity;
import com.pelnora.movement.data.Movement;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MovementListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    private final Activity mActivity;
    /**
     * Only read in the row click handler, where it is passed on to MovementDetailActivity.
     */
    private String mCurrentTab;
    /**
     * Backing data for all rows; its index plus the header offset gives the adapter position.
     */
    private final List<Movement> mList = new ArrayList<>();

    public MovementListAdapter(Activity act, String tab) {
        mCurrentTab = tab;
        mActivity = act;
    }

    /**
     * Scans the list linearly for a matching item id and returns the adapter position, not the
     * list index: with a header, a match at index 2 returns 3. Returns -1 when nothing matches.
     * movementId must not be null, because equals is called on it.
     */
    public int getMovementPosition(String movementId){
        int listSize = mList.size();
        for(int i=0; i < listSize; i++){
            if(movementId.equals(mList.get(i).getItemid())){
                return customHeaderView != null ? i+1 : i;
            }

        }
        return -1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a header, valid item positions are 1..size and position 0 is the header; without
        // one, they are 0..size-1. With 3 items and a header, positions 1, 2 and 3 bind list
        // indexes 0, 1 and 2. Any other position is skipped.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.size() : position < mList.size())
                && (customHeaderView == null || position > 0)) {
            if(customHeaderView != null){
                bindNormalView(holder, position - 1);
            }else{
                bindNormalView(holder, position);
            }
        }
    }

    /**
     * Takes a list index, already corrected for the header.
     */
    private void bindNormalView(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        Movement movement = mList.get(position);
        //标题
        vh.tv_title.setText(movement.getTitle());

        //参加活动人数
        vh.tv_join.setText(mActivity.getString(R.string.item_movement_join_2, movement.getJoins()));

        //活动图
        ImageLoaderUtils.displayImage(mActivity, movement.getThumb(),
                vh.iv_cover,
                R.drawable.default_loading);

        //活动的状态
        if(TextUtils.isEmpty(movement.getValidetime())){
            // No valid time: only tip 2 stays visible and shows the "no time" text; the day, hour
            // and minute views are hidden.
            vh.tv_day.setVisibility(View.GONE);
            vh.tv_time_tip_2.setVisibility(View.VISIBLE);
            vh.tv_time_tip_1.setVisibility(View.GONE);
            vh.tv_time_tip_3.setVisibility(View.GONE);
            vh.tv_hour.setVisibility(View.GONE);
            vh.tv_min.setVisibility(View.GONE);
            vh.tv_time_tip_2.setText(mActivity.getString(R.string.movement_valide_time_null));
        }else if(movement.isExpired()){
            // Expired movements use the same layout as the empty-time case, with the expired text.
            vh.tv_day.setVisibility(View.GONE);
            vh.tv_time_tip_2.setVisibility(View.VISIBLE);
            vh.tv_time_tip_1.setVisibility(View.GONE);
            vh.tv_time_tip_3.setVisibility(View.GONE);
            vh.tv_hour.setVisibility(View.GONE);
            vh.tv_min.setVisibility(View.GONE);
            vh.tv_time_tip_2.setText(mActivity.getString(R.string.movement_is_expired));
        }else{

            // Every view is made visible again because holders are recycled, and a row bound
            // earlier may have hidden them.
            vh.tv_day.setVisibility(View.VISIBLE);
            vh.tv_time_tip_1.setVisibility(View.VISIBLE);
            vh.tv_time_tip_2.setVisibility(View.VISIBLE);
            vh.tv_time_tip_3.setVisibility(View.VISIBLE);
            vh.tv_hour.setVisibility(View.VISIBLE);
            vh.tv_min.setVisibility(View.VISIBLE);

            //设置活动的剩余天数、小时、分钟
            vh.tv_day.setText(movement.getValideDay()[0]);
            // The array from getValideDay() is read at indexes 0, 1 and 2, so it must hold at
            // least three entries.
            vh.tv_hour.setText(movement.getValideDay()[1]);
            vh.tv_min.setText(movement.getValideDay()[2]);
            vh.tv_time_tip_2.setText(mActivity.getString(R.string.item_movement_time_tip_2));
        }

        // The listener reads the movement from the view tag, so it always opens the item that was
        // bound most recently.
        vh.rl_movement.setTag(movement);
        vh.rl_movement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovementDetailActivity.startActivity(mActivity, (Movement) v.getTag(), 0,
                        mCurrentTab);
            }
        });

    }

    @Override
    public int getAdapterItemCount() {
        // Counts data rows only; the header is not included.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movment, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    public void insert(Movement movement, int position) {
        // Delegates to the base adapter's helper, using this adapter's backing list.
        insert(mList, movement, position);
    }


    public void insert(Movement movement) {
        insert(movement, mList.size());
    }

    /**
     * Replaces all contents. A null list leaves the adapter empty, and the whole list is
     * refreshed.
     */
    public void resetMovements(List<Movement> movements) {
        mList.clear();
        if (movements != null)
            mList.addAll(movements);
        notifyDataSetChanged();
    }

    /**
     * Appends in bulk with one refresh. A null or empty list is ignored and nothing is notified.
     */
    public void insert(List<Movement> list) {
        if(list != null && list.size() != 0){
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void remove(int position) {
        remove(mList, position);
    }


    public void clear() {
        clear(mList);
    }

    @Override
    public void toggleSelection(int pos) {
        super.toggleSelection(pos);
    }

    @Override
    public void setSelected(int pos) {
        super.setSelected(pos);
    }

    @Override
    public void clearSelection(int pos) {
        super.clearSelection(pos);
    }

    @Override
    public long generateHeaderId(int position) {
        // Returns -1 for every position.
        return -1;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * Looks up each row's views once, when the row layout is inflated.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        //标题
        TextView tv_title;
        //天的天数
        TextView tv_day;
        TextView tv_hour;
        TextView tv_min;
        TextView tv_time_tip_1;
        TextView tv_time_tip_2;
        TextView tv_time_tip_3;
        // 参加人数
        TextView tv_join;
        //活动的图标
        ImageView iv_cover;
        RelativeLayout rl_movement;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_day = (TextView) itemView.findViewById(R.id.tv_day);
            tv_hour = (TextView) itemView.findViewById(R.id.tv_hour);
            tv_min= (TextView) itemView.findViewById(R.id.tv_min);
            tv_time_tip_1= (TextView) itemView.findViewById(R.id.tv_time_tip_1);
            tv_time_tip_2= (TextView) itemView.findViewById(R.id.tv_time_tip_2);
            tv_time_tip_3= (TextView) itemView.findViewById(R.id.tv_time_tip_3);

            tv_join = (TextView) itemView.findViewById(R.id.tv_join);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            rl_movement = (RelativeLayout) itemView.findViewById(R.id.rl_movement);
        }
    }

    /**
     * Takes an adapter position and subtracts one when a header exists. Returns null when the
     * resulting index is at or past the end of the list.
     */
    public Movement getItem(int position) {
        if(customHeaderView != null){
            position --;
        }
        return position < mList.size() ? mList.get(position) : null;
    }
}
