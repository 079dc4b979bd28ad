package com.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelnora.android.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtils {

	/**
	 * The default portrait drawable shows while loading and on failure. A 360-pixel corner radius
	 * rounds avatar-sized bitmaps into circles.
	 */
	private static final  DisplayImageOptions displayPortraitOption = createDefaultDisplayImageOptionsBuilder()
			.showImageOnFail(R.drawable.portait_default)
			.showImageOnLoading(R.drawable.portait_default)
			.displayer(new RoundedBitmapDisplayer(360))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * The same circular treatment as the portrait option, with the small loading drawable as the
	 * placeholder.
	 */
	private static final  DisplayImageOptions displayCircleSmallOption = createDefaultDisplayImageOptionsBuilder()
			.showImageOnFail(R.drawable.default_loading_small)
			.showImageOnLoading(R.drawable.default_loading_small)
			.displayer(new RoundedBitmapDisplayer(360))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Small 8-pixel rounded corners with the empty-photo placeholder. Both displayPortait with a
	 * default and displayFilletImage use this option.
	 */
	private static final  DisplayImageOptions displayFilletSmallOption = createDefaultDisplayImageOptionsBuilder()
			.showImageOnFail(R.drawable.empty_photo)
			.showImageOnLoading(R.drawable.empty_photo)
			.displayer(new RoundedBitmapDisplayer(8))
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	/**
	 * Plain display with the large loading drawable as the placeholder.
	 */
	private static final  DisplayImageOptions defaultOption = createDefaultDisplayImageOptionsBuilder()
			.showImageOnFail(R.drawable.default_loading)
			.showImageOnLoading(R.drawable.default_loading)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	private static final  DisplayImageOptions defaultSmallOption = createDefaultDisplayImageOptionsBuilder()
			.showImageOnFail(R.drawable.empty_photo)
			.showImageOnLoading(R.drawable.empty_photo)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	/**
	 * Has no placeholders and does not reset the view, so the view keeps its previous content
	 * until the new image arrives.
	 */
	private static final  DisplayImageOptions simpleOption = createDefaultDisplayImageOptionsBuilder().build();
	

	

	/**
	 * The shared base for every option set: memory and disk caching, EXIF orientation honored, and
	 * RGB_565 bitmaps at two bytes per pixel. imageScaleType is set twice, and the later
	 * IN_SAMPLE_INT value is the one that stays, so images are decoded with an integer subsampling
	 * factor rather than at an exact size.
	 */
	private static DisplayImageOptions.Builder createDefaultDisplayImageOptionsBuilder() {
		DisplayImageOptions.Builder defaultbuilder = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.considerExifParams(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)				
				;
		return defaultbuilder;
	}
	
	/**
	 * Runs three worker threads just below normal priority. LIFO order starts the most recently
	 * requested image first, and the weak-reference memory cache lets the garbage collector
	 * reclaim bitmaps.
	 */
	private static void initImageLoader(Context context){
		 ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
		 .threadPriority(Thread.NORM_PRIORITY - 1)
		 .tasksProcessingOrder(QueueProcessingType.LIFO)
	     .threadPoolSize(3)
	     .memoryCache(new WeakMemoryCache());
		 
	     ImageLoaderConfiguration config = builder.build();
	     ImageLoader.getInstance().init(config);
	}
	/**
	 * Configures the singleton on the first call; after that the Context argument has no effect.
	 */
	private static ImageLoader getImagerLoader(Context context){
		if (!ImageLoader.getInstance().isInited()) {  
			initImageLoader(context);
		}
		return ImageLoader.getInstance() ; 
	}
	
	/**
	 * Clears only the memory cache; images cached on disk stay, as with clearMemoryCache.
	 */
	public static void clearCache(Context context){
		getImagerLoader(context).clearMemoryCache() ;
	}
	
	/**
	 * An empty URL sets the portrait placeholder directly, without going through the loader.
	 */
	public static void displayPortait(Context context, String url, ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(R.drawable.portait_default);
			return ;
		}
		String imageUrl = url;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			imageUrl = "file://" + url;
		} 
		getImagerLoader(context).displayImage(imageUrl, imageView, displayPortraitOption);
	}

	public static void displayPortait(Context context, String url, ImageView imageView, int def) {
		if (TextUtils.isEmpty(url)) {
			getImagerLoader(context).displayImage("drawable://"+ def, imageView, displayFilletSmallOption);
		}else {
			String imageUrl = url;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				imageUrl = "file://" + url;
			} 
			getImagerLoader(context).displayImage(imageUrl, imageView, displayFilletSmallOption);
		}
	}

	
	/**
	 * An empty URL does nothing, so the view keeps whatever it showed before.
	 */
	public static void displayImage(Context context, ImageView imageView, String url) {
		if(!TextUtils.isEmpty(url)){
			String imageUrl = url;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				imageUrl = "file://" + url;
			} 
			getImagerLoader(context).displayImage(imageUrl, imageView, simpleOption);
		}
	}
	

	/**
	 * The listener receives the loader's start, failure, completion and cancel callbacks. An empty
	 * URL skips loading, so the listener is never called.
	 */
	public static void displayImage(Context context, String url, ImageView imageView, ImageLoadingListener imageLoadingListener) {
		if(!TextUtils.isEmpty(url)){
			String imageUrl = url;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				imageUrl = "file://" + url;
			} 
			getImagerLoader(context).displayImage(imageUrl, imageView, defaultOption, imageLoadingListener);
		}
	}
	
	public static void displayImage(Context context, String url, ImageView imageView, int def) {
		if(TextUtils.isEmpty(url)){
			// A def of 0 means no default was given, so default_image is used instead.
			if(def == 0)
				getImagerLoader(context).displayImage("drawable://" + R.drawable.default_image, imageView, defaultOption);
			else
				getImagerLoader(context).displayImage("drawable://"+ def, imageView, defaultOption);
		}else {
			String imageUrl = url;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				imageUrl = "file://" + url;
			} 
			getImagerLoader(context).displayImage(imageUrl, imageView, defaultOption);
		}
	}

	/**
	 * Behaves the same as the four-argument displayPortait.
	 */
	public static void displayFilletImage(Context context, String url, ImageView imageView, int def) {
		if (TextUtils.isEmpty(url)) {
			getImagerLoader(context).displayImage("drawable://"+ def, imageView, displayFilletSmallOption);
		}else {
			String imageUrl = url;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				imageUrl = "file://" + url;
			} 
			getImagerLoader(context).displayImage(imageUrl, imageView, displayFilletSmallOption);
		}
	}

	/**
	 * Only positive resource IDs are loaded; 0 or a negative value leaves the view unchanged.
	 */
	public static void displayImage(Context context, int resID, ImageView imageView) {
		if(resID > 0){
			String resStr = "drawable://" + resID ;
			getImagerLoader(context).displayImage(resStr, imageView, defaultOption);
		}
	}

	/**
	 * Uses the empty-photo placeholder option; an empty URL does nothing.
	 */
	public static void displaySmallImage(Context context, String url, ImageView imageView){
		if(!TextUtils.isEmpty(url)){
			String imageUrl = url;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				imageUrl = "file://" + url;
			} 
			getImagerLoader(context).displayImage(imageUrl, imageView, defaultSmallOption);
		}
	}

	public static void displaySmallImage(Context context, String url, ImageView imageView, int def) {
		if(TextUtils.isEmpty(url)){
			if(def == 0)
				getImagerLoader(context).displayImage("drawable://" + R.drawable.default_image, imageView, defaultSmallOption);
			else
				getImagerLoader(context).displayImage("drawable://"+ def, imageView, defaultSmallOption);
		}else {
			String imageUrl = url;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				imageUrl = "file://" + url;
			} 
			getImagerLoader(context).displayImage(imageUrl, imageView, defaultSmallOption);
		}
	}

	/**
	 * Works like the four-argument displaySmallImage, and the listener is passed to every load,
	 * the fallback drawable included.
	 */
	public static void displaySmallImage(Context context, String url, ImageView imageView, int def,  ImageLoadingListener imageLoadingListener) {
		if(TextUtils.isEmpty(url)){
			if(def == 0)
				getImagerLoader(context).displayImage("drawable://" + R.drawable.default_image, imageView, defaultSmallOption, imageLoadingListener);
			else
				getImagerLoader(context).displayImage("drawable://"+ def, imageView, defaultSmallOption, imageLoadingListener);
		}else {
			String imageUrl = url;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				imageUrl = "file://" + url;
			}
			getImagerLoader(context).displayImage(imageUrl, imageView, defaultSmallOption, imageLoadingListener);
		}
	}

	public static void displayCircleSmallImage(Context context, String url, ImageView imageView){
		if(!TextUtils.isEmpty(url)){
			String imageUrl = url;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				imageUrl = "file://" + url;
			} 
			getImagerLoader(context).displayImage(imageUrl, imageView, displayCircleSmallOption);
		}
	}
	
	/**
	 * Removes the images the loader cached on disk; memory entries are not touched.
	 */
	public static void clearDiskCache(Context context){
		getImagerLoader(context).clearDiskCache();
	}
	
	public static void clearMemoryCache(Context context){
		getImagerLoader(context).clearMemoryCache();
	}
	
	/**
	 * Decodes against a fixed 100x100 target size instead of the view's measured size, and passes
	 * no loading or progress listener.
	 */
	public static void displayResizeSmalImage(Context context, ImageView imageView, String url){
		if(!TextUtils.isEmpty(url)){
			String imageUrl = url;
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				imageUrl = "file://" + url;
			} 
			ImageSize is = new ImageSize(100,100);
			getImagerLoader(context).displayImage(imageUrl, new ImageViewAware(imageView), defaultOption, is, null,null);
		}
	}
}
