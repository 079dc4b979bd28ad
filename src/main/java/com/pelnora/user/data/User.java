/*
 * Carries one user's profile fields through plain getters and setters. Two helpers split the text
 * forms of area and interests. getAreaArray breaks the picker's "province city" text into parts.
 * getInterestArray turns stored hobby text into a mutable list, undoing the join
 * HobbySelectActivity makes with INTEREST_SEPARATOR. Being Serializable, a whole User can be put
 * into an intent extra.
 */
package com.pelnora.user.data;

import android.text.TextUtils;

import com.base.network.okhttp.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户信息，既是网络实体，也是本地用户表的一行
 */
public class User extends BaseEntity implements Serializable {

    /**
     * 兴趣之间的分隔符，HobbySelectActivity 按它拼接
     */
    public static final String INTEREST_SEPARATOR = ",";

    private String userid;
    private String username; // 登录手机号
    private String password; // 只在提交时使用
    private String name; // 昵称
    private String logo;
    private String sex; // "1" 男, "0" 女
    private String city;
    private String cityname;
    private double lat;
    private double lng;
    private int utype;
    /**
     * Stays 0 when never set, which is neither of the listed levels.
     */
    private int admin; // 1 城市管理员, 2 超级管理员
    private int aid;
    private String managercityname;
    /**
     * Interest names joined with INTEREST_SEPARATOR; split back into a list with getInterestArray.
     */
    private String hobby;
    private String birthday;
    private int followers; // 关注他的人数
    private int tofollowers; // 他关注的人数
    private int posts;

    /**
     * 把选择器的地区文本 "省 市" 按空格拆开：[0] 省，[1] 市；空文本返回 null
     */
    public String[] getAreaArray(String area) {
        if (TextUtils.isEmpty(area)) {
            return null;
        }
        // Trimming stops outer spaces from adding empty parts, e.g. " A B " gives [A, B]. Text of
        // spaces only gives [""], a double inner space gives an empty middle part, and text
        // without a space gives one element, so check the length before reading [1].
        return area.trim().split(" ");
    }

    /**
     * 把存储的兴趣文本拆成兴趣名列表，空文本返回空列表
     */
    public static List<String> getInterestArray(String interest) {
        if (TextUtils.isEmpty(interest)) {
            return new ArrayList<>();
        }
        // split drops trailing empty parts, so "run,swim," gives [run, swim], while ",run" keeps a
        // leading empty name; copying into an ArrayList makes the list resizable.
        return new ArrayList<>(Arrays.asList(interest.split(INTEREST_SEPARATOR)));
    }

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getManagercityname() {
        return managercityname;
    }

    public void setManagercityname(String managercityname) {
        this.managercityname = managercityname;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getTofollowers() {
        return tofollowers;
    }

    public void setTofollowers(int tofollowers) {
        this.tofollowers = tofollowers;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }
}
