/*
 * Activity that shows the device's photos in a grid and returns the chosen file paths to the
 * caller under EXTRA_PHOTO_RESULT. The static launchers put mode flags in the Intent; onCreate
 * reads them, initView hides the controls the mode does not need, and bindData loads the photos
 * into a LocalPhotoSelectorAdapter that reports taps back through isInterceptSelect and
 * afterSelect. In multi mode the done button or a confirmed preview ends the selection; in single
 * mode the first tap does. initView must run before bindData because binding can call afterSelect,
 * which uses the buttons.
 */
package com.base.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.base.ui.widget.TopTitleView;
import com.base.util.ImageLoaderUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.JBXBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalPhotoSelectorActiviy extends JBXBaseActivity implements
        View.OnClickListener, LocalPhotoSelectorAdapter.OnLocalPhotoSelectListener {

    public static final String EXTRA_MAX_SELECTED_COUNT = "EXTRA_MAX_SELECTED_COUNT";
    public static final String EXTRA_PHOTO_RESULT = "EXTRA_PHOTO_RESULT";
    public static final String EXTRA_IS_MULTI = "EXTRA_IS_MULTI";
    public static final String EXTRA_IS_PREVIEW = "EXTRA_IS_PREVIEW";
    public static final String EXTRA_SELECTED_PHOTO = "EXTRA_SELECTED_PHOTO";
    /**
     * Used when the Intent carries no max count; it is a non-final static, so changing it affects
     * every later launch.
     */
    public static int DEFAULT_MAX_SELECTED_COUNT = 9;
    private final String TAG = LocalPhotoSelectorActiviy.class.getName();
    /**
     * Request code for the preview screen; onActivityResult ignores any other code.
     */
    private final int REQUSET_PREVIEW = 1;
    private boolean isMulti = false;
    private boolean isPrewview = false;
    private RelativeLayout rl_bottom;
    private GridView mGridView;
    private Button btn_done;
    private Button bt_preview;
    private int mMaxSelectedCount = DEFAULT_MAX_SELECTED_COUNT;
    private LocalPhotoSelectorAdapter mAdapter;
    private List<PhotoAlbumUtils.AlbumPhoto> mAlbumPhotos;
    private TopTitleView mTopTitleView;

    /**
     * @param act               调用的Activity
     * @param maxSelectedCount  配置最多可以选择的张数
     * @param requestCode       配置调用的requestCode
     * @param seletedPhotoList  已选中的照片路径
     */
    public static void selectMultiImage(Activity act, int maxSelectedCount,
                                        int requestCode, ArrayList<String> seletedPhotoList) {
        Intent i = new Intent(act, LocalPhotoSelectorActiviy.class);
        i.putExtra(EXTRA_IS_MULTI, true);
        i.putExtra(EXTRA_MAX_SELECTED_COUNT, maxSelectedCount);
        i.putExtra(EXTRA_IS_PREVIEW, true);
        // bindData loads these pre-selected paths into the adapter, replacing its empty selection.
        i.putStringArrayListExtra(EXTRA_SELECTED_PHOTO, seletedPhotoList);
        act.startActivityForResult(i, requestCode);
    }

    /**
     * 照片多选的回调
     *
     * @param act              被调用的Activity
     * @param maxSelectedCount 配置最多可以能选择的图片张数
     * @param requestCode      配置被调用的requestCode
     */
    public static void selectMultiImage(Activity act, int maxSelectedCount,
                                        int requestCode) {
        Intent i = new Intent(act, LocalPhotoSelectorActiviy.class);
        i.putExtra(EXTRA_IS_MULTI, true);
        i.putExtra(EXTRA_MAX_SELECTED_COUNT, maxSelectedCount);
        i.putExtra(EXTRA_IS_PREVIEW, true);
        act.startActivityForResult(i, requestCode);
    }

    /**
     * 照片单选的回调
     *
     * @param act         被原始的Activity
     * @param requestCode 配置被调用的request
     */
    public static void selectSingleImage(Activity act, int requestCode) {
        // No extras are set, so onCreate keeps the defaults: single mode, no preview button, and
        // the bottom bar hidden.
        Intent i = new Intent(act, LocalPhotoSelectorActiviy.class);
        act.startActivityForResult(i, requestCode);
    }

    /**
     * The adapter reads this on each bind and each tap to choose between toggling and single
     * selection.
     */
    public boolean isMulti() {
        return isMulti;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_selector);
        mMaxSelectedCount = getIntent().getIntExtra(EXTRA_MAX_SELECTED_COUNT, mMaxSelectedCount);
        isMulti = getIntent().getBooleanExtra(EXTRA_IS_MULTI, isMulti);
        isPrewview = getIntent().getBooleanExtra(EXTRA_IS_PREVIEW, isPrewview);
        // A limit of one turns multi mode off, so a tap returns at once instead of toggling.
        if (mMaxSelectedCount == 1) {
            isMulti = false;
        }
        initView();
        bindData();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gv);
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
        btn_done = (Button) findViewById(R.id.btn_done);
        // The label starts at zero; afterSelect rewrites it with the done text followed by the
        // current count in parentheses.
        btn_done.setText(getString(R.string.done) + "(0)");
        bt_preview = (Button) findViewById(R.id.bt_preview);
        rl_bottom = findView(R.id.rl_bottom);
        bt_preview.setOnClickListener(this);
        btn_done.setOnClickListener(this);

        mTopTitleView = findView(R.id.rl_title);
        // The title bar's left button arrives in onClick as bt_left and closes the screen without
        // a result.
        mTopTitleView.setTopTitleViewClickListener(this);

        if (!isPrewview) {
            bt_preview.setVisibility(View.GONE);
        }
        if (!isMulti) {
            btn_done.setVisibility(View.GONE);
        }
        // The whole bottom bar is hidden when neither button is shown, as in the single-select
        // launch.
        if (bt_preview.getVisibility() == View.GONE && btn_done.getVisibility() == View.GONE) {
            rl_bottom.setVisibility(View.GONE);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUSET_PREVIEW) {
            if (intent != null && intent.getExtras() != null) {
                // The preview screen returns its possibly edited selection. It replaces the
                // adapter's list, which also updates the done label through afterSelect.
                ArrayList<String> list = intent.getStringArrayListExtra(LocalPhotosSelectPreviewActivity.EXTRA_PREVIEW_PHOTO_LIST);
                if (list != null) {
                    mAdapter.setSelectedData(list);
                    // 直接返回有大图回调
                    if (resultCode == RESULT_OK) {
                        // RESULT_OK means the user confirmed in the preview, so the screen
                        // finishes through done() with the updated list; otherwise the grid is
                        // redrawn to show the changed check icons.
                        btn_done.performClick();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoded thumbnails held by the image loader once the grid is gone.
        ImageLoaderUtils.clearMemoryCache(LocalPhotoSelectorActiviy.this);
        System.gc();
    }

    private void bindData() {
        // With no photos no adapter is created; done and preview stay disabled.
        mAlbumPhotos = PhotoAlbumUtils
                .getOriginalsPhotos(LocalPhotoSelectorActiviy.this);
        if (mAlbumPhotos != null && mAlbumPhotos.size() > 0) {
            mAdapter = new LocalPhotoSelectorAdapter(
                    LocalPhotoSelectorActiviy.this, mAlbumPhotos);

            mAdapter.setAlbumSelectListener(this);
            if (getIntent().hasExtra(EXTRA_SELECTED_PHOTO)) {
                ArrayList<String> list = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTO);
                if (list != null) {
                    mAdapter.setSelectedData(list);
                }
            }

            mGridView.setAdapter(mAdapter);
        }

    }

    /**
     * 过滤选中的照片，去掉不存在或者内容为空的照片
     */
    private List<String> filterSelectedPic() {
        // Keeps only paths whose file exists and is non-empty, in selection order; if an exception
        // occurs, the paths collected so far are returned.
        List<String> result = new ArrayList<String>();
        List<String> str = mAdapter.getSelectedData();

        try {
            if (str != null && str.size() > 0) {
                for (int i = 0; i < str.size(); i++) {
                    File f = new File(str.get(i));
                    if (f.exists() && f.length() > 0) {
                        result.add(str.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void done() {
        List<String> selectedPic = filterSelectedPic();
        // This errors only when something was selected but every selected file was filtered out.
        // With 2 selected and both missing the toast shows; with 2 selected and 1 missing only the
        // valid one is returned; with nothing selected an empty list is returned.
        if (selectedPic.size() == 0
                && selectedPic.size() != mAdapter.getSelectedSize()) {
            ToastUtils.showToastLong(LocalPhotoSelectorActiviy.this,
                    R.string.select_pic_error);
        } else {
            Intent i = new Intent();
            // The cast holds because filterSelectedPic always builds an ArrayList.
            i.putStringArrayListExtra(EXTRA_PHOTO_RESULT,
                    (ArrayList<String>) selectedPic);
            setResult(RESULT_OK, i);
            finish();
        }
    }



    private void preview() {

        List<String> selectedPic = filterSelectedPic();
        // Uses the same check as done(); the preview opens at the first valid photo and reports
        // back to onActivityResult under REQUSET_PREVIEW.
        if (selectedPic.size() == 0
                && selectedPic.size() != mAdapter.getSelectedSize()) {
            ToastUtils.showToastLong(LocalPhotoSelectorActiviy.this,
                    R.string.select_pic_error);
        } else {
            LocalPhotosSelectPreviewActivity.startPreviewWithOperation(LocalPhotoSelectorActiviy.this, selectedPic, 0,
                    REQUSET_PREVIEW);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            done();
        } else if (id == R.id.bt_left) {
            finish();
        } else if (id == R.id.bt_preview) {
            preview();

        }
    }

    @Override
    public boolean isInterceptSelect(int countBeforeSelected, boolean isCheck) {
        // Returns true to allow the tap, and only adding is limited. With a max of 9 and 9 already
        // chosen, tapping a new photo shows the toast and returns false, while tapping a chosen
        // one (isCheck false) still deselects it.
        if (isCheck && countBeforeSelected >= mMaxSelectedCount) {
            ToastUtils.showToastLong(LocalPhotoSelectorActiviy.this,
                    getString(R.string.max_pic, mMaxSelectedCount));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void afterSelect(int countAfterSelected, boolean isCheck) {
        // Multi mode enables done and preview only while at least one photo is chosen. In single
        // mode any selection change finishes at once, including setSelectedData calls from
        // bindData or from the preview result.
        if (isMulti) {
            if (countAfterSelected > 0) {
                btn_done.setEnabled(true);
                bt_preview.setEnabled(true);
            } else {
                btn_done.setEnabled(false);
                bt_preview.setEnabled(false);
            }
            btn_done.setText(getString(R.string.done) + "(" + countAfterSelected + ")");
        } else {
            done();
        }

    }
}
