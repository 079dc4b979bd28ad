/*
 * Caches the icon, title and root row views of one item_hobby row so HobbyAdapter can bind without
 * repeated lookups. The layout's root view must be a RelativeLayout, because it is cast directly.
 */
package com.pelnora.profile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnora.android.R;

class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageViewHolder(View itemView) {
        super(itemView);
        iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        rl_hobby=(RelativeLayout)itemView;
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
    }

    ImageView iv_icon;
    RelativeLayout rl_hobby;
    TextView tv_title;
}
