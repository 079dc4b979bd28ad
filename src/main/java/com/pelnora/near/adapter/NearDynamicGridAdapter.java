/*
 * Supplies square image cells for a grid of picture URLs. setData flags the four-picture case, in
 * which getCount adds a blank cell at index 2 and later cells shift back one, so four pictures
 * fill cells 0, 1, 3 and 4. Each cell's tag holds its picture index, which a click passes to the
 * listener together with the whole list. Cell size is measured once from the first laid-out cell
 * and then shared through a static layout-params object by every instance of the adapter.
 */
package com.pelnora.near.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.util.ContextUtils;
import com.base.util.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnora.android.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NearDynamicGridAdapter extends BaseAdapter {
	/**
	 * Shared by every instance; null until the first measured cell sets width to its laid-out
	 * width and height to the same value.
	 */
	private static ViewGroup.LayoutParams PARAMS_COLUMNS = null;

	private OnImgClickListener imgClickListener;

	public static interface OnImgClickListener {
		public abstract void OnImgClick(ArrayList<String> partList, int position);
	}

	private Context context;
	private ArrayList<String> dataList;
	/**
	 * Set only by setData; it drives both the extra count and the index shift in getView.
	 */
	private boolean isFourPic = false;

	public NearDynamicGridAdapter(Context context, ArrayList<String> dataList, OnImgClickListener imgClickListener) {
		this.context = context;
		this.imgClickListener = imgClickListener;

		setData(dataList);
	}

	public void setData(ArrayList<String> dataList) {
		if (dataList != null && dataList.size() == 4) {
			isFourPic = true;
		} else {
			isFourPic = false;
		}

		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// Four URLs give five cells, for example, while three URLs give three.
		return isFourPic ? dataList.size() + 1 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_near_dynamic_grid, null);
			holder.imgView = (ImageView) convertView.findViewById(R.id.iv_item_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Sizes the cell before binding so every picture lands in a square of the shared size.
		setItemHeightWidth(holder.imgView);
		// With four pictures the third cell stays empty, so later cells shift back by one
		if (isFourPic && position > 1) {
			if (position == 2) {
				// A reused cell drops the picture, pending load and click of its last use
				ImageLoader.getInstance().cancelDisplayTask(holder.imgView);
				holder.imgView.setImageDrawable(null);
				holder.imgView.setOnClickListener(null);
				return convertView;
			}
			// Cell 3 shows picture 2 and cell 4 shows picture 3.
			position = position - 1;
		}
		// The tag holds the picture index
		holder.imgView.setTag(position);

		ImageLoaderUtils.displaySmallImage(context, dataList.get(position), holder.imgView, R.drawable.empty_photo);
		ContextUtils.setImageViewOnLongClickBg(holder.imgView);
		holder.imgView.setOnClickListener(imgViewOnClick);
		return convertView;
	}

	/**
	 * Until a size is known, each call waits for one global layout pass, removes its own listener
	 * so it runs once, and only the first pass to finish records the size.
	 */
	public void setItemHeightWidth(final View view) {
		if (PARAMS_COLUMNS != null) {
			if (view.getLayoutParams() != PARAMS_COLUMNS) {
				view.setLayoutParams(PARAMS_COLUMNS);
			}
		} else {
			ViewTreeObserver vto = view.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Below API 16 only the older name of the removal method exists.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					if (PARAMS_COLUMNS == null) {
						PARAMS_COLUMNS = view.getLayoutParams();
						// The first view's own params object becomes the shared one and is then
						// set on other views as well.
						PARAMS_COLUMNS.width = view.getWidth();
						PARAMS_COLUMNS.height = PARAMS_COLUMNS.width;
					}
					view.setLayoutParams(PARAMS_COLUMNS);
				}
			});
		}
	}

	final class ViewHolder {
		ImageView imgView;
	}

	View.OnClickListener imgViewOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The index stored by getView already has the four-picture shift removed, so it
			// indexes dataList directly.
			int index = (Integer) view.getTag();

			if (imgClickListener != null) {
				imgClickListener.OnImgClick(dataList, index);
			}
		}
	};

}
