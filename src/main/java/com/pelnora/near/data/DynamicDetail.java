/*
 * Holds one post: author fields, text, counters, the viewer's vote and favourite flags, picture
 * paths, the list of vote users, and a postStatus bitmask for local publishing state. The picture
 * and vote lists are created on first access, and their setters copy entries into the held list
 * instead of keeping the caller's list. addtime is kept in seconds as set, while getAddtime
 * reports milliseconds; DynamicDBManager relies on this by dividing by 1000 on write.
 */
package com.pelnora.near.data;

import android.text.TextUtils;

import com.base.network.okhttp.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicDetail extends BaseEntity implements Serializable{

    /* post 状态位标志，可按位组合 */
    public static class PostStatus{
        /**
         * Each flag is its own bit (1, 16, 256), so flags combine with |: PUBLISHED | POSTING is
         * 17, and clearing POSTING then setting POST_FAIL turns 17 into 257.
         */
        public static final int PUBLISHED = 0x01; // 已发布
        public static final int POSTING = 1 << 4; // 上传中
        public static final int POST_FAIL = 1 << 8;// 发布失败
    }

    /**
     * 动态项的唯一标示
     */
    private String itemid;
    private String username;
    private String name;
    private String logo;
    private long addtime;
    private String adddate;
    private String content;
    private long comments; //回复数
    private long vote; //顶数
    private long fav;   //收藏
    private long hits;  //浏览数

    private ArrayList<String> pics;    //图片列表
    private int isvote; //是否点过赞
    private int isfav; //是否收藏
    private ArrayList<LaudDetailInfo> voteuserlist;

    /**
     * -1 means no status has been set; because -1 has every bit set, the DynamicManager status
     * checks reject negative values before testing any flag.
     */
    private int postStatus = -1;
    private String userid;
    public static final int STATE_PUBLISHING_SUCCESS = 0;
    public static final int STATE_PUBLISHING_FALSE = 1;//发布异常
    public static final int STATE_PUBLISH_OFF = 2;// 停止
    public static final int STATE_PUBLISHING = 3;  //发布中
    public static final int STATE_PUBLISH_NORMAL = 4;  //正常发布完成


    public DynamicDetail() {

    }

    public DynamicDetail(String itemid) {
        this.itemid = itemid;
    }


    public int getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    /**
     * Only the exact value 1 counts as voted; any other value, 2 included, reads as not voted.
     */
    public boolean isLand() {
        return isvote == 1;
    }

    /**
     * The threshold is inclusive: 499 hits is not hot, 500 is.
     */
    public boolean isHot() {
        return hits >= 500;
    }

    public boolean isCollection() {
        return isfav == 1;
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

    /**
     * Returns milliseconds built from the stored seconds, so passing the result back into
     * setAddtime multiplies by 1000 a second time.
     */
    public long getAddtime() {
        return addtime * 1000;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getComments() {
        return comments;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public long getVote() {
        return vote;
    }

    public void setVote(long vote) {
        this.vote = vote;
    }

    public long getFav() {
        return fav;
    }

    public void setFav(long fav) {
        this.fav = fav;
    }

    public long getHits() {
        return hits;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public int getIsvote() {
        return isvote;
    }

    public void setIsvote(int isvote) {
        this.isvote = isvote;
    }

    public int getIsfav() {
        return isfav;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    public ArrayList<LaudDetailInfo> getVoteuserlist() {
        // Returns the live list, created empty on the first call, so callers that add or remove
        // entries change this object.
        if (voteuserlist == null) {
            voteuserlist = new ArrayList<>();
        }
        return voteuserlist;
    }

    /**
     * Walks the vote list backwards, so removing one entry skips none; a list never set is
     * created empty.
     */
    public void removeLand(String userId) {
        for (int i = getVoteuserlist().size() - 1; i >= 0; i--) {
            if (voteuserlist.get(i).getUserid().equals(userId)) {
                voteuserlist.remove(i);
            }
        }
    }

    /**
     * Copies the entries into the held list, so later changes to users are not seen here; passing
     * null clears the list.
     */
    public void setVoteuserlist(ArrayList<LaudDetailInfo> users) {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (voteuserlist == null) {
            voteuserlist = new ArrayList<>();
        }
        voteuserlist.clear();
        voteuserlist.addAll(users);
    }

    public ArrayList<String> getPics() {
        if (pics == null) {
            pics = new ArrayList<>();
        }
        return pics;
    }

    /**
     * Follows the same copy-and-clear rule as setVoteuserlist, while getPics returns the live
     * list.
     */
    public void setPics(ArrayList<String> pics) {
        if (pics == null) {
            pics = new ArrayList<>();
        }
        if (this.pics == null) {
            this.pics = new ArrayList<>();
        }
        this.pics.clear();
        this.pics.addAll(pics);
    }

    /**
     * Appends to the current pictures instead of replacing them; null or empty input leaves them
     * unchanged.
     */
    public void addPics(ArrayList<String> pics) {
        if (this.pics == null) {
            this.pics = new ArrayList<>();
        }
        if (pics != null && !pics.isEmpty()) {
            this.pics.addAll(pics);
        }
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Null and empty count as equal. Otherwise both lists must have the same size and equal paths
     * at each index, so [a, b] against [b, a] is false.
     */
    public static boolean isSamePics(ArrayList<String> pics, ArrayList<String> bPics) {
        // 判断图集是否一致  顺序 路径
        if (pics == null) {
            pics = new ArrayList<>();
        }
        if (bPics == null) {
            bPics = new ArrayList<>();
        }
        if (pics.size() == bPics.size()) {
            for (int i = 0; i < bPics.size(); i++) {
                if (pics.get(i).equals(bPics.get(i))) {
                    continue;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * Joins the pictures with commas and gives an empty string when there are none; [a, b] becomes
     * a,b. A leading empty entry gets no separator, the same as in DynamicDBManager.
     */
    public String getPicListString(){
        String introImgs = "";
        if (getPics() != null && getPics().size() > 0) {
            for (int i = 0; i < getPics().size(); i++) {
                if (TextUtils.isEmpty(introImgs)) {
                    introImgs = getPics().get(i);
                } else {
                    introImgs += "," + getPics().get(i);
                }
            }
        }
        return introImgs;
    }

    @Override
    public String toString() {
        // Prints the raw addtime in seconds, not the getAddtime value, and leaves out userid.
        return "DynamicDetail{" +
                "itemid='" + itemid + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", addtime=" + addtime +
                ", adddate='" + adddate + '\'' +
                ", content='" + content + '\'' +
                ", comments=" + comments +
                ", vote=" + vote +
                ", fav=" + fav +
                ", hits=" + hits +
                ", pics=" + pics +
                ", isvote=" + isvote +
                ", isfav=" + isfav +
                ", voteuserlist=" + voteuserlist +
                ", postStatus=" + postStatus +
                '}';
    }
}
