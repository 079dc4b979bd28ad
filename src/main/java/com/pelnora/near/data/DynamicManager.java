/*
 * Static entry points over the DynamicDBManager instance for saving a post by ITEMID, editing its
 * pictures or status, deleting it and reading it back. Status values are PostStatus bitmasks: a
 * failed post has POSTING cleared and POST_FAIL set, and each of the three status helpers tests
 * one bit. The id of the post currently being sent comes from Configuration, and
 * getPostStatusDynamic uses it to mark every other stored post as failed.
 */
package com.pelnora.near.data;

import android.content.Context;
import android.text.TextUtils;

import com.pelnora.context.Configuration;

import java.util.HashMap;
import java.util.List;

public class DynamicManager {

    /**
     * 对象存入数据库
     * @param dynamicDetail
     */
    public static void addDynamic(DynamicDetail dynamicDetail){
        // isDynamicExist treats a null or empty id as absent, so a post with such an id is always
        // inserted.
        if (DynamicDBManager.getInstance().isDynamicExist(dynamicDetail.getItemid())) {
            DynamicDBManager.getInstance().updateDynamic(dynamicDetail.getItemid(), dynamicDetail);
        }else{
            DynamicDBManager.getInstance().insertDynamic(dynamicDetail);
        }
    }

    /**
     * 更状态为 0x0100(256) 提交失败
     * @param userId
     * @param itemid
     */
    public static void setDynamicPostFail(String userId, String itemid){
        DynamicDetail dynamicDetail = DynamicDBManager.getInstance().queryDynamic(itemid);
        if (dynamicDetail != null) {
            // 去除 posting status
            int newStatus = dynamicDetail.getPostStatus() & (~ DynamicDetail.PostStatus.POSTING);
            // After POSTING is cleared and POST_FAIL is set, 17 (PUBLISHED | POSTING) becomes 257.
            // A row still at the default -1 stays negative, since -1 & ~16 is -17 and -17 | 256 is
            // still -17.
            newStatus = newStatus | DynamicDetail.PostStatus.POST_FAIL;
            DynamicDBManager.getInstance().updateDynamicStatus(itemid, newStatus);
        }
    }

    /**
     * 照片更新
     */
    public static void updateDynamicIntroImage(String userId, String dynamicId, List<String> addPics) {
        DynamicDBManager.getInstance().uploadDynamicIntroImage(dynamicId, addPics);
    }

    public static void deleteDynamic(String ownerId, String dynamicId) {
        DynamicDBManager.getInstance().deleteDynamic(dynamicId);
    }

    public static boolean isPosting(String userId, Context context) {
        // The result depends only on whether Configuration holds a non-empty posting id.
        return !TextUtils.isEmpty(Configuration.getPostingDynamicId(context));
    }

    public static DynamicDetail getDynamic(String userid, String dynamicId) {
        return DynamicDBManager.getInstance().queryDynamic(dynamicId);
    }

    /*
        除正在发布的一条外，其余动态标记为提交失败，正在发布的放在首位
     */
    public static List<DynamicDetail> getPostStatusDynamic(String userId, Context mContext) {
        List<DynamicDetail> dynamicDetails = DynamicDBManager.getInstance().queryAllDynamic();

        if (dynamicDetails != null && dynamicDetails.size() > 0) {
            // Indexes rows by ITEMID to find the posting one; when ids repeat, the last row wins.
            HashMap<String, DynamicDetail> map = new HashMap<>();
            for (int i = 0, size = dynamicDetails.size(); i < size; i++) {
                map.put(dynamicDetails.get(i).getItemid(), dynamicDetails.get(i));
            }
            DynamicDetail postingDynamic = null;
            String postingDynamicId = Configuration.getPostingDynamicId(mContext);
            if (isPosting(userId, mContext)) {
                if (!TextUtils.isEmpty(postingDynamicId)) {
                    postingDynamic = map.get(postingDynamicId);
                }
            }
            if (postingDynamic != null) {
                // Taken out of the list so the loop below leaves its status unchanged.
                dynamicDetails.remove(postingDynamic);
            }

            // All status updates in the loop run between beginTranslation and endTranslation on
            // the same instance.
            DynamicDBManager.getInstance().beginTranslation();
            for (int i = 0; i < dynamicDetails.size(); i++) {
                DynamicDetail dynamicDetail = dynamicDetails.get(i);
                int newStatus = dynamicDetail.getPostStatus() & (~ DynamicDetail.PostStatus.POSTING);
                newStatus = newStatus | DynamicDetail.PostStatus.POST_FAIL;
                dynamicDetail.setPostStatus(newStatus);

                DynamicDBManager.getInstance().updateDynamicStatus(dynamicDetail.getItemid(), dynamicDetail.getPostStatus());
            }
            DynamicDBManager.getInstance().endTranslation();
            if (postingDynamic != null) {
                // The posting post goes back in at index 0 with its status unchanged, so callers
                // see it first.
                dynamicDetails.add(0, postingDynamic);
            }
        }
        return dynamicDetails;
    }


    /**
     * 已发布状态
     */
    public static boolean isPublishStatus(int status) {
        // Negative values are rejected because the default -1 would match every flag. For 257,
        // isPublishStatus and isPostFailStatus return true and isPostingStatus returns false.
        if (status >= 0 ) {
            return (status & DynamicDetail.PostStatus.PUBLISHED) == DynamicDetail.PostStatus.PUBLISHED;
        } else {
            return false;
        }
    }

    /**
     * 提交失败状态
     */
    public static boolean isPostFailStatus(int status) {
        if (status >= 0 ) {
            return (status & DynamicDetail.PostStatus.POST_FAIL) == DynamicDetail.PostStatus.POST_FAIL;
        } else {
            return false;
        }
    }

    /**
     * 正在提交状态
     */
    public static boolean isPostingStatus(int status) {
        if (status >= 0 ) {
            return (status & DynamicDetail.PostStatus.POSTING) == DynamicDetail.PostStatus.POSTING;
        } else {
            return false;
        }
    }


    public static void clearUploadStatus(String userId, String itemKey) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(itemKey)) {
            DynamicDetail dynamicDetail = DynamicManager.getDynamic(userId, itemKey);
            if (dynamicDetail != null) {
                // Deletes the local row only when it is published and not still posting: statuses
                // 1 and 257 are deleted, while 17 and 256 are kept.
                if (isPublishStatus(dynamicDetail.getPostStatus()) && !isPostingStatus(dynamicDetail.getPostStatus())) {
                    DynamicManager.deleteDynamic(userId, itemKey);
                }
            }
        }
    }
}
