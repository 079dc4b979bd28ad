/*
 * Read-only holder of one bound third-party account: the platform name and that platform's openid.
 */
package com.pelnora.profile.data;

import com.base.network.okhttp.BaseEntity;

/**
 * 已绑定的第三方账号，site 为 "qq"、"wechat" 或 "sina"
 */
public class BindListData extends BaseEntity {

    private String site;
    private String openid;

    public String getSite() {
        return site;
    }

    public String getOpenid() {
        return openid;
    }
}
