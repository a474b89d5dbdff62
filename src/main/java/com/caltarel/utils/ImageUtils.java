/*
 * Bitmap helpers built around one decode path. decodeFileSampled reads a file's bounds, picks a
 * power-of-two sample size with calculateInSampleSize, then decodes. decodeRotatedBitmap adds EXIF
 * rotation, and the screen-sized helpers narrow that to screen size. Saving writes JPEG through
 * saveBitmap, and the compress-to-temp pair reuse one cache file.
 */
package com.caltarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Base64;
import android.view.View;

import com.caltarel.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers: sampled decoding, rotation, saving, Base64 and view capture. */
public class ImageUtils {

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /** Writes the bitmap as JPEG to path (folders made as needed); false on failure. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        // Creates missing parent folders; if that fails, opening the stream throws and the method
        // returns false.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /** Saves the bitmap to path and decodes the saved file again. */
    public static Bitmap saveBitmapAndReload(Bitmap bitmap, String path, int quality) {
        // When saving fails, the original bitmap is returned instead of null.
        return saveBitmap(bitmap, path, quality) ? BitmapFactory.decodeFile(path) : bitmap;
    }

    public static Bitmap decodeBase64Bitmap(String base64) {
        if (base64 == null) return null;
        // Strips a data-URI prefix such as "data:image/png;base64," by keeping what follows the
        // first comma.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        // Multiples of 360, and a null bitmap, return the input itself rather than a copy.
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Mirrors the bitmap: direction 0 horizontally, otherwise vertically. */
    public static Bitmap flipBitmap(Bitmap bitmap, int direction) {
        Matrix m = new Matrix();
        if (direction == 0) m.postScale(-1, 1); else m.postScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Draws a laid-out view into a new bitmap. */
    public static Bitmap captureView(View view) {
        // A view not yet laid out has size 0, which createBitmap rejects, so each side is at least
        // 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        // Doubles the sample while halving again still meets both requested sides. For example, a
        // 4000x3000 file requested at 1000x700 fits at 2000x1500 and at 1000x750, but not at
        // 500x375, so the sample is 4.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes a file scaled down to about w x h. */
    public static Bitmap decodeFileSampled(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, w, h);
        // Must be reset before the second pass, or decodeFile would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmap(String path, int w, int h) {
        return decodeFileSampled(path, w, h);
    }

    /** Decodes a file scaled down to about w x h, turned upright by its EXIF orientation. */
    public static Bitmap decodeRotatedBitmap(String path, int w, int h) {
        Bitmap bitmap = decodeFileSampled(path, w, h);
        int degree = 0;
        try {
            // Only the three rotation tags are mapped; mirrored orientations and an unreadable
            // EXIF leave the image at 0 degrees.
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degree = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException ignored) {
        }
        return rotateBitmap(bitmap, degree);
    }

    public static Bitmap decodeBitmapForScreen(String path) {
        return decodeRotatedBitmap(path, ScreenUtil.getInstance().getScreenWidth(), ScreenUtil.getInstance().getScreenHeight());
    }

    public static Bitmap decodeBitmap(Context context, File file) {
        return decodeBitmapForScreen(file.getAbsolutePath());
    }

    public static Bitmap loadBitmap(Context context, File file) {
        return decodeBitmap(context, file);
    }

    /** JPEG-compresses into the cache folder and decodes the result; the source is recycled. */
    public static Bitmap compressToTempAndReload(Bitmap bitmap) {
        Bitmap result = compressToTempFileNoRecycle(bitmap);
        // Recycles the source only when a different bitmap came back; a failed save returns the
        // source itself, which must stay usable.
        if (result != bitmap) recycleBitmap(bitmap);
        return result;
    }

    /** JPEG-compresses into the cache folder and decodes the result; the source is kept. */
    public static Bitmap compressToTempFileNoRecycle(Bitmap bitmap) {
        // Every call writes the same cache file, so each call overwrites the file of the previous
        // one.
        File temp = new File(BaseApplication.getAppContext().getCacheDir(), "compress_temp.jpg");
        return saveBitmapAndReload(bitmap, temp.getAbsolutePath(), 90);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(BaseApplication.getAppContext().getResources(), bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap, not a copy.
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        // Drawables with no intrinsic size report -1, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** A mutable copy. */
    public static Bitmap createBitmap(Bitmap bitmap) {
        // Copies as mutable ARGB_8888, so the result can be drawn on while the source stays as it
        // is.
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
