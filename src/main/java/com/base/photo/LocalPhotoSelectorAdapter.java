/*
 * Grid adapter that shows one thumbnail per album photo and keeps the list of selected image
 * paths. Taps go through the listener: in multi mode isInterceptSelect may refuse the toggle and
 * afterSelect then reports the count, while in single mode the tap replaces the selection with
 * that photo. The owning activity reads the selection through getSelectedData and can replace it
 * with setSelectedData.
 */
package com.base.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoSelectorAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Selected paths in the order they were chosen; the toggle in doSelectedData keeps each path
     * at most once.
     */
    private final ArrayList<String> mSelectedData;
    private final LocalPhotoSelectorActiviy mContext;
    private OnLocalPhotoSelectListener mListener;
    private int mColumnWidth = 0;

    private final List<PhotoAlbumUtils.AlbumPhoto> mData;

    public LocalPhotoSelectorAdapter(LocalPhotoSelectorActiviy context,
                                     List<PhotoAlbumUtils.AlbumPhoto> data) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mSelectedData = new ArrayList<String>();
        this.mData = data;
    }

    /**
     * Returns the field itself, so callers see later changes.
     */
    public ArrayList<String> getSelectedData() {
        return mSelectedData;
    }

    public int getSelectedSize() {
        return mSelectedData.size();
    }

    /**
     * Copies the given paths and reports the new count with isCheck false, but does not redraw the
     * rows; callers call notifyDataSetChanged when needed.
     */
    public void setSelectedData(ArrayList<String> selectedData) {
        this.mSelectedData.clear();
        this.mSelectedData.addAll(selectedData);
        if (mListener != null) {
            mListener.afterSelect(mSelectedData.size(), false);
        }
    }

    public void setAlbumSelectListener(OnLocalPhotoSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Adds the path if it is absent, otherwise removes it.
     */
    private void doSelectedData(int position) {
        String path = mData.get(position).getImagePath();

        if (!mSelectedData.contains(path)) {
            mSelectedData.add(path);
        } else {
            mSelectedData.remove(path);
        }
    }

    /**
     * Returning true from isInterceptSelect lets the tap change the selection; afterSelect follows
     * every tap, whether or not it was allowed.
     */
    public interface OnLocalPhotoSelectListener {
        /**
         * 回调LocalPhotoSelectorActiviy 当前点击的view是否可以进行编辑
         *
         * @param countBeforeSelected 当前总共已经选中的数量
         * @return true 可以编辑；false 不可以编辑
         */
        boolean isInterceptSelect(int countBeforeSelected, boolean isCheck);

        /**
         * @param countAfterSelected 完成选择后，选择的总数量
         */
        void afterSelect(int countAfterSelected, boolean isCheck);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read mData directly, so items are never looked up through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class Holder {
        public ImageView iv;
        public ImageView iv_state;
    }

    @Override
    public View getView(final int position, View v, ViewGroup container) {
        Holder holder;
        if (v == null) {
            v = mInflater.inflate(R.layout.item_photo_selector, null);
            holder = new Holder();
            holder.iv = (ImageView) v.findViewById(R.id.iv_image);
            holder.iv_state = (ImageView) v.findViewById(R.id.iv_state);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }

        // Single mode shows no check icon. In multi mode the icon is set or cleared on every bind,
        // because a recycled row keeps its previous state.
        if (!mContext.isMulti()) {
            holder.iv_state.setVisibility(View.GONE);
        } else {
            if (mSelectedData.contains(mData.get(position).getImagePath())) {
                holder.iv_state.setImageResource(R.drawable.album_photo_seleted);
            } else {
                holder.iv_state.setImageResource(0);
            }
        }
        // The placeholder shows until the thumbnail loader replaces it.
        holder.iv.setImageResource(R.drawable.image_loadding_middle);
        // The state icon is stored on the image view so the click handler can reach it from the
        // clicked view.
        holder.iv.setTag(holder.iv_state);
        // A new listener is attached on each bind so that a recycled row acts on its current
        // position.
        holder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isSelectOperation = true;
                if (mContext.isMulti()) {
                    isSelectOperation = !mSelectedData.contains(mData.get(
                            position).getImagePath());

                    // With no listener every toggle is allowed; a refused tap leaves both the list
                    // and the icon unchanged.
                    if (mListener == null
                            || mListener.isInterceptSelect(mSelectedData.size(),
                            isSelectOperation)) {
                        doSelectedData(position);
                        ImageView iv_state = (ImageView) v.getTag();
                        if (isSelectOperation) {
                            iv_state.setImageResource(R.drawable.album_photo_seleted);
                        } else {
                            iv_state.setImageResource(0);
                        }
                    }
                } else {
                    // Single mode replaces the selection with this one photo and skips the max
                    // check.
                    mSelectedData.clear();
                    mSelectedData.add(mData.get(position).getImagePath());
                }
                // This is called even after a refused tap, with the unchanged count.
                if (mListener != null) {
                    mListener.afterSelect(mSelectedData.size(),
                            isSelectOperation);
                }
            }
        });
        ImageLoaderUtils.displayResizeSmalImage(mContext, holder.iv,
                mData.get(position).getImagePath());
        return v;
    }

}
