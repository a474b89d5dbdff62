package com.caltarel.utils.gallery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统相册：保存图片、复制文件到相册、按相册列出最新图片
 */
public class GalleryUtils {

    /** One album: its name and the path of its newest image. */
    public static class ImageBucket {
        public String name;
        public String path;
    }

    /**
     * Saves the bitmap as a JPEG in the system gallery. Returns the saved image's uri, or "" when
     * it could not be saved.
     */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        Uri uri = insertImage(context, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (uri == null) return "";
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) return "";
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Copies an image file into the system gallery. Returns the saved uri, or "" on failure. */
    public static String copyFileToGallery(Context context, File file) {
        Uri uri = insertImage(context, file.getName());
        if (uri == null) return "";
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) return "";
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Uri insertImage(Context context, String displayName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The gallery's albums, newest image first; each album keeps the path of its newest image. */
    public static List<ImageBucket> queryImageBuckets(Context context) {
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (buckets.containsKey(name)) continue;
                ImageBucket bucket = new ImageBucket();
                bucket.name = name;
                bucket.path = cursor.getString(1);
                buckets.put(name, bucket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(buckets.values());
    }
}
