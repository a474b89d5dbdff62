/*
 * Photo slot widget that switches among a large take-photo button, a preview image with a small
 * retake button, and a pass or no-pass badge. Each state method hides every child first, then
 * shows its own set and records currentStatus and fullData. A tap on the preview uses that status
 * to choose which SingleBigImageActivity.openImage overload to call. setBitmapUrl loads the
 * preview through GlidePre, and setWaterMarker reloads it with the other loader. All four camera
 * buttons report to one OnCameraClickListener, which can tell them apart by the view it receives.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public class CameraButton extends FrameLayout

{
    private static final String TAG = "CameraButton";
    @BindView(R.id.take_photo)
    ImageView                   mTakePhoto;

    @BindView(R.id.take_photo_full_data)
    View                        mTakePhotoFullDataBtn;
    @BindView(R.id.re_take_photo)
    View                        mReTakePhotoBtn;

    @BindView(R.id.example_container)
    RelativeLayout              mExampleContainer;
    @BindView(R.id.photo_stoke)
    View                        mPhotoStoke;
    @BindView(R.id.conner_bg)
    View                        mConnerBg;
    @BindView(R.id.take_photo_small)
    ImageView                   mTakePhotoSmall;
    @BindView(R.id.example)
    ImageView                   mExample;
    @BindView(R.id.data_state)
    ImageView                   mDataStateIv;
    @BindView(R.id.data_state_container)
    View                        mDataStateContainer;

    private OnCameraClickListener cameraClickListener;
    private OnImageClickListener  imageClickListener;

    /**
     * Last non-empty URL passed to setBitmapUrl; empty values leave it unchanged.
     */
    private String imgUrl;
    private boolean isShowPhoto     = false;
    private boolean exampleShown    = false;
    /**
     * Public and writable directly, but only setCameraEnable also updates the buttons to match.
     */
    public  boolean cameraEnable    = true;
    /**
     * Holds one of the six constants below and starts at WITHOUT_STATUS.
     */
    private int     currentStatus   = 1;
    /**
     * True only after uploadFullData; every other state method resets it to false.
     */
    private boolean fullData        = false;
    private boolean waterMarker     = true;
    /**
     * Passed to openImage only for statuses 2 and 5.
     */
    private int     cameraFrom      = 0;

    /**
     * Values for currentStatus: 1 from upload and uploadFullData, 2 from showPhotoExample, 3 from
     * showPhotoExampleAndNoChange, 4 from showPhotoExampleAndDataPass, 5 from
     * showPhotoExampleAndDataNoPass, and 6 from showPhotoExampleAndDataNoPassNoChange.
     */
    private   static   final int    WITHOUT_STATUS              = 1;
    private   static   final int    PHOTO_WITHOUT_DATA          = 2;
    private   static   final int    PHOTO_WITHOUT_DATA_NO_CHANGE   = 3;
    private   static   final int    PHOTO_WITHOUT_DATA_PASS     = 4;
    private   static   final int    PHOTO_WITHOUT_DATA_NO_PASS       = 5;
    private   static   final int    PHOTO_WITHOUT_DATA_NO_PASS_NO_CHANGE   = 6;


    public CameraButton(Context context)
    {
        super(context);
        if (!isInEditMode())
        {
            initView(context);
        }
    }

    public CameraButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode())
        {
            initView(context);
        }
    }

    private void initView(Context context)
    {
        View.inflate(context, R.layout.view_camera_button, this);
        ButterKnife.bind(this);
        // Transition names exist from API 21. Giving mExample a shared name lets it serve as the
        // shared element when it is passed to openImage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mExample.setTransitionName(ResourceUtils.getString2(R.string.share_element));
        }
    }

    /**
     * 来源标记，打开大图页时传入
     */
    public  void setCameraFrom(int formTargetPer)
    {
        cameraFrom = formTargetPer;
    }

    /**
     * 切换预览图的加载方式，并重新加载当前图片
     */
    public void setWaterMarker(boolean enable){
        waterMarker = enable;
        // If no URL has been set yet, setBitmapUrl returns early and nothing is loaded.
        setBitmapUrl(imgUrl);
    }
    public boolean isExampleShown()
    {
        return exampleShown;
    }

    public ImageView getImageExample()
    {
        return mExample;
    }

    public boolean getIsShowPhoto()
    {
        return isShowPhoto;
    }

    /**
     * Leaves mPhotoStoke and mConnerBg as the layout set them; every state method starts from
     * here.
     */
    private void hideAllViews()
    {
        mTakePhotoSmall.setVisibility(GONE);
        mTakePhoto.setVisibility(GONE);
        mExampleContainer.setVisibility(GONE);
        mReTakePhotoBtn.setVisibility(GONE);
        mDataStateContainer.setVisibility(GONE);
        mTakePhotoFullDataBtn.setVisibility(GONE);
        mDataStateIv.setVisibility(GONE);
    }

    /**
     * 在允许上传，但无数据的状态下Enable可见
     */
    public void upload()
    {
        LogUtils.d("upload");
        hideAllViews();
        currentStatus = WITHOUT_STATUS;
        fullData = false;
        // The helper does not touch currentStatus, so the status is set here first. The helper
        // also clears isShowPhoto.
        setTakePhotoWithoutStatus();
    }

    /**
     * 在允许上传，但无数据的状态下可见拍照及完整资料按钮
     */
    public void uploadFullData()
    {
        LogUtils.d("uploadFullData");
        hideAllViews();
        currentStatus = WITHOUT_STATUS;
        isShowPhoto = false;
        fullData = true;
        mTakePhoto.setVisibility(VISIBLE);
        mTakePhotoFullDataBtn.setVisibility(VISIBLE);
    }

    /**
     * 可见第一个图标，不改变currentStatus
     */
    public void setTakePhotoWithoutStatus()
    {
        LogUtils.d("setTakePhotoNoSetCurrentStatus");
        hideAllViews();
        isShowPhoto = false;
        fullData = false;
        mTakePhoto.setVisibility(VISIBLE);
    }

    /**
     * 在有预览图，并有预览图状态下可见
     */
    public void showPhotoExample()
    {
        LogUtils.d("showPhotoExample");
        hideAllViews();
        currentStatus = PHOTO_WITHOUT_DATA;
        isShowPhoto = true;
        // Only this method ever sets exampleShown, and no method here resets it.
        exampleShown = true;
        fullData = false;
        mTakePhotoSmall.setVisibility(VISIBLE);
        mExampleContainer.setVisibility(VISIBLE);
    }

    /**
     * 显示预览图，不可重新拍照
     */
    public void showPhotoExampleAndNoChange()
    {
        LogUtils.d("showPhotoExampleAndNoChange");
        // The variant methods build on showPhotoExample and then adjust it. The order matters,
        // because showPhotoExample sets status 2 and shows the small button; the variant must hide
        // that button and overwrite the status afterwards.
        showPhotoExample();
        fullData = false;
        mTakePhotoSmall.setVisibility(GONE);
        currentStatus = PHOTO_WITHOUT_DATA_NO_CHANGE;
    }

    /**
     * 在有预览图，并有预览图，核查数据通过 状态下可见
     */
    public void showPhotoExampleAndDataPass()
    {
        LogUtils.d("showPhotoExampleAndDataPass");
        showPhotoExample();
        mTakePhotoSmall.setVisibility(GONE);
        mDataStateContainer.setVisibility(VISIBLE);
        // The pass badge uses the white background, while both no-pass states use the black one.
        mDataStateContainer.setBackgroundResource(R.drawable.shape_rec_3conner_15pwhite_bg);
        mDataStateIv.setVisibility(VISIBLE);
        mDataStateIv.setImageResource(R.drawable.icon_camera_state_pass);
        currentStatus = PHOTO_WITHOUT_DATA_PASS;
        fullData = false;
    }

    /**
     * 显示预览图，核查数据没有通过，不可重新拍照
     */
    public void showPhotoExampleAndDataNoPassNoChange()
    {
        LogUtils.d("showPhotoExampleAndDataNoPassNoChange");
        showPhotoExample();
        mTakePhotoSmall.setVisibility(GONE);
        mDataStateContainer.setVisibility(VISIBLE);
        mDataStateContainer.setBackgroundResource(R.drawable.shape_rec_3conner_50pblack_bg);
        mDataStateIv.setImageResource(R.drawable.icon_camera_state_nopass);
        mDataStateIv.setVisibility(VISIBLE);
        currentStatus = PHOTO_WITHOUT_DATA_NO_PASS_NO_CHANGE;
        fullData = false;
    }

    /**
     * 显示预览图，核查数据没有通过，可重新拍照
     */
    public void showPhotoExampleAndDataNoPass()
    {
        LogUtils.d("showPhotoExampleAndDataNoPass");
        showPhotoExample();
        mTakePhotoSmall.setVisibility(GONE);
        mDataStateContainer.setVisibility(VISIBLE);
        mDataStateContainer.setBackgroundResource(R.drawable.shape_rec_3conner_50pblack_bg);
        mDataStateIv.setVisibility(VISIBLE);
        mDataStateIv.setImageResource(R.drawable.icon_camera_state_nopass);

        mReTakePhotoBtn.setVisibility(VISIBLE);
        currentStatus = PHOTO_WITHOUT_DATA_NO_PASS;
        fullData = false;
    }

    /**
     * 允许状态下，图标进入可点击状态
     */
    public void setCameraEnable(boolean enable)
    {
        cameraEnable = enable;
        // Disabling hides the full-data and retake buttons, and enabling does not show them again;
        // a state method must be called to restore them. For example, after
        // showPhotoExampleAndDataNoPass, disabling and then enabling leaves isShowPhoto true but
        // mReTakePhotoBtn gone.
        if(!enable){
            isShowPhoto = false;

            mTakePhotoFullDataBtn.setVisibility(GONE);
            mReTakePhotoBtn.setVisibility(GONE);
        }else{
            // isShowPhoto returns to true for any status other than WITHOUT_STATUS, even if no
            // preview is visible.
            if(currentStatus!=WITHOUT_STATUS)
            {
                isShowPhoto = true;
            }
        }
        // Only mTakePhoto and mExampleContainer change their enabled state here.
        mTakePhoto.setEnabled(enable);
        mExampleContainer.setEnabled(enable);
        mTakePhoto.setBackgroundResource(enable?R.drawable.shape_camera_btn_normal_bg:R.drawable.shape_camera_btn_unenable_bg);
    }


    @OnClick(R.id.take_photo)
    public void bigButtonTakePhoto(View view)
    {
        // The four click handlers all forward to the same listener. With no listener set, the taps
        // do nothing.
        if (cameraClickListener != null)
        {
            cameraClickListener.click(view);
        }
    }

    @OnClick(R.id.take_photo_full_data)
    public void bigButtonTakePhotoFullData(View view)
    {
        if (cameraClickListener != null)
        {
            cameraClickListener.click(view);
        }
    }

    @OnClick(R.id.take_photo_small)
    public void smallButtonTakePhoto(View view)
    {
        if (cameraClickListener != null)
        {
            cameraClickListener.click(view);
        }
    }
    @OnClick(R.id.re_take_photo)
    public void reTakePhotoButtonTakePhoto(View view)
    {
        if (cameraClickListener != null)
        {
            cameraClickListener.click(view);
        }
    }

    public void setOnCameraClickListener(OnCameraClickListener cameraClickListener)
    {
        this.cameraClickListener = cameraClickListener;
    }

    public Bitmap getBigImg()
    {
        return ImageUtils.captureView(mExample);
    }

    @SuppressWarnings("All")
    public void setBitmapUrl(String imgUrl)
    {
        // A null or empty URL is logged and ignored, which keeps the previous imgUrl and the image
        // already shown.
        if(TextUtil.isEmpty(imgUrl)){
            LogUtils.d(TAG,"setBitmapUrl: 设置给CameraButton的url为null");
            return;
        }
        this.imgUrl = imgUrl;

        // waterMarker selects displayImage when true and loadImage when false.
        if(waterMarker) {
            GlidePre.getInstance().displayImage(imgUrl, mExample);
        }else{
            GlidePre.getInstance().loadImage(imgUrl, mExample);
        }



    }
    public String getImgUrl()
    {
        return imgUrl;
    }

    @OnClick(R.id.example)
    public void exampleShow(View view)
    {
        // The OnImageClickListener gets the first chance at the tap. Returning true consumes it
        // and no big-image page opens; returning false, or having no listener, falls through to
        // the default handling.
        if(imageClickListener == null || !imageClickListener.onImageClick(view)){
            if(!TextUtil.isEmpty(imgUrl)){
                // Statuses 1, 3, 4 and 6 open the page without cameraFrom, while statuses 2 and 5,
                // where retaking is allowed, also pass cameraFrom.
                if(currentStatus == WITHOUT_STATUS
                        ||currentStatus == PHOTO_WITHOUT_DATA_NO_CHANGE
                        ||currentStatus == PHOTO_WITHOUT_DATA_NO_PASS_NO_CHANGE
                        ||currentStatus == PHOTO_WITHOUT_DATA_PASS){
                    // The view must live in a BaseActivity; any other context makes this cast
                    // throw ClassCastException.
                    SingleBigImageActivity.openImage((BaseActivity) getContext(), imgUrl, mExample, true);
                }else {
                    SingleBigImageActivity.openImage((BaseActivity) getContext(), imgUrl, cameraFrom, mExample, true);
                }
            }
        }
    }


    public void setOnImageClickListener(CameraButton.OnImageClickListener onImageClickListener)
    {
        this.imageClickListener = onImageClickListener;
    }

    public int getCurrentStatus()
    {
        return currentStatus;
    }

    public boolean isFullData()
    {
        return fullData;
    }

    public interface OnCameraClickListener
    {
        void click(View view);
    }

    public interface OnImageClickListener
    {
        /**
         * Return true to consume the tap and stop the default big-image page from opening.
         */
        boolean onImageClick(View view);
    }

}
