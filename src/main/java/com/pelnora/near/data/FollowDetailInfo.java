/*
 * Bean for one followed user. Only the follow-state code can be changed after loading.
 */
package com.pelnora.near.data;

import com.base.network.okhttp.BaseEntity;

/**
 * 关注列表中的一个用户
 */
public class FollowDetailInfo extends BaseEntity {

    private String userid;
    private String username;
    private String name;
    private String logo;
    /**
     * 1 互相关注, 0 单向; 本页取消关注后本地置为 -1
     */
    private int isexchange;

    /**
     * Only 1 is mutual. Both 0 and the local -1 return false, so use getIsexchange to tell them
     * apart.
     */
    public boolean isExchange() {
        return isexchange == 1;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getIsexchange() {
        return isexchange;
    }

    public void setIsexchange(int isexchange) {
        this.isexchange = isexchange;
    }
}
