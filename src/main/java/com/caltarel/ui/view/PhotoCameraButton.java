/*
 * Photo slot that switches among a take-photo prompt, a preview of the loaded image, and that
 * preview with a pass or fail badge. Each show method first hides the switchable parts through
 * hideAllViews, then reveals its own and records a numeric code in currentStatus. Going through
 * these methods keeps the visible parts and the stored code in agreement. setBitmapUrl loads the
 * image through GlidePre and remembers its URL, which a tap on the preview later opens full
 * screen. Taps on the prompt and on the preview go to optional listeners.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity;
import com.caltarel.utils.ImageUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.glidepre.GlidePre;

public class PhotoCameraButton extends FrameLayout {
    private static final String TAG = PhotoCameraButton.class.getSimpleName();
    @BindView(R.id.ll_take_photo) LinearLayout llTakePhoto;
    @BindView(R.id.take_photo) ImageView mTakePhoto;
    @BindView(R.id.tv_country_visa_name) TextView tvCountryVisaName;
    @BindView(R.id.example) ImageView mExample;
    @BindView(R.id.example_container) RelativeLayout mExampleContainer;
    @BindView(R.id.data_state) ImageView mDataStateIv;
    @BindView(R.id.data_state_container) View mDataStateContainer;
    @BindView(R.id.photo_stoke) View mPhotoStoke;
    /**
     * isShowPhoto is true while a preview state is shown and the camera is enabled; the show
     * methods and setCameraEnable keep it in step.
     */
    private boolean isShowPhoto = false;
    private boolean exampleShown = false;
    public boolean cameraEnabled = true;
    /**
     * Codes set by the show methods: 1 prompt, 2 preview, 3 from showPhotoExampleAndNoChange, 4
     * pass badge, 5 fail badge, 6 fail badge from showPhotoExampleAndDataNoPassNoChange.
     * exampleShow picks its preview call from this value.
     */
    private int currentStatus = 1;
    private String imgUrl;
    private boolean noStatusChange = false;
    private boolean waterMarkEnabled = true;
    private OnCameraClickListener cameraClickListener;
    /**
     * Passed on to the full-screen preview only for codes other than 1, 3, 4 and 6.
     */
    private int cameraFrom = 0;
    private OnImageClickListener imageClickListener;

    public PhotoCameraButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    public PhotoCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_photo_camera_button, this);
        ButterKnife.bind(this);
        // setTransitionName exists only from Lollipop, so older versions skip the shared-element
        // name on the preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mExample.setTransitionName(ResourceUtils.getString2(R.string.share_element));
        }
    }

    public void setCameraFrom(int from) {
        cameraFrom = from;
    }

    public void setWaterMarker(boolean waterMarkEnable) {
        // Reloads the current image so the new watermark setting takes effect at once; if no URL
        // has been set yet, setBitmapUrl returns early and nothing loads.
        waterMarkEnabled = waterMarkEnable;
        setBitmapUrl(imgUrl);
    }

    public ImageView getImageExample() {
        return mExample;
    }

    public boolean getIsShowPhoto() {
        return isShowPhoto;
    }

    /**
     * Hides the prompt, preview and badge; tvCountryVisaName and mTakePhoto are left as they are.
     */
    private void hideAllViews() {
        //拍照或上传
        llTakePhoto.setVisibility(View.GONE);
        //示例照
        mExampleContainer.setVisibility(View.GONE);
        //状态
        mDataStateContainer.setVisibility(View.GONE);
        mDataStateIv.setVisibility(View.GONE);
    }

    public void showUpload() {
        LogUtils.d(new Object[]{"upload"});
        hideAllViews();
        // Only this entry point resets the code to 1; showTakePhoto alone shows the same prompt
        // but keeps the previous code.
        currentStatus = 1;
        noStatusChange = false;
        showTakePhoto();
    }

    public void showTakePhoto() {
        LogUtils.d(new Object[]{"setTakePhotoNoSetCurrentStatus"});
        hideAllViews();
        isShowPhoto = false;
        noStatusChange = false;
        llTakePhoto.setVisibility(View.VISIBLE);
    }

    public void showPhotoExample() {
        LogUtils.d(new Object[]{"showPhotoExample"});
        hideAllViews();
        currentStatus = 2;
        isShowPhoto = true;
        exampleShown = true;
        noStatusChange = false;
        mExampleContainer.setVisibility(VISIBLE);
    }

    public void showPhotoExampleAndNoChange() {
        LogUtils.d(new Object[]{"showPhotoExampleAndNoChange"});
        // showPhotoExample sets code 2, so the override to 3 must come after the call.
        showPhotoExample();
        noStatusChange = false;
        currentStatus = 3;
    }

    public void showPhotoExampleAndDataPass() {
        LogUtils.d(new Object[]{"showPhotoExampleAndDataPass"});
        showPhotoExample();
        // Code 4 overrides the 2 set by showPhotoExample, which also hid the badge, so the badge
        // is drawn fresh here.
        currentStatus = 4;
        mDataStateContainer.setVisibility(VISIBLE);
        mDataStateContainer.setBackgroundResource(R.drawable.shape_rec_3conner_15pwhite_bg);
        mDataStateIv.setVisibility(VISIBLE);
        mDataStateIv.setImageResource(R.drawable.icon_camera_state_pass);
        noStatusChange = false;
    }

    public void showPhotoExampleAndDataNoPassNoChange() {
        LogUtils.d(new Object[]{"showPhotoExampleAndDataNoPassNoChange"});
        showPhotoExample();
        // Same fail badge as showPhotoExampleAndDataNoPass; only the stored code differs, 6
        // instead of 5, and that changes how exampleShow opens the preview.
        currentStatus = 6;
        mDataStateContainer.setVisibility(VISIBLE);
        mDataStateContainer.setBackgroundResource(R.drawable.shape_rec_3conner_50pblack_bg);
        mDataStateIv.setImageResource(R.drawable.icon_camera_state_nopass);
        mDataStateIv.setVisibility(VISIBLE);
        noStatusChange = false;
    }

    public void showPhotoExampleAndDataNoPass() {
        LogUtils.d(new Object[]{"showPhotoExampleAndDataNoPass"});
        showPhotoExample();
        currentStatus = 5;
        mDataStateContainer.setVisibility(VISIBLE);
        mDataStateContainer.setBackgroundResource(R.drawable.shape_rec_3conner_50pblack_bg);
        mDataStateIv.setVisibility(VISIBLE);
        mDataStateIv.setImageResource(R.drawable.icon_camera_state_nopass);
        noStatusChange = false;
    }

    public void setCameraEnable(boolean isEnable) {
        this.cameraEnabled = isEnable;
        if (!isEnable) {
            isShowPhoto = false;
        } else {
            // Re-enabling sets isShowPhoto to true only in a preview state; at code 1 it is left
            // as it was.
            if (currentStatus != 1) {
                isShowPhoto = true;
            }
        }
        // Only the preview container's enabled flag changes; bigButtonTakePhoto does not check
        // cameraEnabled.
        mExampleContainer.setEnabled(isEnable);
    }

    @OnClick(R.id.ll_take_photo)
    public void bigButtonTakePhoto(View v) {
        if (this.cameraClickListener != null) {
            this.cameraClickListener.onCameraClick(v);
        }
    }

    public void setOnCameraClickListener(OnCameraClickListener onClickListener) {
        this.cameraClickListener = onClickListener;
    }

    public Bitmap getBigImg() {
        return ImageUtils.captureView(mExample);
    }

    /**
     * Widens the frame, image and container to match their parents and crops the image to fill.
     * Each setLayoutParams call is what applies the new width on the next layout.
     */
    public void adjustExampleToFullWidth() {
        mPhotoStoke.setBackgroundResource(R.drawable.shape_rec_camera_btn_example_bg);
        mExample.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams layoutParams = mPhotoStoke.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        mPhotoStoke.setLayoutParams(layoutParams);
        layoutParams = mExample.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        mExample.setLayoutParams(layoutParams);
        layoutParams = mExampleContainer.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        mExampleContainer.setLayoutParams(layoutParams);
    }

    public void setBitmapUrl(String url) {
        // When TextUtil.isEmpty returns true for url, nothing is loaded and the previous imgUrl and
        // image are kept.
        if (TextUtil.isEmpty(url)) {
            LogUtils.d(TAG, new Object[]{"setBitmapUrl: 设置给CameraButton的url为null"});
            return;
        }
        this.imgUrl = url;
        // waterMarkEnabled chooses between GlidePre's displayImage and loadImage for the same URL
        // and target view.
        if (waterMarkEnabled) {
            GlidePre.getInstance().displayImage(url, mExample);
        } else {
            GlidePre.getInstance().loadImage(url, mExample);
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @OnClick(R.id.example)
    public void exampleShow(View v) {
        // A listener that returns true consumes the tap and the built-in preview is skipped;
        // false, or no listener, falls through to it.
        if (this.imageClickListener != null) {
            if (this.imageClickListener.onExampleClick(v)) {
                return;
            }
        }

        // Nothing opens until an image URL has been set. getContext() must be a BaseActivity, or
        // the cast throws ClassCastException.
        if (!TextUtil.isEmpty(this.imgUrl)) {
            // Codes 2 and 5 open the preview with cameraFrom; codes 1, 3, 4 and 6 use the overload
            // without it.
            if (currentStatus != 1 &&
                    currentStatus != 3 && currentStatus != 6 && currentStatus != 4) {
                SingleBigImageActivity.openImage((BaseActivity) getContext(),
                        imgUrl,
                        this.cameraFrom,
                        mExample,
                        true);
            } else {
                SingleBigImageActivity.openImage((BaseActivity) getContext(),
                        imgUrl,
                        mExample,
                        true);

            }
        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.imageClickListener = onImageClickListener;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCountryVisaName(String countryVisaName) {
        // An empty or null name hides the label, but the text is still set with the fixed suffix
        // appended.
        tvCountryVisaName.setVisibility(TextUtils.isEmpty(countryVisaName)?GONE:VISIBLE);
        tvCountryVisaName.setText(countryVisaName+"签证照");
    }

    public interface OnCameraClickListener {
        void onCameraClick(View v);
    }

    /**
     * Return true to take over the preview tap and skip the default full-screen image.
     */
    public interface OnImageClickListener {
        boolean onExampleClick(View v);
    }
}
