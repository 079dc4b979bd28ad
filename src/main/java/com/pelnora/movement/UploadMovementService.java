/*
 * Uploads a movement's local pictures and then publishes it, or edits it when an old version is
 * given, reporting the outcome through a local broadcast. onStartCommand splits the pictures into
 * remote URLs kept as they are and local files to upload, and records the movement id as being
 * posted. A chain then runs: resize local images on a background thread, upload a local cover,
 * upload local pictures one at a time, then publish or edit. Success or failure clears the posting
 * id, updates the local record, broadcasts RESULT_ACTION and stops; token failures refresh the
 * token and retry the failed step.
 */
package com.pelnora.movement;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.base.async.AsynckExecutor;
import com.base.network.okhttp.callback.ResultCallback;
import com.base.util.BitmapUtils;
import com.base.util.JBXUtil;
import com.base.util.StorageUtils;
import com.base.util.StringUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.TokenHelper;
import com.pelnora.context.protocol.UploadProtocol;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.data.MovementManager;
import com.pelnora.movement.protocol.AddPostProtocol;
import com.pelnora.movement.protocol.EditPostProtocol;
import com.pelnora.user.data.UserCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UploadMovementService extends Service {
    
    private UploadProtocol mProtocol;
    
    private AddPostProtocol mAddPostProtocol;
    
    private EditPostProtocol mEditPostProtocol;
    
    /**
     * Movement being sent; its pics and thumb are replaced with remote URLs just before the
     * publish or edit request.
     */
    private Movement mMovement;
    
    /**
     * Previous version of the movement; non-null selects the edit request, null the publish
     * request.
     */
    private Movement mOldMovement;
    
    /**
     * Id of the local movement record, used to mark or delete it when the chain ends.
     */
    private String mMovementId;
    
    /**
     * Cover path: the original local path at first, replaced by the resized copy before upload.
     */
    private String mHomePhotoStr;
    
    private String mHomePhotoUrl;
    
    /**
     * All picture entries in their original order; resized file paths replace entries at the same
     * index, and uploads read files from here.
     */
    private final List<String> mList = new ArrayList<String>();
    
    /**
     * Local pictures only, keyed by their index in the original list; after each upload the value
     * becomes the path the server returned.
     */
    private final SparseArray<String> mUploadList = new SparseArray<String>();
    
    /**
     * Remote URLs to send: first the pictures that were already URLs, then the uploaded ones in
     * upload order. E.g. pics [local a, URL b, local c] give keys {0, 2} to upload and a final
     * list [b, urlA, urlC].
     */
    private ArrayList<String> mResultList = new ArrayList<String>();
    
    private TokenHelper mTokenHelper;
    
    public static final String EXTRA_MOVEMENT_ID = "EXTRA_MOVEMENT_ID";
    
    public static final String EXTRA_POST_OLD_MOVEMENT = "EXTRA_POST_OLD_MOVEMENT";
    
    public static final String EXTRA_POST_MOVEMENT = "EXTRA_POST_MOVEMENT";
    
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    
    /**
     * Action of the broadcast sent when the chain ends; it goes through LocalBroadcastManager, so
     * only receivers registered there get it.
     */
    public static final String RESULT_ACTION = "com.zebra.core.upload.movement";
    
    public static final int RESULT_UPLOAD_SUCCESS = 1;
    
    public static final int RESULT_UPLOAD_FAIL = 2;
    
    /**
     * 图片最大宽度
     */
    private static final int MAX_PICTURE_WIDTH = 1000;
    
    /**
     * 图片最大高度
     */
    private static final int MAX_PICTURE_HEIGHT = 750;
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null: the service offers no binding interface.
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        mProtocol = new UploadProtocol(getApplicationContext());
        mEditPostProtocol = new EditPostProtocol(getApplicationContext());
        mAddPostProtocol = new AddPostProtocol(getApplicationContext());
        mTokenHelper = new TokenHelper(getApplicationContext());
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can pass when it restarts a sticky service, starts no
        // work.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        
        String movementId = intent.getStringExtra(EXTRA_MOVEMENT_ID);
        // Without a movement id the service stops without uploading.
        if (TextUtils.isEmpty(movementId)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        
        if (intent.hasExtra(EXTRA_POST_OLD_MOVEMENT)) {
            mOldMovement = (Movement)intent.getSerializableExtra(EXTRA_POST_OLD_MOVEMENT);
        }
        
        mMovement = (Movement)intent.getSerializableExtra(EXTRA_POST_MOVEMENT);
        List<String> list = mMovement.getPics();
        String home_photo = mMovement.getThumb();
        // Stops when there is neither a cover nor any picture; a movement whose pictures are all
        // remote still runs the chain and is sent.
        if (TextUtils.isEmpty(home_photo) && (list == null || list.size() == 0)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        
        // Nothing from an earlier command on the same instance is carried into this one.
        mList.clear();
        mUploadList.clear();
        mResultList.clear();
        
        if (list != null && list.size() > 0) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                if (!StringUtils.isHttpUrl(list.get(i))) {// 判断图片地址是否是本地地址
                    mUploadList.put(i, list.get(i));
                } else {
                    mResultList.add(list.get(i));
                }
            }
            // mList keeps every entry, URLs included, so the keys in mUploadList still point at
            // the right positions.
            mList.addAll(list);
        }
        
        // Marks this movement as being posted until uploadSuccess or uploadFail clears the mark.
        Configuration.setPostingMovementId(this, movementId);
        mMovementId = movementId;
        mHomePhotoStr = home_photo;
        // 封面已是网络地址时不再上传，原样保留
        mHomePhotoUrl = StringUtils.isHttpUrl(home_photo) ? home_photo : null;
        // Returns at once; the work goes on on a background thread and in network callbacks.
        uploadMovementPhoto();
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * 上传失败
     */
    private void uploadFail() {
        // The id is copied before the posting mark is cleared, then used to mark the local record
        // as failed and put into the broadcast so receivers know which movement failed.
        String movementId = mMovementId;
        Configuration.setPostingMovementId(this, "");
        
        MovementManager.setMovementPostFail(UserCache.getLoginUserId(this), movementId);
        
        Intent i = new Intent();
        i.setAction(RESULT_ACTION);
        i.putExtra(EXTRA_MOVEMENT_ID, movementId);
        i.putExtra(EXTRA_RESULT, RESULT_UPLOAD_FAIL);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        stopSelf();
    }
    
    /**
     * Clears the posting mark, records a new post for the user, deletes the local record and
     * broadcasts success; unlike the failure broadcast it carries no movement id.
     */
    private void uploadSuccess() {
        Configuration.setPostingMovementId(this, "");
        Configuration.setNewPost(this, UserCache.getLoginUserId(this));
        
        MovementManager.deleteMovement(UserCache.getLoginUserId(this), mMovementId);
        
        Intent i = new Intent();
        i.setAction(RESULT_ACTION);
        i.putExtra(EXTRA_RESULT, RESULT_UPLOAD_SUCCESS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        
        stopSelf();
    }
    
    private void updateMovement() {
        // Both publish paths replace the pictures with remote URLs and the cover with its uploaded
        // URL, or the remote one it already had; it is null only if a local cover was not uploaded.
        mMovement.setPics(mResultList);
        mMovement.setThumb(mHomePhotoUrl);
        
        mEditPostProtocol.updateMovement(UserCache.getLoginUserName(this),
                                         Configuration.getToken(this),
                                         mOldMovement,
                                         mMovement,
                                         new ResultCallback<String>() {
                                             @Override
                                             public void onSuccess(String data) {
                                                 uploadSuccess();
                                             }
                                             
                                             @Override
                                             public void onFail(String text) {
                                                 uploadFail();
                                             }
                                             
                                             @Override
                                             public void onGetTokenFail() throws Exception {
                                                 // Refreshes the token and then reruns this whole
                                                 // method, which sets pics and thumb again from the
                                                 // same fields; no failure is broadcast while
                                                 // waiting.
                                                 mTokenHelper.getToken(UploadMovementService.this);
                                                 mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                                     @Override
                                                     public void onGetTokenCallBack() {
                                                         updateMovement();
                                                     }
                                                 });
                                             }
                                             
                                             @Override
                                             public void onException(Exception e) {
                                                 uploadFail();
                                             }
                                         });
    }
    
    /**
     * Publish counterpart of updateMovement, used when no old movement was given.
     */
    private void postMovement() {
        mMovement.setPics(mResultList);
        mMovement.setThumb(mHomePhotoUrl);
        
        mAddPostProtocol.addPost(UserCache.getLoginUserName(this),
                                 Configuration.getToken(this),
                                 mMovement,
                                 new ResultCallback<String>() {
                                     @Override
                                     public void onSuccess(String data) {
                                         // A non-empty response is taken as the new item id and
                                         // the saved draft is cleared; success is reported even
                                         // when the response is empty.
                                         if (!TextUtils.isEmpty(data)) {// post发布成功
                                             mMovement.setItemid(data);
                                             Configuration.clearDraftMovement(UploadMovementService.this);
                                         }
                                         uploadSuccess();
                                     }
                                     
                                     @Override
                                     public void onFail(String text) {
                                         uploadFail();
                                     }
                                     
                                     @Override
                                     public void onGetTokenFail() throws Exception {
                                         // Same retry as updateMovement: refresh the token, then
                                         // rerun postMovement.
                                         mTokenHelper.getToken(UploadMovementService.this);
                                         mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                             @Override
                                             public void onGetTokenCallBack() {
                                                 postMovement();
                                             }
                                         });
                                     }
                                     
                                     @Override
                                     public void onException(Exception e) {
                                         uploadFail();
                                     }
                                 });
    }
    
    /**
     * Resizes images off the calling thread, then starts the first step of the chain: the cover if
     * it is still local, else the first local picture, else the publish or edit request. Any
     * Throwable, including one from resizePhoto, ends in uploadFail.
     */
    private void uploadMovementPhoto() {
        AsynckExecutor.executeBackgroundTask(new Runnable() {
            @Override
            public void run() {
                String home = mHomePhotoStr;
                try {
                    
                    if (!TextUtils.isEmpty(home) && !StringUtils.isHttpUrl(home)) {
                        // resizePhoto writes a new file; an empty result keeps the original path.
                        String temp = MovementPhotoUtil.resizePhoto(UploadMovementService.this, home);
                        if (!TextUtils.isEmpty(temp)) {
                            home = temp;
                        }
                    }
                    
                    if (mList.size() > 0) {
                        int length = mList.size();
                        String temp = null;
                        for (int i = 0; i < length; i++) {
                            if (!TextUtils.isEmpty(mList.get(i)) && !StringUtils.isHttpUrl(mList.get(i))) {
                                // Resized copies go into mList at the same index, where
                                // uploadMovementIntro reads them through the keys of mUploadList.
                                temp = MovementPhotoUtil.resizePhoto(UploadMovementService.this, mList.get(i));
                            }
                            if (!TextUtils.isEmpty(temp)) {
                                mList.set(i, temp);
                            }
                        }
                    }
                    
                    // The cover is tested again with its possibly resized path, and mHomePhotoStr
                    // is updated so uploadHomePhoto sends the resized file.
                    if (!TextUtils.isEmpty(home) && !StringUtils.isHttpUrl(home)) {
                        mHomePhotoStr = home;
                        uploadHomePhoto();
                    } else if (mUploadList.size() > 0) {
                        uploadMovementIntro(0);
                    } else {
                        if (mOldMovement == null) {// 是发布
                            postMovement();
                        } else {// 是编辑
                            updateMovement();
                        }
                    }
                } catch (Throwable e) {
                    uploadFail();
                }
            }
        });
    }
    
    /**
     * Uploads the cover with the login user name and token; the server returns a path relative to
     * the host, which is joined to the base URL from JBXUtil. It then moves on to the first local
     * picture or, with none, to publish or edit on a background thread.
     */
    private void uploadHomePhoto() {
        File file = new File(mHomePhotoStr);
        
        mProtocol.upload(file, UserCache.getLoginUserName(this), Configuration.getToken(this),
                         "1", new ResultCallback<String>() {
                             @Override
                             public void onSuccess(String data) {
                                 // An empty response leaves mHomePhotoUrl null, since a local
                                 // cover never set it, so the movement is sent without a cover.
                                 if (!TextUtils.isEmpty(data)) {
                                     final String host = JBXUtil.getHttpHostUrlBase(UploadMovementService.this);
                                     mHomePhotoUrl = host.concat(data);
                                 }
                                 if (mUploadList.size() > 0) {
                                     uploadMovementIntro(0);
                                 } else {
                                     AsynckExecutor.executeBackgroundTask(new Runnable() {
                                         @Override
                                         public void run() {
                                             if (mOldMovement == null) {// 是发布
                                                 postMovement();
                                             } else {// 是编辑
                                                 updateMovement();
                                             }
                                         }
                                     });
                                 }
                             }
                             
                             @Override
                             public void onFail(String text) {
                                 // uploadFail is handed to a background thread instead of running
                                 // in this callback.
                                 AsynckExecutor.executeBackgroundTask(new Runnable() {
                                     @Override
                                     public void run() {
                                         uploadFail();
                                     }
                                 });
                             }
                             
                             @Override
                             public void onGetTokenFail() throws Exception {
                                 mTokenHelper.getToken(UploadMovementService.this);
                                 mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                     @Override
                                     public void onGetTokenCallBack() {
                                         // Retries the cover upload after a new token arrives.
                                         uploadHomePhoto();
                                     }
                                 });
                             }
                             
                             @Override
                             public void onException(Exception e) {
                                 uploadFail();
                             }
                         });
    }
    
    /**
     * Uploads the local picture at position index of mUploadList, an index over local pictures
     * only, not over the original list; once index reaches their count it publishes or edits on a
     * background thread. Each success calls this again with index + 1, so uploads run one at a
     * time. E.g. keys {0, 2}: index 0 sends mList[0], index 1 sends mList[2], index 2 publishes.
     */
    private void uploadMovementIntro(int index) {
        if (index < mUploadList.size()) {
            
            // The callback carries its index through setObj for onSuccess and through oldIndex for
            // a token retry.
            PhotoResultCallback resultCallback = new PhotoResultCallback();
            resultCallback.setObj(index);
            resultCallback.oldIndex = index;
            // keyAt walks entries in ascending key order, so pictures upload in their original
            // list order; mList holds the resized copy at that position.
            File file = new File(mList.get(mUploadList.keyAt(index)));
            
            mProtocol.upload(file, UserCache.getLoginUserName(this), Configuration.getToken(this),
                             "1", resultCallback);
        } else {
            AsynckExecutor.executeBackgroundTask(new Runnable() {
                @Override
                public void run() {
                    if (mOldMovement == null) {// 是发布
                        postMovement();
                    } else {// 是编辑
                        updateMovement();
                    }
                }
            });
        }
    }
    
    /**
     * Callback for a single picture upload; uploadMovementIntro creates a new instance for each
     * index.
     */
    private class PhotoResultCallback extends ResultCallback<String> {
        /**
         * Kept so a token refresh can retry the same index; set when the upload of that index
         * starts.
         */
        private int oldIndex;
        
        @Override
        public void onSuccess(String data) {
            oldIndex = (Integer)getObj();
            // The next index is this one plus one; the returned relative path is stored back at
            // this index in mUploadList.
            final int index = (Integer)getObj() + 1;
            // An empty response adds nothing to mResultList, so that picture is left out of the
            // sent movement while the chain goes on.
            if (!TextUtils.isEmpty(data)) {
                final String host = JBXUtil.getHttpHostUrlBase(UploadMovementService.this);
                mResultList.add(host.concat(data));
            }
            mUploadList.setValueAt(index - 1, data);
            uploadMovementIntro(index);
        }
        
        @Override
        public void onFail(String text) {
            AsynckExecutor.executeBackgroundTask(new Runnable() {
                @Override
                public void run() {
                    uploadFail();
                }
            });
        }
        
        @Override
        public void onGetTokenFail() throws Exception {
            mTokenHelper.getToken(UploadMovementService.this);
            mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                @Override
                public void onGetTokenCallBack() {
                    // Retries the same picture instead of restarting the chain, so earlier results
                    // in mResultList are kept.
                    uploadMovementIntro(oldIndex);
                }
            });
            
        }
        
        @Override
        public void onException(Exception e) {
            AsynckExecutor.executeBackgroundTask(new Runnable() {
                @Override
                public void run() {
                    uploadFail();
                }
            });
        }
    }
    
    /**
     * Writes a resized JPEG of a picture to the app's picture directory and returns its path. The
     * file name contains a random UUID, so each call creates a separate file.
     */
    public static class MovementPhotoUtil {
        public static String resizePhoto(Context c, String origin_photo_path) throws Throwable {
            String imageFileName = "cc_" + UUID.randomUUID().toString() + "_";// 随机文件名
            String path = StorageUtils.getUnScanPictureStorePath(c, R.id.default_application_sdpath, R.id.movment_photo_dir);
            File mFile = new File(path + imageFileName + ".jpg");
            // Decodes the picture through BitmapUtils.resizeBitmap with the 1000 by 750 limits;
            // exceptions from this or from saving reach the caller.
            Bitmap bm = BitmapUtils.resizeBitmap(origin_photo_path, MAX_PICTURE_WIDTH, MAX_PICTURE_HEIGHT);
            
            
            // 被旋转的图
            Bitmap tempBm = null;
            try {
                // 读取旋转角度
                ExifInterface exif = new ExifInterface(origin_photo_path);
                String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                // Integer.parseInt throws NumberFormatException when the tag is missing, and the
                // catch below treats that as no rotation.
                int orientation = Integer.parseInt(orientString);
                // Only 90 and 270 degree orientations are rotated; other values, including 180,
                // are saved as decoded.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    int rotationAngle = 0;
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                        rotationAngle = 90;
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                        rotationAngle = 270;
                    
                    tempBm = BitmapUtils.rotateBitmap(bm, rotationAngle);
                    // The unrotated bitmap is freed once the rotated copy exists, so the save
                    // below must use tempBm.
                    bm.recycle();
                }
            } catch (IOException e) {
                // If the EXIF data cannot be read, the error is printed and the picture is saved
                // without rotation.
                e.printStackTrace();
            } catch (NumberFormatException e) {
                // 没有方向信息，保持原图方向
            }
            
            // Whichever bitmap gets saved is recycled right after the save.
            if (null != tempBm) {
                BitmapUtils.saveBitmaps(c, tempBm, mFile);
                tempBm.recycle();
            } else {
                BitmapUtils.saveBitmaps(c, bm, mFile);
                bm.recycle();
            }
            
            return mFile.getPath();
        }
        
    }
    
}
