/*
 * Displays the cached photo with a scanning strip animating over it while the presenter recognises
 * an ID card or passport from the cached image file. The type extra selects the recognition call:
 * 1 for ID card, 2 for ID card with open, and 3 for passport. For types 1 and 2, isSavePhoto also
 * decides whether the cached file is copied to the gallery. Work begins in onAttachedToWindow: the
 * bitmap is shown on the UI thread, a one-shot layout listener starts the strip animation, and
 * recognition is posted to ThreadUtils' secondary pool. showCheckCountdown schedules hiding the
 * loading indicator and finishing the activity.
 */
package com.caltarel.ui.activity.dataupload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.caltarel.R;
import com.caltarel.base.BasePresenterActivity;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.order.upload.ICheckInfoContract;
import com.caltarel.mvp.presenter.CheckInfoPresenter;
import com.caltarel.utils.ThreadUtils;
import com.caltarel.utils.gallery.GalleryUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class PhotoCheckActivity extends BasePresenterActivity implements
        ICheckInfoContract.IView {

    /**
     * Holds 1, 2 or 3 as set by the three starters below, or 0 when the extra is missing.
     */
    private int checkType; //   检测图像的类型
    private boolean savePhoto; //   是否保存图像到相册
    private ImageView imageShow;
    private ImageView checkStrip;
    /**
     * The handler is built with the no-argument constructor, so it uses the looper of the thread
     * that creates the activity. Only message code 100 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    hideLoading();
                    finish();
                    break;
            }
        }
    };


    @NotNull
    @Override
    public BasePresenter createPresenter() {
        return createCheckInfoPresenter();
    }

    public static void startCheckAndSave(Context context, boolean isSave) {
        Intent intent = new Intent(context, PhotoCheckActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("isSavePhoto", isSave);
        context.startActivity(intent);
    }

    public static void startRecheckAndSave(Context context, boolean isSave) {
        Intent intent = new Intent(context, PhotoCheckActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("isSavePhoto", isSave);
        context.startActivity(intent);
    }

    /**
     * No isSavePhoto extra is put, so savePhoto stays false, and type 3 skips the gallery copy
     * regardless.
     */
    public static void startCheckPhoto(Context context) {
        Intent intent = new Intent(context, PhotoCheckActivity.class);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_check;
    }

    @Override
    public void beforePresenterInit() {
        super.beforePresenterInit();
        // Missing extras fall back to type 0 and no saving. Type 0 matches no case in checkInfo,
        // so no recognition is requested, but the image and the strip animation still start.
        checkType = getIntent().getIntExtra("type", 0);
        savePhoto = getIntent().getBooleanExtra("isSavePhoto", false);
    }


    @Override
    public void afterSetContentView() {
        super.afterSetContentView();
        checkStrip = (ImageView) findViewById(R.id.check_strip);
        imageShow = (ImageView) findViewById(R.id.image_show);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The gallery copy uses the cache file path rather than this bitmap, so it still happens
        // when the bitmap is null.
        Bitmap bitmap = Model.getInstance().getBitmap();
        if ((checkType == 1 || checkType == 2) && savePhoto) {
            //  保存到相册
            GalleryUtils.copyFileToGallery(cnt, new File(Model.getInstance().getBitmapCachePath()));
        }
        setBitmapAsync(bitmap);
        startChecking();
    }

    public void startChecking() {
        // The listener is registered before the check is posted. It waits for a layout pass
        // because measured heights stay zero until the views are measured.
        imageShow.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        ThreadUtils.postToSecondaryPool(this::checkInfo);
    }

    private void checkInfo() {
        String imagePath = Model.getInstance().getBitmapCachePath();
        switch (checkType) {
            case 1:
                ((CheckInfoPresenter) getPresenter()).recognizeIdCard(this, new File(imagePath));
                break;
            case 2:
                ((CheckInfoPresenter) getPresenter()).recognizeIdCardAndOpen(this, new File(imagePath));
                break;
            case 3:
                ((CheckInfoPresenter) getPresenter()).recognizePassport(this, new File(imagePath));
                break;
        }
    }

    @NotNull
    public CheckInfoPresenter createCheckInfoPresenter() {
        return new CheckInfoPresenter(this);
    }

    // Starts the strip animation once the image has been measured
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The strip travels from the top to the image height minus its own height. For
            // example, an 800 px image and a 40 px strip give a 760 px sweep, ending flush with
            // the bottom edge.
            int height = imageShow.getMeasuredHeight();
            int stripHeight = checkStrip.getMeasuredHeight();
            startStripAnimation(height - stripHeight);
            // The listener removes itself after its first call, so later layout passes do not
            // restart the animation. Below API 16 the older removeGlobalOnLayoutListener name is
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageShow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                imageShow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };

    public void setBitmapAsync(Bitmap bitmap) {
        // setImageBitmap must run on the UI thread. A null or already recycled bitmap is skipped,
        // leaving the image view empty.
        ThreadUtils.runOnUiThread(() -> {
            if (bitmap == null || bitmap.isRecycled()) return;
            imageShow.setImageBitmap(bitmap);
        });
    }

    @Override
    public void showCheckCountdown(long delayMillis) {
        // The delayed message 100 is handled by the handler field, which hides loading and
        // finishes after delayMillis.
        handler.sendEmptyMessageDelayed(100, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message first keeps a countdown from calling hideLoading and finish
        // after destruction has begun.
        handler.removeMessages(100);
        super.onDestroy();
    }

    public void startStripAnimation(int target) {
        // Moves only along the y axis, from 0 to target pixels. With REVERSE and a repeat count of
        // -1 (infinite), the strip sweeps down and back up every 2000 ms until its animation is
        // cleared.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, target);
        animation.setDuration(2000);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        checkStrip.startAnimation(animation);
    }


}
