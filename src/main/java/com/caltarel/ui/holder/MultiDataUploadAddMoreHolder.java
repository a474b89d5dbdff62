/*
 * Shows the add-more entry of a multi-photo material list as a camera button and starts a photo
 * pick when it is tapped. bindUpload sets visibility and enabled state from getMultiAdd, which
 * returns viewCannotClick unless a subclass overrides it. On a tap the listener posts a sticky
 * ElecUploadRequestParam built from the activity and the bound Upload, opens CameraActivity in
 * multi-select mode, and then reports the upload's pos through onPhotoPosition. The context must
 * be a BaseVpAct, and a BaseUserOrderAct or BaseArchivesShowAct when its ui type asks for one.
 */
package com.caltarel.ui.holder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.base.basevp.BaseArchivesShowAct;
import com.caltarel.base.basevp.BaseUserOrderAct;
import com.caltarel.base.basevp.BaseVpAct;
import com.caltarel.base.recyclerview.BaseRecyclerViewShowHolder;
import com.caltarel.bean.param.ElecUploadRequestParam;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.bean.result.user.applicant.material.MaterialOptional;
import com.caltarel.bean.result.user.applicant.material.MaterialRequired;
import com.caltarel.bean.result.user.applicant.material.Upload;
import com.caltarel.ui.activity.CameraActivity;
import com.caltarel.ui.view.CameraButton;

import org.greenrobot.eventbus.EventBus;

public abstract class MultiDataUploadAddMoreHolder extends BaseRecyclerViewShowHolder {
    @BindView(R.id.camera_button) CameraButton mCameraButton;
    private MaterialObj material;
    /**
     * Copied unchanged into every posted upload param.
     */
    private int pagerType;
    private MultiAddCameraClickListener cameraClickListener;

    public MultiDataUploadAddMoreHolder(BaseVpAct context, int pagerType, MaterialObj material) {
        super(context);
        this.pagerType = pagerType;
        this.material = material;
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mContext, R.layout.holder_multi_item, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data) {
        bindUpload((Upload) data);
    }

    /**
     * Applies the entry state from getMultiAdd. viewCannotClick shows the holder view with the
     * button disabled.
     */
    public void bindUpload(Upload upload) {
        mCameraButton.upload();
        MultiAdd multiAdd = getMultiAdd();
        // viewNone only hides the holder view and leaves the button's enabled state as it was.
        if (multiAdd == MultiAdd.viewShow) {
            mHolderView.setVisibility(View.VISIBLE);
            mCameraButton.setCameraEnable(true);

        } else if (multiAdd == MultiAdd.viewNone) {
            mHolderView.setVisibility(View.GONE);
        } else if (multiAdd == MultiAdd.viewCannotClick) {
            mHolderView.setVisibility(View.VISIBLE);
            mCameraButton.setVisibility(View.VISIBLE);
            mCameraButton.setCameraEnable(false);
        }
        // The listener is created once and reused on later binds; it reads mData when clicked, so
        // it always acts on the current Upload.
        if (cameraClickListener == null) {
            cameraClickListener = new MultiAddCameraClickListener();
        }
        mCameraButton.setOnCameraClickListener(cameraClickListener);
    }

    private void postUploadParam() {
        //提交上传参数到EventBus
        ElecUploadRequestParam param = new ElecUploadRequestParam();
        param.setPagerType(pagerType);
        BaseVpAct activity = (BaseVpAct) mContext;
        param.setMUiType(activity.getUiType());
        // Order screens add the order and applicant ids, and archive screens add the archive id;
        // any other ui type adds neither.
        if (activity.getUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            param.setUserOrderId(((BaseUserOrderAct) activity).getUserOrder().getUserOrderId());
            param.setOrderApplicantId(((BaseUserOrderAct) activity).getApplicant().getOrderApplicantId());
        } else if (activity.getUiType() == BaseVpAct.UiType.uiTypeArchives) {
            param.setArchivesId(((BaseArchivesShowAct) activity).getArchives().getArchivesId());
        }
        param.setElecId(material.getElecId());
        // mData must be the Upload bound last; its pos tells which slot the new photo fills.
        param.setPos(((Upload) mData).getPos());
        param.setSuffix("jpg");

        // 0 marks a required material and 1 an optional one; any other MaterialObj leaves the type
        // unset.
        if (material instanceof MaterialRequired) {
            param.setMaterialType(0);
        } else if (material instanceof MaterialOptional) {
            param.setMaterialType(1);
        }
        param.setElecName(material.getName());
        // The post is sticky, so CameraActivity, started right after, can still read the param
        // even if it subscribes later.
        EventBus.getDefault().postSticky(param);
    }

    /**
     * 获取附加照片入口的状态
     */
    public MultiAdd getMultiAdd() {
        return MultiAdd.viewCannotClick;
    }

    private class MultiAddCameraClickListener implements CameraButton.OnCameraClickListener {

        @Override
        public void click(View v) {
            // The param is posted before the activity starts, so it exists by the time the camera
            // screen looks for it.
            postUploadParam();
            CameraActivity.startMultiSelect(mContext);
            onPhotoPosition(((Upload) mData).getPos());
        }
    }

    public enum MultiAdd {
        viewNone, viewShow, viewCannotClick
    }

    public abstract void onPhotoPosition(int position);
}
