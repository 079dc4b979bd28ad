/*
 * Shows a list of hobbies, each with an icon and a name, and lets the user toggle which ones are
 * selected. setHobby replaces the shown list, rebuilds the selection by matching names from the
 * hosting activity's interest string against the new list, and then redraws. A click on a row
 * toggles that hobby in the selected list and swaps its icon between the normal and the "down"
 * image. Selection is keyed by the hobby's normal icon id, not by its name or object identity.
 * getSelectedHobby returns the live selection list, not a copy.
 */
package com.pelnora.profile.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;
import com.pelnora.profile.HobbySelectActivity;
import com.pelnora.profile.data.Hobby;
import com.pelnora.user.data.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HobbyAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    private final HobbySelectActivity mActivity;
    private final List<Hobby> mList = new ArrayList<>();
    /**
     * Holds the selected hobbies, which are compared by getHobbyIcon(). Passing null to
     * setSelectedHobby leaves this list empty.
     */
    private final List<Hobby> mSelectedHobby = new ArrayList<>();

    public HobbyAdapter(HobbySelectActivity activity) {
        mActivity = activity;
    }

    public void setSelectedHobby(List<Hobby> selectedHobby) {
        mSelectedHobby.clear();
        if (selectedHobby != null) {
            mSelectedHobby.addAll(selectedHobby);
        }
    }

    public void setHobby(List<Hobby> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // The selection is rebuilt from the new list, so any earlier toggles are dropped.
        // notifyDataSetChanged then rebinds every row, so selected rows show their down icon.
        setSelectedHobby(updateSelectedList(list, mActivity.getHobby()));
        notifyDataSetChanged();
    }

    /**
     * Indexes each hobby by name, with a later duplicate name replacing an earlier one. It then
     * keeps the interest names that are found, in their own order. For example, hobbies [A, B, C]
     * and parsed interests ["C", "X", "A"] yield [C, A]. A null list or an empty interest string
     * yields an empty list.
     */
    private List<Hobby> updateSelectedList(List<Hobby> hobbyList, String mInterest_Name) {
        List<Hobby> selectList = new ArrayList<>();
        if (hobbyList == null || TextUtils.isEmpty(mInterest_Name)) {
            return selectList;
        }

        List<String> interestNames = User.getInterestArray(mInterest_Name);
        Map<String, Hobby> classMap = new HashMap<>();
        for (int i = 0, size = hobbyList.size(); i < size; i++) {
            classMap.put(hobbyList.get(i).getHobbyName(), hobbyList.get(i));
        }
        for (int j = 0; j < interestNames.size(); j++) {
            if (classMap.get(interestNames.get(j)) != null) {
                selectList.add(classMap.get(interestNames.get(j)));
            }
        }
        return selectList;
    }

    public List<Hobby> getSelectedHobby() {
        return mSelectedHobby;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hobby, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final Hobby item = mList.get(position);
        // Draws the normal icon first. The loop below replaces it with the down icon when this
        // hobby is selected, so a recycled row does not keep the previous item's state.
        ImageLoaderUtils.displayImage(mActivity, item.getHobbyIcon(), holder.iv_icon);
        if (!TextUtils.isEmpty(item.getHobbyName())) {
            holder.tv_title.setText(item.getHobbyName());
        }
        holder.rl_hobby.setTag(item);
        holder.rl_hobby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hobby item = (Hobby) v.getTag();
                // Toggle: a selected hobby is removed and goes back to its normal icon; any other
                // hobby is appended and shows its down icon. Only this row's image changes, and no
                // notify call is made.
                if(isSelected(item.getHobbyIcon())) {
                    removeItem(item.getHobbyIcon());
                    ImageLoaderUtils.displayImage(mActivity, item.getHobbyIcon(), holder.iv_icon);
                }else{
                    mSelectedHobby.add(item);
                    ImageLoaderUtils.displayImage(mActivity, item.getHobbyIconDown(), holder.iv_icon);
                }

            }
        });
        for (int i = 0; i < mSelectedHobby.size(); i++) {
            if (mSelectedHobby.get(i).getHobbyIcon() == item.getHobbyIcon()) {
                ImageLoaderUtils.displayImage(mActivity, item.getHobbyIconDown(), holder.iv_icon);
                break;
            }
        }
    }
    /**
     * Returns true when any selected hobby has this normal icon id. The scan is linear in the size
     * of the selection.
     */
    private boolean isSelected(int id){
        for (int i = 0; i < mSelectedHobby.size(); i++) {
            if (mSelectedHobby.get(i).getHobbyIcon() == id) {
                return true;
            }
        }
        return false;
    }
    /**
     * Drops selected entries whose normal icon id equals id.
     */
    private void removeItem(int id){
        for (int i = 0; i < mSelectedHobby.size(); i++) {
            if (mSelectedHobby.get(i).getHobbyIcon() == id) {
                mSelectedHobby.remove(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
