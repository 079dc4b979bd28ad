/*
 * Shows a bottom sheet with camera, album and cancel buttons, and returns the chosen image paths
 * to the activity that opened it. The static launchers set portrait and cover flags in the Intent.
 * onCreate reads these flags, and they decide which request codes the camera and album use and
 * what crop shape a portrait gets. onActivityResult sends each returning request down one branch.
 * Plain picture flows return a list of paths under EXTRA_PHOTO_RESULT. Portrait flows go through a
 * crop step, save the cropped bitmap as a JPEG and put its path under PORTRAIT_FILE_PATH.
 * mCurrentPhotoPath carries the camera's output file across the camera round trip and is kept in
 * instance state.
 */
package com.base.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.ui.crop.Crop;
import com.base.util.BitmapUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.JBXBaseActivity;
import com.pelnora.user.data.UserCache;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectPictureActivity extends JBXBaseActivity implements View.OnClickListener
{
    private static final String TAG = "SelectPicActivity";
    
    /**
     * Camera and album request codes for plain picture mode, kept apart from the portrait codes so
     * onActivityResult can tell the flows apart.
     */
    public static final int REQUEST_PIC_BY_TAKE_PHOTO_CODE = 0x0071;
    
    public static final int REQUEST_PIC_BY_PICK_PHOTO_CODE = 0x0072;
    
    /**
     * 拍照设置头像
     */
    public static final int REQUEST_PORTRAIT_BY_TAKE_PHOTO_CODE = 0x0073;
    
    /**
     * 从相册中选择头像
     */
    public static final int REQUEST_PORTRAIT_BY_PICK_PHOTO_CODE = 0x0074;
    
    /**
     * 裁剪图片的请求code
     */
    public static final int REQUEST_CROP = 0x0076;
    
    public static final int REQUEST_PORTRAIT_CROP = 0x0077;
    
    /**
     * Intent extra keys read in onCreate; both default to false when absent.
     */
    public static final String EXTRA_IS_SELECT_COVER = "SET_COVER";
    
    public static final String EXTRA_IS_SELECT_PORTRAIT = "SET_PORTRAIT";
    
    /**
     * Key for the list of chosen paths in the result Intent, also reused as the instance-state key
     * for mCurrentPhotoPath.
     */
    public static final String EXTRA_PHOTO_RESULT = "EXTRA_PHOTO_RESULT";
    
    /**
     * Earlier selections passed in by the caller; pickPhoto forwards them to the album picker only
     * when the list is non-empty.
     */
    public static final String EXTRA_SELECTED_PHOTO = "EXTRA_SELECTED_PHOTO";
    
    /**
     * Result extra holding the path of the saved cropped JPEG in portrait flows.
     */
    public static final String PORTRAIT_FILE_PATH = "PORTRAIT_FILE_PATH";
    
    /**
     * Absolute path of the file the camera writes into, set before the camera starts and read when
     * it returns; null when the file could not be created.
     */
    private String mCurrentPhotoPath;
    
    private TextView takePhotoBtn, pickPhotoBtn, cancelBtn;
    
    private boolean isForSetPortrait = false;
    
    private boolean isForSetCover = false;
    
    /**
     * 从相机或者相册选择头像
     * 
     * @param act
     * @param requerstCode
     */
    public static void selectPortraitPicture(Activity act, int requerstCode)
    {
        // Portrait mode with cover off, so the album picks a single image and the crop is square,
        // 320 by 320.
        Intent i = new Intent(act, SelectPictureActivity.class);
        i.putExtra(EXTRA_IS_SELECT_PORTRAIT, true);
        i.putExtra(EXTRA_IS_SELECT_COVER, false);
        act.startActivityForResult(i, requerstCode);
    }
    
    public static void selectCoverPicture(Activity act, int requerstCode)
    {
        // Both flags are true, so this uses the portrait request codes too, but startPhotoZoom
        // crops 4:3 at 640 by 480.
        Intent i = new Intent(act, SelectPictureActivity.class);
        i.putExtra(EXTRA_IS_SELECT_PORTRAIT, true);
        i.putExtra(EXTRA_IS_SELECT_COVER, true);
        act.startActivityForResult(i, requerstCode);
    }
    
    /**
     * 从相机或者相册选择图片， 可以选择多张
     * 
     * @param act
     * @param requestCode
     */
    public static void selectPicture(final Activity act, int requestCode)
    {
        Intent i = new Intent(act, SelectPictureActivity.class);
        // The cover flag is left unset, so it reads as false.
        i.putExtra(EXTRA_IS_SELECT_PORTRAIT, false);
        act.startActivityForResult(i, requestCode);
    }
    
    /**
     * 从相机或者相册选择图片， 可以选择多张
     * 
     * @param act
     * @param requestCode
     * @param selectPhoto
     */
    public static void selectPicture(Activity act, int requestCode, ArrayList<String> selectPhoto)
    {
        Intent i = new Intent(act, SelectPictureActivity.class);
        i.putExtra(EXTRA_IS_SELECT_PORTRAIT, false);
        i.putStringArrayListExtra(SelectPictureActivity.EXTRA_SELECTED_PHOTO, selectPhoto);
        act.startActivityForResult(i, requestCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom);
        // The current field values act as defaults, so a missing extra keeps false.
        isForSetPortrait = getIntent().getBooleanExtra(EXTRA_IS_SELECT_PORTRAIT, isForSetPortrait);
        isForSetCover = getIntent().getBooleanExtra(EXTRA_IS_SELECT_COVER, isForSetCover);
        initView();
    }
    
    /**
     * 获取元素
     */
    private void initView()
    {
        // bt_one is wired as the camera button and bt_two as the album button, matching the ids
        // tested in onClick.
        takePhotoBtn = findView(R.id.bt_one);
        takePhotoBtn.setOnClickListener(this);
        takePhotoBtn.setText(getString(R.string.bt_photograph));
        
        pickPhotoBtn = findView(R.id.bt_two);
        pickPhotoBtn.setOnClickListener(this);
        pickPhotoBtn.setText(getString(R.string.bt_select_from_album));
        
        cancelBtn = findView(R.id.bt_cancel);
        cancelBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == R.id.bt_two)
        { // 从相册中选择图片
            pickPhoto();
        }
        else if (viewId == R.id.bt_one)
        { // 拍照
            // Checks that some app handles image capture before building the file, so a device
            // without a camera app only gets a toast.
            if (isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE))
            {
                dispatchTakePictureIntent();
            }
            else
            {
                Toast.makeText(this, getString(R.string.fail_take_photo), Toast.LENGTH_SHORT).show();
            }
        }
        else if (viewId == R.id.bt_cancel)
        { // 取消
            finish();
        }
    }
    
    private void dispatchTakePictureIntent()
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
        // Create the File where the photo should go
        File f = setUpPhotoFile();
        // setUpPhotoFile returns null when creating the file threw, and the camera is not started
        // then.
        if (f == null)
        {
            Toast.makeText(this, getString(R.string.fail_take_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        mCurrentPhotoPath = f.getAbsolutePath();
        
        // With EXTRA_OUTPUT the camera writes the full image to this file, which is why the
        // take-photo branches read mCurrentPhotoPath rather than the returned Intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        
        // Portrait mode uses its own code so the photo goes on to cropping instead of being
        // returned directly.
        if (isForSetPortrait)
        {
            startActivityForResult(takePictureIntent, REQUEST_PORTRAIT_BY_TAKE_PHOTO_CODE);
        }
        else
        {
            startActivityForResult(takePictureIntent, REQUEST_PIC_BY_TAKE_PHOTO_CODE);
        }
        
    }
    
    private File setUpPhotoFile()
    {
        File f = null;
        try
        {
            // Any exception, such as a missing or unwritable store directory, is caught here, and
            // the path is cleared so later steps see null.
            f = createImageFile();
            mCurrentPhotoPath = f.getAbsolutePath();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mCurrentPhotoPath = null;
        }
        return f;
    }
    
    private File createImageFile()
        throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is "IMG_", a second-resolution timestamp and an underscore; createTempFile
        // adds random characters before ".jpg", so two shots in the same second still get
        // different files.
        String imageFileName = "IMG_" + timeStamp + "_";
        String filePath = BitmapUtils.getPictureStorePath(this,R.id.default_application_sdpath);
        // createTempFile creates the empty file on disk and throws IOException if that fails;
        // setUpPhotoFile catches it.
        File imageF = File.createTempFile(imageFileName, ".jpg", new File(filePath));
        return imageF;
    }
    
    public static boolean isIntentAvailable(Context context, String action)
    {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents with the
        // default category, which is how the capture Intent is resolved when started.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    
    private void pickPhoto()
    {
        if (isForSetPortrait)
        {
            // Portrait and cover modes allow just one image, since only the first path is cropped.
            LocalPhotoSelectorActiviy.selectSingleImage(self, REQUEST_PORTRAIT_BY_PICK_PHOTO_CODE);
        }
        else
        {
            
            ArrayList<String> selectedList = null;
            if (getIntent().hasExtra(EXTRA_SELECTED_PHOTO))
            {
                selectedList = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTO);
            }
            
            // An empty list is handled like a missing one, so the picker starts with no earlier
            // selections.
            if (selectedList != null && selectedList.size() > 0)
            {
                LocalPhotoSelectorActiviy.selectMultiImage(self,
                    LocalPhotoSelectorActiviy.DEFAULT_MAX_SELECTED_COUNT,
                    REQUEST_PIC_BY_PICK_PHOTO_CODE,
                    selectedList);
            }
            else
            {
                LocalPhotoSelectorActiviy.selectMultiImage(self,
                    LocalPhotoSelectorActiviy.DEFAULT_MAX_SELECTED_COUNT,
                    REQUEST_PIC_BY_PICK_PHOTO_CODE);
            }
            
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch the buttons do not consume, for example outside the sheet, closes it without
        // setting a result.
        finish();
        return super.onTouchEvent(event);
    }
    
    /**
     * 选取图片之后的回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result codes other than OK and CANCELED neither set a result nor finish.
        if (resultCode == RESULT_OK)
        { // 操作成功
        
            if (requestCode == REQUEST_PIC_BY_PICK_PHOTO_CODE)
            { // 从相册选择的图片
                // A missing Intent or an empty list only shows a toast and leaves the sheet open,
                // so the user can try again.
                if (data == null)
                {
                    ToastUtils.showToastLong(self, R.string.select_pic_error);
                    return;
                }
                
                ArrayList<String> selectedPicture = data.getStringArrayListExtra(EXTRA_PHOTO_RESULT);
                
                if (selectedPicture == null || selectedPicture.size() == 0)
                {
                    ToastUtils.showToastLong(self, R.string.select_pic_error);
                    return;
                }
                else
                {
                    // The picker's Intent is passed on unchanged, so the caller reads the same
                    // EXTRA_PHOTO_RESULT list.
                    setResult(RESULT_OK, data);
                    finish();
                    
                }
                
            }
            else if (requestCode == REQUEST_PIC_BY_TAKE_PHOTO_CODE)
            { // 拍照回来
                // The single camera path is wrapped in a one-element list so the result has the
                // same shape as an album result; if the path is null, nothing is returned and the
                // sheet stays open.
                if (mCurrentPhotoPath != null)
                {
                    Intent i = new Intent();
                    
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(mCurrentPhotoPath);
                    i.putExtra(EXTRA_PHOTO_RESULT, list);
                    setResult(RESULT_OK, i);
                    finish();
                }
                
            }
            else if (requestCode == REQUEST_PORTRAIT_BY_PICK_PHOTO_CODE)
            {// 选择一个图片并设置成头像
                if (data == null)
                {
                    ToastUtils.showToastLong(self, R.string.select_pic_error);
                    return;
                }
                
                ArrayList<String> picList = data.getStringArrayListExtra(EXTRA_PHOTO_RESULT);
                if (picList == null || picList.size() == 0)
                {
                    ToastUtils.showToastLong(self, R.string.select_pic_error);
                    return;
                }
                // Only the first path is used, matching the single-image picker started in
                // portrait mode.
                String picPath = picList.get(0);
                if (TextUtils.isEmpty(picPath))
                {
                    ToastUtils.showToastLong(self, R.string.select_pic_error);
                }
                else
                {
                    // Only these exact suffix spellings pass; a mixed-case name such as ".Jpg"
                    // gets the incorrect-picture toast.
                    if (picPath != null
                        && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg")
                            || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG") || picPath.endsWith(".JPG")))
                    {
                        startPhotoZoom(picPath);
                    }
                    else
                    {
                        ToastUtils.showToastLong(self, R.string.select_pic_incorrect);
                    }
                }
            }
            else if (requestCode == REQUEST_PORTRAIT_BY_TAKE_PHOTO_CODE)
            {
                if (mCurrentPhotoPath != null)
                {
                    
                    // The photo is registered with the gallery before cropping, and the path is
                    // cleared afterwards so a later result cannot reuse it.
                    BitmapUtils.galleryAddPic(this, mCurrentPhotoPath);
                    startPhotoZoom(mCurrentPhotoPath);
                    mCurrentPhotoPath = null;
                }
            }
            else if (requestCode == 6709)
            { // Crop 返回的裁剪结果
                try
                {
                    Uri uri = Crop.getOutput(data);
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    String imageFileName = UserCache.getLoginUserId(this) + "_" + timeStamp;
                    String filePath = BitmapUtils.getPictureStorePath(this,R.id.default_application_sdpath);
                    // file保存本地路径
                    File thumbnailFile = new File(filePath + File.separator + imageFileName + ".jpg");
                    thumbnailFile.createNewFile();
                    if (bitmap != null)
                    {
                        BitmapUtils.saveBitmaps(this, bitmap, thumbnailFile);
                        bitmap.recycle();
                    }
                    
                    // The path extra is added to the crop's own result Intent only when the file
                    // exists on disk.
                    if (thumbnailFile.exists())
                    {
                        data.putExtra(PORTRAIT_FILE_PATH, thumbnailFile.getPath());
                    }
                    setResult(RESULT_OK, data);
                }
                catch (Throwable e)
                {
                    // If anything above throws, setResult was not reached, so finish returns
                    // RESULT_CANCELED to the caller.
                    e.printStackTrace();
                }
                finish();
            }
            else if (REQUEST_CROP == requestCode)
            {
                // 获得修剪，创建所选图片的缩略图
                Bundle extras = data.getExtras();
                // Because startPhotoZoom asks for return-data, the cropped bitmap arrives in the
                // "data" extra; with no extras the sheet finishes without setting a result.
                if (extras != null)
                {
                    Bitmap bitmap = extras.getParcelable("data");
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    // Same naming scheme as the branch above: the user id, an underscore and the
                    // timestamp, plus ".jpg".
                    String imageFileName = UserCache.getLoginUserId(this) + "_" + timeStamp;
                    String filePath = BitmapUtils.getPictureStorePath(this,R.id.default_application_sdpath);
                    try
                    {
                        // file保存本地路径
                        File thumbnailFile = new File(filePath + File.separator + imageFileName + ".jpg");
                        thumbnailFile.createNewFile();
                        if (bitmap != null)
                        {
                            BitmapUtils.saveBitmaps(this, bitmap, thumbnailFile);
                            bitmap.recycle();
                        }
                        
                        if (thumbnailFile.exists())
                        {
                            data.putExtra(PORTRAIT_FILE_PATH, thumbnailFile.getPath());
                        }
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                    // The result is set even if saving failed, so the caller has to check whether
                    // PORTRAIT_FILE_PATH is present.
                    setResult(RESULT_OK, data);
                }
                finish();
            }
            
        }
        else if (resultCode == RESULT_CANCELED)
        { // 操作取消
            // A cancel from any started activity (camera, album picker or crop) closes the sheet
            // as well.
            finish();
        }
    }
    
    /**
     * 裁剪图片方法实现
     * 
     * @param imagePath
     */
    public void startPhotoZoom(String imagePath)
    {
        // A file URI to the source image is handed to the generic crop action, and the result
        // comes back under REQUEST_CROP.
        Uri uri = Uri.fromFile(new File(imagePath));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // With cover off, the crop is square at 1:1 and 320 by 320; a cover uses 4:3 at 640 by
        // 480, and 640/480 keeps the same 4:3 ratio.
        if (!isForSetCover)
        {// 如果是头像
         // aspectX,aspectY是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY是剪裁图片的宽高
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
        }
        else
        {// 如果是封面
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 3);
            // outputX,outputY是剪裁图片的宽高
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 480);
            intent.putExtra("scale", true);
        }
        
        // return-data asks for the cropped bitmap inside the result extras, which the REQUEST_CROP
        // branch reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Keeps the camera output path if the activity is recreated while the camera is in front,
        // so the take-photo branches can still find the file.
        outState.putString(EXTRA_PHOTO_RESULT, mCurrentPhotoPath);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and puts back the path saved above; it is null if none was set.
        mCurrentPhotoPath = savedInstanceState.getString(EXTRA_PHOTO_RESULT);
    }
}
