/*
 * Lets the logged-in user compose a dynamic from text and pictures and hands it off for posting. A
 * grid adapter holds the chosen picture paths. Results from the picture picker and the preview
 * screen rebuild that adapter and copy its list into the one DynamicDetail this screen keeps.
 * Publishing validates the draft, fills it from the cached login user, stores it locally, starts
 * PostDynamicService with it and then switches to the user's own dynamic list.
 */
package com.pelnora.near;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.base.photo.SelectPictureActivity;
import com.base.ui.widget.TopTitleView;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.movement.MovementPhotoPreviewActivity;
import com.pelnora.movement.adapter.PostMovementPicAdapter;
import com.pelnora.near.data.DynamicDetail;
import com.pelnora.near.data.DynamicManager;
import com.pelnora.near.ui.CommentFootView;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserCache;

import java.util.ArrayList;

public class PostDynamicActivity extends JBXBaseDialogActivity implements View.OnClickListener {
	private PostMovementPicAdapter mAdapter;
	private EditText et_text;
	private GridView gv;
	private TopTitleView v_top;
	private CommentFootView mFoot;
	/**
	 * Request codes that onActivityResult uses to tell picker results apart from preview results.
	 */
	private final int REQUEST_INTRO_PHOTO = 1;
	public final int REQUEST_PREVIEW = 2;
	/**
	 * The single draft for this screen; its pics are kept in step with the grid after each
	 * returned result, and validate and postMovement read it.
	 */
	private DynamicDetail dynamicDetail;
	/**
	 * Opens this screen for a result under the caller's own request code.
	 */
	public static void starActivity(Activity m,int code){
		Intent intent = new Intent(m,PostDynamicActivity.class);
		m.startActivityForResult(intent, code);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_dynamic);
		// Created before any click or result handler can read it, so those handlers never see a
		// null draft.
		dynamicDetail=new DynamicDetail();
		initView();
		initGridView();
	}
	private void initView(){
		v_top = findView(R.id.v_top);
		v_top.setTopTitleViewClickListener(this);
		v_top.setLeft2Text(View.VISIBLE);
		v_top.setLeftText(View.GONE);
		et_text = findView(R.id.et_text);
		et_text.setOnClickListener(this);
		gv = findView(R.id.gv);
		View mFootView = findViewById(R.id.v_bottom);
		// The footer is bound to et_text; tapping the text field toggles the footer through
		// onClick.
		mFoot = new CommentFootView(self,mFootView,et_text);
	}
	private void initGridView(){
		mAdapter = new PostMovementPicAdapter(self);
		gv.setNumColumns(PostMovementPicAdapter.COUNT_SIZE);
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last grid cell opens the picture picker with the photos chosen so far; at 9
				// photos there is no add cell. Any other cell opens the preview at that position.
				if(position==mAdapter.getCount()-1 && mAdapter.getList().size() < 9){
					SelectPictureActivity.selectPicture(self, REQUEST_INTRO_PHOTO, mAdapter.getLocalPhotoList());
				}else {
					MovementPhotoPreviewActivity.startPreview(self, mAdapter.getList(),position,REQUEST_PREVIEW);
				}
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if(requestCode==REQUEST_INTRO_PHOTO){
				// New picks are appended to the adapter's list, which is copied into the draft. A
				// fresh adapter is then built from the combined list and set on the grid so the
				// grid binds again from scratch.
				ArrayList<String> photoList = data.getStringArrayListExtra(SelectPictureActivity.EXTRA_PHOTO_RESULT);
				mAdapter.addLocalPhoto(photoList);
				dynamicDetail.setPics(mAdapter.getList());
				ArrayList<String> introduceImages = mAdapter.getList();
				mAdapter=new PostMovementPicAdapter(this);
				mAdapter.addItems(introduceImages);
				gv.setAdapter(mAdapter);
			}else if (requestCode==REQUEST_PREVIEW) {
				// The preview returns the full remaining list, which replaces both the grid
				// contents and the draft's pics, so photos removed during preview drop out of
				// both.
				ArrayList<String > MovementImg=data.getStringArrayListExtra(MovementPhotoPreviewActivity.EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST);
				mAdapter=new PostMovementPicAdapter(this);
				mAdapter.addItems(MovementImg);
				dynamicDetail.setPics(MovementImg);
				gv.setAdapter(mAdapter);
			}
			
		}
		
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		// The left text closes the screen without posting anything.
		case R.id.tv_left_2:
			finish();
			break;
		case R.id.tv_right:// 发布
			// Nothing is stored or sent unless validate passes.
			if(validate()){
				postMovement();
			}
			break;
		case R.id.et_text:
			mFoot.changeVisibility();
			break;
		}
	}
	private void postMovement(){
		final String id;
		
		// A draft keeps its item id if it already has one. Otherwise the current time in
		// milliseconds becomes the id, used both for the local copy and for the service.
		if(TextUtils.isEmpty(dynamicDetail.getItemid())){
			id = String.valueOf(System.currentTimeMillis());
			dynamicDetail.setItemid(id);
		}else{
			id = dynamicDetail.getItemid();
		}
		
		User user = UserCache.getLoginUser(self);
		dynamicDetail.setUsername(user.getUsername());
		dynamicDetail.setLogo(user.getLogo());
		dynamicDetail.setName(user.getName());
		// The add time is stored in seconds, unlike the millisecond id.
		dynamicDetail.setAddtime(System.currentTimeMillis()/1000);
		dynamicDetail.setContent(et_text.getText().toString());
		// The draft is stored locally as POSTING before the service starts. The service later
		// deletes it or marks it failed by this id.
		dynamicDetail.setPostStatus(DynamicDetail.PostStatus.POSTING);
		DynamicManager.addDynamic(dynamicDetail);
		
		Intent i = new Intent(self,PostDynamicService.class);
		i.putExtra(PostDynamicService.EXTRA_DYNAMIC_ID, id);
		i.putExtra(PostDynamicService.EXTRA_POST_DYNAMIC, dynamicDetail);
		startService(i);
		
		endPost();
	}
	
	private void endPost(){
		// Shows the login user's own dynamic list, where the POSTING draft appears, then closes
		// this screen.
		MyDynamicListActivity.onStartMyDynamicListActivity(this, UserCache.getLoginUserName(self));
		finish();
	}
	
	private boolean validate(){
		// Rejects the post only when the text and the pictures are both empty. Whitespace-only
		// text still counts as content, because TextUtils.isEmpty checks only for null or zero
		// length.
		if(TextUtils.isEmpty(et_text.getText().toString())&&dynamicDetail.getPics().size()==0){
			ToastUtils.showToastLong(self, R.string.dynamic_empty);
			return false;
		}else{
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
