/*
 * Loads images into ImageViews with Glide and tags each view with the path it asked for, so a
 * result that arrives after the view was given another path is dropped. loadImage picks a size
 * from the view's measured size, or 800 by 800, and lets Glide draw into the view directly.
 * displayImage sends http(s) URLs through loadHttpImage and loadImageByViewSize to
 * loadWatermarkedImage, and any other path to loadImageAsync. Both of those receive a Bitmap and
 * pass it through addWatermark before showing it. Remote URLs carry a "param" query value read
 * from SPUtil under the URL as key, so a changed stored value makes Glide see a new URL. The one
 * shared instance creates its SPUtil on the first load call.
 */
package com.caltarel.utils.glidepre;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.blankj.utilcode.util.TextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.utils.SPUtil;
import com.caltarel.utils.ThreadUtils;

import java.io.File;

public class GlidePre {
    private static final String TAG = "GlidePre";
    /**
     * Created when the class loads; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static GlidePre instance = new GlidePre();
    /**
     * Fallback width and height in pixels, used when the view has not been measured yet (width or
     * height still 0).
     */
    private static int defaultSize = 800;
    /**
     * Passed to addWatermark by both bitmap callbacks; as a non-zero resource id it makes
     * addWatermark always scale the image and stamp it.
     */
    @DrawableRes
    private int watermarkRes = R.mipmap.watermark;

    /**
     * Created on the first loadImage or displayImage call because it needs the application
     * context; loadWatermarkedImage reads it without a null check, so it relies on displayImage
     * having set it.
     */
    SPUtil spUtil;

    private GlidePre() {
    }

    public static GlidePre getInstance() {
        return instance;
    }

    /**
     * 加载图片
     *
     * @param imagePath
     * @param imageView
     */
    public void loadImage(String imagePath, ImageView imageView) {
        // Target size for Glide: the measured size when both sides are positive, otherwise
        // 800x800, e.g. a view not yet laid out with width 0 loads at 800x800.
        int width, height;
        if (imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
            width = imageView.getMeasuredWidth();
            height = imageView.getMeasuredHeight();
        } else {
            width = height = defaultSize;
        }
        // Stores the requested path under the view's id as key; the checks here and in the
        // callbacks compare against it to tell whether the view still wants this path.
        imageView.setTag(imageView.getId(), imagePath);

        if (spUtil == null) {
            spUtil = new SPUtil(BaseApplication.getAppContext());
        }

        // Remote URLs use Glide's normal caching, and everything else is read as a local file
        // path.
        if (URLUtil.isHttpUrl(imagePath) || URLUtil.isHttpsUrl(imagePath)) {
            if (imageView.getTag(imageView.getId()) != null && TextUtils.equals(imageView.getTag(imageView.getId()).toString(), imagePath)) {
                // Appends the long stored under the URL (0 if none), joined with & when the URL
                // already has a query: a.jpg with stored 5 becomes a.jpg?param=5, and a.jpg?x=1
                // becomes a.jpg?x=1&param=5.
                Glide.with(BaseApplication.getAppContext())
                        .load(imagePath + (imagePath.contains("?") ? "&" : "?") + "param=" + spUtil.getLong(imagePath, 0L))
                        .placeholder(R.mipmap.no_pic)
                        .error(R.mipmap.no_pic)
                        .centerCrop()
                        .crossFade().override(width, height)
                        .into(imageView);
            }
        } else {
            if (imageView.getTag(imageView.getId()) != null && TextUtils.equals(imageView.getTag(imageView.getId()).toString(), imagePath)) {
                // Local files skip both disk and memory caches, so a file rewritten at the same
                // path is read again on every load.
                Glide.with(BaseApplication.getAppContext())
                        .load(Uri.fromFile(new File(imagePath)))
                        .error(R.mipmap.no_pic).placeholder(R.mipmap.no_pic)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .crossFade().override(width, height).into(imageView);


            }

        }
    }

    /**
     * 显示图片
     *
     * @param imagePath
     * @param imageView
     */
    public void displayImage(String imagePath, ImageView imageView) {
        // Same tag bookkeeping as in loadImage; the bitmap callbacks later compare the tag with
        // this path.
        imageView.setTag(imageView.getId(), imagePath);

        if (spUtil == null) {
            spUtil = new SPUtil(BaseApplication.getAppContext());
        }

        // Remote images get the view-sized watermarked load; local paths get the unsized load on
        // the UI thread.
        if (URLUtil.isHttpUrl(imagePath) || URLUtil.isHttpsUrl(imagePath)) {
            loadHttpImage(imagePath, imageView);
        } else {
            loadImageAsync(imagePath, imageView);
        }
    }

    private void loadHttpImage(String url, ImageView imageView) {
        if (imageView.getTag(imageView.getId()) != null && TextUtils.equals(imageView.getTag(imageView.getId()).toString(), url)) {
            loadImageByViewSize(imageView, url);
        }
    }

    /**
     * Size choice matches loadImage: the measured size when both sides are positive, else
     * defaultSize on both sides.
     */
    private void loadImageByViewSize(ImageView imageView, String imagePath) {
        if (imageView.getTag(imageView.getId()) != null && TextUtils.equals(imageView.getTag(imageView.getId()).toString(), imagePath)) {
            if (imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
                loadWatermarkedImage(imagePath, imageView, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
            } else {
                loadWatermarkedImage(imagePath, imageView, defaultSize, defaultSize);
            }
        }
    }

    /**
     * 加载带水印的图片
     *
     * @param imagePath
     * @param imageView
     * @param viewWidth
     * @param viewHeight
     */
    private void loadWatermarkedImage(final String imagePath, final ImageView imageView, int viewWidth, int viewHeight) {
        // 这里使用了Glide做图片加载
        Glide.with(BaseApplication.getAppContext())
                .load(imagePath + (imagePath.contains("?") ? "&" : "?") + "param=" + spUtil.getLong(imagePath, 0L))
                .asBitmap().centerCrop()
                .dontAnimate()
                .override(viewWidth, viewHeight)
                .error(R.mipmap.no_pic)
                .placeholder(R.mipmap.no_pic)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // String.valueOf turns a missing tag into the text "null", so a view
                        // without a tag does not get the error image for a real path.
                        if (TextUtils.equals(String.valueOf(imageView.getTag(imageView.getId())), imagePath)) {
                            imageView.setImageDrawable(errorDrawable);
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Discards the bitmap if the view was given another path after this
                        // request started, so an old image never replaces a newer one.
                        if (!TextUtils.equals(String.valueOf(imageView.getTag(imageView.getId())), imagePath)) {
                            return;
                        }
                        // 图片加载成功之后添加上水印，然后放到imageView展示
                        Bitmap newBitmap = addWatermark(BaseApplication.getAppContext(), resource, "", watermarkRes);
                        // Only a bitmap with positive size is set on the view.
                        if (newBitmap.getWidth() > 0 && newBitmap.getHeight() > 0) {
                            imageView.setImageBitmap(newBitmap);
                        }
                    }
                });
    }

    private void loadImageAsync(final String url, final ImageView imageView) {
        // The request is started on the UI thread and passes no size.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no override, the no-argument SimpleTarget asks Glide for the image at its
                // original size; addWatermark then shrinks it to fit the screen.
                Glide.with(BaseApplication.getAppContext())
                        .load(url)
                        .asBitmap().centerCrop()
                        .dontAnimate()
                        .error(R.mipmap.no_pic)
                        .placeholder(R.mipmap.no_pic)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                imageView.setImageDrawable(placeholder);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (TextUtils.equals(String.valueOf(imageView.getTag(imageView.getId())), url)) {
                                    imageView.setImageDrawable(errorDrawable);
                                }
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Same stale-result check as in loadWatermarkedImage, against the
                                // path captured as url.
                                if (!TextUtils.equals(String.valueOf(imageView.getTag(imageView.getId())), url)) {
                                    return;
                                }
                                // 图片加载成功之后添加上水印，然后放到imageView展示
                                Bitmap newBitmap = addWatermark(BaseApplication.getAppContext(), resource, "", watermarkRes);
                                if (newBitmap.getWidth() > 0 && newBitmap.getHeight() > 0) {
                                    imageView.setImageBitmap(newBitmap);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 图片等比例缩放
     *
     * @param width
     * @param height
     * @param bitmap
     */
    public static Bitmap scaleBitmap(float width, float height, Bitmap bitmap) {
        final float originalWidth = bitmap.getWidth();
        final float originalHeight = bitmap.getHeight();
        // Takes the smaller ratio so the whole image fits inside width x height and keeps its
        // aspect ratio: a 2000x1000 bitmap into 1080x1920 gives min(0.54, 1.92) = 0.54, so about
        // 1080x540. A ratio above 1 enlarges the image.
        float scale = Math.min(width / originalWidth, height / originalHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Applies the matrix to the full source rectangle with filtering and returns the scaled
        // copy.
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, (int) originalWidth,
                (int) originalHeight, matrix, true);
        return b;

    }

    /**
     * 图片添加水印
     *
     * @param context
     * @param bitmap    图片来源
     * @param waterText 水印文字（要保证在在图片区域绘制）
     * @param waterRes  水印图片（要保证在图片区域绘制）
     * @return 添加水印后的图片
     */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, String waterText, @DrawableRes int waterRes) {
        // Returns the input bitmap unscaled only when waterRes is 0 and TextUtil.isEmpty accepts
        // waterText. Callers in this class always pass "" with watermarkRes.
        if (TextUtil.isEmpty(waterText) && waterRes == 0) {
            // 不执行添加水印，直接返回
            return bitmap;
        }

        // 1.按屏幕尺寸缩放图片
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;

        // From here on, w and h are the screen-fitted size, and every watermark position below is
        // measured from it.
        bitmap = scaleBitmap(displayWidth, displayHeight, bitmap);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // 2.创建待处理的图片
        // Bitmap图片的配置：RGB_565每像素占两个字节；ARGB_8888每像素占四个字节
        Bitmap processedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        // 3.开始绘制
        // 3.1获得绘图对象
        Canvas canvas = new Canvas(processedBitmap);
        // 3.2先在canvas上绘制原图
        canvas.drawBitmap(bitmap, 0, 0, null);
        // 3.3 添加自定义水印,前提别越界
        if (!TextUtil.isEmpty(waterText)) {
            // 定义画笔
            Paint textPaint = new Paint();
            // 文字边界
            Rect textBounds = new Rect();
            // 设置字体大小
            textPaint.setTextSize(20);
            // 设置文字阴影
            textPaint.setShadowLayer(0.5f, 0f, 1f, Color.BLACK);
            textPaint.setAntiAlias(true);
            // 获取水印文字大小
            textPaint.getTextBounds(waterText, 0, waterText.length(), textBounds);
            // 设置为白色
            textPaint.setColor(Color.WHITE);
            // 文字超过原图三分之一时不绘制，直接返回缩放后的图片
            if (textBounds.width() > w / 3 || textBounds.height() > h / 3) {
                // Returns the scaled bitmap with no text and no image mark: on a 1080x540 image,
                // text wider than 360 or taller than 180 pixels stops here.
                return bitmap;
            }
            // 绘制在原图的右下角
            canvas.drawText(waterText, w - textBounds.width() - 10, h - textBounds.height() + 6,
                    textPaint);
        }
        // The image mark is scaled to half the image width, and its bottom edge is placed 40 px
        // above the image bottom, 10 px from the left.
        if (waterRes != 0) {
            // 获得要绘制的图片
            Bitmap waterBitmap = BitmapFactory.decodeResource(context.getResources(), waterRes);
            // 获得水印图片的宽高
            int ww = waterBitmap.getWidth();
            int wh = waterBitmap.getHeight();
            // 3.4在画布上绘图
            // Mathrix矩阵对象可以用来显示、平移、缩放、错切、旋转
            Matrix matrix = new Matrix();
            // 缩放,把水印图片缩放为原图宽度的一半
            matrix.setScale(w / 2 * 1.0f / ww, w / 2 * 1.0f / ww);
            // The factor is computed with integer w/2 first: for w=1080 and a 200x100 mark it is
            // 540/200 = 2.7, so the mark is drawn 540x270, and with h=540 its top is at 540 - 270
            // - 40 = 230.
            Bitmap wscale = Bitmap.createBitmap(waterBitmap, 0, 0, ww, wh, matrix, true);
            // 绘制在原图的左下角
            canvas.drawBitmap(wscale, 10, h - wh * (w / 2) * 1.0f / ww - 40, null);
        }

        // 4.保存
        canvas.save();
        canvas.restore();

        // The result is a new RGB_565 bitmap, which has no alpha channel, not the scaled input.
        return processedBitmap;
    }


}
