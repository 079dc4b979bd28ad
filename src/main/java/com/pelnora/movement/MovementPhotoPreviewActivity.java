/*
 * Shows a full-screen, swipeable preview of a list of image paths with a "current/total" counter,
 * and can let the user delete photos. The two startPreview methods choose the mode by extra key.
 * The request-code variant uses EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST and keeps the delete button; the
 * other uses EXTRA_PREVIEW_MPHOTO_LIST, whose list is copied and whose delete button is hidden.
 * initData reads the list and the index, initView builds the pager, and delete and quit edit mList
 * and hand it back.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ui.FullScreenDialogBaseActivity;
import com.base.ui.dialog.ConfirmDialog;
import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;
import com.uilib.uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class MovementPhotoPreviewActivity extends FullScreenDialogBaseActivity implements View.OnClickListener {

    /**
     * Intent Extra
     */
    public static final String EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST = "EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST";
    public static final String EXTRA_PREVIEW_MPHOTO_LIST = "EXTRA_PREVIEW_MPHOTO_LIST";
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    /**
     * View
     */
    private ViewPager mViewPager;
    private TextView mTvPhotoCount;

    /**
     * Var
     */
    private List<String> mList = new ArrayList<String>();
    private int mIndex = 0;

    private int mSourceListSize = 0;

    protected ImageView mBtDelete;

    /**
     * The list is cast to ArrayList, so callers must pass an ArrayList.
     */
    public static void startPreview(Activity act, List<String> photoList, int index, int requestCode){
        Intent i = new Intent(act, MovementPhotoPreviewActivity.class);
        i.putStringArrayListExtra(EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST, (ArrayList<String>) photoList);
        i.putExtra(EXTRA_INDEX, index);
        act.startActivityForResult(i, requestCode);
    }


    public static void startPreview(Activity act, List<String> photoList, int index){
        Intent i = new Intent(act, MovementPhotoPreviewActivity.class);
        i.putStringArrayListExtra(EXTRA_PREVIEW_MPHOTO_LIST, (ArrayList<String>) photoList);
        i.putExtra(EXTRA_INDEX, index);
        act.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because Android needs window features requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movement_intro_preview);
        initData();
        initView();
    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The movement extra takes precedence and its list is used as is; the other extra is
            // copied element by element, and a null or empty one leaves mList as the initial empty
            // list.
            if(getIntent().hasExtra(MovementPhotoPreviewActivity.EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST)){
                mList = bundle.getStringArrayList(MovementPhotoPreviewActivity.EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST);
            } else if(getIntent().hasExtra(MovementPhotoPreviewActivity.EXTRA_PREVIEW_MPHOTO_LIST)){
                List<String> photo = bundle.getStringArrayList(MovementPhotoPreviewActivity.EXTRA_PREVIEW_MPHOTO_LIST);

                if(photo != null && photo.size() > 0){
                    mList = new ArrayList<String>();
                    int size = photo.size();
                    for(int i = 0; i < size; i ++){
                        mList.add(photo.get(i));
                    }
                }
            }

            // Defaults to page 0 when the extra is absent.
            mIndex = bundle.getInt(EXTRA_INDEX, 0);

            if (mList == null) {
                mList = new ArrayList<String>();
            }
            // The starting size is kept so that quit can tell whether any photo was deleted.
            mSourceListSize = mList.size();
        }
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    public void initView(){
        mViewPager = (ViewPager) findViewById(R.id.albumGallery);
        mBtDelete = (ImageView)findViewById(R.id.bt_delete);
        mBtDelete.setOnClickListener(this);
        findViewById(R.id.bt_left).setOnClickListener(this);

        mTvPhotoCount = (TextView)findViewById(R.id.photos_number);

        // With an empty list no adapter or page listener is set, so the counter is never filled
        // in.
        if(mList != null && mList.size() > 0) {
            mViewPager.setAdapter(new AlbumPagerAdapter());
            notifiyPageChanged(mViewPager.getCurrentItem());
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int i, float v, int i2) {
                }
                public void onPageSelected(int page) {
                    notifiyPageChanged(page);
                }
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // Index 0 is already the pager's first page, so only other indexes move it.
        if(mIndex != 0){
            mViewPager.setCurrentItem(mIndex);
        }


        // Only previews opened with the movement extra can delete, since only that mode is started
        // for a result that carries the edited list back.
        if(!getIntent().hasExtra(MovementPhotoPreviewActivity.EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST)){
            mBtDelete.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_left) {
            quit();
        } else if(id == R.id.bt_delete){
            // Deletion waits for confirmation; the confirm listener removes whichever page is
            // showing when the user confirms.
            final ConfirmDialog mConfirmDialog = new ConfirmDialog(self);
            mConfirmDialog.setContent(getString(R.string.is_delete_photo));
            mConfirmDialog.show();
            mConfirmDialog.setTitle("");
            mConfirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    delete(mViewPager.getCurrentItem());
                }
            });
            mConfirmDialog.getDialog().setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });

        }
    }

    /***
     * 删除图片
     * @param index
     */
    private void delete(int index){
        // For example, with 3 photos and page 1 showing, removing index 1 leaves 2, and the
        // counter becomes "n/2"; removing the last remaining photo calls quit.
        mList.remove(index);
        mViewPager.getAdapter().notifyDataSetChanged();
        notifiyPageChanged(mViewPager.getCurrentItem());

        if(mList.size() == 0){
            quit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            quit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always returns mList under the movement extra. Starting with 3 photos and deleting one gives
     * 3 != 2 and RESULT_OK; with no deletion the result is RESULT_CANCELED with the unchanged
     * list.
     */
    protected void quit() {
        final Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST, (ArrayList<String>) mList);
        if (mSourceListSize != mList.size()) {
        setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }

    final class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList == null? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Resets the page's PhotoView zoom to 1 each time the pager matches a view to its page
            // object.
            PhotoView iv = (PhotoView) view.findViewById(R.id.iv_photos);
            iv.setScale(1);
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so pages after a
            // deleted photo show their shifted items.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own layout and loads mList[position] with a loading
            // placeholder; destroyItem removes the page again.
            View albumItem = View.inflate(MovementPhotoPreviewActivity.this, R.layout.item_album_photo_preview, null);
            ImageView iv_photos = (ImageView) albumItem.findViewById(R.id.iv_photos);

            ImageLoaderUtils.displayImage(MovementPhotoPreviewActivity.this, mList.get(position),
                    iv_photos, R.drawable.default_loading_small);
            container.addView(albumItem);
            return albumItem;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image loader's memory cache when the preview closes.
        ImageLoaderUtils.clearMemoryCache(this);
        System.gc();
    }

    public void notifiyPageChanged(int position) {
        // Positions past the end of the list are ignored; the text uses the pager's current item
        // plus one, so item 0 of 4 reads "1/4".
        if(mList == null || mList.size() <= position){
            return;
        }
        mTvPhotoCount.setText(mViewPager.getCurrentItem() + 1 + "/" + mList.size());
    }
}
