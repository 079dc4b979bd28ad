/*
 * Static entry point for saving movements and tracking their post status through the
 * MovementDBManager singleton. Status is a bit field: 0x1 published, 0x10 posting, 0x100 post
 * failed. The id of the movement currently being posted is read from Configuration.
 * getPostStatusMovement marks every stored movement except the one in progress as failed and
 * returns it first.
 */
package com.pelnora.movement.data;

import android.content.Context;
import android.text.TextUtils;

import com.pelnora.context.Configuration;

import java.util.HashMap;
import java.util.List;

public class MovementManager {

    public static void addMovement(Movement movement) {
        // Acts as an upsert: an existing ITEMID is updated, otherwise a new row is inserted.
        if (MovementDBManager.getInstance().isMovementExist(movement.getItemid())) {
            MovementDBManager.getInstance().updateMovement(movement.getItemid(), movement);
        } else {
            MovementDBManager.getInstance().insertMovement(movement);
        }
    }

    public static void setMovementPostFail(String owner, String movementItemId) {
        Movement movement = MovementDBManager.getInstance().queryMovement(movementItemId);
        // Example: status 0x11 (published and posting) becomes 0x101. A missing row changes
        // nothing.
        if (movement != null) {
            // clear the posting flag (0x10), set the post-failed flag (0x100)
            MovementDBManager.getInstance().updateMovementStatus(movementItemId, (movement.getMovementPostStatus() & (~0x10)) | 0x100);

        }
    }

    public static void updateMovementIntroImage(String owner, String movementItemId, List<String> picList) {
        MovementDBManager.getInstance().updateMovementIntroImage(movementItemId, picList);
    }

    public static void deleteMovement(String owner, String movementItemId) {
        MovementDBManager.getInstance().deleteMovement(movementItemId);
    }

    public static boolean isPosting(String owner, Context context) {
        // Any non-empty stored posting id counts as posting, whatever owner is passed.
        return !TextUtils.isEmpty(Configuration.getPostingMovementId(context));
    }

    public static Movement getMovement(String owner, String itemId) {
        return MovementDBManager.getInstance().queryMovement(itemId);
    }

    public static List<Movement> getPostStatusMovement(String owner, Context context) {
        List<Movement> movementList = MovementDBManager.getInstance().queryAllMovement();
        if (movementList != null && movementList.size() > 0) {
            // Indexes the movements by item id to find the one being posted. With duplicate ids,
            // the last one wins.
            HashMap<String, Movement> movementHashMap = new HashMap<String, Movement>();
            for (int i = 0, size = movementList.size(); i < size; i++) {
                movementHashMap.put(movementList.get(i).getItemid(), movementList.get(i));
            }
            String id = Configuration.getPostingMovementId(context);
            Movement postingMovement = null;
            if (isPosting(owner, context) && !TextUtils.isEmpty(id)) {
                postingMovement = movementHashMap.get(id);
            }

            if (postingMovement != null) {
                // The posting movement is taken out so the failure marking below skips it.
                movementList.remove(postingMovement);
            }

            MovementDBManager.getInstance().beginTranslation();
            for (int i = 0; i < movementList.size(); i++) {
                Movement postFailMovement = movementList.get(i);
                // Every remaining movement, published or not, loses the posting bit and gains the
                // failed bit, both in memory and in the database. For example, 0x1 becomes 0x101.
                postFailMovement.setMovementPostStatus((postFailMovement.getMovementPostStatus() & (~0x10)) | 0x100);
                MovementDBManager.getInstance().updateMovementStatus(postFailMovement.getItemid(), postFailMovement.getMovementPostStatus());
            }
            MovementDBManager.getInstance().endTranslation();

            if (postingMovement != null) {
                // The posting movement goes back at index 0 with its status untouched.
                movementList.add(0, postingMovement);
            }
        }
        return movementList;
    }

    public static boolean isPublishStatus(int status) {
        boolean ret = false;
        // Negative values count as having no flags; without this check, -1 would have every bit
        // set.
        if (status >= 0) {
            if ((status & 1) == 1) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isPostFailStatus(int status) {
        boolean ret = false;
        if (status >= 0) {
            if ((status & 0x100) == 0x100) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isPostingStatus(int status) {
        boolean ret = false;
        if (status >= 0) {
            if ((status & 0x10) == 0x10) {
                ret = true;
            }
        }
        return ret;
    }

    public static void clearUploadStatus(String owner, String itemId) {
        // An empty owner or item id does nothing.
        if (!TextUtils.isEmpty(owner) && !TextUtils.isEmpty(itemId)) {
            Movement movement = MovementManager.getMovement(owner, itemId);
            // Deletes the local record only when it is published and not posting. For example,
            // 0x101 is deleted, while 0x11 and 0x100 are kept.
            if (movement != null && MovementManager.isPublishStatus(movement.getMovementPostStatus()) &&
                    !MovementManager.isPostingStatus(movement.getMovementPostStatus())) {
                MovementManager.deleteMovement(owner, itemId);
            }
        }
    }
}
