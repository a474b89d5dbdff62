/*
 * Uploads an ID photo to object storage, then asks the server to check the face in it, and drives
 * a checking dialog on the view throughout. uploadPhoto shows the dialog and starts the upload.
 * Only a successful upload goes on to checkFaceImage, which sends the order id and the stored
 * object key to the server. The upload key and the check result's image URL and key are saved in
 * SPUtil preferences under fixed names, so anything reading those names depends on this order of
 * steps.
 */
package com.caltarel.mvp.presenter;

import android.support.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.photoseg.utils.PhotoSegUtils;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.result.Photo;
import com.caltarel.bean.result.upload.FaceCheckImage;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.upload.UploadFileFaceCheckImageProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.OssUploadModel;
import com.caltarel.mvp.OssUploadParam;
import com.caltarel.mvp.contract.order.upload.idphoto.IIdPhotoCheckContract;
import com.caltarel.utils.SPUtil;
import com.lordanor.osslib.ImpOssUploadCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IdPhotoCheckPresenter extends BasePresenter<IIdPhotoCheckContract.IView> {
    private static final String TAG = "IdPhotoCheckPresenter";

    public IdPhotoCheckPresenter(@NotNull IIdPhotoCheckContract.IView rootView) {
        super(rootView);
    }

    public void uploadPhoto(@NonNull final Photo photo, @NonNull final BaseActivity activity) {
        // The dialog opens before the upload starts. Each failure path below hides it again, but a
        // check result of type 1 or 2 leaves it open for the view to handle.
        getRootView().showCheckingDialog();
        addDisposable2(OssUploadModel.INSTANCE.upload(rootView, new OssUploadParam(photo.getFilepath()), new ImpOssUploadCallback() {
            @Override
            public void onFailure(@NotNull String key, @Nullable ClientException clientExcepion, @Nullable ServiceException serviceException) {
                // An upload failure ends the flow here: the dialog closes, the failing key is
                // shown, and no face check is sent.
                IdPhotoCheckPresenter.this.rootView.hideCheckingDialog();
                IdPhotoCheckPresenter.this.rootView.showErrorToast(key);
            }

            @Override
            public void onSuccess(@NotNull String key, @NotNull String originKey, @NotNull PutObjectRequest putObjectRequest, @NotNull PutObjectResult putObjectResult) {
                // The origin key is saved before the check request is sent, so it stays stored
                // even if the check then fails.
                SPUtil.getInstance().putString("result_origin_key", originKey);
                checkFaceImage(photo, originKey);
            }
        }, false));
    }

    private void checkFaceImage(Photo photo, String originKey){
        addDisposable2(new UploadFileFaceCheckImageProtocol(photo.getUserOrderId(), originKey).executeWithLifecycle().subscribeWith(new CommonSubscriber() {
            @Override
            public void success(Object result) {
                handleCheckResult((FaceCheckImage) result);
            }

            public void handleCheckResult(@NonNull FaceCheckImage checkImage){
                // Type 0 is a rejection, and the first description entry becomes the error text,
                // so desc must hold at least one entry or get(0) throws. Types 1 and 2 store the
                // result image and go on to loadResultImage. Any other value does nothing and
                // leaves the dialog open.
                switch (checkImage.getCheckType()){
                    case 0:
                        IdPhotoCheckPresenter.this.rootView.hideCheckingDialog();
                        IdPhotoCheckPresenter.this.rootView.showErrorDialog(checkImage.getDesc().get(0));
                        break;
                    case 1:
                    case 2:
                        SPUtil.getInstance().putString("result_show_image", checkImage.getUrl());
                        SPUtil.getInstance().putString("result_show_key", checkImage.getKey());
                        IdPhotoCheckPresenter.this.rootView.loadResultImage(checkImage.getDesc(), photo);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void failure(@NotNull ApiErrorModel errorModel) {
                // super.failure runs first; then the dialog closes and the server message is
                // shown.
                super.failure(errorModel);
                IdPhotoCheckPresenter.this.rootView.hideCheckingDialog();
                IdPhotoCheckPresenter.this.rootView.showErrorDialog(errorModel.getMessage());
            }
        }));
    }

    public void cleanPhotoSeg() {
        PhotoSegUtils.getInstance().cleanMainPhotoSeg();
    }
}
