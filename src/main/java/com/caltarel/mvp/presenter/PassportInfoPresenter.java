/*
 * Backs a passport-details form. It holds the PassportInfo being edited, updates it from field
 * edits, validates it and uploads it through PassportAddProtocol. validateAndSubmit runs
 * checkPassportInfo, which marks every missing field on the view but toasts only the first
 * problem. It then goes through submitOrShowDialog and, for user-order screens, an ID-card
 * cross-check before uploading. A successful upload posts a PassportInfoAddSuccessEvent on
 * EventBus and asks the view to finish. setPassportInfo must come before validation,
 * backupPassportInfo and focusFirstInvalidField, and backupPassportInfo takes the snapshot that
 * hasDataChanged compares against.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.basevp.BaseVpAct;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.param.ElecUploadRequestParam;
import com.caltarel.bean.result.PassportInfo;
import com.caltarel.bean.result.archives.IdCardInfo;
import com.caltarel.bean.result.user.applicant.PassportAdd;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.ApplicantIdCardQueryProtocol;
import com.caltarel.http.protocol.user.PassportAddProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.ocr.IPassportInfoContract;
import com.caltarel.ui.activity.dataupload.PassportInfoActivity;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.dialog.account.AccountDialogUtils;
import com.caltarel.ui.view.EditFloatView;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.keyboard.KeyBoardUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Presenter for the passport form view; every UI effect goes through getRootView() or rootView,
 * and network subscriptions are handed to addDisposable2.
 */
public class PassportInfoPresenter extends BasePresenter<IPassportInfoContract.View> {

  /**
   * Live form data: updateFieldValue writes into it, the checks read it and the upload sends it.
   * Only updateFieldValue guards against null; the other readers dereference it directly, so
   * setPassportInfo must run first.
   */
  private PassportInfo passportInfo;
  /**
   * Field-by-field copy made by backupPassportInfo; hasDataChanged compares the live data against
   * it.
   */
  private PassportInfo passportInfoHolder;
  private ElecUploadRequestParam elecUploadParam;
  /**
   * Result of the last ID-card query in checkIdCardThenSubmit, possibly null; exposed through
   * getIdCardInfo.
   */
  private IdCardInfo idCardInfo;

  public PassportInfoPresenter(IPassportInfoContract.View rootView) {
    super(rootView);
  }

  public void setElecUploadParam(@NonNull ElecUploadRequestParam elecUploadRequestParam) {
    elecUploadParam = elecUploadRequestParam;
  }

  /**
   * Keeps the caller's instance itself, not a copy, so updateFieldValue edits that same object.
   */
  public void setPassportInfo(@NonNull PassportInfo info) {
    passportInfo = info;
  }

  /**
   * Returns the live instance, which submitPassportInfo uploads and onUploadSuccess puts into its
   * event.
   */
  @NonNull public PassportInfo getPassportInfo() {
    return passportInfo;
  }

  /**
   * Returns true only when every required field is filled and the expiry checks raise nothing.
   * hasError records whether a toast has already been shown, so each empty field is marked but
   * only the first produces a message. Example: with an empty passport number and an empty
   * birthday, both are marked and only the passport-number toast appears. Gender is not checked
   * here.
   */
  public boolean checkPassportInfo() {
    boolean hasError = false;

    String chineseLastName = passportInfo.getSurnameCn();
    String chineseFirstName = passportInfo.getNameCn();
    // 名字校验
    if (TextUtil.isEmpty(chineseLastName) || TextUtil.isEmpty(chineseFirstName)
        || chineseLastName.length() + chineseFirstName.length() < 2) {
      getRootView().markChineseNameError();
      getRootView().showErrorToast(ResourceUtils.getString2(R.string.chinese_name_length_more_than_2));
      hasError = true;
    }
    // 姓拼音
    if (TextUtil.isEmpty(passportInfo.getSurnamePinyin())) {
      getRootView().markSurnamePinyinError();
      if (!hasError) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_perfect_s,
            getRootView().getSurnamePinyinHint()));
        hasError = true;
      }
    }
    // 名拼音
    if (TextUtil.isEmpty(passportInfo.getNamePinyin())) {
      getRootView().markNamePinyinError();
      if (!hasError) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_perfect_s,
            getRootView().getNamePinyinHint()));
        hasError = true;
      }
    }
    // 护照号码
    if (TextUtil.isEmpty(passportInfo.getPassportNumber())) {
      getRootView().markPassportNumberError();
      if (!hasError) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_perfect_s,
            getRootView().getPassportNumberHint()));
        hasError = true;
      }
    }
    // 出生日期
    if (TextUtil.isEmpty(passportInfo.getBirthday())) {
      getRootView().markBirthdayError();
      if (!hasError) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s,
            getRootView().getBirthdayHint()));
        hasError = true;
      }
    }
    // 出生地
    if (TextUtil.isEmpty(passportInfo.getBirthPlaceCn())) {
      getRootView().markBirthPlaceError();
      if (!hasError) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s,
            getRootView().getBirthPlaceHint()));
        hasError = true;
      }
    }
    // 出生地拼音
    if (TextUtil.isEmpty(passportInfo.getBirthPlacePinyin())) {
      getRootView().markBirthPlacePinyinError();
      if (!hasError) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s,
            getRootView().getBirthPlacePinyinHint()));
        hasError = true;
      }
    }
    // 签发地区
    if (TextUtil.isEmpty(passportInfo.getIssuePlaceCn())) {
      getRootView().markIssuePlaceError();
      if (!hasError) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s,
            getRootView().getIssuePlaceHint()));
        hasError = true;
      }
    }
    // 签发地拼音
    if (TextUtil.isEmpty(passportInfo.getIssuePlacePinyin())) {
      getRootView().markIssuePlacePinyinError();
      if (!hasError) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s,
            getRootView().getIssuePlacePinyinHint()));
        hasError = true;
      }
    }
    // 签发日期
    if (TextUtil.isEmpty(passportInfo.getIssueDate())) {
      getRootView().markIssueDateError();
      if (!hasError) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s,
            getRootView().getIssueDateHint()));
        hasError = true;
      }
    }
    // 失效日期
    boolean isValid = !hasError;
    boolean errorShown;
    // An empty expiry date is marked and sets errorShown true even when its toast was skipped
    // because an earlier field already produced one.
    if (TextUtil.isEmpty(passportInfo.getExpireDate())) {
      getRootView().markExpireDateError();
      if (!hasError) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s,
            getRootView().getExpireDateHint()));
      }
      isValid = false;
      errorShown = true;
    } else {
      try {
        // Both expiry checks run even when earlier fields failed, so the refusal message or the
        // warning dialog can appear alongside the field markings.
        if (DateUtils.isExpireDateInvalid(passportInfo.getExpireDate())) {
          isValid = false;
          getRootView().showExpireWarning();
          hasError = true;
        }
        // The two ranges don't overlap: under six months is refused above, six to nine months
        // warns here and goes on once the warning is confirmed.
        if (DateUtils.isExpiringSoon(passportInfo.getExpireDate())) {
          // 提示弹窗确认后再继续提交
          isValid = false;
          // The dialog's confirm handler resumes submission, so returning false here does not end
          // the flow.
          showExpireDateWarning();
          hasError = true;
        }
      } catch (Exception e) {
        // A failure inside either DateUtils call is swallowed and the flags keep their values, so
        // an unparseable expiry date adds no restriction.
        e.printStackTrace();
      }
      // When the expiry date passes both checks, errorShown falls back to whether any earlier
      // toast appeared.
      errorShown = hasError;
    }

    // Example: all earlier fields valid and both authority fields empty: true and false go in, the
    // Chinese field toasts and sets errorShown, the English field is only marked, and false comes
    // back.
    return checkIssueAuthority(isValid, errorShown);
  }

  /**
   * Marks empty Chinese and English issuing-authority fields, toasts the first one only when
   * errorShown is false, and returns isValid combined with both being filled.
   */
  private boolean checkIssueAuthority(boolean isValid, boolean errorShown) {
    // 签发机关—中文
    if (TextUtil.isEmpty(passportInfo.getIssueAuthorityCn())) {
      getRootView().markAuthorityError();
      if (!errorShown) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_perfect_s,
            getRootView().getAuthorityHint()));
        errorShown = true;
      }
      isValid = false;
    }
    // 签发机关—英文
    if (TextUtil.isEmpty(passportInfo.getIssueAuthorityEn())) {
      getRootView().markAuthorityEnError();
      if (!errorShown) {
        getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_perfect_s,
            getRootView().getAuthorityEnHint()));
      }
      isValid = false;
    }
    return isValid;
  }

  /**
   * Shows a one-button notice built by AccountDialogUtils; the confirm click continues submission
   * through onWarningConfirmClick, while the cancel click is only tracked.
   */
  public void showExpireDateWarning() {
    AccountDialogUtils.getInstance()
        .createAccountDialogWithTitle(rootView.getContext(), "温馨提示",
            "该护照有效期已不足9个月，请及时更换新护照，本次签证可正常办理。", "知道了",
            "", "#333333", "#333333", this::onWarningConfirmClick, PassportInfoPresenter::onWarningCancelClick, true)
        .show();
  }

  @SensorsDataInstrumented
  private void onWarningConfirmClick(View v) {
    // Rechecks just the two authority fields, with errorShown true so no further toast appears,
    // then continues with the view's card type as submitType; checkPassportInfo is not rerun.
    if (checkIssueAuthority(true, true)) {
      submitOrShowDialog(rootView.getContext(), rootView.getCardType());
    }
    // Reports the click to the Sensors Data SDK, matching the @SensorsDataInstrumented annotation.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  private static void onWarningCancelClick(View v) {
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Expects a yyyy-MM-dd layout at the start of the string and reads fixed positions 0-4, 5-7 and
   * 8-10; a month of 03 becomes index 2 because Calendar months count from 0. Time-of-day fields
   * keep the current time. An empty string, one shorter than ten characters or non-digits leave
   * the calendar at now, since the exception is thrown before set.
   */
  @NonNull public Calendar parseDate(@NonNull String timeString) {
    Calendar calendar = Calendar.getInstance();
    try {
      if (!TextUtil.isEmpty(timeString)) {
        String year = timeString.substring(0, 4);
        String month = timeString.substring(5, 7);
        String day = timeString.substring(8, 10);
        LogUtils.d(TAG, year + "  ----   " + month + "   ----  " + day);
        calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return calendar;
  }

  /**
   * Shows a loading toast, then sends the given info through PassportAddProtocol; success runs
   * onUploadSuccess and failure toasts the server's error message.
   */
  private void uploadPassportInfo(@NonNull PassportInfo passportAddParam) {
    getRootView().showLoadingToast(R.string.data_uploading_text);
    addDisposable2(
        new PassportAddProtocol(passportAddParam).executeWithLifecycle().subscribeWith(
            new CommonSubscriber<PassportAdd>(getRootView(), false) {
              @Override public void success(PassportAdd data) {
                onAddSuccess(data);
              }

              public void onAddSuccess(PassportAdd passportAdd) {
                onUploadSuccess();
              }

              @Override public void failure(@NotNull ApiErrorModel errorModel) {
                PassportInfoPresenter.this.getRootView()
                    .showErrorToast(errorModel.getMessage());
              }
            }));
  }

  /**
   * Maps a view id to its setter; unlisted ids are ignored, and nothing happens while no
   * PassportInfo is set. Pinyin names, passport number and the Chinese authority are stored
   * uppercased in the default locale, while the Chinese names and the English authority keep the
   * typed case.
   */
  public void updateFieldValue(int id, @NonNull String value) {
    PassportInfo passportInfo = this.passportInfo;
    if (passportInfo == null) return;
    switch (id) {
      case R.id.chinese_first_name:
        passportInfo.setNameCn(value);
        break;
      case R.id.chinese_last_name:
        passportInfo.setSurnameCn(value);
        break;
      case R.id.issue_authority_passport:
        passportInfo.setIssueAuthorityCn(value.toUpperCase());
        break;
      case R.id.issue_authority_passport_en:
        passportInfo.setIssueAuthorityEn(value);
        break;
      case R.id.name_pinyin:
        passportInfo.setNamePinyin(value.toUpperCase());
        break;
      case R.id.passport_number:
        passportInfo.setPassportNumber(value.toUpperCase());
        break;
      case R.id.surname_pinyin:
        passportInfo.setSurnamePinyin(value.toUpperCase());
        break;
      default:
        break;
    }
  }

  /**
   * Posts a ResultEvent to default EventBus subscribers, then finishes the view with no delay.
   */
  public void postResultAndFinish() {
    ResultEvent resultEvent = new ResultEvent(13);
    EventBus.getDefault().post(resultEvent);
    getRootView().delayFinish(0L);
  }

  /**
   * True when live data exists and differs from the snapshot by PassportInfo.equals. If
   * backupPassportInfo never ran, the snapshot is null and, by the equals contract, any live data
   * counts as changed.
   */
  public boolean hasDataChanged() {
    LogUtils.d(TAG, "judgeDataIsChange: mPassportAddParam->" + passportInfo);
    LogUtils.d(TAG, "judgeDataIsChange: mPassportAddParamHolder->" + passportInfoHolder);
    return passportInfo != null && !passportInfo.equals(passportInfoHolder);
  }

  /**
   * Copies fields one at a time into a new object, so later setter calls on the live data do not
   * reach the snapshot. Requires passportInfo to be set.
   */
  public void backupPassportInfo() {
    PassportInfo passportInfoHolder = new PassportInfo();
    passportInfoHolder.setArchivesId(passportInfo.getArchivesId());
    passportInfoHolder.setUserOrderId(passportInfo.getUserOrderId());
    passportInfoHolder.setOrderApplicantId(passportInfo.getOrderApplicantId());
    passportInfoHolder.setSurnameCn(passportInfo.getSurnameCn());
    passportInfoHolder.setSurnamePinyin(passportInfo.getSurnamePinyin());
    passportInfoHolder.setNameCn(passportInfo.getNameCn());
    passportInfoHolder.setNamePinyin(passportInfo.getNamePinyin());
    passportInfoHolder.setPassportNumber(passportInfo.getPassportNumber());
    passportInfoHolder.setIssueAuthorityCn(passportInfo.getIssueAuthorityCn());
    passportInfoHolder.setIssueAuthorityEn(passportInfo.getIssueAuthorityEn());
    passportInfoHolder.setGender(passportInfo.getGender());
    passportInfoHolder.setBirthday(passportInfo.getBirthday());
    passportInfoHolder.setBirthPlaceCn(passportInfo.getBirthPlaceCn());
    passportInfoHolder.setBirthPlacePinyin(passportInfo.getBirthPlacePinyin());
    passportInfoHolder.setIssueDate(passportInfo.getIssueDate());
    passportInfoHolder.setExpireDate(passportInfo.getExpireDate());
    passportInfoHolder.setIssuePlaceCn(passportInfo.getIssuePlaceCn());
    passportInfoHolder.setIssuePlacePinyin(passportInfo.getIssuePlacePinyin());
    passportInfoHolder.setUrl(passportInfo.getUrl());
    passportInfoHolder.setImg(passportInfo.getUrl());
    this.passportInfoHolder = passportInfoHolder;
  }

  /**
   * Submission goes on only if checkPassportInfo returns true; an expiring-soon passport returns
   * false here and resumes from the warning dialog instead.
   */
  public void validateAndSubmit(@NonNull Context context, int submitType) {
    boolean isValid = checkPassportInfo();
    if (isValid) {
      submitOrShowDialog(context, submitType);
    }
  }

  /**
   * With submitType 0 nothing is submitted yet: a listener is registered on the view and the
   * ID-card check runs only when it fires with the dialog. Any other type goes straight to the
   * check.
   */
  private void submitOrShowDialog(@NonNull Context context, int submitType) {
    if (submitType == 0) {
      getRootView().setDialogClickListener((dialog) -> onDialogConfirmed(context, submitType, dialog));
    } else {
      checkIdCardThenSubmit(context, submitType);
    }
  }

  private void onDialogConfirmed(Context context, int submitType, PdvDialog dialog) {
    checkIdCardThenSubmit(context, submitType);
  }

  /**
   * For user-order screens, queries the applicant's ID card by order id and applicant id before
   * uploading; every other UI type uploads directly.
   */
  private void checkIdCardThenSubmit(Context context, int submitType) {
    if (passportInfo.getMUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
      addDisposable2(new ApplicantIdCardQueryProtocol(passportInfo.getUserOrderId(),
          passportInfo.getOrderApplicantId()).executeWithLifecycle().subscribeWith(
          new CommonSubscriber<IdCardInfo>(context) {

            @Override public void success(@NonNull IdCardInfo idCardInfo) {
              onIdCardQuerySuccess(idCardInfo);
            }

            public void onIdCardQuerySuccess(IdCardInfo idCardInfo) {
              PassportInfoPresenter.this.idCardInfo = idCardInfo;
              // With no usable ID card (none returned, or no name or birthday) there is nothing to
              // compare, so the passport is uploaded.
              if (PassportInfoPresenter.this.idCardInfo == null
                  || TextUtil.isEmpty(PassportInfoPresenter.this.idCardInfo.getFullname())
                  || TextUtil.isEmpty(PassportInfoPresenter.this.idCardInfo.getBirthday())) {
                submitPassportInfo(context, submitType);
                return;
              }
              // The ID-card name must equal surname and given name joined with no separator,
              // birthdays must match as exact strings and genders by value. Any mismatch shows the
              // confirmation dialog and stops without uploading.
              if (!TextUtils.equals(PassportInfoPresenter.this.idCardInfo.getFullname(), passportInfo
                  .getSurnameCn() + passportInfo.getNameCn())
                  || !TextUtils.equals(PassportInfoPresenter.this.idCardInfo.getBirthday(),
                  passportInfo.getBirthday())
                  || !(PassportInfoPresenter.this.idCardInfo.getGender() == passportInfo.getGender())) {
                getRootView().showConfirmInfoDialog();
                return;
              }
              submitPassportInfo(context, submitType);
            }
          }));
    } else {
      submitPassportInfo(context, submitType);
    }
  }

  /**
   * Logs the current passport data, then uploads it through uploadPassportInfo.
   */
  public void submitPassportInfo(@NonNull Context context, int submitType) {
    Log.e("passport==", getPassportInfo().toString());
    uploadPassportInfo(getPassportInfo());
  }

  /**
   * Walks the fields in form order and acts on the first empty one. Unlike checkPassportInfo, it
   * tests the Chinese surname and given name separately and treats a gender of -1 as unset. Text
   * fields are scrolled to, toasted and focused with the keyboard, while EditFloatView fields are
   * only toasted and scrolled to. When everything is filled, the Chinese surname field gets focus
   * and the keyboard without a toast.
   */
  public void focusFirstInvalidField(@NonNull Context context,
      @NonNull EditText chineseLastNameEdit,
      @NonNull EditText chineseFirstNameEdit, @NonNull EditText surnamePinyinEdit,
      @NonNull EditText namePinyinEdit,
      @NonNull EditFloatView gender, @NonNull EditText passportNumberEdit,
      @NonNull EditFloatView birthday,
      @NonNull EditFloatView birthPlace, @NonNull EditFloatView birthPlacePinyin,
      @NonNull EditFloatView issuePlace,
      @NonNull EditFloatView issuePlacePinyin, @NonNull EditFloatView issueDate,
      @NonNull EditFloatView expireDate,
      @NonNull EditText issueAuthority, @NonNull EditText issueAuthorityEn,
      @NonNull ScrollView scrollView) {
    if (TextUtil.isEmpty(passportInfo.getSurnameCn())) {
      focusEditTextField(context, chineseLastNameEdit, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getNameCn())) {
      focusEditTextField(context, chineseFirstNameEdit, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getSurnamePinyin())) {
      focusEditTextField(context, surnamePinyinEdit, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getNamePinyin())) {
      focusEditTextField(context, namePinyinEdit, scrollView);
    } else if (passportInfo.getGender() == -1) {
      showFloatFieldError(gender, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getPassportNumber())) {
      focusEditTextField(context, passportNumberEdit, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getBirthday())) {
      showFloatFieldError(birthday, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getBirthPlaceCn())) {
      showFloatFieldError(birthPlace, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getBirthPlacePinyin())) {
      showFloatFieldError(birthPlacePinyin, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getIssuePlaceCn())) {
      showFloatFieldError(issuePlace, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getIssuePlacePinyin())) {
      showFloatFieldError(issuePlacePinyin, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getIssueDate())) {
      showFloatFieldError(issueDate, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getExpireDate())) {
      showFloatFieldError(expireDate, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getIssueAuthorityCn())) {
      focusEditTextField(context, issueAuthority, scrollView);
    } else if (TextUtil.isEmpty(passportInfo.getIssueAuthorityEn())) {
      focusEditTextField(context, issueAuthorityEn, scrollView);
    } else {
      focusAndShowKeyboard(context, chineseLastNameEdit);
    }
  }

  /**
   * Toasts a please-select message using the view's hint text, then schedules the scroll.
   */
  private void showFloatFieldError(EditFloatView editFloatText,
      ScrollView scrollView) {
    getRootView().showErrorToast(ResourceUtils.getFormattedString(R.string.please_select_s,
        editFloatText.gethintText()));
    scrollToView(editFloatText, scrollView);
  }

  /**
   * Builds the toast from the EditText hint, trimmed, so each field passed in needs a hint set.
   */
  private void focusEditTextField(Context context, EditText editText, ScrollView scrollView) {
    scrollToView(editText, scrollView);
    getRootView().showErrorToast(
        ResourceUtils.getFormattedString(R.string.please_perfect_s, editText.getHint().toString().trim()));
    focusAndShowKeyboard(context, editText);
  }

  /**
   * Defers the scroll to the next global layout pass so the view's position is measured, and the
   * listener removes itself so it runs once. Example: a view with top 900 px, where 100 dp is 300
   * px, scrolls to 600; a view within 100 dp of the top gives a negative target, which ScrollView
   * clamps to 0.
   */
  private void scrollToView(View view, ScrollView scrollView) {
    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            // Leaves SizeUtils.dp2px(100.0F) of space above the view. getTop is relative to the view's
            // parent, so this lands right only when that parent is the scroll content.
            int height = view.getTop() - SizeUtils.dp2px(100.0F);
            scrollView.scrollTo(0, height);
            scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
        });
  }

  /**
   * Focuses the field, puts the cursor after its last character and opens the soft keyboard.
   */
  private void focusAndShowKeyboard(Context context, EditText editText) {
    editText.requestFocus();
    // 设置光标的位置
    editText.setSelection(
        editText.getText().length());
    KeyBoardUtils.openKeyboard(editText, context);
  }

  public IdCardInfo getIdCardInfo() {
    return idCardInfo;
  }

  /**
   * Runs after a successful upload. It shows a success toast and posts a
   * PassportInfoAddSuccessEvent carrying the view's card type, the model's bitmap cache path and
   * the uploaded data. It then asks the view to finish with delay 400, rather than the 0 used by
   * postResultAndFinish.
   */
  public void onUploadSuccess() {
    getRootView().showSuccessToast(ResourceUtils.getString2(R.string.passprot_info_upload_success));
    PassportInfoActivity.PassportInfoAddSuccessEvent event =
        new PassportInfoActivity.PassportInfoAddSuccessEvent(getRootView().getCardType(),
            Model.getInstance().getBitmapCachePath(), getPassportInfo());
    EventBus.getDefault().post(event);
    getRootView().delayFinish(400L);
  }

  /**
   * Log tag for the LogUtils calls in parseDate and hasDataChanged.
   */
  private static final String TAG = PassportInfoPresenter.class.getSimpleName();
}
