/*
 * Feeds a banner view that looks endless: once any movement is held, it reports 100000 positions,
 * and each position is wrapped back onto the real list by modulo. Items are added one at a time or
 * all cleared, and each change notifies the view. getItemsUrl gives the thumbnail URLs in list
 * order.
 */
package com.pelnora.movement.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;
import com.pelnora.movement.data.Movement;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseAdapter {

    private Activity mActivity;

    private final List<Movement> movementList = new ArrayList<Movement>();

    public BannerAdapter(Activity activity) {
        super();
        mActivity = activity;
    }

    public void addItem(final Movement item) {
        movementList.add(item);
        notifyDataSetChanged();
    }

    public void removeAll() {
        movementList.clear();
        notifyDataSetChanged();
    }

    public List<Movement> getItems() {
        return movementList;
    }

    public List<String> getItemsUrl() {
        List<String> urlList = new ArrayList<>();
        if (movementList != null) {
            for (int i = 0; i < movementList.size(); i++) {
                urlList.add(movementList.get(i).getThumb());
            }
        }
        return urlList;
    }

    @Override
    public int getCount() {
        // An empty list reports no positions; otherwise a large fixed count lets the banner keep
        // scrolling through repeats.
        return movementList.size() == 0 ? 0 : 100000;
    }

    /**
     * The real number of movements, as opposed to getCount's virtual one.
     */
    public int getItemCount() {
        return movementList.size();
    }

    @Override
    public Movement getItem(final int position) {
        // Positions run up to getCount(), so they are mapped back like the views'.
        return getRealItem(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the virtual position, so repeats of one movement get different ids.
        return position;
    }

    public int getRealPosition(final int position) {
        // Wraps a virtual position: with 3 movements, position 7 gives 7 % 3 = 1.
        return movementList.size() == 0 ? 0 : position % movementList.size();
    }

    public Movement getRealItem(final int position) {
        return movementList.get(getRealPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is made with each freshly inflated view and is read back from the default tag
        // when a view is reused.
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_banner, parent, false);
            vh.iv = (ImageView) convertView.findViewById(R.id.iv_img);
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Movement movement = getRealItem(position);
        if (movement != null) {
            String url = movement.getThumb();
            // Kept under its own key, so the default tag still holds the ViewHolder for reuse.
            convertView.setTag(R.id.iv_img, url);
            // Records the virtual position under its own key next to the URL.
            convertView.setTag(R.id.selected_view, position);
            // Image loading is skipped without a thumb URL; the title is set either way.
            if (url != null) {
                ImageLoaderUtils.displayImage(mActivity, url, vh.iv, R.drawable.default_loading_small);
            }
            vh.tv_title.setText(movement.getTitle());
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv;
        TextView tv_title;
    }
}
