package com.caltarel.mvp.presenter;

import android.text.TextUtils;

import com.caltarel.base.basevp.BaseVpAct;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.param.GeneralUploadRequestParam;
import com.caltarel.bean.result.upload.ApplicantIdPhotoSubmit;
import com.caltarel.bean.result.upload.ArchivesIdPhotoSubmit;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.upload.ApplicantIdPhotoSubmitProtocol;
import com.caltarel.http.protocol.user.upload.ArchivesIdPhotoSubmitProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.upload.ITakenEnvironmentalAssessmentContract;
import com.caltarel.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 环境评估Presenter
 */
public class TakenEnvironmentalAssesmentPresenter extends BasePresenter<ITakenEnvironmentalAssessmentContract
        .IView> {

    public TakenEnvironmentalAssesmentPresenter(@NotNull ITakenEnvironmentalAssessmentContract.IView rootView) {
        super(rootView);
    }

    public void submitIdPhoto(GeneralUploadRequestParam param) {
        //从SP中读取远程Key
        String url = SPUtil.getInstance().getString("result_origin_key", "");
        String showUrl = SPUtil.getInstance().getString("result_show_key", "");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(showUrl)) {
            rootView.showErrorToast("上传失败");
            return;
        }
        rootView.showLoadingToast("图片上传中...");
        if (param.getMUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            ApplicantIdPhotoSubmitProtocol protocol = new ApplicantIdPhotoSubmitProtocol(param
                    .getOrderApplicantId(), url, showUrl);

            protocol.executeWithLifecycle()
                    .subscribeWith(new CommonSubscriber(rootView, false) {
                        @Override
                        public void success(Object model) {
                            onApplicantSubmitted((ApplicantIdPhotoSubmit) model);
                        }

                        public void onApplicantSubmitted(ApplicantIdPhotoSubmit model) {
                            onUploadSuccess();
                        }

                        @Override
                        public void failure(@NotNull ApiErrorModel errorModel) {
                            super.failure(errorModel);
                            rootView.hideLoading();
                            rootView.showErrorToast(errorModel.getMessage());
                        }
                    });

        } else {
            ArchivesIdPhotoSubmitProtocol submitValidatePhoto = new ArchivesIdPhotoSubmitProtocol(param
                    .getArchivesId(), url, showUrl);

            submitValidatePhoto.executeWithLifecycle()
                    .subscribeWith(new CommonSubscriber(rootView, false) {

                        @Override
                        public void success(Object model) {
                            onArchivesSubmitted((ArchivesIdPhotoSubmit) model);

                        }

                        public void onArchivesSubmitted(ArchivesIdPhotoSubmit model) {
                            onUploadSuccess();
                        }

                        @Override
                        public void failure(@NotNull ApiErrorModel errorModel) {
                            super.failure(errorModel);
                            rootView.hideLoading();
                            rootView.showErrorToast(errorModel.getMessage());

                        }
                    });

        }

    }

    private void onUploadSuccess() {
        rootView.showSuccessToast("上传成功");

        ResultEvent<String> event = new ResultEvent<>(20);
        event.obj = SPUtil.getInstance().getString("result_show_image", "");

        EventBus.getDefault().post(event);
        rootView.finish();
    }
}
