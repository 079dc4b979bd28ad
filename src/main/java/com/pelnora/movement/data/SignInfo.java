/*
 * Carries one sign-up record with personal, emergency-contact and team fields. It is Serializable
 * so it can be stored or passed with Java serialization.
 */
package com.pelnora.movement.data;

import com.base.network.okhttp.BaseEntity;

import java.io.Serializable;

/**
 * 一条活动报名记录（个人、领队或队员）
 */
public class SignInfo extends BaseEntity implements Serializable {

    private String itemid; // 报名记录id
    private String pid; // 活动id
    private String username;
    private String truename;
    private String idcard;
    private String telephone;
    private String contact; // 紧急联系人
    private String ice; // 紧急联系电话
    private String groupname;
    private String groupitemid; // 队伍id，领队和队员相同
    /**
     * Kept as text, unlike Movement's integer limit, so parse it before doing any arithmetic.
     */
    private String ps; // 人数
    /**
     * Only "0" has a stated meaning here.
     */
    private String status; // "0" 未支付

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Like groupitemid and status, this field has no setter in this class.
     */
    public String getUsername() {
        return username;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getIce() {
        return ice;
    }

    public void setIce(String ice) {
        this.ice = ice;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    /**
     * Shared by a leader and members of one team, so it can group their records.
     */
    public String getGroupitemid() {
        return groupitemid;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getStatus() {
        return status;
    }
}
