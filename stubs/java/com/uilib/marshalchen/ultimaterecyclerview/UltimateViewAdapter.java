// Stand-in for UltimateRecyclerView's adapter (vendored library, not served): a RecyclerView.Adapter
// with an optional header row at position 0 and an optional load-more footer as the last row.
package com.uilib.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	private static final int TYPE_NORMAL = 0, TYPE_HEADER = 1, TYPE_FOOTER = 2;

	protected View customHeaderView;
	protected View customLoadMoreView;

	public abstract VH getViewHolder(View view);

	public abstract VH onCreateViewHolder(ViewGroup parent);

	/** 数据行数，不含头和尾 */
	public abstract int getAdapterItemCount();

	public abstract long generateHeaderId(int position);

	public abstract VH onCreateHeaderViewHolder(ViewGroup parent);

	public abstract void onBindHeaderViewHolder(VH holder, int position);

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return getViewHolder(customHeaderView);
		} else if (viewType == TYPE_FOOTER) {
			if (customLoadMoreView.getLayoutParams() == null) {
				customLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return getViewHolder(customLoadMoreView);
		}
		return onCreateViewHolder(parent);
	}

	@Override
	public int getItemViewType(int position) {
		if (customHeaderView != null && position == 0) {
			return TYPE_HEADER;
		} else if (customLoadMoreView != null && position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		return TYPE_NORMAL;
	}

	@Override
	public int getItemCount() {
		return getAdapterItemCount() + (customHeaderView != null ? 1 : 0) + (customLoadMoreView != null ? 1 : 0);
	}

	void setCustomHeaderView(View view) {
		customHeaderView = view;
		notifyDataSetChanged();
	}

	public void setCustomLoadMoreView(View view) {
		customLoadMoreView = view;
	}

	public View getCustomLoadMoreView() {
		return customLoadMoreView;
	}

	public void toggleSelection(int pos) {
		notifyItemChanged(pos);
	}

	public void setSelected(int pos) {
		notifyItemChanged(pos);
	}

	public void clearSelection(int pos) {
		notifyItemChanged(pos);
	}

	/** position 是 list 的下标，通知时加上头的偏移 */
	protected <T> void insert(List<T> list, T object, int position) {
		list.add(position, object);
		notifyItemInserted(customHeaderView != null ? position + 1 : position);
	}

	/** position 是适配器的位置，有头时 list 下标为 position - 1 */
	protected void remove(List<?> list, int position) {
		list.remove(customHeaderView != null ? position - 1 : position);
		notifyItemRemoved(position);
	}

	protected void clear(List<?> list) {
		int size = list.size();
		list.clear();
		notifyItemRangeRemoved(customHeaderView != null ? 1 : 0, size);
	}
}
