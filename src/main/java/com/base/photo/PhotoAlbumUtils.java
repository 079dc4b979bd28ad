/*
 * Reads the device's external image store through MediaStore and builds AlbumPhoto records.
 * getAlbumPhotos first lists every thumbnail row, then lists the full images newest-modified
 * first. It copies each image's file path onto the thumbnail records that share its image id. Both
 * queries swallow errors, return null rather than an empty list when they find nothing, and close
 * their own cursors.
 */
package com.base.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作用 获取本地相册信息
 * 
 */
public class PhotoAlbumUtils {

    /**
     * <p>
     * 描述：获取本地相册
     * 
     * @param context
     * @return List<AlbumPhoto>
     */
    public static List<AlbumPhoto> getAlbumPhotos(Context context) {

        // The thumbnail list drives the result: images with no thumbnail row are left out, and the
        // order is the thumbnail query's default order.
        List<AlbumPhoto> thumbnailsImages = PhotoAlbumUtils.getThumbnailPhoto(context);
        if (thumbnailsImages != null && thumbnailsImages.size() > 0) {
            // Originals are only queried when at least one thumbnail exists.
            List<AlbumPhoto> originalsImages = PhotoAlbumUtils.getOriginalsPhotos(context);
            if (originalsImages != null && originalsImages.size() > 0) {
                // Indexes originals by image id; if an id repeats, the later row wins, which under
                // the descending sort is the older one.
                HashMap<String, AlbumPhoto> originalMaps = new HashMap<String, AlbumPhoto>();
                for (AlbumPhoto originalPicture : originalsImages) {
                    originalMaps.put(originalPicture.getImageId(), originalPicture);
                }
                for (AlbumPhoto thumbnailImage : thumbnailsImages) {
                    AlbumPhoto tempImage = originalMaps.get(thumbnailImage.getImageId());
                    // Thumbnails without a matching original keep a null imagePath.
                    if (tempImage != null) {
                        thumbnailImage.setImagePath(tempImage.getImagePath());
                    }
                }
            }
        }
        // Null when the thumbnail query found nothing or failed before building its list.
        return thumbnailsImages;
    }

    /**
     * <p>
     * 描述：获取本地相册所有缩略图
     * 
     * @param context
     * @return List<AlbumPhoto>
     */
    public static List<AlbumPhoto> getThumbnailPhoto(Context context) {
        List<AlbumPhoto> result = null;
        Cursor cursor = null;
        // Asks for the thumbnail row id, the id of the image it belongs to, and the thumbnail file
        // path.
        String[] projection = new String[] {
                MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
            // A null or empty cursor leaves result null; moveToFirst must run before the do-while,
            // which reads the first row before advancing.
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<AlbumPhoto>();
                int imageId = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int data = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                int id = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
                cursor.moveToFirst();
                do {
                    AlbumPhoto albumImage = new AlbumPhoto();
                    albumImage.setImageId(cursor.getString(imageId));
                    albumImage.setThumbnailId(cursor.getString(id));
                    albumImage.setThumbnailPath(cursor.getString(data));
                    result.add(albumImage);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // A query failure is printed and swallowed; the method returns what was collected,
            // which is null if it failed before the list was created and a partial list if it
            // failed mid-loop.
            ex.printStackTrace();
        } finally {
            // Closes the cursor on every path, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 描述：获取本地相册所有图片
     * 
     * @param context
     * @return List<AlbumPhoto>
     */
    public static List<AlbumPhoto> getOriginalsPhotos(Context context) {
        List<AlbumPhoto> result = null;
        Cursor cursor = null;
        String[] projection = new String[] {
                MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID
        };
        try {
            // Sorted by last-modified time, newest first, which decides which row wins when ids
            // repeat in getAlbumPhotos.
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<AlbumPhoto>();
                int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                do {
                    AlbumPhoto albumImage = new AlbumPhoto();
                    albumImage.setImageId(cursor.getString(id));
                    albumImage.setImagePath(cursor.getString(data));
                    result.add(albumImage);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * One album image: ids and paths for the full image and its thumbnail, any of which may be
     * null depending on which query filled the record.
     */
    public static class AlbumPhoto {
        private String imageId;
        private String thumbnailId;
        private String imagePath;
        private String thumbnailPath;

        /**
         * <p>
         * 获取imageId
         * 
         * @return imageId
         */
        public String getImageId() {
            return imageId;
        }

        /**
         * <p>
         * 设置imageId
         * 
         * @param imageId
         */
        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        /**
         * <p>
         * 获取thumbnailId
         * 
         * @return thumbnailId
         */
        public String getThumbnailId() {
            return thumbnailId;
        }

        /**
         * <p>
         * 设置thumbnailId
         * 
         * @param thumbnailId
         */
        public void setThumbnailId(String thumbnailId) {
            this.thumbnailId = thumbnailId;
        }

        /**
         * <p>
         * 获取imagePath
         * 
         * @return imagePath
         */
        public String getImagePath() {
            return imagePath;
        }

        /**
         * <p>
         * 设置imagePath
         * 
         * @param imagePath
         */
        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * <p>
         * 获取thumbnailPath
         * 
         * @return thumbnailPath
         */
        public String getThumbnailPath() {
            return thumbnailPath;
        }

        /**
         * <p>
         * 设置thumbnailPath
         * 
         * @param thumbnailPath
         */
        public void setThumbnailPath(String thumbnailPath) {
            this.thumbnailPath = thumbnailPath;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when this record's non-null imagePath matches the other's; otherwise it falls
            // back to identity comparison, so a record with a null path matches only itself.
            if (o != null && o instanceof AlbumPhoto && imagePath != null) {
                AlbumPhoto temp = (AlbumPhoto)o;
                if (imagePath.equals(temp.getImagePath())) {
                    return true;
                }
            }
            return super.equals(o);
        }

        @Override
        public String toString() {
            return "AlbumImage [imageId=" + imageId + ", thumbnailId=" + thumbnailId + ", imagePath="
                    + imagePath + ", thumbnailPath=" + thumbnailPath + "]";
        }

    }
}
