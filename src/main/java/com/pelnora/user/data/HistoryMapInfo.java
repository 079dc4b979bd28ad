/*
 * Plain bean for one history map record: the owner's id and name, the map data as text, and when
 * it was added. Every field is set and read through its own setter and getter, with no checks.
 */
package com.pelnora.user.data;

/**
 * 用户的一条历史地图位置记录，只存在本地表 TABLE_MAP_INFO
 */
public class HistoryMapInfo {

    private String userid;
    private String username;
    private String mapInfo;
    private long addtime;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMapInfo() {
        return mapInfo;
    }

    public void setMapInfo(String mapInfo) {
        this.mapInfo = mapInfo;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }
}
