/*
 * Holds one activity or news item, both as a network entity and as a row of the local publish
 * table, with helpers for its sign-up deadline and capacity. The deadline string is parsed with
 * the shared movement date format and moved to the end of that day, and isExpired and getValideDay
 * both use that end time. Pictures live in a lazily created list that setters copy into and clone
 * duplicates, so a copy and its original don't share it. Static methods give the field lists
 * requested for list, news and my-activity pages.
 */
package com.pelnora.movement.data;

import android.text.TextUtils;

import com.base.network.okhttp.BaseEntity;
import com.base.util.TimeStampUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 活动或资讯（catid 1 官方活动, 2 用户活动, 3 资讯），既是网络实体，也是本地发布表的一行
 */
public class Movement extends BaseEntity implements Serializable, Cloneable {

    /**
     * Millisecond units for the deadline arithmetic. The trailing L makes each constant a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long MINUTE = 60 * 1000L;

    private String itemid;
    private String username; // 发布者
    private String title;
    private String introduce;
    private String content;
    private String thumb; // 封面，网络地址或本地路径
    private long addtime;
    private String joiner;
    private int joins; // 已报名人数
    private long comments;
    private int areaid;
    private int catid;
    private String mapinfo;
    private ArrayList<String> pics;
    /**
     * 报名截止日期 yyyy-MM-dd，当天有效；为空表示不限
     */
    private String validetime;
    private int ps; // 人数上限，0 表示不限
    private String cityname; // 为空表示全部城市
    private String fee;
    private int isfav;
    /**
     * 本地发布状态位：0x01 已发布, 0x10 上传中, 0x100 发布失败
     */
    private int movementPostStatus;

    /**
     * 列表页请求的字段
     */
    public static String getMovementItemField() {
        return "itemid,username,title,thumb,catid,cityname,validetime,fee,ps,joins,addtime";
    }

    public static String getNewsThumbField() {
        // Drops cityname, validetime, fee, ps and joins from the list fields and adds introduce.
        return "itemid,username,title,introduce,thumb,catid,addtime";
    }

    public static String getMyMovementField() {
        // The list-page fields with introduce added after title.
        return "itemid,username,title,introduce,thumb,catid,cityname,validetime,fee,ps,joins,addtime";
    }

    /**
     * 活动日期的显示与提交格式 yyyy-MM-dd
     */
    public static String getDisplayDateStr(Date date) {
        return TimeStampUtils.movementFormat.format(date);
    }

    /**
     * 路径相同且顺序相同才算同一图集，null 当作空列表
     */
    public static boolean isSamePics(ArrayList<String> pics, ArrayList<String> bPics) {
        // Reassigning the parameters leaves the caller's references unchanged. Two nulls are
        // equal, and a null equals an empty list.
        if (pics == null) {
            pics = new ArrayList<>();
        }
        if (bPics == null) {
            bPics = new ArrayList<>();
        }
        // ArrayList.equals compares elements pairwise in order, so the same paths in a different
        // order count as different.
        return pics.equals(bPics);
    }

    /**
     * 截止时刻：validetime 那一天结束时；未设置或无法解析时返回 -1
     */
    private long getValideEndTime() {
        if (TextUtils.isEmpty(validetime)) {
            return -1;
        }
        try {
            // A date parses to the start of that day, and adding DAY gives the start of the next
            // day, so the whole deadline day is still open.
            return TimeStampUtils.movementFormat.parse(validetime).getTime() + DAY;
        } catch (ParseException e) {
            return -1;
        }
    }

    public boolean isExpired() {
        long end = getValideEndTime();
        // A missing or unparsable deadline gives -1, which never expires. Expiry starts exactly at
        // the end instant.
        return end >= 0 && System.currentTimeMillis() >= end;
    }

    /**
     * 报名人数已满
     */
    public boolean isExceed() {
        // A ps of 0 or less means no limit. With ps 10, joins 10 is full and joins 9 is not.
        return ps > 0 && joins >= ps;
    }

    /**
     * 距截止还剩的 {天, 小时, 分钟}
     */
    public String[] getValideDay() {
        // Past deadlines and missing deadlines both clamp to zero, giving {"0","0","0"}. For
        // example, 90,061,000 ms left gives 1 day with 3,661,000 ms over, which is 1 hour with
        // 61,000 ms over, which is 1 minute: {"1","1","1"}.
        long left = Math.max(0, getValideEndTime() - System.currentTimeMillis());
        return new String[]{String.valueOf(left / DAY), String.valueOf(left % DAY / HOUR),
                String.valueOf(left % HOUR / MINUTE)};
    }

    public boolean isCollection() {
        // Only the value 1 counts as collected.
        return isfav == 1;
    }

    /**
     * 图集另拷一份，副本和原件的 pics 互不影响
     */
    @Override
    public Object clone() {
        try {
            // The superclass copy is shallow. String and primitive fields can be shared, but the
            // pics list cannot.
            Movement movement = (Movement) super.clone();
            if (pics != null) {
                movement.pics = new ArrayList<>(pics);
            }
            return movement;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected. It wraps the checked
            // exception so clone can drop the throws clause.
            throw new RuntimeException(e);
        }
    }

    public ArrayList<String> getPics() {
        // Lazy creation means callers never get null, and they get the live list, not a copy.
        if (pics == null) {
            pics = new ArrayList<>();
        }
        return pics;
    }

    /**
     * 拷贝传入的元素，传 null 清空
     */
    public void setPics(ArrayList<String> pics) {
        // getPics makes sure the list exists, so this.pics is non-null below. Elements are copied,
        // and later changes to the argument don't affect this object.
        getPics().clear();
        if (pics != null) {
            this.pics.addAll(pics);
        }
    }

    /**
     * Appends to the existing pictures. Null is ignored.
     */
    public void addPics(ArrayList<String> pics) {
        if (pics != null) {
            getPics().addAll(pics);
        }
    }

    /**
     * 逗号连接的图片路径，没有图片时为 ""；与 MovementDBManager 的拆分对应
     */
    public String getPicListString() {
        // Paths are joined in list order. For paths a and b the result is "a,b".
        return TextUtils.join(",", getPics());
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getJoiner() {
        return joiner;
    }

    public void setJoiner(String joiner) {
        this.joiner = joiner;
    }

    public int getJoins() {
        return joins;
    }

    public void setJoins(int joins) {
        this.joins = joins;
    }

    public long getComments() {
        return comments;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getMapinfo() {
        return mapinfo;
    }

    public void setMapinfo(String mapinfo) {
        this.mapinfo = mapinfo;
    }

    public String getValidetime() {
        return validetime;
    }

    public void setValidetime(String validetime) {
        this.validetime = validetime;
    }

    public int getPs() {
        return ps;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    public int getMovementPostStatus() {
        return movementPostStatus;
    }

    public void setMovementPostStatus(int movementPostStatus) {
        this.movementPostStatus = movementPostStatus;
    }
}
