/*
 * Sends a photographed ID card side or passport to an OCR service and turns the reply into
 * navigation or an error. A successful reply has ret 0 and carries data. On success the Base64
 * cropped image is decoded into Model's shared current bitmap and the Base64 field on the bean is
 * then blanked. The matching AutoCropPicConfirmAct screen is then started and the view gets a
 * countdown of 0. A failed reply or a stream error shows a toast and a countdown of 1200. The two
 * ID card paths first check that the recognized side is complete, and show a retake dialog instead
 * when it is not; every subscription goes through addDisposable2 so the base presenter can dispose
 * it.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.caltarel.R;
import com.caltarel.bean.result.PassportInfo;
import com.caltarel.bean.result.archives.IdCardInfo;
import com.caltarel.http.network.BaseResponse;
import com.caltarel.http.network.NetworkScheduler;
import com.caltarel.http.protocol.ocr.OcrIdCardRecognizeProtocol2;
import com.caltarel.http.protocol.ocr.OcrPassportRecognizeProtocol2;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.order.upload.ICheckInfoContract;
import com.caltarel.ui.activity.dataupload.AutoCropPicConfirmAct;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.utils.ImageUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;

public class CheckInfoPresenter extends BasePresenter<ICheckInfoContract.IView>{



    public CheckInfoPresenter(ICheckInfoContract.IView rootView) {
        super(rootView);
    }

    /**
     * Recognizes the front of an ID card. The observer is built first, subscribed, and only then
     * registered with addDisposable2; the two other methods register from onSubscribe instead.
     */
    @SuppressWarnings("unchecked")
    public void recognizeIdCard(@NonNull Context context, @NonNull File idcardImg) {
        DisposableObserver observer = new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                // The raw cast relies on the protocol emitting a BaseResponse carrying IdCardInfo,
                // which the compiler cannot check, hence the unchecked suppression.
                handleResponse((BaseResponse)o);
            }

            public void handleResponse(BaseResponse<IdCardInfo> response) {
                if(response.getRet() == 0 && response.getData() != null){
                    // An incomplete front result ends here with a retake dialog that has no cancel
                    // button, and no countdown is sent until its button calls retryCapture.
                    if(!IdCardInfo.Companion.isFrontInfoComplete(response.getData())){
                        new PdvDialog.PdvDialogBuilder(getRootView().getContext())
                                .title("照片不清晰")
                                .content("证件照片不清晰，请重新拍摄")
                                .showCancelBtn(false)
                                .confirmClickListener("重新拍摄", dialog -> retryCapture(dialog))
                                .show();
                        return;
                    }

                    // Decoding must come before the field is blanked below, because the picture
                    // reaches the confirm screen through Model and the bean passed to it no longer
                    // carries the Base64 text.
                    Bitmap bitmap = ImageUtils.decodeBase64Bitmap(response.getData().getCroppedImage());
                    Model.getInstance().setCurrentBitmap(bitmap);
                    IdCardInfo idCardInfo = response.getData();
                    idCardInfo.setCroppedImage("");
                    AutoCropPicConfirmAct.startIdCardFront(context, idCardInfo);

                    // Countdown 0 on success, while the failure branches use 1200.
                    getRootView().showCheckCountdown(0);
                }else{
                    // A nonzero ret, or ret 0 with null data, lands here and shows the server's
                    // message.
                    getRootView().showErrorToast(response.getMessage());
                    getRootView().showCheckCountdown(1200);
                }
            }

            // The dialog argument is not used here, and pressing the retake button only resets the
            // countdown to 0.
            private void retryCapture(PdvDialog pdvDialog) {
                getRootView().showCheckCountdown(0);
            }

            @Override
            public void onError(Throwable e) {
                // Any stream error shows the generic network string resource rather than a server
                // message.
                getRootView().showErrorToast(R.string.net_error);
                getRootView().showCheckCountdown(1200);
            }

            // Nothing to do on completion, since each reply is fully handled in onNext.
            @Override
            public void onComplete() {

            }
        };
        // The OCR protocol uploads the image file, and the stream passes through the shared
        // scheduler transformer before the observer receives it.
        new OcrIdCardRecognizeProtocol2().recognize(idcardImg)
                .compose(NetworkScheduler.INSTANCE.applySchedulers())
                .subscribe(observer);
        addDisposable2(observer);
    }

    /**
     * Same flow as recognizeIdCard for the back side: it checks isBackInfoComplete, opens
     * startIdCardBack, and registers the disposable as soon as the subscription starts.
     */
    @SuppressWarnings("unchecked")
    public void recognizeIdCardAndOpen(@NonNull Context context, @NonNull File idcardImg) {
        new OcrIdCardRecognizeProtocol2().recognize(idcardImg)
                .compose(NetworkScheduler.INSTANCE.applySchedulers())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse)o);
                    }

                    public void handleResponse(BaseResponse<IdCardInfo> response) {
                        if(response.getRet() == 0 && response.getData() != null){
                            if (response.getData() != null) {

                                // This is the back-side completeness gate. An incomplete result
                                // shows the retake dialog and skips both navigation and the
                                // countdown.
                                if(!IdCardInfo.Companion.isBackInfoComplete(response.getData())){
                                    new PdvDialog.PdvDialogBuilder(getRootView().getContext())
                                    .title("照片不清晰")
                                    .content("证件照片不清晰，请重新拍摄")
                                    .showCancelBtn(false)
                                    .confirmClickListener("重新拍摄", dialog -> retryCapture(dialog))
                                    .show();
                                    return;
                                }

                                Bitmap bitmap = ImageUtils.decodeBase64Bitmap(response.getData().getCroppedImage());
                                Model.getInstance().setCurrentBitmap(bitmap);
                                IdCardInfo idCardInfo = response.getData();
                                // The field is blanked after decoding, as on the front path, so
                                // only Model holds the image.
                                idCardInfo.setCroppedImage("");
                                AutoCropPicConfirmAct.startIdCardBack(context, idCardInfo);

                                getRootView().showCheckCountdown(0);
                            }
                        }else{
                            getRootView().showErrorToast(response.getMessage());
                            getRootView().showCheckCountdown(1200);
                        }
                    }

                    private void retryCapture(PdvDialog pdvDialog) {
                        getRootView().showCheckCountdown(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getRootView().showErrorToast(R.string.net_error);
                        getRootView().showCheckCountdown(1200);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Passport recognition has no completeness check, so any successful reply with data opens the
     * passport confirm screen.
     */
    @SuppressWarnings("unchecked")
    public void recognizePassport(@NonNull Context context, @NonNull File passportImg) {

        new OcrPassportRecognizeProtocol2().recognize(passportImg)
                .compose(NetworkScheduler.INSTANCE.applySchedulers())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable2(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    public void handleResponse(BaseResponse<PassportInfo> response){
                        if(response.getRet() == 0 && response.getData() != null){
                            // Same decode-then-blank order as the ID card paths, using the
                            // croppedImg field. Without a cropped image the picked picture stays
                            // the current one.
                            Bitmap bitmap = ImageUtils.decodeBase64Bitmap(response.getData().getCroppedImg());
                            if (bitmap != null) {
                                Model.getInstance().setCurrentBitmap(bitmap);
                            }
                            PassportInfo passportInfo = response.getData();
                            passportInfo.setCroppedImg("");
                            AutoCropPicConfirmAct.startPassport(context, passportInfo);

                            getRootView().showCheckCountdown(0);
                        }else{
                            // A nonzero ret, or null data, shows the server message and the 1200
                            // countdown, as on the ID card paths.
                            getRootView().showErrorToast(response.getMessage());
                            getRootView().showCheckCountdown(1200);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getRootView().showErrorToast(R.string.net_error);
                        getRootView().showCheckCountdown(1200);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
