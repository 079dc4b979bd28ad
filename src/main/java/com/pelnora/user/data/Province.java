/*
 * Single-field entity with a getter and setter for the province name and no validation.
 */
package com.pelnora.user.data;

import com.base.network.okhttp.BaseEntity;

/**
 * 省份，CityProtocol.CityEntity 的 pNameList 元素；City.provinceName 与它的 provinceName 对应
 */
public class Province extends BaseEntity {

    private String provinceName;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
