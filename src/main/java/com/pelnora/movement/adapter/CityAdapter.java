/*
 * Lists cities for CityActivity, with cities marked "top" first and the rest grouped by the first
 * pinyin letter. mLetterMaps maps each letter to the list index of its first non-top city.
 * getLetterPostion reads that map to jump to a letter, and bindNormalView uses it to show a letter
 * heading only on that first city. Adapter positions sit one above list indexes, as
 * onBindViewHolder and getItem shift by one. Tapping a row passes its city to the activity's
 * selectCity.
 */
package com.pelnora.movement.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnora.android.R;
import com.pelnora.movement.CityActivity;
import com.pelnora.user.data.City;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {
    private final List<City> mList = new ArrayList<City>();
    private final SparseIntArray mLetterMaps;
    private final CityActivity mActivity;

    public CityAdapter(CityActivity act) {
        mActivity = act;
        mLetterMaps = new SparseIntArray();
    }

    public int getLetterPostion(final String letter) {
        // Only the first character is looked up, so the string must not be empty; a letter with no
        // city gives -1, and any other result is a list index.
        int index = mLetterMaps.indexOfKey(letter.charAt(0));
        return index >= 0 ? mLetterMaps.valueAt(index) : -1;
    }

    /**
     * Skips top cities and keeps the first index seen for each letter: after two top cities,
     * Beijing, Baoding and Changsha at indexes 2, 3 and 4 map Beijing's letter to 2 and Changsha's
     * to 4. topHeaderCount stays 0, so stored values are plain list indexes, and only row pos is
     * notified afterwards.
     */
    public void reBuildLetterPosition(int pos) {
        mLetterMaps.clear();
        int topHeaderCount = 0;
        for (int i = 0, size = mList.size(); i < size; i++) {
            if (mList.get(i).getTopCity().equals("top")){
                continue;
            }

            if (mLetterMaps.indexOfKey(mList.get(i).getCityNamePySmallChar()) >= 0) {
                continue;
            }
            mLetterMaps.put(mList.get(i).getCityNamePySmallChar(), i + topHeaderCount);
        }
        notifyItemChanged(pos);
    }

    public int getCityPosition(String id) {
        // Linear search by id; the id must not be null, and -1 means no match.
        for (int i = 0, size = mList.size(); i < size; i++) {
            if (id.equals(mList.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
    public City getCityByName(String name) {
        // Returns the first city whose name matches exactly, or null.
        for (int i = 0, size = mList.size(); i < size; i++) {
            if (name.equals(mList.get(i).getCityName())) {
                return mList.get(i);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Position p binds list index p - 1; positions that fail these bounds checks are left
        // unbound.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.size()
                + 1 : position < mList.size() + 1) && (customHeaderView == null ||
                position > 0)) {
            bindNormalView(holder, position - 1);
        }
    }

    private void bindNormalView(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        City city = mList.get(position);
        vh.tv_name.setText(city.getCityName());
        // Among top cities only the row at list index 0 shows the hot-city heading; the rest hide
        // it.
        if (city.getTopCity().equals("top")) {
            if (position == 0) {
                vh.tv_letter.setText(mActivity.getString(R.string.hot_city));
                if (vh.tv_letter.getVisibility() != View.VISIBLE) {
                    vh.tv_letter.setVisibility(View.VISIBLE);
                }
            } else if (vh.tv_letter.getVisibility() != View.GONE) {
                vh.tv_letter.setVisibility(View.GONE);
            }
        } else {
            // A regular city shows its letter only when its index is a stored group start, so one
            // heading appears per letter.
            if (mLetterMaps.indexOfValue(position) >= 0) {
                vh.tv_letter.setText(String.valueOf(city.getCityNamePySmallChar()));
                if (vh.tv_letter.getVisibility() != View.VISIBLE) {
                    vh.tv_letter.setVisibility(View.VISIBLE);
                }
            } else if (vh.tv_letter.getVisibility() != View.GONE) {
                vh.tv_letter.setVisibility(View.GONE);
            }
        }
        // The city is kept on the row so the click reads whichever city the row was last bound to.
        vh.rl_city.setTag(city);
        vh.rl_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.selectCity((City) v.getTag());
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View v) {
        return new UltimateRecyclerviewViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_city, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void insert(City city, int position) {
        // Top cities, and letters already mapped, leave the letter map unchanged.
        if (!city.getTopCity().equals("top") && mLetterMaps.indexOfKey(city.getCityNamePySmallChar()) < 0) {
            // Stores the list index, as reBuildLetterPosition does and bindNormalView reads.
            mLetterMaps.put(city.getCityNamePySmallChar(), position);
        }
        insert(mList, city, position);
    }

    public void insert(City city) {
        insert(city, mList.size());
    }

    public void remove(int position) {
        // With a header, the position is moved up by one before the shared remove runs.
        if (customHeaderView != null) {
            position += 1;
        }
        remove(mList, position);
    }

    public void clear() {
        clear(mList);
        // The letter map is emptied too, so no letter keeps pointing into the old list.
        mLetterMaps.clear();
    }

    public void resetCity(List<City> topCity) {
        // A null or empty list removes the current cities one at a time through remove instead of
        // clearing them at once.
        if (topCity == null || topCity.size() == 0) {
            int size = mList.size();
            int i = 0;
            // always removes the current first city until the list is empty
            while (i < size && mList.size() != 0) {
                remove(getCityPosition(mList.get(i).getId()));
            }
            return;
        }
        // A non-empty list replaces everything; the loop then rebuilds the letter map once per
        // city, each pass notifying that index, so 3 cities rebuild it 3 times.
        mList.clear();
        mList.addAll(topCity);
        notifyDataSetChanged();
        for (int i = 0, size = mList.size(); i < size; i++) {
            reBuildLetterPosition(i);
        }
    }

    @Override
    public long generateHeaderId(int position) {
        // Returns -1 for every position, so no sticky section headers are produced.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // No header holder is supplied.
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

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

    public City getItem(int position) {
        // Takes an adapter position (list index + 1); the header at 0 and the rows past the list
        // have no city.
        return position > 0 && position <= mList.size() ? mList.get(position - 1) : null;
    }

    /**
     * Holds the row's name, letter heading and clickable container.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        TextView tv_name;
        TextView tv_letter;
        RelativeLayout rl_city;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_letter = (TextView) itemView.findViewById(R.id.tv_letter);
            rl_city = (RelativeLayout) itemView.findViewById(R.id.rl_city);
        }
    }
}
