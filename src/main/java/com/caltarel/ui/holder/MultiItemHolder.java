/*
 * Shows one photo slot of a multi-photo material as a camera button, with separate paths for
 * taking a photo and viewing photos. The constructor makes a MultiItemHolderPresenter tied to this
 * holder and the material, and bindUpload hands it the button, the Upload and the upload
 * presenter's ready state. A camera tap works out which position the photo will take, reports it
 * through onPhotoPosition, binds the upload in the presenter and opens CameraActivity. An image
 * tap opens MultiBigImageActivity with the material's positioned uploads, choosing the pager from
 * the activity's ui type and the order and applicant states.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.basevp.BaseArchivesShowAct;
import com.caltarel.base.basevp.BaseUserOrderAct;
import com.caltarel.base.basevp.BaseVpAct;
import com.caltarel.base.recyclerview.BaseRecyclerViewShowHolder;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.bean.result.user.applicant.material.Upload;
import com.caltarel.mvp.contract.order.upload.IMultiDataUploadContract;
import com.caltarel.mvp.contract.order.upload.IMultiItemHolderContract;
import com.caltarel.mvp.presenter.MultiItemHolderPresenter;
import com.caltarel.ui.activity.CameraActivity;
import com.caltarel.ui.activity.ReSubmitActivity;
import com.caltarel.ui.activity.imageshow.MultiBigImageActivity;
import com.caltarel.ui.view.CameraButton;
import com.caltarel.utils.data.UserOrderUtils;

import java.util.ArrayList;

public abstract class MultiItemHolder extends BaseRecyclerViewShowHolder implements IMultiItemHolderContract.IView {
    @BindView(R.id.camera_button) CameraButton mCameraButton;
    private MaterialObj material;
    private IMultiDataUploadContract.Presenter uploadPresenter;
    private IMultiItemHolderContract.Presenter itemPresenter;
    private BaseVpAct activity;
    /**
     * The activity field, read by the image listener, is set only in bindUpload, so a click before
     * the first bind would find it null.
     */
    private CameraButton.OnCameraClickListener cameraClickListener = view -> onCameraClick(view);
    /**
     * Returns true when a pager was opened; ui types other than user order and archives leave the
     * tap unhandled.
     */
    private CameraButton.OnImageClickListener imageClickListener = view -> {
        if (activity.getUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            return showUserOrderImages(view);
        } else if (activity.getUiType() == BaseVpAct.UiType.uiTypeArchives) {
            return showArchivesImages(view);
        } else {
            return false;
        }
    };

    public MultiItemHolder(Context context, MaterialObj material, IMultiDataUploadContract.Presenter uploadPresenter) {
        super(context);
        this.material = material;
        this.uploadPresenter = uploadPresenter;
        // The presenter gets the material once here; each later bind passes only the Upload.
        itemPresenter = new MultiItemHolderPresenter(this);
        itemPresenter.bindMaterial(this.material);
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mContext, R.layout.holder_multi_item, null);
        ButterKnife.bind(this, view);
        mCameraButton.setCameraFrom(2);
        return view;
    }

    @Override
    public void refreshHolderView(Object data) {
        bindUpload((Upload) data);
    }

    public void bindUpload(Upload upload) {
        // The activity is refreshed on every bind from mContext, which must be a BaseVpAct.
        activity = (BaseVpAct) mContext;
        mCameraButton.setBitmapUrl(upload.getUrl());
        itemPresenter.bindCameraUpload((BaseVpAct) mContext, mCameraButton, upload, uploadPresenter.isUploadReady());
        mCameraButton.setOnCameraClickListener(cameraClickListener);
        mCameraButton.setOnImageClickListener(imageClickListener);
    }

    /**
     * 浏览archives图片
     */
    private boolean showArchivesImages(View v) {
        // Only uploads with a pos other than -1 go to the pager.
        ArrayList<Upload> uploads = new ArrayList<>();
        for (int i = 0; i < material.getUpload().size(); i++) {
            if (material.getUpload().get(i).getPos() != -1) {
                uploads.add(material.getUpload().get(i));
            }
        }
        MultiBigImageActivity.MultiBigImgParam param = buildBigImgParam(activity);
        // The archives path passes operation 0 unconditionally, unlike the order path below.
        MultiBigImageActivity.startUserOrderPager((BaseVpAct) mContext, param, material.getElecId(), uploads, (Upload) mData, 182, 0, 2, v);
        return true;
    }

    /**
     * 浏览userorder图片
     */
    private boolean showUserOrderImages(View v) {
        BaseUserOrderAct baseUserOrderAct = (BaseUserOrderAct) activity;
        ArrayList<Upload> uploads = new ArrayList<>();
        for (int i = 0; i < material.getUpload().size(); i++) {
            if (material.getUpload().get(i).getPos() != -1) {
                uploads.add(material.getUpload().get(i));
            }
        }
        // The operation is the step of a ReSubmitActivity and stays 0 for any other activity.
        int operation = 0;
        if (activity instanceof ReSubmitActivity) {
            operation = ((ReSubmitActivity) activity).getStep();
        }
        MultiBigImageActivity.MultiBigImgParam param = buildBigImgParam(baseUserOrderAct);

        // A pending-action order opens the order pager. Otherwise, the archives pager opens unless
        // the applicant status is 2, 14 or 16 or the cancel-visa status is 1 or 3, and those cases
        // fall back to the order pager.
        if (UserOrderUtils.INSTANCE.isStatusPendingAction(baseUserOrderAct.getUserOrder().getOrderStatus())) {
            MultiBigImageActivity.startUserOrderPager((BaseUserOrderAct) mContext, param, material.getElecId(), uploads, (Upload) mData, 182, operation, 2, v);
        } else if (baseUserOrderAct.getApplicant().getApplicantStatus() != 2 && baseUserOrderAct.getApplicant().getCancelVisaStatus() != 1 && baseUserOrderAct.getApplicant().getCancelVisaStatus() != 3 && baseUserOrderAct.getApplicant().getApplicantStatus() != 16 && baseUserOrderAct.getApplicant().getApplicantStatus() != 14) {
            MultiBigImageActivity.startArchivesPager((BaseUserOrderAct) mContext, param, material.getElecId(), uploads, (Upload) mData, 182, v);
        } else {
            MultiBigImageActivity.startUserOrderPager((BaseUserOrderAct) mContext, param, material.getElecId(), uploads, (Upload) mData, 182, operation, 2, v);
        }
        return true;
    }

    @NonNull
    private MultiBigImageActivity.MultiBigImgParam buildBigImgParam(BaseVpAct activity) {
        MultiBigImageActivity.MultiBigImgParam param;
        // Order screens pass the order and applicant ids and statuses; every other ui type is
        // treated as an archives screen, so the activity must then be a BaseArchivesShowAct.
        if (activity.getUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            BaseUserOrderAct baseUserOrderAct = (BaseUserOrderAct) activity;
            param = new MultiBigImageActivity.MultiBigImgParam(baseUserOrderAct.getUserOrder().getUserOrderId(), baseUserOrderAct.getUserOrder().getOrderStatus(), baseUserOrderAct.getApplicant().getOrderApplicantId(), baseUserOrderAct.getApplicant().getApplicantStatus(), baseUserOrderAct.getApplicant().getCancelVisaStatus());
        } else {
            BaseArchivesShowAct baseArchivesShowAct = (BaseArchivesShowAct) activity;
            param = new MultiBigImageActivity.MultiBigImgParam(baseArchivesShowAct.getArchives().getArchivesId());
        }
        return param;
    }

    /**
     * 图片上传三种状态的判断
     */
    private void onCameraClick(View view) {
        handleCameraClick();
    }

    private void handleCameraClick() {
        int newPos = -1;
        // An empty slot is one with pos -1 or a url that satisfies TextUtil.isEmpty. A filled slot keeps
        // its own pos.
        if (((Upload) mData).getPos() == -1 || TextUtil.isEmpty(((Upload) mData).getUrl())) {
            // Slots with special code 5 or 6 keep their existing pos even though they count as
            // empty.
            if (((Upload) mData).getSpecialCode() == 5 || ((Upload) mData).getSpecialCode() == 6) {
                //占位的状态下，用的就是当前旧的pos
                newPos = ((Upload) mData).getPos();
            } else {
                //找已经上传了的photo中最大的pos+1
                if (material.getUpload() == null || material.getUpload().isEmpty()) {
                    newPos = 1;
                } else {
                    // For example, uploads at pos 1, 2 and 4 give a maximum of 4, so newPos
                    // becomes 5.
                    for (Upload upload : material.getUpload()) {
                        if (upload.getPos() > newPos) {
                            newPos = upload.getPos();
                        }
                    }
                    newPos += 1;
                }
            }
            onPhotoPosition(newPos);
        } else {
            onPhotoPosition(((Upload) mData).getPos());
        }
        // The presenter is updated before the camera starts, so it holds the current Upload when
        // the camera screen opens.
        itemPresenter.bindUpload(activity, (Upload) mData);
        // A full button opens multi-select, and any other state opens multi-upload.
        if (mCameraButton.isFullData()) {
            CameraActivity.startMultiSelect(mContext);
        } else {
            CameraActivity.startMultiUpload(mContext);
        }
    }

    public abstract void onPhotoPosition(int position);
}
