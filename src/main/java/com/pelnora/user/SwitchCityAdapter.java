/*
 * Feeds province or city names to a wheel picker, choosing between them by the type given at
 * construction. Callers load a list with setDataAndRefresh, whose elements must be Province for
 * TYPE_PROVINCE or City for TYPE_CITY, because getItemText and setCurrentItem cast by type. The
 * remembered current index is drawn in black so the selected row stands out.
 */
package com.pelnora.user;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.base.network.okhttp.BaseEntity;
import com.base.ui.widget.wheel.AbstractWheelTextAdapter;
import com.pelnora.android.R;
import com.pelnora.user.data.City;
import com.pelnora.user.data.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes :详细切换城市适配器
 */
public class SwitchCityAdapter extends AbstractWheelTextAdapter {

    public static int TYPE_PROVINCE = 0;
    public static int TYPE_CITY =  1;// 1市

    private int type;//0为省级联动,1为市级联动

    private String mLocateCityCode;

    private final List<BaseEntity> mData;

    public SwitchCityAdapter(Context context, int type) {
        // Each row uses item_switch_city, and its text is placed in the R.id.name view.
        super(context, R.layout.item_switch_city, 0);
        setItemTextResource(R.id.name);
        this.type = type;
        mData = new ArrayList<BaseEntity>();
    }

    /**
     * 设置数据并刷新
     * @param data
     */
    public void setDataAndRefresh(List data) {
        // The contents are replaced rather than appended, and the wheel is notified; null or empty
        // input leaves the adapter empty.
        mData.clear();
        if (data!=null && data.size() > 0) {
            mData.addAll(data);
        }
        notifyDataChangedEvent();
    }

    @Override
    protected CharSequence getItemText(final int index) {
        String result = "";
        if (mData.size() < 0) {
            result = "";
        } else {
            if (this.type == TYPE_PROVINCE) {
                Province provinceInfo = (Province) mData.get(index);
                result = provinceInfo.getProvinceName();
            } else if (this.type == TYPE_CITY) {
                City cityInfo = (City) mData.get(index);
                result = cityInfo.getCityName();
            }
            // Only the row at mCurrentItem gets the black font markup; every other row is returned
            // as plain text.
            if (mCurrentItem == index) {
                return Html.fromHtml("<font color=\"#000000\">"+result+"</font>");
            }
        }
        return result;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return super.getItem(index, convertView, parent);
    }

    @Override
    public int getItemsCount() {
        return mData.size();
    }

    private int mCurrentItem;

    /**
     * The index is not checked against the data size.
     */
    public void setCurrentItem(int index) {
        mCurrentItem = index;
    }

    /**
     * This is a linear search by name where the first match wins; if nothing matches, the previous
     * index is kept.
     */
    public void setCurrentItem(String cityName) {
        if (this.type == TYPE_PROVINCE) {
            for (int i=0; i<mData.size(); i++){
                Province provinceInfo = (Province) mData.get(i);
                if (provinceInfo.getProvinceName().equals(cityName)) {
                    mCurrentItem = i;
                    break;
                }
            }
        } else if (this.type == TYPE_CITY) {
            for (int i=0; i<mData.size(); i++){
                City cityInfo = (City) mData.get(i);
                if (cityInfo.getCityName().equals(cityName)) {
                    mCurrentItem = i;
                    break;
                }
            }
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 是否为数据为空
     *
     * @return true 为空
     */
    public boolean isEmpty() {
        return getItemsCount() == 0;
    }

    public void setLocateCityCode(String locateCityCode){
        this.mLocateCityCode = locateCityCode;
    }
}
