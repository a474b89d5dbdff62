/*
 * Holds the front-side ID card data (name, ID number, gender, nation, birthday and address) for
 * its view, checks it, and submits it to the server. The view sets the card data and upload
 * parameters, and saveOriginalInfo records a snapshot that isDataChanged compares against. submit
 * runs validateFields and then either waits for a dialog (mode 0) or goes straight to
 * checkPassportThenUpload. On order screens that step first loads the applicant's passport and
 * asks the user to confirm if the name, birthday or gender differ. uploadImage picks the image by
 * mode, uploadFrontImage builds a fresh IdCardAddParam, and submitIdCardInfo sends it and posts
 * the result on EventBus.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.basevp.BaseVpAct;
import com.caltarel.bean.param.ElecUploadRequestParam;
import com.caltarel.bean.param.IdCardAddParam;
import com.caltarel.bean.result.PassportInfo;
import com.caltarel.bean.result.archives.IdCardInfo;
import com.caltarel.bean.result.user.applicant.IdCardAdd;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.ApplicantPassportQueryProtocol;
import com.caltarel.http.protocol.user.IdCardInfoAddProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.ocr.IIdCardFrontInfoContract;
import com.caltarel.ui.activity.dataupload.IdCardFrontInfoActivity;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.view.EditFloatView;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.IdCardUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.keyboard.KeyBoardUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class IdCardFrontInfoPresenter extends BasePresenter<IIdCardFrontInfoContract.View> {
    private static final String TAG = IdCardFrontInfoPresenter.class.getSimpleName();
    /**
     * The card data being edited. Most methods dereference it, so it must be set before they run.
     */
    private IdCardInfo idCardFrontInfo;
    /**
     * May be null. checkPassportThenUpload then skips the passport query, but uploadFrontImage
     * dereferences it and still needs it.
     */
    private ElecUploadRequestParam uploadParam;
    /**
     * Snapshot of the six front fields taken by saveOriginalInfo. While it is null, isDataChanged
     * reports false.
     */
    private IdCardInfo idCardFrontInfoHolder;
    /**
     * The last passport result loaded by the order-mode query. It stays null until that query
     * succeeds.
     */
    private PassportInfo passportInfo;

    public IdCardFrontInfoPresenter(IIdCardFrontInfoContract.View rootView) {
        super(rootView);
    }

    public void setIdCardFrontInfo(@NonNull IdCardInfo idCardFrontInfo) {
        this.idCardFrontInfo = idCardFrontInfo;
    }

    public IdCardInfo getIdCardInfo() {
        return idCardFrontInfo;
    }

    public void saveOriginalInfo() {
        // Each call replaces the snapshot with the current values, so calling this again resets
        // the baseline used by isDataChanged.
        IdCardInfo idCardInfo = new IdCardInfo();
        idCardInfo.setGender(idCardFrontInfo.getGender());
        idCardInfo.setFullname(idCardFrontInfo.getFullname());
        idCardInfo.setBirthday(idCardFrontInfo.getBirthday());
        idCardInfo.setNation(idCardFrontInfo.getNation());
        idCardInfo.setAddress(idCardFrontInfo.getAddress());
        idCardInfo.setIdNo(idCardFrontInfo.getIdNo());
        idCardFrontInfoHolder = idCardInfo;

    }

    /**
     * 检查姓名，身份证号,地址信息，出生日期，民族，性别是否为空，或者是否是合法的数据.
     *
     */
    public Boolean validateFields() {
        boolean isOk = true;
        boolean pleaseSelectField = false;

        // A name must be at least two characters long. A one-character name fails here just as an
        // empty one does. This check sets isOk itself, since it is always the first toast.
        if (TextUtil.isEmpty(idCardFrontInfo.getFullname()) || idCardFrontInfo.getFullname().length() < 2) {
            getRootView().highlightPersonName();
            pleaseSelectField = true;
            isOk = false;
            getRootView().showErrorToast(ResourceUtils.getString2(R.string.chinese_name_length_more_than_2));
        }

        LogUtils.d(TAG, new Object[]{"judgeIdCardFrontInfoIsOk: 身份证号码检查 ->" + idCardFrontInfo.getIdNo() + "  isOk?" +
                IdCardUtils.isValidIdCard(idCardFrontInfo.getIdNo())});
        // The number fails if it is empty or if IdCardUtils.isValidIdCard rejects it.
        if (TextUtil.isEmpty(idCardFrontInfo.getIdNo()) ||
                (!IdCardUtils.isValidIdCard(idCardFrontInfo.getIdNo()))) {
            getRootView().highlightIdCardNumber();
            // Later checks show their toast and clear isOk only when no earlier field failed. They
            // still highlight their own field, so every bad field is marked but only one message
            // appears.
            if (!pleaseSelectField) {
                getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_perfect_s, "身份证号"));
                pleaseSelectField = true;
                isOk = false;
            }
        }

        // A gender of -1 means none has been chosen.
        if (idCardFrontInfo.getGender() == -1) {
            getRootView().highlightGender();
            if (!pleaseSelectField) {
                getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s, "性别"));
                pleaseSelectField = true;
                isOk = false;
            }
        }

        if (TextUtil.isEmpty(idCardFrontInfo.getNation())) {
            getRootView().highlightNation();
            if (!pleaseSelectField) {
                getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s, "民族"));
                pleaseSelectField = true;
                isOk = false;
            }
        }

        if (TextUtil.isEmpty(idCardFrontInfo.getBirthday())) {
            getRootView().highlightBirthday();
            if (!pleaseSelectField) {
                getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s, "出生日期"));
                pleaseSelectField = true;
                isOk = false;
            }
        }

        if (TextUtil.isEmpty(idCardFrontInfo.getAddress())) {
            getRootView().highlightAddress();
            if (!pleaseSelectField) {
                getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_perfect_s, "住址"));
            }
            // Set outside the toast guard. This is the last check, so the result stays false
            // whenever any field failed.
            isOk = false;
        }
        return isOk;
    }

    /**
     * 获取出生日期 Calendar 实例
     */
    @NonNull
    public Calendar getBirthdayCalendar() {
        // Defaults to the current date when no birthday is stored, so a date picker still has a
        // starting value.
        Calendar calendar = Calendar.getInstance();
        String birthday = idCardFrontInfo.getBirthday();
        if (!TextUtil.isEmpty(birthday)) {
            calendar = DateUtils.parseCalendar(birthday);
        }
        return calendar;
    }

    public void submit(@NonNull final Context context, final int mode) {
        if (validateFields()) {
            if (mode == 0) {
                // Mode 0 defers all passport checking and uploading until the dialog calls back.
                // Every other mode continues immediately.
                getRootView().setDialogClickListener(dialog -> confirmUpload(context, mode, dialog));
            } else {
                checkPassportThenUpload(context, mode);
            }
        }
    }

    /**
     * 弹出对话框确定上传
     */
    private void confirmUpload(final Context context, final int mode, PdvDialog dialog) {
        checkPassportThenUpload(context, mode);
    }

    /**
     * 检查护照再上传
     * 订单模式下先查询护照信息，姓名、出生日期、性别与身份证不一致时提示用户，一致或护照信息不全时再调用上传
     */
    private void checkPassportThenUpload(@NonNull final Context context, final int mode) {
        // The passport query runs only on order screens, where the order and applicant ids exist.
        // All other cases upload directly.
        if (uploadParam != null && uploadParam.getMUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            addDisposable2( new ApplicantPassportQueryProtocol(uploadParam.getUserOrderId(),
                    uploadParam.getOrderApplicantId()).executeWithLifecycle()
                    .subscribeWith(new CommonSubscriber<PassportInfo>(context) {
                        @Override
                        public void success(PassportInfo passportInfo) {
                            onPassportLoaded(passportInfo);
                        }

                        public void onPassportLoaded(PassportInfo info) {
                            passportInfo = info;
                            // If no passport is on file, or it lacks a name or birthday, there is
                            // nothing to compare, so the upload goes ahead.
                            if (passportInfo == null
                                    || (TextUtil.isEmpty(passportInfo.getFullname())
                                    || TextUtil.isEmpty(passportInfo.getBirthday()))) {
                                uploadImage(mode, context);
                                return;
                            }
                            // Name, birthday and gender must all match the passport. Any single
                            // difference shows the confirm dialog instead, and no upload is
                            // started here.
                            if (TextUtils.equals(idCardFrontInfo.getFullname(), passportInfo.getFullname()) && TextUtils.equals(idCardFrontInfo.getBirthday(), passportInfo.getBirthday())
                                    && (idCardFrontInfo.getGender() == passportInfo.getGender())) {
                                uploadImage(mode, context);
                            } else {
                                getRootView().showConfirmInfoDialog();
                            }
                        }
                    }));
        } else {
            uploadImage(mode, context);
        }
    }

    /**
     * 根据类型上传图片
     */
    public void uploadImage(final int mode, final Context context) {
        // Mode 0 shows the uploading toast and sends getImgUrl. Mode 1 sends getFrontImg without a
        // toast. Any other mode uploads nothing.
        if (mode == 0) {
            getRootView().showLoadingToast(ResourceUtils.getString2(R.string.data_uploading_text));
            uploadFrontImage(context, idCardFrontInfo.getImgUrl());
        } else if (mode == 1) {
            uploadFrontImage(context, idCardFrontInfo.getFrontImg());
        }
    }

    @NonNull
    public PassportInfo getPassportInfo() {
        // Returns the field as last set by the passport query, which is null before that query has
        // succeeded.
        return passportInfo;
    }

    public void focusInvalidField(@NonNull Context context, @NonNull EditText nameEdite, @NonNull EditText idNoEdite, @NonNull EditFloatView genderText,
                                  @NonNull EditFloatView nationText, @NonNull EditFloatView birthdayText, @NonNull EditText addressEdite,
                                  @NonNull ScrollView scrollView) {
        // Branch order matches validateFields. These branches check only emptiness and the -1
        // gender, so a name that is too short or an invalid ID number falls through to the final
        // branch, which focuses the name field.
        if (TextUtil.isEmpty(idCardFrontInfo.getFullname())) {
            focusTextField(context, nameEdite, scrollView);
        } else if (TextUtil.isEmpty(idCardFrontInfo.getIdNo())) {
            focusTextField(context, idNoEdite, scrollView);
        } else if (idCardFrontInfo.getGender() == -1) {
            focusSelectField(genderText, scrollView);
        } else if (TextUtil.isEmpty(idCardFrontInfo.getNation())) {
            focusSelectField(nationText, scrollView);
        } else if (TextUtil.isEmpty(idCardFrontInfo.getBirthday())) {
            focusSelectField(birthdayText, scrollView);
        } else if (TextUtil.isEmpty(idCardFrontInfo.getAddress())) {
            focusTextField(context, addressEdite, scrollView);
        } else {
            focusAndShowKeyboard(context, nameEdite);
        }
    }

    private void focusSelectField(EditFloatView targetView, ScrollView scrollView) {
        // The view's hint text names the field in the toast. No keyboard opens, because these
        // fields are chosen rather than typed.
        String fieldName = targetView.gethintText();
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s, fieldName));
        scrollToView(targetView, scrollView);
    }

    private void focusTextField(Context context, EditText textView, ScrollView scrollView) {
        // Scrolls first, then shows a toast built from the field's trimmed hint, then gives the
        // field focus with the keyboard open.
        scrollToView(textView, scrollView);
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_perfect_s, textView.getHint().toString().trim()));
        focusAndShowKeyboard(context, textView);
    }

    private void scrollToView(View targetView, ScrollView scrollView) {
        // Waits for the next global layout so getTop holds the laid-out position. The scroll stops
        // 100 dp above the view, and the listener removes itself so each call scrolls only once.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                scrollView.scrollTo(0, targetView.getTop() - SizeUtils.dp2px(100f));
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void focusAndShowKeyboard(Context context, EditText textView) {
        textView.requestFocus();
        // Puts the caret after the existing text so that editing continues at the end.
        textView.setSelection(textView.getText().length());
        KeyBoardUtils.openKeyboard(textView, context);
    }

    public void setUploadParam(ElecUploadRequestParam uploadParam) {
        this.uploadParam = uploadParam;
    }

    /**
     * 提交图片
     */
    public void uploadFrontImage(final Context context, String imgUrl) {
        // A new param is built on every call, so no values carry over between uploads. Order
        // screens send the order and applicant ids, archive screens send the archive id, and other
        // UI types send neither.
        IdCardAddParam addParam = new IdCardAddParam();
        addParam.setMUiType(uploadParam.getMUiType());
        if (uploadParam.getMUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            addParam.setUserOrderId(uploadParam.getUserOrderId());
            addParam.setOrderApplicantId(uploadParam.getOrderApplicantId());
        } else if (uploadParam.getMUiType() == BaseVpAct.UiType.uiTypeArchives) {
            addParam.setArchivesId(uploadParam.getArchivesId());
        }
        // Only the name is trimmed before sending. getFullname is dereferenced, which relies on
        // validateFields having passed.
        addParam.setFullname(idCardFrontInfo.getFullname().trim());
        addParam.setIdNo(idCardFrontInfo.getIdNo());
        addParam.setGender(idCardFrontInfo.getGender());
        addParam.setNation(idCardFrontInfo.getNation());
        addParam.setBirthday(idCardFrontInfo.getBirthday());
        addParam.setAddress(idCardFrontInfo.getAddress());
        addParam.setFrontImg(imgUrl);

        // The true flag is passed to IdCardInfoAddProtocol as its isFront argument.
        submitIdCardInfo(context, addParam, true);
    }

    /**
     * 提交身份证信息接口
     */
    private void submitIdCardInfo(@NonNull final Context context, @NonNull final IdCardAddParam addParam, final boolean isFront) {
        // Success posts the IdCardAdd result on EventBus for subscribers, and failure shows the
        // server's message. The subscription is registered through addDisposable2.
        addDisposable2( new IdCardInfoAddProtocol(addParam, isFront).executeWithLifecycle()
                .subscribeWith(new CommonSubscriber<IdCardAdd>(getRootView(), false) {
                    @Override
                    public void success(IdCardAdd idCardAdd) {
                        postResult(idCardAdd);
                    }

                    @Override
                    public void failure(@NotNull ApiErrorModel errorModel) {
                        getRootView().showErrorToast(errorModel.getMessage());
                    }

                    public void postResult(IdCardAdd idCardAdd) {
                        EventBus.getDefault().post(idCardAdd);
                    }
                }));
    }

    /**
     * 判断数据是否修改
     */
    public boolean isDataChanged() {
        // Returns false when no snapshot was taken. Otherwise any one of the five text fields
        // (nulls compare equal) or the gender differing counts as a change.
        if (idCardFrontInfoHolder == null) {
            return false;
        }
        return !(TextUtils.equals(idCardFrontInfo.getAddress(), idCardFrontInfoHolder.getAddress())) ||
                !(TextUtils.equals(idCardFrontInfo.getBirthday(), idCardFrontInfoHolder.getBirthday())) ||
                !(TextUtils.equals(idCardFrontInfo.getIdNo(), idCardFrontInfoHolder.getIdNo())) ||
                !(TextUtils.equals(idCardFrontInfo.getFullname(), idCardFrontInfoHolder.getFullname())) ||
                !(TextUtils.equals(idCardFrontInfo.getNation(), idCardFrontInfoHolder.getNation())) ||
                !(idCardFrontInfo.getGender() == idCardFrontInfoHolder.getGender());
    }

    public void onCancelClick() {
        // The click event is posted before finish so that subscribers hear of the cancel while the
        // screen still exists.
        IdCardFrontInfoActivity.IdCardFrontClickEvent event = new IdCardFrontInfoActivity.IdCardFrontClickEvent();
        EventBus.getDefault().post(event);
        getRootView().finish();
    }

    /***
     * 文件上传成功后发出通知
     */
    public void onUploadSuccess() {
        getRootView().showSuccessToast(R.string.data_upload_success);
        // The success event carries the card type, the image URL and the current card data.
        // delayFocusMessage then runs with 1000 ms.
        IdCardFrontInfoActivity.IdCardFrontInfoAddSuccess success =
                new IdCardFrontInfoActivity.IdCardFrontInfoAddSuccess(getRootView().getCardType(),
                        idCardFrontInfo.getImgUrl(), getIdCardInfo());
        EventBus.getDefault().post(success);
        getRootView().delayFocusMessage(1000L);
    }
}
