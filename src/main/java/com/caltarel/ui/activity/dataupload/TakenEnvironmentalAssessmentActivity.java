/*
 * Shows the quality-check result for a taken ID photo and lets the user cancel or confirm an
 * upload. Inputs arrive two ways: the Photo and IdPhoto come as intent extras, while the quality
 * messages, data requirement, IdPhoto and upload parameters come as sticky EventBus events
 * delivered at registration, before the views exist. Once the views are bound, initViews renders
 * the messages and requirement. Meanwhile loadResultImage fetches the result image from a stored
 * URL, sizes it to the screen width and then shrinks it through heightHandler. Confirming through
 * a dialog calls uploadPhoto, which needs the sticky parameters and both bitmaps before handing
 * off to the presenter.
 */
package com.caltarel.ui.activity.dataupload;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BasePresenterActivity;
import com.caltarel.bean.event.PhotoEvent;
import com.caltarel.bean.param.GeneralUploadRequestParam;
import com.caltarel.bean.result.Photo;
import com.caltarel.bean.result.user.applicant.material.IdPhoto;
import com.caltarel.mvp.contract.order.upload.ITakenEnvironmentalAssessmentContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.presenter.TakenEnvironmentalAssesmentPresenter;
import com.caltarel.ui.dialog.account.AccountDialogUtils;
import com.caltarel.utils.ImageUtils;
import com.caltarel.utils.SPUtil;
import com.caltarel.utils.ScreenUtil;
import com.caltarel.utils.SensorsUtils;
import com.caltarel.utils.StatusBarUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

@SuppressLint("Registered")
@EActivity(R.layout.act_taken_environmental_assessment)
public class TakenEnvironmentalAssessmentActivity extends BasePresenterActivity implements ITakenEnvironmentalAssessmentContract.IView
{
    @ViewById(R.id.taken_environmental_assessment_image)
    ImageView assessmentImage;
    @ViewById(R.id.error_layout)
    LinearLayout errorLayout;
    @ViewById(R.id.tv_question_size)
    TextView questionSizeText;
    @ViewById(R.id.tv_error)
    TextView errorText;
    @ViewById(R.id.data_requirement_text)
    TextView dataRequirementText;
    @ViewById(R.id.data_requirement_layout)
    LinearLayout dataRequirementLayout;
    @ViewById(R.id.tv_ok)
    TextView okButton;
    @ViewById(R.id.tv_cancel)
    TextView cancelText;
    /**
     * Quality messages set by a sticky PhotoEvent with event 100 or restored from saved state;
     * while null, the error layout stays as the layout defines it.
     */
    private List<String> qualityCheckResult;
    private Photo photo;
    /**
     * Starts empty so the requirement section stays hidden unless a PhotoEvent with event 100
     * supplies text.
     */
    private String dataRequirement = "";
    /**
     * Set only by the sticky GeneralUploadRequestParam subscriber; uploadPhoto refuses to run
     * without it.
     */
    private GeneralUploadRequestParam requestParam;
    private IdPhoto idPhoto;
    /**
     * Decoded lazily from the photo file by uploadPhoto and kept for later attempts.
     */
    private Bitmap photoBitmap;
    /**
     * Set as soon as the result image loads, even when its size is zero; uploadPhoto requires it.
     */
    private Bitmap resultBitmap;
    /**
     * Shrinks the result image by 20 px per message until it reaches the floor from
     * SizeUtils.dp2px(240), then snaps to the floor and sets the margins. Messages are sent with no
     * delay, so the steps run back to back. With a 600 px floor, 1000 px shrinks in 20 steps, and
     * 610 drops to 590 before snapping back to 600.
     */
    private Handler heightHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) assessmentImage.getLayoutParams();
            int miniHeight = SizeUtils.dp2px(240);
            if (params.height > miniHeight)
            {
                params.height = params.height - 20;
                heightHandler.sendEmptyMessage(100);
            } else
            {
                params.height = miniHeight;
                params.topMargin = SizeUtils.dp2px(8);
                params.bottomMargin = SizeUtils.dp2px(8);
                // Clears any step still queued so the image stops changing once it sits at the
                // floor.
                heightHandler.removeMessages(100);
            }
            assessmentImage.setLayoutParams(params);
        }
    };

    @Override public TakenEnvironmentalAssesmentPresenter getPresenter() { return (TakenEnvironmentalAssesmentPresenter) super.getPresenter(); }

    @NotNull
    @Override
    public TakenEnvironmentalAssesmentPresenter createPresenter()
    {
        return new TakenEnvironmentalAssesmentPresenter(this);
    }

    public static void start(Context from, Photo photo, IdPhoto idPhoto)
    {
        Intent intent = new Intent(from, TakenEnvironmentalAssessmentActivity_.class);
        // These keys must match the ones read in initFromIntent.
        intent.putExtra("EXTRA_PHOTO_PATH", photo);
        intent.putExtra("id_photo", idPhoto);
        from.startActivity(intent);
    }

    @AfterInject
    protected void initFromIntent()
    {
        // Registering here, before super.onCreate, makes EventBus deliver stored sticky events at
        // once on this thread. As a result qualityCheckResult, dataRequirement, idPhoto and
        // requestParam are set before initViews runs; the guard avoids a second registration,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
        { EventBus.getDefault().register(this);}
        photo = (Photo) getIntent().getSerializableExtra("EXTRA_PHOTO_PATH");
        // Read after registration, so this extra replaces any IdPhoto delivered by the sticky
        // subscriber.
        idPhoto = (IdPhoto) getIntent().getSerializableExtra("id_photo");
    }

    @AfterViews
    protected void initViews()
    {
        FrameLayout headLayout = (FrameLayout) findViewById(R.id.head_layout);
        StatusBarUtils.with(this)
                .setMiuiDarkFont(false)
                .setMeizuDarkFont(true)
                .adjustTitleBar(headLayout)
                .isKitKatOrBelow();

        findViewById(R.id.back).setOnClickListener(view -> onBackClick(view));
        findViewById(R.id.tv_cancel).setOnClickListener(view -> onCancelClick(view));
        findViewById(R.id.tv_ok).setOnClickListener(view -> onSubmitClick(view));
        // Messages are joined with newlines and no trailing one: "blurry" and "dark" give
        // "blurry", a newline, "dark", with a count of 2. An empty list still sets a count of 0
        // but hides the error layout, because the joined text is empty.
        if (qualityCheckResult != null)
        {
            String error = "";
            for (int i = 0; i < qualityCheckResult.size(); ++i)
            {
                error += qualityCheckResult.get(i);
                if (i != qualityCheckResult.size() - 1)
                { error += "\n"; }
            }
            questionSizeText.setText("可能存在 " + qualityCheckResult.size() + " 个照片问题，建议重新拍摄");
            errorText.setText(error);
            errorLayout.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
        }

        // The requirement section is hidden when the text is empty or null, which covers the
        // default when no event supplied it.
        dataRequirementLayout.setVisibility(TextUtils.isEmpty(dataRequirement) ? View.GONE : View.VISIBLE);
        dataRequirementText.setText(dataRequirement);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view)
    {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view)
    {
        HashMap<String,String> requestMap = DataManager.INSTANCE.buildRequestParams();
        // Both click handlers read the order id from idPhoto for the tracked properties, so
        // idPhoto must be set by then.
        requestMap.put("user_order_id", String.valueOf(idPhoto.getUserOrderId()));
        SensorsUtils.trackResourceWithProps(R.string.idphoto_cancel,requestMap);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSubmitClick(View view)
    {
        // Only opens the confirmation dialog; the upload runs when its confirm button calls
        // onConfirmSubmit, and the submit click is tracked whether or not the user confirms.
        showSubmitConfirmDialog();
        HashMap<String,String> requestMap = DataManager.INSTANCE.buildRequestParams();
        requestMap.put("user_order_id", String.valueOf(idPhoto.getUserOrderId()));
        SensorsUtils.trackResourceWithProps(R.string.idphoto_submit,requestMap);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showSubmitConfirmDialog()
    {
        Dialog dialog = AccountDialogUtils.getInstance()
                .createAccountDialogWithTitle
                        (this,
                                "温馨提示",
                                "签证照片的审核较严格，请务必确保您的照片已满足资料要求，确定提交吗？",
                                "保存提交",
                                "再想想",
                                "#333333",
                                "#333333",
                                view -> onConfirmSubmit(view),
                                view -> onDialogCancel(view),
                                true);
        // Cancelable, so the back key or the dialog's cancel button closes it without uploading;
        // the cancel callback only records the click.
        dialog.setCancelable(true);
        dialog.show();
    }

    @SensorsDataInstrumented
    private void onConfirmSubmit(View view)
    {
        uploadPhoto();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void onDialogCancel(View view)
    {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public void uploadPhoto()
    {
        // Without the sticky upload parameters there is nothing to submit, so the user gets an
        // upload-failed toast.
        if (requestParam == null)
        {
            showErrorToast("图片上传失败");
            return;
        }
        requestParam.setSuffix("jpg");
        // The photo is decoded from its file only on an attempt that lacks the bitmap; a failed
        // decode leaves it null and the next check stops the upload.
        if (photoBitmap == null && !TextUtils.isEmpty(photo.getFilepath()))
        {
            photoBitmap = ImageUtils.loadBitmap(this, new File(photo.getFilepath()));
        }
        // Both images must be present, so a submit confirmed before the result image arrives fails
        // with the same toast.
        if (photoBitmap == null || resultBitmap == null)
        {
            showErrorToast("图片上传失败");
            return;
        }
        // Only requestParam goes to the presenter; the bitmaps serve here as a readiness check.
        getPresenter().submitIdPhoto(requestParam);
    }

    @AfterViews
    protected void loadResultImage()
    {
        // The URL is read from stored preferences, and both caches are skipped so each visit
        // fetches the current image.
        String imageUrl = SPUtil.getInstance().getString("result_show_image", "");
        Glide.with(BaseApplication.getAppContext())
                .load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        int height = resource.getHeight();
                        int width = resource.getWidth();

                        resultBitmap = resource;
                        // A zero width or height skips sizing, display and shrinking, but
                        // resultBitmap is still kept.
                        if (width > 0 && height > 0)
                        {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) assessmentImage.getLayoutParams();
                            // Keeps the image's aspect ratio at full screen width, rounded to
                            // nearest: a 1080 px screen and a 600 x 800 image give 1080 * 800 /
                            // 600 + 0.5 = 1440.5, so 1440.
                            params.height = (int) ((ScreenUtil.getInstance().getScreenWidth() * height * 1f / width) + 0.5f);
                            assessmentImage.setLayoutParams(params);
                            // The same URL is loaded a second time, into the view itself, again
                            // with no caching.
                            Glide.with(BaseApplication.getAppContext())
                                    .load(imageUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(assessmentImage);
                            assessmentImage.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Half a second after display, the first message starts the
                                    // shrink toward the 240 dp floor in heightHandler.
                                    heightHandler.sendEmptyMessage(100);
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable)
                    {
                        super.onLoadFailed(e, errorDrawable);
                        // Any load failure, not only a network one, shows the network-error toast
                        // and leaves resultBitmap null, which blocks uploads.
                        showErrorToast("网络异常，请稍后尝试...");
                    }
                });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops the sticky subscribers and the close-on-event-3 subscriber from
        // receiving posts after destruction.
        if (EventBus.getDefault().isRegistered(this))
        { EventBus.getDefault().unregister(this); }
    }

    /**
     * Besides the sticky delivery at registration, this also receives every later PhotoEvent post,
     * as getRePhotoEvent does; only event 100 changes state here.
     */
    @Subscribe(sticky = true)
    public void subscribeQualityCheckResult(PhotoEvent photoEvent)
    {
        if (photoEvent.event == 100)
        {
            qualityCheckResult = photoEvent.qualityCheckResult;
            dataRequirement = photoEvent.dataRequirement;
        }
    }

    @Subscribe(sticky = true)
    public void subscribeIdPhoto(IdPhoto idPhoto)
    {
        this.idPhoto = idPhoto;
    }

    @Subscribe(sticky = true)
    public void subscribeGeneralUploadRequestParam(GeneralUploadRequestParam param)
    {
        this.requestParam = param;
    }

    /**
     * A PhotoEvent with event 3, delivered on the main thread, closes this screen; other codes are
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRePhotoEvent(PhotoEvent photoEvent)
    {
        if (photoEvent.event == 3)
        {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after initFromIntent and the sticky deliveries, so restored values replace the
        // intent Photo and the sticky quality messages; a missing entry leaves the current value.
        if (savedInstanceState != null)
        {
            Photo outStatePhoto = (Photo) savedInstanceState.getSerializable("outStatePhoto");
            if (outStatePhoto != null)
            {
                photo = outStatePhoto;
            }
            ArrayList<String> outStateQualityCheckResult = savedInstanceState.getStringArrayList("outStateQualityCheckResult");
            if (outStateQualityCheckResult != null)
            {
                qualityCheckResult = outStateQualityCheckResult;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the Photo and quality messages that onCreate restores; dataRequirement, idPhoto
        // and requestParam are not saved here.
        if (outState != null)
        {
            outState.putSerializable("outStatePhoto", photo);
            outState.putStringArrayList("outStateQualityCheckResult", (ArrayList<String>) qualityCheckResult);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.act_taken_environmental_assessment;
    }
}
