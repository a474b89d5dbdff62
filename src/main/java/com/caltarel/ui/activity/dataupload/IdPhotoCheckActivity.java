/*
 * Shows a just-taken ID photo so the user can either retake it or submit it, then passes the
 * presenter's quality-check outcome onward. The caller passes a Photo and an IdPhoto through the
 * intent, and the IdPhoto's user order id is copied onto the Photo before the presenter is built.
 * Submitting hands the Photo to IdPhotoCheckPresenter, which reports back through the checking
 * dialog, the error dialog and loadResultImage. A successful result image load posts a sticky
 * PhotoEvent, opens TakenEnvironmentalAssessmentActivity and closes this screen; failures end in a
 * toast or in a dialog whose confirm button finishes the activity.
 */
package com.caltarel.ui.activity.dataupload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BasePresenterActivity;
import com.caltarel.bean.event.PhotoEvent;
import com.caltarel.bean.result.Photo;
import com.caltarel.bean.result.user.applicant.material.IdPhoto;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.upload.idphoto.IIdPhotoCheckContract;
import com.caltarel.mvp.presenter.IdPhotoCheckPresenter;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.dialog.PictureCheckingDialog;
import com.caltarel.utils.SPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class IdPhotoCheckActivity extends BasePresenterActivity implements
        IIdPhotoCheckContract.IView {

    private static final String TAG = "IdPhotoCheckActivity";

    private PictureCheckingDialog checkingDialog;
    private Photo photo;
    private ImageView photoShow;
    private IdPhoto idPhoto;

    @NotNull
    @Override
    public BasePresenter createPresenter() {
        return createIdPhotoPresenter();
    }

    /**
     * Both starters put the same two Serializable extras and differ only in the TYPE value: 1 here
     * and 2 in startEditCheck.
     */
    public static void startCheck(Context from, Photo photo, IdPhoto idPhoto) {
        Intent intent = new Intent(from, IdPhotoCheckActivity.class);
        intent.putExtra("TYPE", 1);
        intent.putExtra("EXTRA_PHOTO", photo);
        intent.putExtra("EXTRA_ID_PHOTO", idPhoto);
        from.startActivity(intent);
    }

    public static void startEditCheck(Context from, Photo photo, IdPhoto idPhoto) {
        Intent intent = new Intent(from, IdPhotoCheckActivity.class);
        intent.putExtra("TYPE", 2);
        intent.putExtra("EXTRA_PHOTO", photo);
        intent.putExtra("EXTRA_ID_PHOTO", idPhoto);
        from.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_id_photo_check;
    }

    @Override
    public void beforePresenterInit() {
        super.beforePresenterInit();
        checkingDialog = new PictureCheckingDialog(this);
        // EXTRA_PHOTO is required, because the next line and initListener dereference photo with
        // no null check. A missing EXTRA_ID_PHOTO only skips the order-id copy here and the data
        // requirement in dispatchResult.
        photo = (Photo) getIntent().getSerializableExtra("EXTRA_PHOTO");
        idPhoto = (IdPhoto) getIntent().getSerializableExtra("EXTRA_ID_PHOTO");
        if (idPhoto != null) photo.setUserOrderId(idPhoto.getUserOrderId());
    }

    @Override
    public void initListener() {

        photoShow = (ImageView) findViewById(R.id.photo_show);
        // Loads through the application context, so the request is tied to the app rather than to
        // this activity's lifecycle.
        Glide.with(BaseApplication.getAppContext())
                .load(photo.getFilepath())
                .asBitmap()
                .into(photoShow);
        findViewById(R.id.re_photo).setOnClickListener(this::onReTake);
        findViewById(R.id.use_photo).setOnClickListener(this::onUsePhoto);
    }

    @SensorsDataInstrumented
    private void onReTake(View view) {
        //  重新拍摄
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Hands the current photo and this view to the presenter, which reports progress through the
     * IView methods below.
     */
    @SensorsDataInstrumented
    private void onUsePhoto(View view) {
        ((IdPhotoCheckPresenter) getPresenter()).uploadPhoto(photo, this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @NotNull
    public IdPhotoCheckPresenter createIdPhotoPresenter() {
        return new IdPhotoCheckPresenter(this);
    }

    @Override
    public void showCheckingDialog() {
        checkingDialog.show();
        // The dialog counts down from 3000 ms; hideCheckingDialog stops the countdown as well as
        // dismissing the dialog.
        checkingDialog.startCountDown(3000L);
    }

    @Override
    public void hideCheckingDialog() {
        checkingDialog.dismiss();
        checkingDialog.stopCountDown();
    }

    @Override
    public void showErrorDialog(@NotNull String error) {
        buildErrorDialog().content(error).show();
    }

    /**
     * There is no cancel button and tapping outside does not dismiss the dialog, so its confirm
     * button, which finishes the activity, is the intended exit.
     */
    private PdvDialog.PdvDialogBuilder buildErrorDialog() {
        return new PdvDialog.PdvDialogBuilder(this)
                .confirmClickListener("知道了", this::onErrorDialogConfirmed)
                .showCancelBtn(false)
                .canOutSizeClickCancel(false);
    }

    private void onErrorDialogConfirmed(PdvDialog dialog) {
        finish();
    }

    @Override
    public void loadResultImage(List<String> qualityCheckResult, Photo photo) {
        // The result image URL is read from shared preferences under result_show_image.
        String imageUrl = SPUtil.getInstance().getString("result_show_image", "");
        // Both caches are skipped so that each check downloads the image again instead of reusing
        // a copy stored for the same URL. The result is dispatched only after that download
        // succeeds.
        Glide.with(BaseApplication.getAppContext())
                .load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        hideCheckingDialog();
                        // Here qualityCheckResult and photo are the method's parameters, not the
                        // activity's photo field.
                        dispatchResult(qualityCheckResult, photo);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        hideCheckingDialog();
                        showErrorToast("网络异常，请稍后尝试...");
                    }
                });
    }

    private void dispatchResult(List<String> qualityCheckResult, Photo photo) {
        // The event is posted sticky, so a subscriber that registers after this post, such as one
        // on a screen opened afterwards, still receives it. That is why it is posted before the
        // next activity starts.
        PhotoEvent event = new PhotoEvent(100);
        event.qualityCheckResult = qualityCheckResult;
        if (idPhoto != null) event.dataRequirement = idPhoto.getDescription();
        EventBus.getDefault().postSticky(event);
        TakenEnvironmentalAssessmentActivity.start(this, photo, idPhoto);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Presenter cleanup runs after the base onDestroy, so getPresenter must still return the
        // presenter at that point.
        super.onDestroy();
        ((IdPhotoCheckPresenter) getPresenter()).cleanPhotoSeg();
    }
}
