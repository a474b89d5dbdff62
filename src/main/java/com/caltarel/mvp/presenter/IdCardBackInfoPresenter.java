/*
 * Holds the back-side ID card data (issuing authority, issue date and expiry) for its view, checks
 * it, and submits it to the server. The view hands in the card data and upload parameters through
 * setters, and saveOriginalInfo takes a snapshot so isDataChanged can tell later whether anything
 * was edited. submit first runs isInputValid. It then either waits for a dialog (mode 0) or
 * uploads at once (mode 1). uploadBackImage fills a reused IdCardAddParam, adjusts the expiry for
 * the long-term flag, and posts the server result on EventBus. getUploadResultType and
 * onUploadSuccess read that param through isExpired, so they rely on an earlier uploadBackImage
 * call.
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
import com.caltarel.bean.result.archives.IdCardInfo;
import com.caltarel.bean.result.user.applicant.IdCardAdd;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.IdCardInfoAddProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.ocr.IIdCardBackInfoContract;
import com.caltarel.ui.activity.dataupload.IdCardBackInfoActivity;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.view.EditFloatView;
import com.caltarel.ui.view.LongTimeEditView;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.keyboard.KeyBoardUtils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Description：身份证反面识别结果数据 Presenter
 */

public class IdCardBackInfoPresenter extends BasePresenter<IIdCardBackInfoContract.View> {
    private static final String TAG = IdCardBackInfoPresenter.class.getSimpleName();
    /**
     * The card data being edited. Almost every method dereferences it, so setIdCardBackInfo must
     * be called before anything else.
     */
    private IdCardInfo idCardBackInfo;
    /**
     * Decides whether the upload carries order ids or an archive id. It must be set before
     * uploadBackImage runs.
     */
    private ElecUploadRequestParam uploadParam;
    /**
     * Created on the first upload and reused by later ones. isExpired reads the expiry that was
     * last written into it.
     */
    private IdCardAddParam addParam;
    /**
     * Set by the view through setLongTime. When true, an empty expiry passes validation and
     * uploads send the long-term marker instead of a date.
     */
    private boolean longTime;
    /**
     * Snapshot taken once by saveOriginalInfo. While it is null, isDataChanged reports no change.
     */
    private IdCardInfo idCardBackInfoHolder;

    public IdCardBackInfoPresenter(IIdCardBackInfoContract.View rootView) {
        super(rootView);
    }

    public void setIdCardBackInfo(IdCardInfo idCardBackInfo) {
        this.idCardBackInfo = idCardBackInfo;
    }

    public IdCardInfo getIdCardInfo() {
        return idCardBackInfo;
    }

    public void setUploadParam(ElecUploadRequestParam uploadParam) {
        this.uploadParam = uploadParam;
    }

    /**
     * Defaults to now. The stored issue date replaces that only when it passes the TextUtil.isEmpty
     * check.
     */
    public Calendar getIssueDateCalendar() {
        Calendar calendar = Calendar.getInstance();
        String issueDate = idCardBackInfo.getIssueDate();
        if (!TextUtil.isEmpty(issueDate)) {
            calendar = DateUtils.parseCalendar(issueDate);
        }
        return calendar;
    }

    /**
     * Falls back to now unless the stored expiry is non-empty, does not start with the long-time
     * text, and is exactly ten characters long, the length of a yyyy-MM-dd value. Any other text,
     * such as a long-term label, leaves the current date in place.
     */
    public Calendar getExpireDateCalendar() {
        Calendar calendar = Calendar.getInstance();
        String expireDate = idCardBackInfo.getExpireDate();
        if (!TextUtil.isEmpty(expireDate) && !expireDate.startsWith(ResourceUtils.getString2(R.string.long_time)) && expireDate.length() == 10) {
            calendar = DateUtils.parseCalendar(expireDate);
        }
        return calendar;
    }

    /**
     * Checks the three fields in a fixed order. Each failing field triggers its own view
     * highlight, but only the first one shows a toast, because pleaseSelectIdCardGoverment is set
     * after it. For example, if the authority and the expiry are both empty, showIdCardBackTips
     * and submitIdCardBackInfo both run, only the authority toast appears, and the result is
     * false.
     */
    public boolean isInputValid() {
        boolean isOK = true;

        boolean pleaseSelectIdCardGoverment = false;
        String issueAuthority = idCardBackInfo.getIssueAuthority();
        String issueDate = idCardBackInfo.getIssueDate();
        String expireDate = idCardBackInfo.getExpireDate();
        if (TextUtil.isEmpty(issueAuthority)) {
            getRootView().showIdCardBackTips();
            getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_perfect_s,"签发机关"));
            pleaseSelectIdCardGoverment = true;
            isOK = false;
        }
        // The four-character text "null" counts as a missing issue date, the same as the
        // TextUtil.isEmpty case.
        if (TextUtil.isEmpty(issueDate) || TextUtils.equals("null", issueDate)) {
            getRootView().showCardPhotoError();
            if (!pleaseSelectIdCardGoverment) {
                getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s,"签发日期"));
                pleaseSelectIdCardGoverment = true;
                isOK = false;
            }
        }
        // An empty expiry is accepted only while longTime is set, because uploadBackImage then
        // sends the long-term marker in its place.
        if (TextUtil.isEmpty(expireDate) && !longTime) {
            getRootView().submitIdCardBackInfo();
            if (!pleaseSelectIdCardGoverment) {
                getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s,"有效期"));
            }
            isOK = false;
        }

        return isOK;
    }

    public void onCancelClick() {
        // The click event is posted before finish so that subscribers learn of the cancel while
        // the screen still exists.
        IdCardBackInfoActivity.IdCardBackInfoClickEvent event = new IdCardBackInfoActivity.IdCardBackInfoClickEvent();
        EventBus.getDefault().post(event);
        getRootView().finish();
    }

    /**
     * 判断OCR识别数据是否与本地数据一致,用户在这层在数据数据修改
     *
     * @return 修改则返回true,否则返回false
     */
    public boolean isDataChanged() {
        if (idCardBackInfoHolder == null) {
            return false;
        }
        // A change of the long-term choice counts as an edit on its own. If the flag is on but the
        // snapshot expiry was not the marker, or the flag is off but the snapshot was the marker,
        // the method returns true before comparing any fields.
        if (longTime) {
            if (!TextUtils.equals(idCardBackInfoHolder.getExpireDate(), ResourceUtils.getString2(R.string.request_long_time_middle_line))) {
                return true;
            }
        } else if (TextUtils.equals(idCardBackInfoHolder.getExpireDate(), ResourceUtils.getString2(R.string.request_long_time_middle_line))) {
            return true;
        }
        LogUtils.d(TAG, new Object[]{"judgeDataIsChange: mIdCardBackInfo->" + idCardBackInfo});
        LogUtils.d(TAG, new Object[]{"judgeDataIsChange: mIdCardBackInfoHolde->" + idCardBackInfoHolder});
        // TextUtils.equals treats two nulls as equal, so a field that was null in both the
        // snapshot and the current data does not count as changed.
        return !TextUtils.equals(idCardBackInfo.getIssueAuthority(), idCardBackInfoHolder.getIssueAuthority())
                || !TextUtils.equals(idCardBackInfo.getExpireDate(), idCardBackInfoHolder.getExpireDate())
                || !TextUtils.equals(idCardBackInfo.getIssueDate(), idCardBackInfoHolder.getIssueDate());
    }

    /**
     * 点击保存后判断信息是否真确，不正确则会有文字提示
     *
     * @param mode    类型 0 弹出对话框确认后上传识别图片，1 直接上传背面图片
     */
    public void submit(@NonNull final Context context, final int mode) {
        // Any mode other than 0 or 1 does nothing after validation passes.
        if (isInputValid()) {
            if (mode == 0) {
                // Mode 0 does not upload here. It only registers the listener, and the upload of
                // getImgUrl happens when the dialog calls back.
                getRootView().setDialogClickListener(dialog -> confirmUpload(dialog));
            } else if (mode == 1) {
                // Mode 1 uploads the back image stored on the card data instead of the image URL.
                uploadBackImage(context, this.idCardBackInfo.getBackImg());
            }
        }
    }

    /**
     * 弹出对话框确定上传
     */
    private void confirmUpload(PdvDialog dialog) {
        // Shows the uploading toast first, so the user sees it while the request started below is
        // running.
        getRootView().showLoadingToast(ResourceUtils.getString2(R.string.data_uploading_text));
        uploadBackImage(getRootView().getContext(), idCardBackInfo.getImgUrl());
    }

    /**
     * 提交身份证背面信息及图片
     */
    public void uploadBackImage(@NonNull Context context, @NonNull String imgUrl) {
        String issueAuthority = idCardBackInfo.getIssueAuthority();
        String issueDate = idCardBackInfo.getIssueDate();
        String expireDate = idCardBackInfo.getExpireDate();

        // The expiry is adjusted before sending. With longTime set, the long-term marker is sent.
        // If the flag is off but the stored expiry still equals that marker, today's date
        // formatted as yyyy-MM-dd is sent instead.
        if (longTime) {
            expireDate = ResourceUtils.getString2(R.string.request_long_time_middle_line);
        } else if (TextUtils.equals(expireDate, ResourceUtils.getString2(R.string.request_long_time_middle_line))) {
            expireDate = DateUtils.formatDate(new Date().getTime(), "yyyy-MM-dd");
        }

        // The same param object is kept across calls, so each field set below overwrites the value
        // from the previous submit.
        if (null == addParam) {
            addParam = new IdCardAddParam();
        }
        addParam.setMUiType(uploadParam.getMUiType());
        // Order screens send the order and applicant ids. Every other UI type sends only the
        // archive id.
        if (uploadParam.getMUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
            addParam.setUserOrderId(uploadParam.getUserOrderId());
            addParam.setOrderApplicantId(uploadParam.getOrderApplicantId());
        } else {
            addParam.setArchivesId(uploadParam.getArchivesId());
        }
        addParam.setIssueAuthority(issueAuthority);
        addParam.setIssueDate(issueDate);
        addParam.setExpireDate(expireDate);
        addParam.setBackImg(imgUrl);
        // The subscription is registered through addDisposable2. On success the IdCardAdd result
        // is posted on EventBus for subscribers to handle. On failure the server's message is
        // shown as a toast.
        addDisposable2(new IdCardInfoAddProtocol(addParam, false).executeWithLifecycle()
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

    public void setLongTime(boolean longTime) {
        this.longTime = longTime;
    }

    /**
     * 是否长期有效
     *
     * @return 是或否
     */
    public boolean isExpireLongTerm() {
        // True when the display text starts with the long-time string or equals the
        // request_long_time string exactly. expireEndShow is dereferenced, so it must not be null.
        String expireEndShow = getIdCardInfo().getExpireEndShow();
        return expireEndShow.startsWith(ResourceUtils.getString2(R.string.long_time)) || TextUtils.equals(expireEndShow, ResourceUtils.getString2(R.string.request_long_time));
    }

    public void saveOriginalInfo() {
        // Only the first call takes a snapshot. Later calls keep the original values, so edits
        // made after that still count as changes.
        if (idCardBackInfoHolder == null) {
            IdCardInfo it = new IdCardInfo();
            it.setIssueAuthority(idCardBackInfo.getIssueAuthority());
            it.setExpireDate(idCardBackInfo.getExpireDate());
            it.setIssueDate(idCardBackInfo.getIssueDate());
            idCardBackInfoHolder = it;
        }
    }

    /**
     * 判断用户是否上传过期证件
     */
    public int getUploadResultType() {
        // Returns 0 for a normal upload and 2 when the expiry sent in the last upload is already
        // in the past. The value is carried in the success event.
        int resultType = 0;
        if (isExpired()) {
            resultType = 2;
        }
        return resultType;
    }

    /**
     * 文件上传成功后发出通知
     */
    public void onUploadSuccess() {
        getRootView().showSuccessToast(R.string.data_upload_success);
        // The success event carries the card type, the image URL, the current card data and the
        // result type. The countdown of 1000 ms starts after the event is posted.
        IdCardBackInfoActivity.IdCardBackInfoAddSuccess success =
                new IdCardBackInfoActivity.IdCardBackInfoAddSuccess(getRootView().getCardType(),
                        idCardBackInfo.getImgUrl(), getIdCardInfo(), getUploadResultType());
        EventBus.getDefault().post(success);
        getRootView().showCountdown(1000L);
    }

    /**
     * Fields are checked in on-screen order: authority, then issue date, then expiry. Only
     * TextUtil.isEmpty is used here. When all three are filled, the method focuses the authority
     * field and opens the keyboard.
     */
    public void focusInvalidField(Context context, EditText idCardGovermentEdit, EditFloatView preDateSelectView, LongTimeEditView carIdActiveSelectView, ScrollView scrollView) {
        if (TextUtil.isEmpty(idCardBackInfo.getIssueAuthority())) {
            focusTextField(context, idCardGovermentEdit, scrollView);
        } else if (TextUtil.isEmpty(idCardBackInfo.getIssueDate())) {
            focusSelectField(preDateSelectView, preDateSelectView.gethintText(), scrollView);
        } else if (TextUtil.isEmpty(idCardBackInfo.getExpireDate())) {
            focusSelectField(carIdActiveSelectView, carIdActiveSelectView.getEidtHintText(), scrollView);
        } else {
            focusAndShowKeyboard(context, idCardGovermentEdit);
        }
    }

    /**
     * Date fields are picked rather than typed, so this method only shows a toast naming the
     * field's hint and scrolls to it, without opening a keyboard.
     */
    private void focusSelectField(View targetView, String typeName, ScrollView scrollView) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s, typeName));
        scrollToView(targetView, scrollView);
    }

    /**
     * Scrolls to the text field, shows a toast built from its trimmed hint, then focuses it with
     * the keyboard open.
     */
    private void focusTextField(Context context, EditText textView, ScrollView scrollView) {
        scrollToView(textView, scrollView);
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_perfect_s, textView.getHint().toString().trim()));
        focusAndShowKeyboard(context, textView);
    }

    /**
     * The scroll waits for the next global layout so getTop holds the laid-out position. It stops
     * SizeUtils.dp2px(100f) short of the view. The listener removes itself, so each call scrolls once.
     */
    private void scrollToView(View targetView, ScrollView scrollView) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.scrollTo(0, targetView.getTop() - SizeUtils.dp2px(100f));
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void focusAndShowKeyboard(Context context, EditText textView) {
        textView.requestFocus();
        // Moves the caret to the end of the existing text so that typing continues after it.
        textView.setSelection(textView.getText().length());
        KeyBoardUtils.openKeyboard(textView, context);
    }

    private boolean isExpired() {
        // Reads the expiry as uploadBackImage adjusted it, so a long-term upload passes the marker
        // text, not a date.
        return DateUtils.isPastDate(addParam.getExpireDate());
    }
}
