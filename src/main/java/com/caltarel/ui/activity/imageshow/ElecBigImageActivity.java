/*
 * Shows one electronic-visa image full screen in a zoomable view and lets the user save it to the
 * gallery. The launch helper packs the image path, visa type, order id, username, country and
 * display name into intent extras, which onCreate reads into fields before initViews uses them for
 * the button label, the title and the image load. Tapping the download button checks storage
 * permission. The image is then fetched again as a bitmap and written to the gallery, with toasts
 * reporting progress and the result.
 */
package com.caltarel.ui.activity.imageshow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.util.TextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ortiz.touchview.TouchImageView;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseApplication;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.PermissionUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.gallery.GalleryUtils;
import com.caltarel.utils.glidepre.GlidePre;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * this activity can displayed some bitmap of big size
 * it can use to handle BigImage for visa elec
 * adapt phoneView 及放大缩小
 */
public class ElecBigImageActivity extends BaseActivity {
    public static final String TAG = "ElecBigImageActivity";

    TitleBarView titleBar;
    TouchImageView touchImageView;
    AppCompatButton downloadButton;

    /**
     * Path or URL of the image; the view shows it and the download saves it. When it is null or
     * empty, the placeholder stays and downloading does nothing.
     */
    private String imagePath;
    private int visaType;
    private int orderId;
    private String username;
    private String country;
    private String showName;

    /**
     * view is the tapped source view for the shared-element transition; passing null starts the
     * activity without an animation.
     */
    public static void launch(Activity activity, int type, int orderId, String username, String country, String showName,String path,View view){
        Intent intent =  new Intent(activity, ElecBigImageActivity.class);
        intent.putExtra("PATH_STR", path);
        intent.putExtra("EXTRA_VISA_TYPE", type);
        intent.putExtra("EXTRA_ORDER_ID", orderId);
        intent.putExtra("EXTRA_USERNAME",username);
        intent.putExtra("EXTRA_COUNTRY",country);
        intent.putExtra("EXTRA_SHOWNAME",showName);
        startWithTransition(activity,view,intent);
    }

    /**
     * On API 21 and later this gives the source view the same transition name that initViews gives
     * touchImageView, so the two are paired in the scene transition. Any exception while building
     * or starting the animated launch falls back to a plain startActivity, so the screen still
     * opens.
     */
    private static void startWithTransition(Activity activity,View view,Intent intent){
        if(view == null){
            activity.startActivity(intent);
            return;
        }
        ActivityOptionsCompat activityOptionsCompat = null;
        try{
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
                view.setTransitionName(ResourceUtils.getString2(R.string.share_element));
                activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, ResourceUtils.getString2(R.string.share_element));
                ActivityCompat.startActivity(activity, intent, activityOptionsCompat.toBundle());
            }else{
                activity.startActivity(intent);
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            activity.startActivity(intent);
        }catch (NullPointerException e2){
            e2.printStackTrace();
            activity.startActivity(intent);
        }catch (Exception e3){
            e3.printStackTrace();
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elec_big_image);
        // Extras are read before initViews because it depends on visaType, showName, username,
        // country and imagePath. Missing int extras default to 0.
        imagePath = getIntent().getStringExtra("PATH_STR");
        visaType = getIntent().getIntExtra("EXTRA_VISA_TYPE",0);
        orderId = getIntent().getIntExtra("EXTRA_ORDER_ID",0);
        username = getIntent().getStringExtra("EXTRA_USERNAME");
        country = getIntent().getStringExtra("EXTRA_COUNTRY");
        showName = getIntent().getStringExtra("EXTRA_SHOWNAME");
        initViews();
    }

    private void initViews() {
        String resultButtonName;

        titleBar = (TitleBarView) findViewById(R.id.single_big_image_title);
        touchImageView = (TouchImageView) findViewById(R.id.touch_image);
        downloadButton = (AppCompatButton) findViewById(R.id.btn_download_img);

        // A visaType of 3 selects the first label; any other value, including the default 0,
        // selects the second.
        resultButtonName = visaType ==3?"下载电子批文签":"下载电子签";

        downloadButton.setText(resultButtonName);
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
        // With no display name, the title is built from the elec_visa_pdf_title format using
        // username and country.
        if(showName == null || showName.equals("")) {
            titleBar.setTitleText(ResourceUtils.getFormattedString(R.string.elec_visa_pdf_title, username, country));
        }else{
            titleBar.setTitleText(showName);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImageView.setTransitionName(ResourceUtils.getString2(R.string.share_element));
        }
        // The black shape is set first, so the view shows a placeholder until the loader replaces
        // it, or for good if the path is empty.
        touchImageView.setImageResource(R.drawable.shape_rec_black);

        if (!TextUtil.isEmpty(imagePath)) {
            GlidePre.getInstance().loadImage(imagePath,touchImageView);
        }
        downloadButton.setOnClickListener(v -> onDownloadClick(v));
    }

    /**
     * Starts the permission check, then reports the click to the analytics helper.
     */
    @SensorsDataInstrumented
    private void onDownloadClick(View view) {
        checkPermissionAndDownload();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores requestCode and re-reads the current grant state, so a result from either
        // request code 100 or 101 starts the download once both storage permissions are held.
        // Otherwise the user is prompted through PermissionUtils, whose callback requests write
        // permission alone via PermissionGen with code 100.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            downloadImage();
        }else {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            PermissionUtils.requestPermission(this, R.string.permission_usage_storage, this::requestStoragePermission);
        }
    }

    /**
     * When the helper returns true, the download starts at once. Otherwise it waits for the grant
     * to arrive in onRequestPermissionsResult.
     */
    private void checkPermissionAndDownload(){
        if(PermissionUtils.requestStoragePermission(this,101)){
            downloadImage();
        }
    }

    private void requestStoragePermission() {
        PermissionGen.needPermission(this, 100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * The image is loaded again as a bitmap rather than taken from the view, with the application
     * context as the Glide scope. The start callback shows a loading toast, success hands the
     * bitmap to saveBitmap, and failure shows an error toast.
     */
    private void downloadImage() {
        if (!TextUtil.isEmpty(imagePath)) {
            Glide.with(BaseApplication.appContext)
                    .load(imagePath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            saveBitmap(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            showErrorToast("图片保存失败");
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            showLoadingToast("图片下载中...");
                        }
                    });
        }
    }

    /**
     * GalleryUtils returns a string result. Only a non-empty value counts as success; null or
     * empty shows the failure toast.
     */
    private void saveBitmap(Bitmap bitmap) {
        String result = GalleryUtils.saveBitmapToGallery(this, bitmap);
        if (!TextUtil.isEmpty(result)) {
            showSuccessToast("下载成功");
        } else {
            showErrorToast("保存失败");
        }
    }
}
