/*
 * Shows the logged-in user's own movements in a RecyclerView. It merges loaded movements with
 * movements whose posting is still pending or has failed, and places those pending ones at the top
 * of mList. setPostStatusMovement sorts incoming post statuses into two groups: entries that are
 * not yet published are kept as extra rows, and published ones are kept only as item-id → status
 * pairs, which label already-listed rows as posting or modify-failed. The adapter is itself the
 * click and long-click listener for every row and button. It tells the views apart by id and
 * forwards each event to the two listener interfaces. Owner-only controls and status text appear
 * only when the movement's username equals the cached login name.
 */
package com.pelnora.movement.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.data.MovementManager;
import com.pelnora.user.data.UserCache;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One adapter instance serves as the listener for every row, so the handlers decide by view id and
 * read the item from the view tag.
 */
public class MyMovementListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    private final Context mContext;
    private final List<Movement> mList;
    /**
     * Pending or failed entries that are currently prepended to mList; getPublishedItemCount
     * subtracts this list's size.
     */
    private final List<Movement> mPostStausListExcludePublshed;
    /**
     * Item id → post status, for entries whose status MovementManager.isPublishStatus accepts;
     * read during binding to label published rows.
     */
    private final HashMap<String, Integer> mPulishedPostStatusMap = new HashMap<>();

    private OnMovementItemClickListener mOnMovementItemClickListener;
    private OnMovementButtonClickListener mOnMovementButtonClickListener;

    /**
     * Keys of the map stored as the delete button's tag.
     */
    private static final String MOVEMENT = "movement";
    private static final String MOVEMENT_POSITION = "movement_position";


    public MyMovementListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mPostStausListExcludePublshed = new ArrayList<>();
    }

    public void setOnMovementItemClickListener(OnMovementItemClickListener listener){
        mOnMovementItemClickListener = listener;
    }
    public void setOnMovementButtonClickListener(OnMovementButtonClickListener listener){
        mOnMovementButtonClickListener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the row area consumes a long click. It returns true even when no listener is set.
        if(v.getId() == R.id.ll_click){
            if(mOnMovementItemClickListener != null)
                mOnMovementItemClickListener.onLongClick((Movement) v.getTag());
            return true;
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    //活动列表的非发布状态
    public void setPostStatusMovement(List<Movement> movements){

        // Removes the previous batch of pending rows from mList before the new batch is added.
        // Entries whose status now counts as published are left in place. Each removal triggers
        // its own full refresh.
        for(int i=0, j=mPostStausListExcludePublshed.size(); i<j; i++){
            if(!MovementManager.isPublishStatus(mPostStausListExcludePublshed.get(i).getMovementPostStatus())){
                int position = getMovementPosition(mPostStausListExcludePublshed.get(i).getItemid());
                if(position >= 0)
                    remove(position);
            }
        }

        // Both collections are rebuilt from scratch from the incoming list.
        mPostStausListExcludePublshed.clear();
        mPulishedPostStatusMap.clear();
        if(movements != null)
            mPostStausListExcludePublshed.addAll(movements);
        List<Movement> removeItems = new ArrayList<>();
        //查找已经发布过的活动状态
        for(int i=0,j=mPostStausListExcludePublshed.size(); i<j; i++){
            // Published entries move into the status map and are queued for removal from the
            // pending list.
            if(MovementManager.isPublishStatus(mPostStausListExcludePublshed.get(i).getMovementPostStatus())){
                mPulishedPostStatusMap.put(mPostStausListExcludePublshed.get(i).getItemid(),
                        mPostStausListExcludePublshed.get(i).getMovementPostStatus());
                removeItems.add(mPostStausListExcludePublshed.get(i));
            }
        }

        // Removal runs in a second pass; removing inside the indexed loop above, with j fixed,
        // would skip entries and run past the end.
        for(int i=0, j=removeItems.size(); i<j; i++){
            mPostStausListExcludePublshed.remove(removeItems.get(i));
        }
        if(mPostStausListExcludePublshed.size() > 0){
            // The remaining unpublished entries go in front of the loaded rows, in their incoming
            // order.
            mList.addAll(0, mPostStausListExcludePublshed);
        }
        notifyDataSetChanged();
    }

    //从未发布的活动记录中移除
    public void removePostStautsItem(Movement item){
        // Drops the item only from the pending list; mList and the view are not changed, but
        // getPublishedItemCount now counts the item as published.
        mPostStausListExcludePublshed.remove(item);
    }

    /**
     * Resets the pending list, the status map and the rows together, so the three stay consistent.
     */
    public void clear(){
        mPostStausListExcludePublshed.clear();
        mPulishedPostStatusMap.clear();
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    /**
     * For example, 10 rows of which 2 are pending gives 8.
     */
    public int getPublishedItemCount(){
        return mList.size() - mPostStausListExcludePublshed.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same position check as the guard in the other adapter, but passes the adapter
        // position unchanged; bindNormalView applies the header offset itself.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.size() : position < mList.size())
                && (customHeaderView == null || position > 0)) {
            bindNormalView(holder, position);
        }
    }

    private void bindNormalView(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // position is the adapter's (kept for delete); with a header the list index is one less
        Movement movement = mList.get(customHeaderView != null ? position - 1 : position);
        //活动的ICON
        ImageLoaderUtils.displayFilletImage(mContext, movement.getThumb(),
                vh.iv_icon,
                R.drawable.empty_photo);
       //标题
        vh.tv_title.setText(movement.getTitle());
        //活动描述
        if(!TextUtils.isEmpty(movement.getIntroduce())) {
            vh.tv_intro.setText(movement.getIntroduce());
        }else{
            vh.tv_intro.setText("");
        }
        // getUsername() must not be null, because equals is called on it.
        boolean isMyMsg = movement.getUsername().equals(UserCache.getLoginUserName(mContext));
        if(isMyMsg) {

            // Only the owner's rows show the bottom area with status and buttons.
            vh.ll_bottom.setVisibility(View.VISIBLE);

            //活动的状态
            boolean isStatusSet = false;

            // A status of 0 or below means no status is shown.
            if (movement.getMovementPostStatus() > 0) {
                // The posting and failed checks are independent; if both were true, the failed
                // text, set second, would win.
                if (MovementManager.isPostingStatus(movement.getMovementPostStatus())) {
                    isStatusSet = true;
                    //设置活动为正在提交
                    if (vh.tv_activity_status.getVisibility() == View.GONE)
                        vh.tv_activity_status.setVisibility(View.VISIBLE);

                    vh.tv_activity_status.setText(R.string.status_is_posting);
                }
                if (MovementManager.isPostFailStatus(movement.getMovementPostStatus())) {
                    isStatusSet = true;
                    if (vh.tv_activity_status.getVisibility() == View.GONE)
                        vh.tv_activity_status.setVisibility(View.VISIBLE);
                    vh.tv_activity_status.setText(R.string.status_fail);
                }

                // A status stored for a published entry is applied after the row's own status, so
                // its posting or modify-failed text takes precedence.
                if (mPulishedPostStatusMap.get(movement.getItemid()) != null) {
                    int status = mPulishedPostStatusMap.get(movement.getItemid());
                    if (MovementManager.isPostingStatus(status)) {
                        isStatusSet = true;
                        //设置活动为正在提交
                        if (vh.tv_activity_status.getVisibility() == View.GONE)
                            vh.tv_activity_status.setVisibility(View.VISIBLE);

                        vh.tv_activity_status.setText(R.string.status_is_posting);
                    } else if (MovementManager.isPostFailStatus(status)) {
                        isStatusSet = true;
                        if (vh.tv_activity_status.getVisibility() == View.GONE)
                            vh.tv_activity_status.setVisibility(View.VISIBLE);
                        vh.tv_activity_status.setText(R.string.status_modify_fail);
                    }
                }

                // Hides a status left visible by an earlier bind of this recycled holder when no
                // status applies now.
                if (!isStatusSet && vh.tv_activity_status.getVisibility() == View.VISIBLE) {
                    vh.tv_activity_status.setVisibility(View.GONE);
                }
            } else {
                if (vh.tv_activity_status.getVisibility() == View.VISIBLE)
                    vh.tv_activity_status.setVisibility(View.GONE);
            }
        }else{
            vh.ll_bottom.setVisibility(View.GONE);
        }
        // The tags are refreshed on every bind, so the shared handlers always see the movement
        // currently in this row.
        vh.ll_click.setOnClickListener(this);
        vh.ll_click.setTag(movement);
        vh.ll_click.setOnLongClickListener(this);

        vh.bt_edit.setOnClickListener(this);
        vh.bt_edit.setTag(movement);
        vh.bt_delete.setOnClickListener(this);

        // The delete tag also carries the header-inclusive adapter position as of this bind, which
        // is what onBtDeleteClick receives.
        Map<String, Object> map = new HashMap<>();
        map.put(MOVEMENT, movement);
        map.put(MOVEMENT_POSITION, position);

        vh.bt_delete.setTag(map);



    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header holder wraps the parent ViewGroup itself; onBindHeaderViewHolder below does
        // nothing with it.
        return new UltimateRecyclerviewViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_movement, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void insert(Movement movement, int position) {
        insert(mList, movement, position);
    }

    public void insert(Movement movement) {
        insert(movement, mList.size());
    }


    /**
     * Appends items one at a time through the base helper; null or empty input is ignored.
     */
    public void insert(List<Movement> list) {
        if(list != null && list.size() != 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                insert(list.get(i));
            }
        }
    }

    /**
     * Rebuilds the rows as the pending entries followed by the loaded list. The pending list stays
     * in place, so it survives every reset.
     */
    public void resetMovements(List<Movement> movements) {
        mList.clear();
        if (movements != null) {
            mList.addAll(movements);
        }

        //在列表前插入尚未发布的活动
        mList.addAll(0, mPostStausListExcludePublshed);

        notifyDataSetChanged();
    }

    public void remove(int position) {
        remove(mList, position);
        // Forces a full refresh after removal, so every row rebinds and the positions stored in
        // delete tags are recalculated.
        notifyDataSetChanged();
    }


    class ViewHolder extends UltimateRecyclerviewViewHolder {
        //活动的ICON
        ImageView iv_icon;
        //标题
        TextView tv_title;
        //活动描述
        TextView tv_intro;
        //提示，是发布中还是发布失败
        TextView tv_activity_status;
        //底部区域
        LinearLayout ll_bottom;
        //删除活动
        TextView bt_delete;
        //编辑活动
        TextView bt_edit;

        RelativeLayout ll_click;


        public ViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_intro = (TextView) itemView.findViewById(R.id.tv_intro);
            tv_activity_status= (TextView) itemView.findViewById(R.id.tv_activity_status);

            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);

            ll_bottom= (LinearLayout) itemView.findViewById(R.id.ll_bottom);

            ll_click = (RelativeLayout) itemView.findViewById(R.id.ll_click);
            bt_delete= (TextView) itemView.findViewById(R.id.bt_delete);
            bt_edit = (TextView) itemView.findViewById(R.id.bt_edit);
        }
    }

    /**
     * Returns the adapter position, including the header offset, of the first row with this item
     * id, or -1 if there is none; movementId must not be null.
     */
    public int getMovementPosition(String movementId) {
        int listSize = mList.size();
        for (int i = 0; i < listSize; i++) {
            if (movementId.equals(mList.get(i).getItemid())) {
                return customHeaderView != null ? i + 1 : i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {

        int viewid = v.getId();
        if(viewid == R.id.ll_click){
            Movement movement = (Movement) v.getTag();
            if(mOnMovementItemClickListener != null)
                mOnMovementItemClickListener.onClick(movement);
        }else if(viewid == R.id.bt_edit){
            if(mOnMovementButtonClickListener != null)
                mOnMovementButtonClickListener.onBtEditClick((Movement) v.getTag());
        }
        else if(viewid == R.id.bt_delete){
            // Relies on bindNormalView having stored a HashMap as the delete button's tag.
            Map<String, Object> map = (HashMap<String, Object>)v.getTag();
            Movement movement = (Movement) map.get(MOVEMENT);
            int position = (Integer) map.get(MOVEMENT_POSITION);
            if(mOnMovementButtonClickListener != null)
                mOnMovementButtonClickListener.onBtDeleteClick(movement, position);
        }
    }




    /**
     * Row-level callbacks receive only the movement.
     */
    public interface OnMovementItemClickListener{

        public void onClick(Movement movement);

        public void onLongClick(Movement movement);

    }

    /**
     * Button callbacks; delete also receives the position stored at the row's last bind.
     */
    public interface OnMovementButtonClickListener{
        /**
         * 点击编辑按钮
         * @param movement
         */
        public void onBtEditClick(Movement movement);

        /**
         * 点击删除按钮
         * @param movement
         * @param position
         */
        public void onBtDeleteClick(Movement movement, int position);
    }
}
