/*
 * Drives the photo picker, cropper and preview activities against Album, a MediaStore provider
 * whose image rows come from a static path list. fillAlbum writes ten 200x150 blue JPEGs before
 * each test and starts a plain activity that launches the flows. Results travel back either
 * through returnTo, which forwards a finished child's result to its parent, or through
 * receiveResult, which answers camera and crop requests directly. takePhoto installs a camera app,
 * writes the photo to the row the sheet registered through Album.call, and answers OK. Row ids are
 * list positions plus one, and several tests map between them.
 */
package com.pelnora.photo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.base.photo.LocalPhotoSelectorActiviy;
import com.base.photo.LocalPhotosSelectPreviewActivity;
import com.base.photo.PhotoPreviewActivity;
import com.base.photo.SelectPictureActivity;
import com.pelnora.AppTest;
import com.pelnora.android.R;
import com.pelnora.movement.MovementPhotoPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo picking, cropping and preview. The device's album is a MediaStore provider that the test
 * fills with real image files; the camera and the crop app answer with activity results.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppTest {

	/** The device's MediaStore: the images table, one row (id, file) per path. */
	public static class Album extends ContentProvider {
		/**
		 * Static, so it outlives provider instances; a row's id is its index plus one, and
		 * takePhoto turns a URI id back into a path with id minus one.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the requested projection; a query on any other URI returns an empty
			// cursor with those columns.
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				for (int i = 0; i < paths.size(); i++) {
					Object[] row = new Object[projection.length];
					for (int k = 0; k < projection.length; k++) {
						// The DATA column gets the file path and every other requested column gets
						// the 1-based position, so the third path gets "3".
						row[k] = MediaStore.Images.Media.DATA.equals(projection[k]) ? paths.get(i) : String.valueOf(i + 1);
					}
					c.addRow(row);
				}
			}
			return c;
		}

		/** The platform registers a file that an intent hands on to another app (the camera's output). */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// With ten paths present, the new path becomes the eleventh, its URI ends in 11, and
			// paths.get(10) holds it.
			paths.add(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size()));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are not supported: inserts yield null, and deletes and updates report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The activity that starts each flow, so the picker's result is addressed to it.
	 */
	private Activity caller;

	@Before
	public void fillAlbum() throws IOException {
		// Cleared first, since the static list may still hold paths another test added.
		Album.paths.clear();
		for (int i = 0; i < 10; i++) {
			Album.paths.add(image("IMG_" + i + ".jpg", 200, 150));
		}
		// Registered under MediaStore.AUTHORITY, so resolver calls on MediaStore URIs reach Album.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		caller = start(Activity.class);
	}

	@After
	public void emptyAlbum() {
		// The list outlives the test, so clearing it keeps these paths out of later test classes.
		Album.paths.clear();
	}

	/**
	 * Writes a solid blue w by h JPEG at quality 90 into the app's files directory, overwriting
	 * any file with that name, and returns its path.
	 */
	private static String image(String name, int w, int h) throws IOException {
		File f = new File(application().getFilesDir(), name);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getPath();
	}

	/** Hands the result that child finished with to the activity that started it, as Android does. */
	private static void returnTo(Activity parent, Activity child) {
		// Requiring the child to be finishing means its result code and intent are already set
		// when they are forwarded.
		assertTrue(child.isFinishing());
		// The child's own start intent is passed as the request, so the parent can match the
		// result to the request it made.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	private static void tapPhoto(LocalPhotoSelectorActiviy album, int position) {
		// Child views exist only for visible cells, so the position is offset by the first visible
		// one; if the grid starts at 4, position 6 is child 2.
		GridView grid = (GridView) album.findViewById(R.id.gv);
		grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.iv_image).performClick();
		settle();
	}

	@Test
	public void pickSeveralPhotosFromTheAlbum() {
		SelectPictureActivity.selectPicture(caller, 5);
		SelectPictureActivity sheet = next(SelectPictureActivity.class);
		click(sheet, R.id.bt_two);
		LocalPhotoSelectorActiviy album = next(LocalPhotoSelectorActiviy.class);
		assertEquals(10, ((GridView) album.findViewById(R.id.gv)).getCount());
		// Ten taps on ten photos: the tenth is refused with the toast checked below, leaving nine
		// selected.
		for (int i = 0; i < 10; i++) {
			tapPhoto(album, i);
		}
		assertEquals("最多只能选择9张图片", toast());
		assertEquals("完成(9)", text(album.getWindow().getDecorView(), R.id.btn_done));
		// Tapping an already selected photo deselects it, so the count drops from 9 to 8.
		tapPhoto(album, 0);
		assertEquals("完成(8)", text(album.getWindow().getDecorView(), R.id.btn_done));

		click(album, R.id.bt_preview);
		LocalPhotosSelectPreviewActivity preview = next(LocalPhotosSelectPreviewActivity.class);
		assertEquals("1/8", text(preview.getWindow().getDecorView(), R.id.tv_title));
		// The test expects this button to drop the shown photo from the selection, so the count
		// goes from 8 to 7.
		click(preview, R.id.bt_right);
		assertEquals("完成(7)", text(preview.getWindow().getDecorView(), R.id.btn_done));
		click(preview, R.id.btn_done);
		// Results are forwarded in the reverse of launch order: preview to album, then album to
		// sheet.
		returnTo(album, preview);
		returnTo(sheet, album);
		assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
		// Photo 0 was deselected, photo 9 was refused, and the preview dropped photo 1, leaving
		// indexes 2 to 8: the seven paths in subList(2, 9).
		assertEquals(Album.paths.subList(2, 9),
				shadowOf(sheet).getResultIntent().getStringArrayListExtra(SelectPictureActivity.EXTRA_PHOTO_RESULT));
		assertTrue(sheet.isFinishing());
	}

	@Test
	public void pickAPortraitFromTheAlbumAndCropIt() throws IOException {
		SelectPictureActivity.selectPortraitPicture(caller, 7);
		SelectPictureActivity sheet = next(SelectPictureActivity.class);
		click(sheet, R.id.bt_two);
		LocalPhotoSelectorActiviy album = next(LocalPhotoSelectorActiviy.class);
		tapPhoto(album, 3);
		returnTo(sheet, album);

		// For a portrait, the sheet is expected to start a crop of the chosen file rather than
		// finish.
		Intent crop = shadowOf(application()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(new File(Album.paths.get(3))), crop.getData());
		assertEquals(1, crop.getIntExtra("aspectY", 0));
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// Answers the crop request as a crop app would, with a 320x320 bitmap in the data extra.
		shadowOf(sheet).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		settle();

		assertTrue(sheet.isFinishing());
		String path = shadowOf(sheet).getResultIntent().getStringExtra(SelectPictureActivity.PORTRAIT_FILE_PATH);
		assertTrue(path.endsWith(".jpg"));
		byte[] jpeg = Files.readAllBytes(new File(path).toPath());
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decoding bounds only reads the header, which is enough to confirm a JPEG 320 pixels
		// wide.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
		assertEquals("image/jpeg", o.outMimeType);
		assertEquals(320, o.outWidth);
	}

	@Test
	public void takeAPhotoForAPostWithTheCamera() throws IOException {
		SelectPictureActivity.selectPicture(caller, 5);
		SelectPictureActivity sheet = next(SelectPictureActivity.class);
		click(sheet, R.id.bt_one);
		// With no camera app installed, the first tap only shows this toast; takePhoto then
		// installs one and taps again.
		assertEquals("无法拍照", toast());
		String shot = takePhoto(sheet);
		// The result list holds exactly the file the camera wrote.
		assertEquals(Arrays.asList(shot),
				shadowOf(sheet).getResultIntent().getStringArrayListExtra(SelectPictureActivity.EXTRA_PHOTO_RESULT));
		assertTrue(sheet.isFinishing());
	}

	@Test
	public void takeACoverWithTheCameraGoesToA4To3Crop() throws IOException {
		SelectPictureActivity.selectCoverPicture(caller, 8);
		SelectPictureActivity sheet = next(SelectPictureActivity.class);
		String shot = takePhoto(sheet);
		Intent crop = shadowOf(application()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(new File(shot)), crop.getData());
		assertEquals(4, crop.getIntExtra("aspectX", 0));
		assertEquals(3, crop.getIntExtra("aspectY", 0));
		// After a cover photo, the sheet stays open, waiting for the 4:3 crop result.
		assertFalse(sheet.isFinishing());
	}

	/** A camera app is installed; it writes its photo where it was asked to and answers OK. */
	private static String takePhoto(SelectPictureActivity sheet) throws IOException {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		// Makes ACTION_IMAGE_CAPTURE resolvable, so the sheet finds a camera and starts it.
		shadowOf(application().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		click(sheet, R.id.bt_one);
		Intent capture = shadowOf(application()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// the output is the MediaStore row of the file the app named; the camera writes that file
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output row was added through Album.call, so with ten paths already present its id is
		// 11 and its index is 10.
		String path = Album.paths.get((int) ContentUris.parseId(output) - 1);
		// Writes a 400x300 JPEG to that path, replacing any file already there, as the camera
		// would.
		Files.copy(new File(image("camera.jpg", 400, 300)).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The answer carries no data intent, so the photo can be found only through the output
		// path.
		shadowOf(sheet).receiveResult(capture, Activity.RESULT_OK, null);
		settle();
		return path;
	}

	@Test
	public void theAlbumShowsTheCallersSelectionAndOffersNothingWhenEmpty() {
		// The caller passes the first two photos as already selected.
		ArrayList<String> chosen = new ArrayList<String>(Album.paths.subList(0, 2));
		SelectPictureActivity.selectPicture(caller, 5, chosen);
		click(next(SelectPictureActivity.class), R.id.bt_two);
		LocalPhotoSelectorActiviy album = next(LocalPhotoSelectorActiviy.class);
		assertEquals("完成(2)", text(album.getWindow().getDecorView(), R.id.btn_done));
		assertTrue(album.findViewById(R.id.btn_done).isEnabled());
		// Position 5 is not preselected, so tapping it adds a third photo.
		tapPhoto(album, 5);
		assertEquals("完成(3)", text(album.getWindow().getDecorView(), R.id.btn_done));

		// With the list empty, the next album query returns no rows.
		Album.paths.clear();
		SelectPictureActivity.selectPicture(caller, 5);
		click(next(SelectPictureActivity.class), R.id.bt_two);
		album = next(LocalPhotoSelectorActiviy.class);
		assertEquals(0, ((GridView) album.findViewById(R.id.gv)).getCount());
		assertFalse(album.findViewById(R.id.btn_done).isEnabled());
		assertFalse(album.findViewById(R.id.bt_preview).isEnabled());
	}

	@Test
	public void aPortraitPictureOfAnotherTypeIsRefused() throws IOException {
		// Inserted at index 0, so it is the first grid cell and shifts the others down; image()
		// writes JPEG bytes whatever the name, so only the .gif name sets this file apart.
		Album.paths.add(0, image("anim.gif", 20, 20));
		SelectPictureActivity.selectPortraitPicture(caller, 7);
		SelectPictureActivity sheet = next(SelectPictureActivity.class);
		click(sheet, R.id.bt_two);
		LocalPhotoSelectorActiviy album = next(LocalPhotoSelectorActiviy.class);
		tapPhoto(album, 0);
		returnTo(sheet, album);
		assertEquals("所选文件不是有效的图片", toast());
		// After the refusal, no crop is started and the sheet stays open.
		assertNull(shadowOf(application()).getNextStartedActivity());
		assertFalse(sheet.isFinishing());
	}

	@Test
	public void previewOnePhotoFullScreen() throws Exception {
		PhotoPreviewActivity.startPhotoPrview(caller, Album.paths.get(0), R.drawable.chat_portait_default);
		PhotoPreviewActivity preview = next(PhotoPreviewActivity.class);
		ImageView photo = (ImageView) preview.findViewById(R.id.photo_view);
		// the image loader decodes the file on its own threads, the placeholder shows meanwhile
		for (int i = 0; i < 100 && photo.getDrawable().getIntrinsicWidth() != 200; i++) {
			Thread.sleep(20);
			settle();
		}
		assertEquals(150, photo.getDrawable().getIntrinsicHeight());
		click(preview, R.id.bt_left);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void previewAListPageThroughItAndDeleteOne() {
		ArrayList<String> list = new ArrayList<String>(Album.paths.subList(0, 3));
		// Starts at index 1, so the counter reads 2/3.
		MovementPhotoPreviewActivity.startPreview(caller, list, 1, 9);
		MovementPhotoPreviewActivity preview = next(MovementPhotoPreviewActivity.class);
		View root = preview.getWindow().getDecorView();
		assertEquals("2/3", text(root, R.id.photos_number));
		((ViewPager) preview.findViewById(R.id.albumGallery)).setCurrentItem(2);
		settle();
		assertEquals("3/3", text(root, R.id.photos_number));

		// Deletion asks for confirmation; confirming removes the current (third) photo and leaves
		// 2/2.
		click(preview, R.id.bt_delete);
		confirm();
		assertEquals("2/2", text(root, R.id.photos_number));
		// Going back returns the remaining list as an OK result, here the first two paths.
		preview.onBackPressed();
		assertTrue(preview.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		assertEquals(Album.paths.subList(0, 2), shadowOf(preview).getResultIntent()
				.getStringArrayListExtra(MovementPhotoPreviewActivity.EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST));
	}

	/** Presses the confirm button of the dialog on top. */
	private static void confirm() {
		ArrayList<View> found = new ArrayList<View>();
		// Collects views whose text contains the confirm label, and clicks only the Buttons among
		// them.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v instanceof Button) {
				v.performClick();
			}
		}
		settle();
	}

	@Test
	public void readOnlyListPreviewOffersNoDelete() {
		// Started without the last argument, the preview is expected to hide its delete button.
		MovementPhotoPreviewActivity.startPreview(caller, new ArrayList<String>(Album.paths.subList(0, 2)), 0);
		MovementPhotoPreviewActivity preview = next(MovementPhotoPreviewActivity.class);
		assertEquals(View.GONE, preview.findViewById(R.id.bt_delete).getVisibility());
		assertEquals("1/2", text(preview.getWindow().getDecorView(), R.id.photos_number));
	}
}
