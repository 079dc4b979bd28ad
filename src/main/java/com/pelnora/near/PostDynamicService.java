/*
 * Posts one dynamic in the background. It first uploads the local pictures, then sends the post
 * with the final picture URLs. The start intent carries the draft and its id. Picture paths are
 * split into local files to upload and remote URLs to keep. Local files are resized on a
 * background task and then uploaded one at a time, each callback starting the next upload. After
 * the last upload the post is sent. Success deletes the stored draft and failure marks it failed;
 * either way a local broadcast is sent and the service stops. A token failure refreshes the token
 * and retries the same step.
 */
package com.pelnora.near;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.base.async.AsynckExecutor;
import com.base.network.okhttp.callback.ResultCallback;
import com.base.util.JBXUtil;
import com.base.util.StringUtils;
import com.pelnora.context.Configuration;
import com.pelnora.context.TokenHelper;
import com.pelnora.context.protocol.UploadProtocol;
import com.pelnora.movement.UploadMovementService;
import com.pelnora.near.data.DynamicDetail;
import com.pelnora.near.data.DynamicManager;
import com.pelnora.near.protocol.AddDynamicProtocol;
import com.pelnora.user.data.UserCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostDynamicService extends Service {
	/**
	 * Broadcast action for posts started with an id; the second action is used when the start
	 * intent carries no id.
	 */
	public static final String RESULT_ACTION ="com.zebra.core.upload.dynamic";
	public static final String RESULT_RE_CTION ="com.zebra.core.upload.redynamic";
	public static final String EXTRA_RESULT ="EXTRA_RESULT";
	public static final String EXTRA_DYNAMIC_ID = "EXTRA_DYNAMIC_ID";
	public static final String EXTRA_POST_DYNAMIC = "EXTRA_POST_DYNAMIC";
	public static final int RESULT_UPLOAD_SUCCESS = 1;
	public static final int RESULT_UPLOAD_FAIL = 2;
	private UploadProtocol mProtocol;
	private DynamicDetail mDynamic;
	private String mDynamicId;
	/**
	 * Every picture path of the draft, by position; local entries are replaced by their resized
	 * copies before upload.
	 */
	private final List<String>mList = new ArrayList<String>();
	private String actioin=RESULT_ACTION;
	private TokenHelper mTokenHelper;
	/**
	 * Local pictures keyed by their position in mList; after each upload the value becomes the
	 * path the server returned.
	 */
	private final SparseArray<String>mUploadList = new SparseArray<String>();
	/**
	 * The picture URLs sent with the post: remote URLs found at start, then each uploaded path
	 * with the host prefixed.
	 */
	private ArrayList<String >mResultList = new ArrayList<String>();
	private AddDynamicProtocol mAddDynamicProtocol;
	private static final int MAX_PICTURE_WIDTH = 1000;
	private static final int MAX_PICTURE_HEIGHT = 750;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mProtocol = new UploadProtocol(this.getApplicationContext());
		mAddDynamicProtocol=new AddDynamicProtocol(this.getApplicationContext());
		mTokenHelper = new TokenHelper(this.getApplicationContext());
	}
	@Override
	public int onStartCommand(Intent intent,int flags, int startId) {
		int startService=0;
		// A null intent does no posting and only returns the default start mode.
		if(intent==null){
			startService=super.onStartCommand(intent, flags, startId);
		}else {

			mDynamic = (DynamicDetail) intent.getSerializableExtra(EXTRA_POST_DYNAMIC);
			String id = intent.getStringExtra(EXTRA_DYNAMIC_ID);
			// Without an id extra, broadcasts use the second action and the id is taken from the
			// draft itself.
			if(TextUtils.isEmpty(id)){
				actioin=RESULT_RE_CTION;
				id=mDynamic.getItemid();
			}
			List<String> list = mDynamic.getPics();
			mList.clear();
			mUploadList.clear();
			int size;
			if(list!=null&&list.size()>0){
				size = list.size();
				for(int i = 0;i<size ;i++){
					if(!StringUtils.isHttpUrl(list.get(i))){
						mUploadList.put(i, list.get(i));
					}else{
						mResultList.add(list.get(i));
					}
				}
				mList.addAll(list);
			}
			// Marks this id as the dynamic being posted; uploadSuccess and uploadFail both reset
			// the mark to empty.
			Configuration.setPostingDynamicId(this, id);
			mDynamicId = id;
			uploadDynamicPhoto();
			startService=super.onStartCommand(intent, flags, startId);
		}
		return startService;
	}
	
	private void uploadFail(){
		String id = mDynamicId;
		Configuration.setPostingDynamicId(this,"");
		// Marks the stored draft failed for the login user, so it stays available under the same
		// id.
		DynamicManager.setDynamicPostFail(UserCache.getLoginUserId(this), id);
		
		Intent i = new Intent();
		i.setAction(actioin);
		i.putExtra(EXTRA_DYNAMIC_ID, id);
		i.putExtra(EXTRA_RESULT, RESULT_UPLOAD_FAIL);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		
		stopSelf();
	}
	
	private	void uploadSuccess(){
		Configuration.setPostingDynamicId(this, "");
		Configuration.setNewPostDynamic(this, UserCache.getLoginUserId(this));
		// The server now holds the post, so the local draft is removed.
		DynamicManager.deleteDynamic(UserCache.getLoginUserId(this), mDynamicId);
		
		Intent i = new Intent();
		i.setAction(actioin);
		// The success broadcast carries only the result, with no id.
		i.putExtra(EXTRA_RESULT, RESULT_UPLOAD_SUCCESS);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		
		stopSelf();
	}
	
	private void postDynamic(){
		// Only mResultList is sent, so remote URLs come first, followed by the uploaded pictures
		// in upload order.
		mDynamic.setPics(mResultList);
		mAddDynamicProtocol.addDynamic(UserCache.getLoginUserName(this), Configuration.getToken(this), mDynamic, new ResultCallback<String>() {
			@Override
			public void onSuccess(String data) {
				if(!TextUtils.isEmpty(data)){
					// A non-empty reply is stored as the item id.
					mDynamic.setItemid(data);
				}
				uploadSuccess();
			}
			
			@Override
			public void onFail(String text) {
				uploadFail();
			}

			@Override
			public void onGetTokenFail() throws Exception {
				// Fetches a new token and runs the whole post again when the listener fires.
				mTokenHelper.getToken(PostDynamicService.this);
				mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
					@Override
					public void onGetTokenCallBack() {
						postDynamic();
					}
				});
			}
			
			@Override
			public void onException(Exception e) {
				uploadFail();
			}
		});
		
	}
	
	private void uploadDynamicPhoto(){
		
		// Resizing runs off the calling thread; any throwable from resizing or from starting the
		// upload chain ends in uploadFail.
		AsynckExecutor.executeBackgroundTask(new Runnable() {
			@Override
			public void run() {
				String temp = null;
				try {
					if(mList.size()>0){
						int size = mList.size();
						for(int i=0;i<size;i++){
							if(!TextUtils.isEmpty(mList.get(i))&&!StringUtils.isHttpUrl(mList.get(i))){
								temp=UploadMovementService.MovementPhotoUtil.resizePhoto(PostDynamicService.this, mList.get(i));
							}
							// A local path is replaced only when resizing produced a non-empty
							// result.
							if(!TextUtils.isEmpty(temp)){
								mList.set(i, temp);
							}
						}
					}
					// With no local pictures to upload, the post goes out at once.
					if(mUploadList.size()>0){
						uploadDynamicIntro(0);
					}else{
						postDynamic();
					}		
				} catch (Throwable e) {
					uploadFail();
				}
			}
		});
	}
	/**
	 * The index is an ordinal into mUploadList, and keyAt maps it back to a position in mList. In
	 * the earlier example, index 0 maps to key 1 and uploads mList[1], the resized copy of
	 * /sd/b.jpg. Once the index passes the last entry, the post is started on a background task.
	 */
	private void uploadDynamicIntro(int index){
		
		if(index < mUploadList.size()){
			PhotoResultCallback resultCallback = new PhotoResultCallback();
			// The ordinal rides along on the callback so that onSuccess knows which entry
			// finished.
			resultCallback.setObj(index);
			File file = new File(mList.get(mUploadList.keyAt(index)));
			mProtocol.upload(file, UserCache.getLoginUserName(this), Configuration.getToken(this), "1",resultCallback);
		}else{
			AsynckExecutor.executeBackgroundTask(new Runnable() {
				@Override
				public void run() {
					postDynamic();
				}
			});
		}
	}
	
	private class PhotoResultCallback extends ResultCallback<String>{
		private int oldIndex;
		@Override
		public void onSuccess(String data) {
			oldIndex = (Integer) getObj();
			// The next ordinal to upload, one past the one that just finished.
			int index = ((Integer) getObj())+1;
			if(!TextUtils.isEmpty(data)){
				String host = JBXUtil.getHttpHostUrlBase(PostDynamicService.this);
				mResultList.add(host.concat(data));
			}
			
			// Stores the server path under the same ordinal, keeping the original position key.
			mUploadList.setValueAt(index-1, data);
			uploadDynamicIntro(index);
		}

		@Override
		public void onFail(String text) {
			// Upload failures end the whole post; no later pictures are tried.
			AsynckExecutor.executeBackgroundTask(new Runnable() {
				@Override
				public void run() {
					uploadFail();
				}
			});
		}

		@Override
		public void onGetTokenFail() throws Exception {
			// Keeps the current ordinal so that the retry after the token refresh uploads the same
			// picture again.
			oldIndex = (Integer) getObj();
			mTokenHelper.getToken(PostDynamicService.this);
			mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
				@Override
				public void onGetTokenCallBack() {
					uploadDynamicIntro(oldIndex);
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
}
