/*
 * Full-screen viewer for one image given as a URL or path. A static launcher puts the path and an
 * optional placeholder resource id into the intent. onCreate finds the zoomable photo view and the
 * left button, then bindData loads the image; the left button only finishes the screen.
 */
package com.base.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.ui.FullScreenBaseActivity;
import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;
import com.uilib.uk.co.senab.photoview.PhotoView;

public class PhotoPreviewActivity extends FullScreenBaseActivity implements View.OnClickListener {

    public static final String EXTRA_PHOTO = "EXTRA_PHOTO",EXTRA_DEFAULT_IMAGE = "EXTRA_DEFAULT_IMAGE";

    private PhotoView photo_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // initView must run first, because bindData loads into photo_view.
        initView();
        bindData();
    }

    /**
     * Does nothing when no EXTRA_PHOTO was passed; a missing or zero EXTRA_DEFAULT_IMAGE leaves
     * the placeholder id at 0.
     */
    private void bindData() {

        if (getIntent().hasExtra(EXTRA_PHOTO)) {
        	int defaultImg = 0;
        	if(getIntent().getIntExtra(EXTRA_DEFAULT_IMAGE, 0)!=0){
        		defaultImg = getIntent().getIntExtra(EXTRA_DEFAULT_IMAGE, 0);
        	}
            ImageLoaderUtils.displayImage(self, getIntent().getStringExtra(EXTRA_PHOTO), photo_view, defaultImg);
        }

    }

    private void initView() {
        findViewAndClick(R.id.bt_left, this);
        photo_view = findView(R.id.photo_view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_left) {
            finish();
        }
    }

    public static void startPhotoPrview(Activity act, String urlOrPath,int defaultImg) {
        Intent intent = new Intent(act, PhotoPreviewActivity.class);
        intent.putExtra(EXTRA_PHOTO, urlOrPath);
        intent.putExtra(EXTRA_DEFAULT_IMAGE, defaultImg);
        act.startActivity(intent);
    }
    
    /**
     * Omits the placeholder extra, so bindData passes 0 as the default image.
     */
    public static void startPhotoPrview(Activity act, String urlOrPath) {
        Intent intent = new Intent(act, PhotoPreviewActivity.class);
        intent.putExtra(EXTRA_PHOTO, urlOrPath);
        act.startActivity(intent);
    }


}
