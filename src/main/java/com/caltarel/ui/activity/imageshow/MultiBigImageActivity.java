/*
 * Shows a list of uploaded material images as a full-screen, swipeable pager and lets the user
 * save, delete or retake the image on screen. A caller launches it with the uploads, the current
 * one and a MultiBigImgParam. Uploads with an empty URL are dropped, one zoomable view is built
 * per remaining upload, and the pager opens at the upload whose pos matches. Each page change
 * updates the "index/count" title and shows or hides the delete and retake buttons. A delete goes
 * to the presenter and is finished by an ElecDelete event over EventBus. A retake posts an event
 * and closes the page.
 */
package com.caltarel.ui.activity.imageshow;

import android.text.TextUtils;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.TextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ortiz.touchview.TouchImageView;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BasePresenterActivity;
import com.caltarel.base.basevp.BaseVpAct;
import com.caltarel.bean.event.BitImgReTakePhotoClick;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.param.ElecDeleteParam;
import com.caltarel.bean.result.user.applicant.ElecDelete;
import com.caltarel.bean.result.user.applicant.material.DeleteMultiData;
import com.caltarel.bean.result.user.applicant.material.Upload;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.img.MultiBigImageContract;
import com.caltarel.mvp.presenter.img.MultiBigImagePresenter;
import com.caltarel.ui.dialog.ItemMenuDialog;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.view.ItemMenuView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.PermissionUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.StatusBarUtils;
import com.caltarel.utils.data.UserOrderUtils;
import com.caltarel.utils.gallery.GalleryUtils;
import com.caltarel.utils.glidepre.GlidePre;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class MultiBigImageActivity extends BasePresenterActivity implements
        MultiBigImageContract.View {

    ViewPager viewPager;

    TitleBarView titleBar;

    Button retakeButton;

    private static final String TAG = "MultiBigImageActivity";

    /**
     * After removeEmptyUploads, index i here, index i in imageViews and pager position i all refer
     * to the same image, so any removal must be made in both lists at the same index.
     */
    private ArrayList<Upload> uploads;
    private List<TouchImageView> imageViews;
    /**
     * Only its pos is read, to find the starting page.
     */
    private Upload currentUpload;
    private MultiBigImgParam param;
    private int elecId;
    /**
     * 0 hides the retake button in user-order mode; startArchivesPager always passes 0.
     */
    private int from;
    /**
     * Built lazily on the first delete and reused after that.
     */
    private PdvDialog deleteDialog;
    /**
     * Set when a delete is requested, sent with the result event, then cleared.
     */
    private ElecDeleteParam deleteParam;
    /**
     * 1 sends deletes to cancelVisaElec, 2 to rejectInterviewElec, and any other value to
     * deleteElec.
     */
    private int cancelVisaPagerType;
    /**
     * Remembered so the result removes the page that was confirmed even if the user swiped in the
     * meantime.
     */
    private Upload deletingUpload;

    private MultiBigImagePagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.act_multi_big_img;
    }

    /**
     * Passed as a Serializable intent extra. Each constructor sets uiType, and the fields it does
     * not take stay 0: the archives form leaves every order field 0, and the user-order form
     * leaves archivesId 0.
     */
    public static class MultiBigImgParam implements Serializable {
        BaseVpAct.UiType uiType;
        int archivesId;
        int userOrderId;
        int userOrderStatus;
        /**
         * canDelete treats applicantStatus 2 or 16, or a cancelVisaStatus of 3, as blocking
         * deletion.
         */
        int applicantId;
        int applicantStatus;
        int cancelVisaStatus; // 取消签证状态

        public MultiBigImgParam(int archivesId) {
            this.uiType = BaseVpAct.UiType.uiTypeArchives;
            this.archivesId = archivesId;
        }

        public MultiBigImgParam(int userOrderId, int userOrderStatus, int applicantId,
                                int applicantStatus, int cancelVisaStatus) {
            this.uiType = BaseVpAct.UiType.uiTypeUserOrder;
            this.userOrderId = userOrderId;
            this.userOrderStatus = userOrderStatus;
            this.applicantId = applicantId;
            this.applicantStatus = applicantStatus;
            this.cancelVisaStatus = cancelVisaStatus;
        }
    }

    /**
     * Sets TYPE to 1, so refreshButtons hides both the delete and retake buttons on every page. It
     * does not set EXTRA_IS_CANCEL_VISA_PAGER, which is therefore read as 0.
     */
    public static void startArchivesPager(Activity activity, MultiBigImgParam param, int elecId,
                                          ArrayList<Upload> uploads, Upload current,
                                          int requestCode,
                                          View currentView) {
        Intent intent = new Intent(activity, MultiBigImageActivity.class);
        intent.putExtra("TYPE", 1);
        intent.putExtra("EXTRA_CURRENT_IMG", current);
        intent.putExtra("EXTRA_PATH_LIST", uploads);
        intent.putExtra("Multi_img_param", param);
        intent.putExtra("EXTRA_ELEC_ID", elecId);
        intent.putExtra("EXTRA_FROM", 0);
        startActivityWithTransition(activity, requestCode, currentView, intent);
    }

    /**
     * Sets TYPE to 0, so button visibility follows uiType, the param statuses, from and each
     * upload's elec status.
     */
    public static void startUserOrderPager(Activity activity,
                                           MultiBigImgParam param,
                                           int elecId,
                                           ArrayList<Upload> uploads,
                                           Upload current,
                                           int requestCode,
                                           int cancelVisaPagerType,
                                           int from,
                                           View currentView) {
        Intent intent = new Intent(activity, MultiBigImageActivity.class);
        intent.putExtra("TYPE", 0);
        intent.putExtra("EXTRA_CURRENT_IMG", current);
        intent.putExtra("EXTRA_PATH_LIST", uploads);
        intent.putExtra("Multi_img_param", param);
        intent.putExtra("EXTRA_ELEC_ID", elecId);
        intent.putExtra("EXTRA_IS_CANCEL_VISA_PAGER", cancelVisaPagerType);
        intent.putExtra("EXTRA_FROM", from);
        startActivityWithTransition(activity, requestCode, currentView, intent);
    }

    /**
     * Uses a shared-element transition from currentView on Lollipop and later. The transition name
     * is the same share_element string that initView gives the pager, so the two views are paired.
     * A null view or any exception falls back to a plain start with the same request code.
     */
    private static void startActivityWithTransition(Activity activity,
                                                    int requestCode,
                                                    View currentView,
                                                    Intent intent) {
        if (currentView != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String transitionName = ResourceUtils.getString2(R.string.share_element);
                    ActivityOptionsCompat optionsCompat =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(activity, currentView,
                                    transitionName);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode,
                            optionsCompat.toBundle());
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                activity.startActivityForResult(intent, requestCode);
            } catch (NullPointerException e) {
                e.printStackTrace();
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @NotNull
    public MultiBigImagePresenter newPresenter() {
        return new MultiBigImagePresenter(this);
    }

    @NotNull
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Reads every extra, with int extras defaulting to 0. removeEmptyUploads runs right after the
     * list is read, so that initView creates one view per remaining upload. The isRegistered check
     * avoids registering with EventBus twice.
     */
    @Override
    public void beforePresenterInit() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        currentUpload = (Upload) getIntent().getSerializableExtra("EXTRA_CURRENT_IMG");
        uploads = (ArrayList<Upload>) getIntent().getSerializableExtra("EXTRA_PATH_LIST");
        removeEmptyUploads();
        param = (MultiBigImgParam) getIntent().getSerializableExtra("Multi_img_param");
        elecId = getIntent().getIntExtra("EXTRA_ELEC_ID", 0);
        cancelVisaPagerType = getIntent().getIntExtra("EXTRA_IS_CANCEL_VISA_PAGER", 0);
        from = getIntent().getIntExtra("EXTRA_FROM", 0);
    }

    /**
     * initListener and initView use these fields, so they must be bound first.
     */
    @Override
    public void afterSetContentView() {
        titleBar = (TitleBarView) findViewById(R.id.multi_big_img_title);
        viewPager = (ViewPager) findViewById(R.id.imgs_viewpager);
        retakeButton = (Button) findViewById(R.id.re_take_photo);
    }

    @Override
    public void initListener() {
        super.initListener();
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
        // Retake and download are wired with method references; the title bar's left button closes
        // the page.
        retakeButton.setOnClickListener(this::onRetakeClick);
        findViewById(R.id.download_img_iv).setOnClickListener(this::onDownloadClick);
    }

    @Override
    public void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Matches the name used by startActivityWithTransition so the shared-element animation
            // lands on the pager.
            viewPager.setTransitionName(ResourceUtils.getString2(R.string.share_element));
        }
        //push title bar below the status bar
        titleBar.setDividerVisible(false);
        RelativeLayout.LayoutParams titleParams =
                (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        titleParams.topMargin = StatusBarUtils.getStatusBarHeight((Context) this);
        titleBar.setLayoutParams(titleParams);

        //init data
        imageViews = new ArrayList<>();
        // Each view starts with a white placeholder; the real image is loaded in the adapter's
        // instantiateItem.
        for (int i = 0; i < uploads.size(); i++) {
            TouchImageView touchImageView = new TouchImageView(this);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            touchImageView.setLayoutParams(params);
            touchImageView.setImageResource(R.drawable.shape_rec_white_bg);
            // Long press opens the save menu and a tap closes the page.
            touchImageView.setOnLongClickListener(this::onImageLongClick);
            touchImageView.setOnClickListener(this::onImageClick);
            imageViews.add(touchImageView);
        }

        //init pager
        if (pagerAdapter == null) {
            pagerAdapter = new MultiBigImagePagerAdapter();
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        //show current image
        for (int i = 0; i < uploads.size(); i++) {
            if (currentUpload.getPos() == uploads.get(i).getPos()) {
                titleBar.setTitleText(++i + "/" + uploads.size());
                viewPager.setCurrentItem(--i);
                refreshButtons(uploads.get(i));
            }
        }
    }

    private boolean onImageLongClick(View v) {
        showItemMenu();
        // Consumed, so the click that closes the page does not follow the long press.
        return true;
    }

    /**
     * Changes the list that came from the intent, so later indices shift. For example, [a, empty,
     * c] becomes [a, c] and c moves to position 1.
     */
    private void removeEmptyUploads() {
        Iterator<Upload> imgIterator = uploads.iterator();
        while (imgIterator.hasNext()) {
            Upload upload = imgIterator.next();
            if (TextUtil.isEmpty(upload.getUrl())) {
                imgIterator.remove();
            }
        }
    }

    private void onRetakeClick(View view) {
        retakePhoto();
    }

    private void onDownloadClick(View view) {
        checkPermissionAndSave();
    }

    private void checkPermissionAndSave() {
        // Passes request code 101. The permission result handler below saves whenever both
        // storage permissions are granted, whatever the code.
        boolean isGranted = PermissionUtils.requestStoragePermission(this, 101);
        // When permission is not yet held, the save happens later in onRequestPermissionsResult.
        if (isGranted) {
            saveCurrentImage();
        }
    }

    private void onImageClick(View view) {
        onBackPressed();
    }

    /**
     * Offers a single entry with code 1, which onMenuItemSelected sends to the same
     * permission-then-save path as the download icon.
     */
    private void showItemMenu() {
        ItemMenuDialog dialog = new ItemMenuDialog<>(cnt);
        List<ItemMenuView.MenuItem> items = new ArrayList<>();
        items.add(new ItemMenuView.MenuItem(1, "保存"));
        dialog.setItems(items);
        dialog.setOnMenuListener(this::onMenuItemSelected);
        dialog.show();
    }

    private void onMenuItemSelected(ItemMenuDialog dialog, ItemMenuView.MenuItem item) {
        if (item.code == 1) {
            checkPermissionAndSave();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both write and read access are needed to save. Otherwise only write access is requested
        // again, under code 100, unless this result is already from that request.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            saveCurrentImage();
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (requestCode != 100) {
                PermissionGen.needPermission(this, 100,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }
    }


    /**
     * Saves the upload on the page currently shown. The bitmap is loaded with the application
     * context, so the request is tied to the application rather than this activity. The start of
     * the load shows a loading toast, a failure shows an error toast, and a loaded bitmap goes to
     * saveBitmapToGallery.
     */
    private void saveCurrentImage() {
        Glide.with(BaseApplication.getAppContext())
                .load(uploads.get(viewPager.getCurrentItem()).getUrl()).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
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

    private void saveBitmapToGallery(Bitmap bitmap) {
        // Success means GalleryUtils returned a non-empty string; null or empty counts as failure.
        boolean success = !TextUtils.isEmpty(GalleryUtils.saveBitmapToGallery(this, bitmap));
        if (success) {
            showSuccessToast("已保存到相册");
        } else {
            showErrorToast("保存失败");
        }
    }

    /**
     * Message 20 closes the page. It is sent with a 1000 ms delay after the last image is deleted,
     * so the success toast is shown for a second before the page closes.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 20) {
                finish();
            }
        }
    };

    /**
     * One listener instance, set again each time showRightButton runs.
     */
    private View.OnClickListener rightClickListener = v -> onRightButtonClick(v);

    /**
     * type is the pager index after removeEmptyUploads, not upload.getPos(), so it can differ
     * from the index in the caller's list; position 2 is the multi-page camera the page reads.
     */
    private void retakePhoto() {
        BitImgReTakePhotoClick bitImgReTakePhotoClick = new BitImgReTakePhotoClick();
        bitImgReTakePhotoClick.type = viewPager.getCurrentItem();
        bitImgReTakePhotoClick.position = 2;
        EventBus.getDefault().post(bitImgReTakePhotoClick);
        finish();
    }

    /**
     * In user-order mode this returns false when applicantStatus is 2 or 16 or cancelVisaStatus is
     * 3; in any other mode it returns true. Its only caller is refreshButtons.
     */
    private boolean canDelete() {
        if (param.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            return !(param.applicantStatus == 2)
                    && !(param.applicantStatus == 16)
                    && param.cancelVisaStatus != 3;
        } else {
            return true;
        }
    }

    /**
     * TYPE 1 hides both buttons. In user-order mode the delete button is hidden when elec status
     * is 0 or 3, or when canDelete is false and the order status is not pending action. For
     * example, applicantStatus 2 on a pending order still shows delete. Retake is hidden when elec
     * status is 0 or from is 0. With TYPE 0 outside user-order mode, both buttons are shown.
     */
    private void refreshButtons(Upload upload) {
        if (getIntent().getIntExtra("TYPE", 0) == 1) {
            hideRightButton();
            retakeButton.setVisibility(View.GONE);
            return;
        }
        if (param.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            if (upload.getElecStatus() == 0 || upload.getElecStatus() == 3 || (
                    !canDelete() && !UserOrderUtils.INSTANCE.isStatusPendingAction(
                            param.userOrderStatus))) {
                hideRightButton();
            } else {
                showRightButton();
            }
            if (upload.getElecStatus() == 0 || from == 0) {
                retakeButton.setVisibility(View.GONE);
            } else {
                retakeButton.setVisibility(View.VISIBLE);
            }
        } else {
            showRightButton();
            retakeButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideRightButton() {
        // Only hides the button; the click listener stays set.
        titleBar.setRightVisible(false);
    }

    private void showRightButton() {
        titleBar.setRightVisible(true);
        titleBar.setOnRightButtonClickListener(rightClickListener);
    }

    private void onRightButtonClick(View view) {
        showDeleteDialog();
    }

    /**
     * The confirm button runs deleteCurrentImage. A tap outside the dialog cancels it.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new PdvDialog.PdvDialogBuilder(cnt)
                    .title(R.string.tip)
                    .content("确认删除?")
                    .canOutSizeClickCancel(true)
                    .cancelClickListener(R.string.think_again)
                    .confirmClickListener(R.string.delete, this::deleteCurrentImage)
                    .create();
        }
        deleteDialog.show();
    }

    /**
     * Builds the request for the page on screen. The owner ids depend on uiType, and a single
     * DeleteMultiData entry holds elecId and the upload's pos: elecId 7 and pos 4 give one entry
     * {7, 4}. No page is removed here; that waits for the ElecDelete event.
     */
    private void deleteCurrentImage(PdvDialog dialog) {
        int position = viewPager.getCurrentItem();
        Upload upload = uploads.get(position);
        deletingUpload = upload;
        deleteParam = new ElecDeleteParam();
        deleteParam.setMUiType(param.uiType);
        if (param.uiType == BaseVpAct.UiType.uiTypeUserOrder) {
            deleteParam.setOrderApplicantId(param.applicantId);
            deleteParam.setUserOrderId(param.userOrderId);
        } else if (param.uiType == BaseVpAct.UiType.uiTypeArchives) {
            deleteParam.setArchivesId(param.archivesId);
        }
        List<DeleteMultiData> objs = new ArrayList<>();
        DeleteMultiData data = new DeleteMultiData();
        data.setElec_id(elecId);
        data.setPos(upload.getPos());
        objs.add(data);
        deleteParam.setDeleteObjList(objs);

        showLoadingToast("资料删除中...");
        // The presenter call depends on which pager launched this page.
        if (cancelVisaPagerType == 1) {
            ((MultiBigImagePresenter) getPresenter()).cancelVisaElec(this, deleteParam);
        } else if (cancelVisaPagerType == 2) {
            ((MultiBigImagePresenter) getPresenter()).rejectInterviewElec(this, deleteParam);
        } else {
            ((MultiBigImagePresenter) getPresenter()).deleteElec(this, deleteParam);
        }
    }

    /**
     * Runs on the main thread when an ElecDelete event arrives. It removes the page whose delete
     * was confirmed, falling back to the current page if that one is not found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeApplciantElecDelete(ElecDelete elecDelete) {
        int currentItem = uploads.indexOf(deletingUpload);
        if (currentItem < 0) {
            currentItem = viewPager.getCurrentItem();
        }
        deletingUpload = null;
        // Attached to the event object before removal, so it still refers to the deleted upload.
        elecDelete.setDeleteUpload(uploads.get(currentItem));
        // Removing from both lists at the same index keeps uploads and imageViews aligned.
        uploads.remove(currentItem);
        imageViews.remove(currentItem);
        // Uses the pager's current item before the adapter refresh. Deleting the 3rd of 4 while on
        // it gives "3/3".
        titleBar.setTitleText(viewPager.getCurrentItem() + 1 + "/" + uploads.size());

        // Result code 25 carries the request that was sent. It is posted before deleteParam is
        // cleared.
        ResultEvent<ElecDeleteParam> deleteParamResultEvent =
                new ResultEvent<>(25);
        deleteParamResultEvent.obj = deleteParam;
        EventBus.getDefault().post(deleteParamResultEvent);
        deleteParam = null;

        // When nothing is left, the refresh removes the last page and message 20 closes the
        // activity one second later.
        if (uploads != null && uploads.isEmpty()) {
            pagerAdapter.notifyDataSetChanged();
            showSuccessToast(getString(R.string.data_delete_success));
            finishHandler.sendEmptyMessageDelayed(20, 1000);
        } else {
            showSuccessToast(getString(R.string.data_delete_success));
            //rebuild the adapter when only one image is left
            if (uploads != null && uploads.size() == 1) {
                pagerAdapter = null;
                pagerAdapter = new MultiBigImagePagerAdapter();
                titleBar.setTitleText("1/1");
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
            } else {
                // getItemPosition returns POSITION_NONE, so this refresh re-creates every page
                // from the shortened lists.
                pagerAdapter.notifyDataSetChanged();
            }
            // Runs after the refresh, so it reads the upload at the pager's current position.
            refreshCurrentButtons();
        }
    }

    private void refreshCurrentButtons() {
        refreshButtons(uploads.get(viewPager.getCurrentItem()));
    }

    /**
     * Serves the prebuilt views from imageViews. instantiateItem adds the view and loads its URL
     * each time the page is created. destroyItem only detaches the view, which stays in the list
     * for reuse. POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which is how
     * deleted pages disappear.
     */
    private class MultiBigImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            GlidePre.getInstance().displayImage(uploads.get(position).getUrl(),
                    imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Only page selection matters. Selecting position 0 of n sets the title to "1/n" and refreshes
     * the buttons for uploads[0], using the same ++/-- steps as initView.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            titleBar.setTitleText(++position + "/" + uploads.size());
            if (uploads != null) {
                Upload upload = uploads.get(--position);
                refreshButtons(upload);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Unregistering stops EventBus from delivering delete results to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
