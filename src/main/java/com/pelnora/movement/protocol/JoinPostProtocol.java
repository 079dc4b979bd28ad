/*
 * Submits sign-ups for a post to "Join.json", sending the post id as pid along with the user name,
 * token and contact details. joinPost sends an individual sign-up built from separate strings and
 * sends no type. The three SignInfo-based methods all send pid, truename, idcard, groupname,
 * groupitemid, contact and ice, and differ in type and ps. joinGroupPost uses type "1" with the
 * record's ps, addGroupMemberPost uses type "1" with ps fixed at 1, and addGroupMemberCountPost
 * uses type "2" with the record's ps.
 */
package com.pelnora.movement.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;
import com.pelnora.movement.data.SignInfo;

public class JoinPostProtocol extends BaseProtocol {

    /**
     * Values for the type field. SIGN_OWN "0" is not sent by any method here, but it equals the
     * type GetJoinInfoProtocol.getJoinInfo uses.
     */
    public static final class TYPE {
        public static final String SIGN_OWN = "0";
        public static final String SIGN_GROUP = "1";
        public static final String SIGN_ADD_MEMBER_COUNT = "2";
    }

    public JoinPostProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "Join.json";
    }

    /**
     * itemid is the post being joined and goes as pid; idcard and the other strings are passed
     * through as given.
     */
    public void joinPost(String username, String token, String itemid, String truename, String idcard, String telephone,
                         String contact, String ice, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("pid",itemid);
        addRequestKeyValue("truename",truename);
        addRequestKeyValue("idcard",idcard);
        addRequestKeyValue("telephone",telephone);
        addRequestKeyValue("contact",contact);
        addRequestKeyValue("ice", ice);
        requestPost(resultCallbacks);
    }

    //Type=0表示自己报名       Type=1表示团队报名
    public void joinGroupPost(String username, String token, SignInfo signInfo, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("pid", signInfo.getPid());
        addRequestKeyValue("truename", signInfo.getTruename());
        addRequestKeyValue("idcard", signInfo.getIdcard());
        addRequestKeyValue("ps", signInfo.getPs());
        // type is fixed to SIGN_GROUP, so a SignInfo sent here is always a group sign-up, with
        // groupname and groupitemid naming the group.
        addRequestKeyValue("type", TYPE.SIGN_GROUP);
        addRequestKeyValue("groupname", signInfo.getGroupname());
        addRequestKeyValue("groupitemid", signInfo.getGroupitemid());
        addRequestKeyValue("telephone", signInfo.getTelephone());
        addRequestKeyValue("contact", signInfo.getContact());
        addRequestKeyValue("ice", signInfo.getIce());
        requestPost(resultCallbacks);
    }

    /**
     * Sends the same fields as joinGroupPost except ps.
     */
    public void addGroupMemberPost(String username, String token, SignInfo signInfo, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("pid", signInfo.getPid());
        addRequestKeyValue("truename", signInfo.getTruename());
        addRequestKeyValue("idcard", signInfo.getIdcard());
        // ps is the integer 1 here, whatever signInfo.getPs() holds.
        addRequestKeyValue("ps", 1);
        addRequestKeyValue("type", TYPE.SIGN_GROUP);
        addRequestKeyValue("groupname", signInfo.getGroupname());
        addRequestKeyValue("groupitemid", signInfo.getGroupitemid());
        addRequestKeyValue("telephone", signInfo.getTelephone());
        addRequestKeyValue("contact", signInfo.getContact());
        addRequestKeyValue("ice", signInfo.getIce());
        requestPost(resultCallbacks);
    }

    /**
     * Sends type "2" (SIGN_ADD_MEMBER_COUNT) and, unlike the other two group methods, no telephone
     * field.
     */
    public void addGroupMemberCountPost(String username, String token, SignInfo signInfo, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("pid", signInfo.getPid());
        addRequestKeyValue("truename", signInfo.getTruename());
        addRequestKeyValue("idcard", signInfo.getIdcard());
        addRequestKeyValue("ps", signInfo.getPs());
        addRequestKeyValue("type", TYPE.SIGN_ADD_MEMBER_COUNT);
        addRequestKeyValue("groupname", signInfo.getGroupname());
        addRequestKeyValue("groupitemid", signInfo.getGroupitemid());
        addRequestKeyValue("contact", signInfo.getContact());
        addRequestKeyValue("ice", signInfo.getIce());
        requestPost(resultCallbacks);
    }
}
