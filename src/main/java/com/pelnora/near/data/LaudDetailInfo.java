/*
 * Bean for one user who liked a post. The like-list and avatar-grid adapters display it.
 */
package com.pelnora.near.data;

import com.base.network.okhttp.BaseEntity;

import java.io.Serializable;

/**
 * 给动态点赞的用户；随 DynamicDetail.voteuserlist 一起序列化
 */
public class LaudDetailInfo extends BaseEntity implements Serializable {

    private String userid;
    private String username;
    private String name;
    private String logo;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * No setter exists. The like list uses this as the key when it opens a profile.
     */
    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
