/*
 * Requests getcity.json, whose answer is described by CityEntity with its city list and province
 * list. getCityCache tags the callback with CACHE_KEY before posting, and the callback saves the
 * answer under that key.
 */
package com.pelnora.user.protocol;

import android.content.Context;

import com.base.network.okhttp.BaseEntity;
import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;
import com.pelnora.user.data.City;
import com.pelnora.user.data.Province;

import java.util.List;

/**
 * 城市列表(省份与城市)
 */
public class CityProtocol extends BaseProtocol {

    public CityProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "getcity.json";
    }

    /**
     * Public, so code that reads the cached list can use the same key the request stores under.
     */
    public static final String CACHE_KEY = "city_list";

    /**
     * 取城市列表，返回的数据按CACHE_KEY存入磁盘缓存
     */
    public void getCityCache(ResultCallback resultCallbacks) {
        // Set on the callback rather than the request, and before requestPost, so the key is
        // already in place when the answer arrives.
        resultCallbacks.setCacheKey(CACHE_KEY);
        requestPost(resultCallbacks);
    }

    public static class CityEntity extends BaseEntity {

        private List<City> cityList;

        private List<Province> pNameList;

        public List<City> getCityList() {
            return cityList;
        }

        public List<Province> getpNameList() {
            return pNameList;
        }
    }

}
