/*
 * Shows one image full screen in a zoomable TouchImageView and can let the user save it or ask to
 * retake it. The static openImage overloads put the image source (a path or URL string, or a
 * drawable resource id) and the from and download flags into an Intent for
 * SingleBigImageActivity_. They start it with a shared-element transition when a view is given.
 * readExtras copies from and download into fields before the views exist, and showImage and
 * updateBtnContainer then read them. Saving passes a storage permission check, then saveImage
 * picks a source, turns it into a Bitmap and writes it to the gallery; retake posts an EventBus
 * event and closes the page.
 */
package com.caltarel.ui.activity.imageshow;

import android.text.TextUtils;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.TextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ortiz.touchview.TouchImageView;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseApplication;
import com.caltarel.bean.event.BitImgReTakePhotoClick;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.ui.dialog.ItemMenuDialog;
import com.caltarel.ui.view.ItemMenuView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.ImageUtils;
import com.caltarel.utils.PermissionUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.gallery.GalleryUtils;
import com.caltarel.utils.glidepre.GlidePre;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * 功能：单张图片的全屏查看
 */
@SuppressLint("Registered")
@EActivity(R.layout.act_single_big_image)
public class SingleBigImageActivity extends BaseActivity {

    public static final String TAG = "SingleBigImageActivity";

    @ViewById(R.id.single_big_image_title)
    TitleBarView titleBar;

    @ViewById(R.id.touch_image)
    TouchImageView touchImage;

    @ViewById(R.id.re_take_photo)
    Button retakeButton;

    @ViewById(R.id.btn_container)
    LinearLayout btnContainer;

    @ViewById(R.id.download_img_iv)
    ImageView downloadImage;

    /**
     * Source screen code from EXTRA_FROM. A value of 0, which is also the fallback when the extra
     * is absent, hides the retake buttons; values 1 to 7 become the position of the retake event.
     */
    private int from;

    /**
     * Whether saving is offered: it shows the download icon and makes a long press open the save
     * menu.
     */
    private boolean download = false;

    /**
     * Only this overload puts EXTRA_NO_WATER_MARK, so images opened through it, or through the
     * Context overloads that delegate to it, load with loadImage instead of displayImage. Java
     * picks overloads by static type, so a caller whose argument is typed BaseActivity reaches the
     * BaseActivity overloads below, which leave that extra out.
     */
    public static void openImage(Context context, String imgUrl, int from, View sharedElement, boolean download) {
        Intent intent = new Intent(context, SingleBigImageActivity_.class);
        intent.putExtra("PATH_STR", imgUrl);
        intent.putExtra("EXTRA_NO_WATER_MARK", true);
        intent.putExtra("download", download);
        intent.putExtra("EXTRA_FROM", from);
        // A context that is not a BaseActivity gets a plain start, and sharedElement is ignored.
        if (context instanceof BaseActivity) {
            launchWithTransition((BaseActivity) context, sharedElement, intent);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openImage(Context context, String imgUrl, int from, View sharedElement) {
        openImage(context, imgUrl, from, sharedElement, false);
    }

    public static void openImage(Context context, String imgUrl) {
        // With from 0 the retake buttons stay hidden, and download stays false.
        openImage(context, imgUrl, 0, null);
    }

    public static void openImage(Context context, String imgUrl, View sharedElement) {
        openImage(context, imgUrl, 0, sharedElement);
    }

    public static void openImage(BaseActivity activity, String imgUrl, int from, View sharedElement, boolean download) {
        Intent intent = new Intent(activity, SingleBigImageActivity_.class);
        intent.putExtra("PATH_STR", imgUrl);
        intent.putExtra("download", download);
        intent.putExtra("EXTRA_FROM", from);
        launchWithTransition(activity, sharedElement, intent);
    }

    /**
     * No EXTRA_FROM is put, so readExtras falls back to 0 and the retake buttons stay hidden.
     */
    public static void openImage(BaseActivity activity, String imgUrl, View sharedElement, boolean download) {
        Intent intent = new Intent(activity, SingleBigImageActivity_.class);
        intent.putExtra("PATH_STR", imgUrl);
        intent.putExtra("download", download);
        launchWithTransition(activity, sharedElement, intent);
    }

    /**
     * Resource images are shown and saved through PATH_RES; download is not put, so the save icon
     * stays hidden.
     */
    public static void openImage(BaseActivity activity, int imgId, View sharedElement) {
        Intent intent = new Intent(activity, SingleBigImageActivity_.class);
        intent.putExtra("PATH_RES", imgId);
        launchWithTransition(activity, sharedElement, intent);
    }

    private static void launchWithTransition(BaseActivity activity, View sharedElement, Intent intent) {

        if (sharedElement != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // touchImage gets the same transition name in showImage, and the matching
                    // names let the framework animate sharedElement into the full-screen image.
                    sharedElement.setTransitionName(ResourceUtils.getString2(R.string.share_element));
                    ActivityCompat.startActivity(activity,
                            intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElement
                                    , ResourceUtils.getString2(R.string.share_element)).toBundle());
                } else {
                    activity.startActivity(intent);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                activity.startActivity(intent);
            } catch (NullPointerException e) {
                e.printStackTrace();
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                activity.startActivity(intent);
            }
        } else {
            activity.startActivity(intent);
        }
    }

    @AfterInject
    protected void readExtras() {
        // Runs before the views are bound (see onCreate in the subclass), so showImage and
        // updateBtnContainer can rely on from and download.
        from = getIntent().getIntExtra("EXTRA_FROM", 0);
        download = getIntent().getBooleanExtra("download", false);
    }

    @AfterViews
    public void showImage() {
        titleBar.setStatusVisibility(8);
        downloadImage.setVisibility(download ? View.VISIBLE : View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            touchImage.setTransitionName(ResourceUtils.getString2(R.string.share_element));
        }
        // Placeholder drawn first, so the view is not empty while Glide loads a string source; it
        // stays if no source is given.
        touchImage.setImageResource(R.drawable.shape_rec_black);
        int pathRes = getIntent().getIntExtra("PATH_RES", 0);
        String pathString = getIntent().getStringExtra("PATH_STR");
        Bitmap bitmap = getIntent().getParcelableExtra("EXTRA_BITMAP");
        boolean noWaterMark = getIntent().getBooleanExtra("EXTRA_NO_WATER_MARK", false);
        // The source order is PATH_RES, then PATH_STR, then EXTRA_BITMAP, and a resource id of 0
        // counts as absent. None of the openImage overloads here put EXTRA_BITMAP.
        if (pathRes != 0) {
            Drawable drawable = getResources().getDrawable(pathRes);
            Bitmap bit = ImageUtils.drawableToBitmap(drawable);
            touchImage.setImageBitmap(bit);
        } else if (!TextUtil.isEmpty(pathString)) {
            if (noWaterMark) {
                GlidePre.getInstance().loadImage(pathString, touchImage);
            } else {
                GlidePre.getInstance().displayImage(pathString, touchImage);
            }
        } else if (bitmap != null) {
            touchImage.setImageBitmap(bitmap);
        }
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }

    @AfterViews
    protected void updateBtnContainer(){
        // Both this and showImage carry @AfterViews; the subclass calls showImage first, then
        // this.
        if (from == 0){
            btnContainer.setVisibility(View.GONE);
        }else {
            btnContainer.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.touch_image)
    protected void closePage() {
        finish();
    }

    @LongClick(R.id.touch_image)
    protected Boolean onImageLongClick(View view) {
        if (download) {
            showSaveMenu();
        }
        // The long press is consumed only when download is enabled, so the click does not follow it.
        return download;
    }

    /**
     * Builds a one-entry menu whose item code 1 is matched in onMenuItemSelected, so a new item
     * needs its code handled there.
     */
    private void showSaveMenu() {
        ItemMenuDialog dialog = new ItemMenuDialog<>(cnt);
        List<ItemMenuView.MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new ItemMenuView.MenuItem(1, "保存"));
        dialog.setItems(menuItemList);
        dialog.setOnMenuListener((dialog1, item) -> onMenuItemSelected(dialog1, item));
        dialog.show();
    }

    private void onMenuItemSelected(ItemMenuDialog dialog, ItemMenuView.MenuItem item) {
        // Any other code is ignored.
        if (item.code == 1) {
            requestSavePermission();
        }
    }

    private void requestSavePermission() {
        // Saves at once only when the call returns true. On false the save is left to
        // onRequestPermissionsResult, which calls saveImage once both storage permissions are
        // held.
        if (PermissionUtils.requestStoragePermission(this, 101)) {
            saveImage();
        }
    }

    @Click(R.id.download_img_iv)
    protected void onSaveClick() {
        requestSavePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Decides by the permissions actually held, not by grantResults or requestCode, so any
        // result that leaves both read and write granted saves the image.
        int writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        } else {
            boolean shouldShowWriteRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean shouldShowReadRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // Asks again, for write only and with code 100, when the system would show a rationale
            // for either permission. A result carrying 100 is not asked again here, so a second
            // denial ends the chain instead of looping.
            if (requestCode != 100 && (shouldShowWriteRequestPermissionRationale
                    || shouldShowReadRequestPermissionRationale)) {
                PermissionGen.needPermission(this, 100,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }
    }

    private void saveImage() {
        // Reads the same extras as showImage but in another order: EXTRA_BITMAP first, then
        // PATH_RES, then PATH_STR. With both a bitmap and a resource id present, the bitmap is
        // saved while the resource is the one shown.
        int pathRes = getIntent().getIntExtra("PATH_RES", 0);
        String pathString = getIntent().getStringExtra("PATH_STR");
        Bitmap bitmap = getIntent().getParcelableExtra("EXTRA_BITMAP");
        if (bitmap != null) {
            saveBitmapToGallery(bitmap);
        } else if (pathRes != 0) {
            Drawable drawable = getResources().getDrawable(pathRes);
            Bitmap bit = ImageUtils.drawableToBitmap(drawable);
            saveBitmapToGallery(bit);
        } else if (!TextUtil.isEmpty(pathString)) {
            // Loads the image again through Glide as a Bitmap, with the application context rather
            // than this activity. onLoadStarted shows the loading toast, onResourceReady hands the
            // bitmap to saveBitmapToGallery, and a failed load shows an error toast instead.
            Glide.with(BaseApplication.getAppContext()).load(pathString).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    saveBitmapToGallery(resource);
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
     * The string GalleryUtils returns counts as success only when it is neither null nor empty.
     */
    private void saveBitmapToGallery(Bitmap bitmap) {
        boolean result = !TextUtils.isEmpty(GalleryUtils.saveBitmapToGallery(this, bitmap));
        if (result) {
            showSuccessToast("已保存到相册");
        } else {
            showErrorToast("保存失败");
        }
    }

    /**
     * 重新拍摄
     */
    @Click(R.id.re_take_photo)
    protected void onReTakeClick(){
        // Each from value from 1 to 7 is copied into position unchanged; any other value, 0
        // included, leaves position as the event sets it. The event is posted before finish, and
        // the page closes whatever from holds.
        BitImgReTakePhotoClick event = new BitImgReTakePhotoClick();
        switch (from){
            case 1:
                event.position = 1;
                break;
            case 2:
                event.position = 2;
                break;
            case 3:
                event.position = 3;
                break;
            case 4:
                event.position = 4;
                break;
            case 5:
                event.position = 5;
                break;
            case 6:
                event.position = 6;
                break;
            case 7:
                event.position = 7;
                break;
            default:
                break;
        }
        EventBus.getDefault().post(event);
        finish();
    }

}
