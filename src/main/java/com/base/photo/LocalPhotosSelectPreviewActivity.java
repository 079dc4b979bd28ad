/*
 * Shows a list of local photo paths in a swipeable pager, so the user can untick some before
 * confirming or simply view them. Callers start it through one of two static launchers, which pass
 * the path list, a start index and a view-only flag as extras. onCreate injects the title view,
 * reads the extras into mList and a parallel selection array, then wires the pager and buttons.
 * The right title button flips the current page's flag and recounts the done label. Leaving by the
 * done button, the left button or the back key returns the still-selected paths to the caller.
 */
package com.base.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.base.ui.widget.TopTitleView;
import com.base.util.ImageLoaderUtils;
import com.pelnora.android.R;
import com.pelnora.context.JBXBaseActivity;
import com.uilib.uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片预览
 */
public class LocalPhotosSelectPreviewActivity extends JBXBaseActivity implements View.OnClickListener {

    public final static String EXTRA_IS_ONLY_SHOW = "EXTRA_IS_ONLY_SHOW";
    public final static String EXTRA_PREVIEW_PHOTO_LIST = "EXTRA_PREVIEW_PHOTO_LIST";
    public final static String EXTRA_INDEX = "EXTRA_INDEX";


    /**
     * Photo paths to display; initData replaces this with the list from the extras, or with an
     * empty list when that extra is missing.
     */
    private List<String> mList = new ArrayList<String>();

    private ViewPager mViewPager;

    protected ImageButton mBtSelect;

    /**
     * Selection flag per photo, index-matched to mList; every entry starts true, so if nothing is
     * changed all photos are returned.
     */
    private boolean[] mPhotoState;

    private Button mBtDone;
    
    /**
     * When true, the select and done buttons are hidden.
     */
    private boolean mOnlyShow = false;
    
    private int mIndex = 0;

    /**
     * Launches for a result; photoList is cast to ArrayList, so it must be one. The result intent
     * carries the selected paths under EXTRA_PREVIEW_PHOTO_LIST.
     */
    public static void startPreviewWithOperation(Activity act,List<String> photoList,int index,int requestCode) {
		Intent intent = new Intent(act, LocalPhotosSelectPreviewActivity.class);
		intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTO_LIST, (ArrayList<String>) photoList);
		intent.putExtra(EXTRA_IS_ONLY_SHOW, false);
		intent.putExtra(EXTRA_INDEX,index);
		act.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Launches in view-only mode with startActivity, so no result comes back; photoList must also
     * be an ArrayList.
     */
    public static void startMutilPreview(Activity act, List<String> photoList,int index) {
		Intent intent = new Intent(act, LocalPhotosSelectPreviewActivity.class);
		intent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTO_LIST, (ArrayList<String>) photoList);
		intent.putExtra(EXTRA_IS_ONLY_SHOW, true);
		intent.putExtra(EXTRA_INDEX,index);
		act.startActivity(intent);
    }

    @InjectView(R.id.v_top)
    TopTitleView vTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo_preview);
        // Injection must run before initView, which uses vTop straight away.
        ButterKnife.inject(this);
        initData();
        initView();
    }

    public void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mList = bundle.getStringArrayList(EXTRA_PREVIEW_PHOTO_LIST);
			mOnlyShow = bundle.getBoolean(EXTRA_IS_ONLY_SHOW,false);
			mIndex = bundle.getInt(EXTRA_INDEX,0);
			if (mList == null) {
				mList = new ArrayList<String>();
			}
			// mPhotoState is only built when extras exist, and its length matches mList.size();
			// quit and the click handler rely on this when they index both together.
			mPhotoState = new boolean[mList.size()];
			// 记录照片是否被选中
			for (int i = 0; i < mPhotoState.length; i++) {
				mPhotoState[i] = true;
			}
		}
    }

    class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            notifiyPageChanged(position);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void initView() {
        vTop.setTopTitleViewClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.albumGallery);
        mBtSelect = vTop.getBtRight();
        mBtSelect.setOnClickListener(this);
        mBtDone = (Button) findViewById(R.id.btn_done);
        mBtDone.setOnClickListener(this);
        findViewById(R.id.bt_left).setOnClickListener(this);
        // With no photos the pager gets no adapter, and done shows "(0)" and is disabled.
        if (mList != null && mList.size() > 0) {
        	mViewPager.setAdapter(new AlbumPagerAdapter());
        	mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
            // Sets the icon and the "1/n" title for the first page, because the listener only
            // fires on later page changes.
            notifiyPageChanged(mViewPager.getCurrentItem());
            // Every photo starts selected, so the count equals the list size; for example, three
            // paths give the R.string.done text followed by "(3)".
            mBtDone.setText(getString(R.string.done) + "(" + mList.size() + ")");
            mBtDone.setEnabled(true);
        } else {
            mBtDone.setText(getString(R.string.done) + "(0)");
            mBtDone.setEnabled(false);
        }
        if(mOnlyShow){
        	mBtSelect.setVisibility(View.GONE);
        	mBtDone.setVisibility(View.GONE);
        }
        // Jumping to a later page fires onPageSelected, which refreshes the icon and title for
        // that page.
        if(mIndex!=0){
        	mViewPager.setCurrentItem(mIndex);
        }
    };
    
    public void select(){
    }

    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
		case R.id.bt_left:
			quit(false);
			break;
		case R.id.bt_right:
			// Flips the flag of the visible page, then recounts all flags so the done label shows
			// the total. With three photos, unticking one gives "(2)", and unticking all three
			// disables the button.
			mPhotoState[mViewPager.getCurrentItem()] = !mPhotoState[mViewPager.getCurrentItem()];
			if (mPhotoState[mViewPager.getCurrentItem()]) {
			    mBtSelect.setImageResource(R.drawable.album_photo_seleted);
			} else {
			    mBtSelect.setImageResource(R.drawable.picture_no_select);
			}
			int mPhotoSelectedCount = 0;
			for (int i = 0; i < mPhotoState.length; i++) {
			    if (mPhotoState[i]) {
			        mPhotoSelectedCount++;
			    }
			}
			if (mPhotoSelectedCount > 0) {
			    mBtDone.setText(getString(R.string.done) + "(" + mPhotoSelectedCount + ")");
			    mBtDone.setEnabled(true);
			} else {
			    mBtDone.setText(getString(R.string.done) + "(0)");
			    mBtDone.setEnabled(false);
			}
			break;
		case R.id.btn_done:
			quit(true);
			break;
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event is consumed; repeats from a held key go to the default
                // handling.
                if (event.getRepeatCount() == 0) {
                    quit(false);
                    handled = true;
                }
                break;
        }
        if (handled) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
	/**
	 * @param isClickComplete 是否点击完成按钮
	 */
	protected void quit(boolean isClickComplete) {
		// Keeps the selected paths in their original order: paths a, b, c with flags true, false,
		// true yield [a, c]. Both result codes carry this list.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < mList.size(); i++) {
		    if (mPhotoState[i]) {
		        list.add(mList.get(i));
		    }
		}
		Intent    mIntent  = new Intent();
		mIntent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTO_LIST, list);
		if(isClickComplete){
			setResult(RESULT_OK, mIntent);
		}else{
			setResult(RESULT_CANCELED,mIntent);
		}
		finish();
	}

    final class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        /**
         * Each check also resets the page's photo zoom to 1; the item layout's iv_photos must be a
         * PhotoView for the cast to work.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            PhotoView imagePhotoView = (PhotoView)view.findViewById(R.id.iv_photos);
            imagePhotoView.setScale(1);
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the adapter is
            // notified of a change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View albumItem = View.inflate(LocalPhotosSelectPreviewActivity.this,
                    R.layout.item_album_photo_preview, null);
            ImageView iv_photos = (ImageView) albumItem.findViewById(R.id.iv_photos);
            ImageLoaderUtils.displayImage(LocalPhotosSelectPreviewActivity.this, mList.get(position),
                    iv_photos, R.drawable.default_loading_small);
            container.addView(albumItem);
            return albumItem;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops decoded images from the loader's memory cache when the preview closes, then
        // requests a garbage collection.
        ImageLoaderUtils.clearMemoryCache(this);
        System.gc();
    }

    /**
	 * 页面跳转到第几个时调用
	 * 
	 * @param pageIndex
	 */
    public void notifiyPageChanged(int pageIndex) {
        // Ignores indexes past the end. Otherwise it shows the selected or unselected icon for
        // that page and a title such as "2/5", taken from the pager's current item.
        if (null != mList && mList.size() > pageIndex) {
			if (mPhotoState[pageIndex]) {
				mBtSelect.setImageResource(R.drawable.album_photo_seleted);
			} else {
				mBtSelect.setImageResource(R.drawable.picture_no_select);
			}
			vTop.setTitle((mViewPager.getCurrentItem() + 1) + "/" + mList.size());
        }
    }

}
