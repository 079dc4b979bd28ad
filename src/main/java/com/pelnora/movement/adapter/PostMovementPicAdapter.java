/*
 * Grid adapter for the pictures attached to a movement being edited. mList holds image paths or
 * http URLs, and getView shows a trailing add tile after them unless the list holds exactly nine
 * entries. Each cell is square: the screen width minus 25dp of spacing, divided by five columns.
 * addLocalPhoto syncs the local-file entries with a new selection while leaving http URLs in
 * place. None of the mutators notify the view, so callers refresh it themselves.
 */
package com.pelnora.movement.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.util.ContextUtils;
import com.base.util.ImageLoaderUtils;
import com.base.util.StringUtils;
import com.pelnora.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动 编辑-
 */
public class PostMovementPicAdapter extends BaseAdapter {

    /**
     * Number of cells per row, used to divide the usable width.
     */
    public static final int COUNT_SIZE = 5;
    private final int screenWidth;
    private final ArrayList<String> mList;
    private Activity mContext;
    /**
     * 条目间距之和
     */
    private int WIPE_SPACE;

    public PostMovementPicAdapter(Activity context) {
        mContext = context;
        WIPE_SPACE = ContextUtils.dp2Pix(mContext, 25);
        screenWidth = ContextUtils.getScreenWidth(context);
        mList = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        // 4 photos give 5 cells, the last being the add tile. 9 photos give exactly 9 cells.
        return mList.size() == 9 ? mList.size() : mList.size() + 1;
    }

    public ArrayList<String> getList() {
        // Returns the live list, so a caller's changes alter the adapter's contents.
        return mList;
    }

    public ArrayList<String> getLocalPhotoList() {
        ArrayList<String> localPhotoPaths = new ArrayList<String>();
        for (String path : mList) {
            // Any entry that is not an http URL is treated as a local file path.
            if (!StringUtils.isHttpUrl(path)) {
                localPhotoPaths.add(path);
            }
        }
        return localPhotoPaths;
    }

    @Override
    public Object getItem(int position) {

        // The position just past the photos is the add tile, which has no item.
        return position == mList.size() ? null : mList.get(position);
    }

    public void addItems(List<String> list) {
        mList.addAll(list);
    }

    public void removeAll() {
        mList.clear();
    }

    public void addLocalPhoto(ArrayList<String> localPhotos) {
        if (localPhotos == null || localPhotos.size() == 0) {
            return;
        }
        // photoPaths is the same list object as mList, not a copy.
        List<String> photoPaths = mList;
        ArrayList<String> removedPhoto = new ArrayList<String>();
        for (String photoUrl : photoPaths) {
            if (!StringUtils.isHttpUrl(photoUrl)) {
                if (!localPhotos.contains(photoUrl)) {
                    removedPhoto.add(photoUrl);
                } else {
                    localPhotos.remove(photoUrl);
                }
            }
        }
        // Removal happens after the loop because removing inside the for-each would throw
        // ConcurrentModificationException.
        for (String photo : removedPhoto) {
            photoPaths.remove(photo);
        }

        if (localPhotos.size() > 0) {
            for (String localPhoto : localPhotos) {
                mList.add(localPhoto);
            }
        }
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = View.inflate(mContext, R.layout.item_intro_img, null);
            holderView.iv = (ImageView) convertView.findViewById(R.id.iv);
            // Example: a 1080px screen where 25dp is 75px gives (1080-75)/5 = 201px per side.
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams((screenWidth - WIPE_SPACE) / COUNT_SIZE, (screenWidth - WIPE_SPACE) / COUNT_SIZE);

            holderView.iv.setLayoutParams(mParams);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // With nine entries there is no add tile, so every cell is a photo.
        if (mList.size() == 9) {
            ImageLoaderUtils.displayResizeSmalImage(mContext, holderView.iv, mList.get(position));
        } else {
            // Clearing the drawable before setting the add icon stops a recycled photo from
            // showing through.
            if (position == getCount() - 1) {
                holderView.iv.setImageDrawable(null);
                holderView.iv.setImageResource(R.drawable.smiley_add_btn);
                holderView.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                ImageLoaderUtils.displayResizeSmalImage(mContext, holderView.iv, mList.get(position));
                // CENTER_CROP is reset because a recycled view may have been the FIT_CENTER add
                // tile.
                holderView.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        return convertView;
    }

    private static class HolderView {
        ImageView iv;
    }

}
