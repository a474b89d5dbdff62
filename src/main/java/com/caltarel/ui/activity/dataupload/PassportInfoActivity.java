/*
 * Lets the user check and correct passport data read from an image, then hands it to
 * PassportInfoPresenter for validation and upload. Data enters through intent extras and sticky
 * EventBus events, all pushed into the presenter. Every fill method reads the presenter's
 * PassportInfo, and every edit, picker choice and dialog result is sent back to the presenter.
 * Fields are filled before presenter.backupPassportInfo(), so hasDataChanged compares later edits
 * against the filled state, and updateSubmitState reruns after each edit. A changeDataStatus of 1
 * or 2 locks the text fields and pickers, and the View overrides near the end are what the
 * presenter calls back.
 */
package com.caltarel.ui.activity.dataupload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.TextUtil;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BaseOCRActivity;
import com.caltarel.base.config.constants.Provinces;
import com.caltarel.bean.event.BitImgReTakePhotoClick;
import com.caltarel.bean.event.NetError;
import com.caltarel.bean.event.RequestError;
import com.caltarel.bean.event.ServerError;
import com.caltarel.bean.param.ElecUploadRequestParam;
import com.caltarel.bean.result.PassportInfo;
import com.caltarel.bean.result.archives.IdCardInfo;
import com.caltarel.bean.result.user.applicant.PassportAdd;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.ocr.IPassportInfoContract;
import com.caltarel.mvp.presenter.PassportInfoPresenter;
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity;
import com.caltarel.ui.dialog.ConfirmInfoDialog;
import com.caltarel.ui.dialog.SelectGenderDialog;
import com.caltarel.ui.dialog.SelectProvinceDialog;
import com.caltarel.ui.dialog.SelectProvincePinyinDialog;
import com.caltarel.ui.dialog.account.AccountDialogUtils;
import com.caltarel.ui.dialog.timeselector.TimeSelector;
import com.caltarel.ui.view.EditFloatView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.EditTextViewUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ViewUtils;
import com.caltarel.utils.obj.UpStrDigitsKeyListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the passport image together with the recognized passport info for checking and editing.
 */
@SuppressLint("Registered")
@EActivity(R.layout.act_passport_info)
public class PassportInfoActivity extends BaseOCRActivity implements IPassportInfoContract.View {
    @ViewById(R.id.passport_info_title) TitleBarView titleBar;
    @ViewById(R.id.image_show_passport_info) ImageView passportImage;
    @ViewById(R.id.passport_info_scroll_view) ScrollView scrollView;

    @ViewById(R.id.chinese_last_name) EditText chineseLastName;
    @ViewById(R.id.chinese_first_name) EditText chineseFirstName;
    @ViewById(R.id.surname_pinyin) EditText surnamePinyin;
    @ViewById(R.id.name_pinyin) EditText namePinyin;
    /**
     * EditFloatView fields are not watched by onTextChanged2; their values change only through the
     * picker callbacks and the other-text callbacks set in setOtherTextCallbacks.
     */
    @ViewById(R.id.passport_gender) EditFloatView genderView;
    @ViewById(R.id.passport_number) EditText passportNumber;
    @ViewById(R.id.passport_birthday) EditFloatView birthdayView;
    @ViewById(R.id.birth_place) EditFloatView birthPlaceView;
    @ViewById(R.id.birth_place_pinyin) EditFloatView birthPlacePinyinView;
    @ViewById(R.id.issue_place) EditFloatView issuePlaceView;
    @ViewById(R.id.issue_place_pinyin) EditFloatView issuePlacePinyinView;
    @ViewById(R.id.issue_time_start) EditFloatView issueDateView;

    @ViewById(R.id.expire_date) EditFloatView expireDateView;
    @ViewById(R.id.issue_authority_passport) EditText issueAuthority;
    @ViewById(R.id.issue_authority_passport_en) EditText issueAuthorityEn;
    @ViewById(R.id.submit_passport_info) Button submitButton;

    /**
     * Set by the sticky ElecUploadRequestParam event or restored in onCreate; for card type 0 its
     * getElecName() goes into the title when present, and it is written out in
     * onSaveInstanceState.
     */
    private ElecUploadRequestParam uploadParam;
    /**
     * Holds the last sticky PassportInfo event; initParams copies its order, applicant, archives
     * and UI-type ids onto the intent's PassportInfo.
     */
    private PassportInfo applicantPassportAddParam;

    /**
     * Built with this view during field initialization, so it already exists when register()
     * delivers sticky events in initParams; onCreate sets the root view again.
     */
    private PassportInfoPresenter presenter = new PassportInfoPresenter(this);
    /**
     * Handler on the creating thread's looper; delayFinish posts message 0x0066 here so the
     * activity finishes after the delay, and any other what value is ignored.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x0066) {
                finish();
            }
        }
    };

    /**
     * Each dialog or selector below is built on its first click and reused, each with a cached
     * callback so the same lambda instance is registered every time; dismissDialogs releases them
     * in onDestroy.
     */
    private SelectGenderDialog genderDialog;
    private SelectGenderDialog.GenderSelectCallback _genderCallback;
    private TimeSelector birthdaySelector;
    private TimeSelector.ResultHandler _birthdayHandler;
    private TimeSelector issueDateSelector;
    private TimeSelector.ResultHandler _issueDateHandler;
    private TimeSelector expireDateSelector;
    private TimeSelector.ResultHandler _expireDateHandler;
    private SelectProvinceDialog birthPlaceDialog;
    private SelectProvinceDialog.ProvinceSelectCallback _birthPlaceCallback;
    private SelectProvincePinyinDialog birthPlacePinyinDialog;
    private SelectProvincePinyinDialog.ProvincePinyinSelectCallback _birthPlacePinyinCallback;
    private SelectProvinceDialog issuePlaceDialog;
    private SelectProvinceDialog.ProvinceSelectCallback _issuePlaceCallback;
    private SelectProvincePinyinDialog issuePlacePinyinDialog;
    private SelectProvincePinyinDialog.ProvincePinyinSelectCallback _issuePlacePinyinCallback;

    /**
     * Opens the generated PassportInfoActivity_ subclass with uiFunction 0 and no changeDataStatus
     * extra, so getChangeDataStatus() reads 0 for screens opened this way.
     */
    public static void start(Context context, PassportInfo applicantPassportAddParam, String passportImageUrl) {
        Intent i = new Intent(context, PassportInfoActivity_.class);
        i.putExtra("passportInfo", applicantPassportAddParam);
        i.putExtra("uiFunction", 0);
        i.putExtra("imgUrl", passportImageUrl);
        context.startActivity(i);
    }

    /**
     * Same extras as start plus uiFunction 1 and changeDataStatus; status 1 or 2 locks text fields
     * and pickers, status 2 also hides the right title button, and with card type 1 both statuses
     * hide the submit button.
     */
    public static void startWithChangeStatus(Context context, PassportInfo applicantPassportAddParam, String passportImageUrl, int changeDataStatus) {
        Intent i = new Intent(context, PassportInfoActivity_.class);
        i.putExtra("passportInfo", applicantPassportAddParam);
        i.putExtra("uiFunction", 1);
        i.putExtra("imgUrl", passportImageUrl);
        i.putExtra("changeDataStatus", changeDataStatus);
        context.startActivity(i);
    }

    @AfterInject public void initParams() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PassportInfo passportParam = (PassportInfo) getIntent().getSerializableExtra("passportInfo");
        if (null != uploadParam) {
            presenter.setElecUploadParam(uploadParam);
        }
        // The subscriber has already given the sticky PassportInfo to the presenter during
        // register(). This block replaces it with the intent's copy, which keeps its own field
        // values but takes the user order, applicant, archives and UI-type ids from the sticky
        // object, with fullname cleared. Without a sticky object the presenter takes the intent's
        // copy as it is.
        if (null != applicantPassportAddParam) {
            passportParam.setUserOrderId(applicantPassportAddParam.getUserOrderId());
            passportParam.setOrderApplicantId(applicantPassportAddParam.getOrderApplicantId());
            passportParam.setArchivesId(applicantPassportAddParam.getArchivesId());
            passportParam.setMUiType(applicantPassportAddParam.getMUiType());
            passportParam.setFullname("");
            presenter.setPassportInfo(passportParam);
        } else if (null != passportParam) {
            presenter.setPassportInfo(passportParam);
        }
    }

    /**
     * register() in initParams delivers the last posted ElecUploadRequestParam at once; with the
     * default thread mode, later posts run on the posting thread.
     */
    @Subscribe(sticky = true) public void subscribeDataUploadParam(ElecUploadRequestParam para) {
        this.uploadParam = para;
        if (null != presenter) {
            presenter.setElecUploadParam(para);
        }
    }

    /**
     * Sticky delivery during register() stores the object and gives it to the presenter;
     * initParams then swaps in the intent copy carrying this object's ids.
     */
    @Subscribe(sticky = true) public void subscribeApplicantPassportAddParam(PassportInfo applicantPassportAddParam) {
        this.applicantPassportAddParam = applicantPassportAddParam;
        if (null != presenter) {
            presenter.setPassportInfo(applicantPassportAddParam);
        }
    }

    /**
     * Card type 0 gets the read-info title with the upload param's element name, or a fixed
     * passport-page label when no upload param arrived; card type 1 gets a fixed passport-info
     * title; any other value leaves the title bar as laid out.
     */
    @AfterViews public void initViews() {
        if (getCardType() == 0) {
            if (null != uploadParam) {
                titleBar.setTitleText(ResourceUtils.getFormattedString(R.string.read_info, uploadParam.getElecName()));
            } else {
                titleBar.setTitleText(ResourceUtils.getFormattedString(R.string.read_info, "护照首页"));
            }
            initTitleBarForUpload();
        } else if (getCardType() == 1) {
            titleBar.setTitleText("护照信息");
            initTitleBarForInfo();
        }
    }

    /**
     * Upload mode: the left button lets the presenter post its result and finish, and the right
     * button closes through FinishActClickListener.
     */
    private void initTitleBarForUpload() {
        titleBar.setOnLeftButtonClickListener(v -> {
            presenter.postResultAndFinish();
            // Each title-bar handler ends with SensorsDataAutoTrackHelper.trackViewOnClick so the
            // analytics SDK records the tap.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        titleBar.setOnRightButtonClickListener(new FinishActClickListener(this));
    }

    /**
     * Info mode reads changeDataStatus once and captures it in the back lambda: status 1 closes at
     * once, any other status goes through handleBack and its unsaved-change check.
     */
    private void initTitleBarForInfo() {
        int changeDataStatus = getChangeDataStatus();
        titleBar.setLeftImage(R.drawable.selector_nav_back_black);
        titleBar.setOnLeftButtonClickListener(v -> {
            if (changeDataStatus == 1) {
                finish();
            } else {
                handleBack();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Statuses 0 and 1 show a right-hand re-upload button that lets the presenter post its
        // result and finish; 2 clears and hides it; any other value leaves the right button as
        // laid out.
        switch (changeDataStatus) {
            case 0:
            case 1:
                titleBar.setRightVisible(true);
                titleBar.setRightText("重新上传");
                titleBar.setOnRightButtonClickListener(v -> {
                    presenter.postResultAndFinish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                break;
            case 2:
                titleBar.setRightText("");
                titleBar.setRightVisible(false);
                break;
        }
    }

    /**
     * Returns 0 when the extra is absent, as for start(), so that path behaves like the editable
     * status 0.
     */
    private int getChangeDataStatus() {
        return getIntent().getIntExtra("changeDataStatus", 0);
    }

    /**
     * Card type 0 closes without checking for changes; any other type goes through handleBack.
     */
    @Override public void onBackPressed() {
        if (getCardType() == 0) {
            finish();
        } else {
            handleBack();
        }
    }

    /**
     * hasDataChanged compares against the snapshot taken by backupPassportInfo in loadPageData;
     * with no difference the screen just closes.
     */
    private void handleBack() {
        if(presenter.hasDataChanged()) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    @AfterViews protected void loadPageData() {
        Glide.with(BaseApplication.getAppContext()).load(getImageUrl()).into(passportImage);
        initFields();
        presenter.backupPassportInfo();
        // Card type 1 with status 0 shows submit disabled until updateSubmitState sees a change,
        // while statuses 1 and 2 hide it; card type 0 instead passes every field and the scroll
        // view, in form order, to presenter.focusFirstInvalidField.
        if (getCardType() == 1) {
            if (getChangeDataStatus() == 0) {
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(false);
                submitButton.setVisibility(View.GONE);
            }
        } else if (getCardType() == 0) {
            presenter.focusFirstInvalidField(cnt,
                chineseLastName, chineseFirstName,
                surnamePinyin, namePinyin,
                genderView, passportNumber,
                birthdayView, birthPlaceView,
                birthPlacePinyinView, issuePlaceView,
                issuePlacePinyinView, issueDateView,
                expireDateView, issueAuthority,
                issueAuthorityEn, scrollView);
        }
        // Runs after filling, so the locked fields still show their values.
        disableEditing();
    }

    private String getImageUrl() {
        return getIntent().getStringExtra("imgUrl");
    }

    /**
     * Only card type 1 with status 1 or 2 locks the seven EditTexts; the EditFloatView fields are
     * locked separately by the early returns in their click handlers.
     */
    private void disableEditing() {
        if (getCardType() == 1) {
            if (getChangeDataStatus() == 2 || getChangeDataStatus() == 1) {
                EditTextViewUtils.disableFocus(passportNumber);
                EditTextViewUtils.disableFocus(chineseLastName);
                EditTextViewUtils.disableFocus(chineseFirstName);
                EditTextViewUtils.disableFocus(surnamePinyin);
                EditTextViewUtils.disableFocus(namePinyin);
                EditTextViewUtils.disableFocus(issueAuthority);
                EditTextViewUtils.disableFocus(issueAuthorityEn);
            }
        }
    }

    /**
     * Also called from onConfirmInfo after the presenter's data is replaced; the other-text
     * callbacks and input setups are applied again each time.
     */
    private void initFields() {
        setHintTexts();
        initInputs();
        setOtherTextCallbacks();
    }

    /**
     * Every field is filled from the presenter's PassportInfo; the passport number and the three
     * date fill methods call getters on it directly, so it must be non-null by now.
     */
    private void initInputs() {
        fillSurnameNames();
        fillPinyinNames();

        ViewUtils.setupPinyinInput(cnt, surnamePinyin);
        ViewUtils.setupPinyinInput(cnt, namePinyin);

        fillBirthPlace();
        fillIssuePlace();

        fillGender();
        fillPassportNumber();
        fillBirthday();
        fillIssueDate();
        fillExpireDate();
        fillAuthority();

        ViewUtils.setupTextInput(cnt, chineseLastName);
        ViewUtils.setupTextInput(cnt, chineseFirstName);
        ViewUtils.setupTextInput(cnt, issueAuthority);
        ViewUtils.setupTextInput(cnt, passportNumber);
        issueAuthorityEn.setKeyListener(new UpStrDigitsKeyListener(this));
    }

    /**
     * These hint texts are what the get*Hint overrides below return for the float views.
     */
    private void setHintTexts() {
        genderView.setHintText(getString(R.string.gender_text));
        birthdayView.setHintText(getString(R.string.birthday_text));

        birthPlaceView.setHintText(getString(R.string.birthplace_text));
        birthPlaceView.setOtherHintText(getString(R.string.birthplace_text));
        birthPlaceView.setupEditOtherCnInput();
        birthPlacePinyinView.setHintText(getString(R.string.birth_place_english));
        birthPlacePinyinView.SetupEditOtherInput();
        birthPlacePinyinView.setOtherHintText(getString(R.string.birth_place_english));

        issuePlaceView.setHintText(getString(R.string.issueplace_text));
        issuePlaceView.setOtherHintText(getString(R.string.issueplace_text));
        issuePlaceView.setupEditOtherCnInput();
        issuePlacePinyinView.setHintText(getString(R.string.issueplace_en_text));
        issuePlacePinyinView.SetupEditOtherInput();
        issuePlacePinyinView.setOtherHintText(getString(R.string.issueplace_en_text));

        issueDateView.setHintText(getString(R.string.issue_time_text));
        expireDateView.setHintText(getString(R.string.expire_date_text));
    }

    /**
     * A null PassportInfo writes empty values, which setEditTextValue turns into pink, unfilled
     * fields.
     */
    private void fillSurnameNames() {
        PassportInfo passportInfo = presenter.getPassportInfo();
        if(passportInfo != null) {
            String surname = passportInfo == null ? "" : passportInfo.getSurnameCn();
            String name = passportInfo == null ? "" : passportInfo.getNameCn();
            setEditTextValue(chineseLastName, surname);
            setEditTextValue(chineseFirstName, name);
        } else {
            setEditTextValue(chineseLastName, "");
            setEditTextValue(chineseFirstName, "");
        }
    }

    /**
     * A null PassportInfo takes setPlaceFields' empty branch, which shows other in both views with
     * pink highlight.
     */
    private void fillBirthPlace() {
        PassportInfo passportInfo = presenter.getPassportInfo();
        if(passportInfo != null) {
            String birthPlaceCn = passportInfo.getBirthPlaceCn();
            String birthPlacePinyin = passportInfo.getBirthPlacePinyin();
            setPlaceFields(birthPlaceView, birthPlacePinyinView, birthPlaceCn, birthPlacePinyin);
        } else {
            setPlaceFields(birthPlaceView, birthPlacePinyinView, "", "");
        }
    }

    /**
     * Uses the same three-way setPlaceFields logic as the birth place.
     */
    private void fillIssuePlace() {
        PassportInfo passportInfo = presenter.getPassportInfo();
        String issuePlaceCn = passportInfo.getIssuePlaceCn();
        String issuePlacePinyin = passportInfo == null ? "" : passportInfo.getIssuePlacePinyin();
        String issuePlace = passportInfo == null ? "" : passportInfo.getIssuePlaceCn();
        setPlaceFields(issuePlaceView, issuePlacePinyinView, issuePlace, issuePlacePinyin);
    }

    /**
     * This is shared by birth place and issue place despite the parameter names. There are three
     * outcomes. When TextUtil.isEmpty holds for the Chinese name, both views show "other" with edit
     * boxes open and pink highlight. When the name has a province index of zero or above, it is
     * shown as is, next to the pinyin from getProvinceName. Any other name shows "other" and puts
     * the raw Chinese and pinyin text into the edit boxes.
     */
    private void setPlaceFields(EditFloatView placeView, EditFloatView placePinyinView, String birthPlaceCn, String birthPlacePinyin) {
        if(!TextUtil.isEmpty(birthPlaceCn)) {
            if(Model.getInstance().getProvinceIndex(birthPlaceCn) < 0) {
                placeView.showEditOther();
                placeView.setShowText(getString(R.string.other));
                placeView.setOtherText(birthPlaceCn);
                placePinyinView.setShowText(getString(R.string.other_english));
                placePinyinView.showEditOther();
                placePinyinView.setOtherText(birthPlacePinyin);
            } else {
                placeView.setShowText(birthPlaceCn);
                placePinyinView.setShowText(Model.getInstance().getProvinceName(birthPlaceCn));
                // Only the Chinese view's edit box is cleared in this branch; the pinyin view's
                // edit state stays as it was.
                placeView.clearEditOther();
            }
        } else {
            placeView.showEditOther();
            placeView.setShowText(getString(R.string.other));
            placePinyinView.setShowText(getString(R.string.other_english));
            placePinyinView.showEditOther();
            placeView.setPinkHighlight();
            placePinyinView.setPinkHighlight();
        }
    }

    /**
     * Gender code 0, or no PassportInfo, shows 男; any other code shows 女, the reverse of the
     * mapping in onGenderSelected.
     */
    private void fillGender() {
        PassportInfo passportInfo = presenter.getPassportInfo();
        String gender = passportInfo == null || passportInfo.getGender() == 0 ? "男" : "女";
        genderView.setShowText(gender);
    }

    private void fillPassportNumber() {
        // Passport number goes through setEditTextValue, so an empty number leaves the field pink.
        setEditTextValue(passportNumber, presenter.getPassportInfo().getPassportNumber());
    }

    /**
     * The value is written only when TextUtil.isEmpty(value) is false. Otherwise the field keeps its
     * layout text and both text and hint turn textPinkColor. The next edit resets the colors in
     * onTextChanged2.
     */
    private void setEditTextValue(EditText editText, String value) {
        if (!TextUtil.isEmpty(value)) {
            editText.setText(value);
        } else {
            editText.setTextColor(textPinkColor);
            editText.setHintTextColor(textPinkColor);
        }
    }

    private void fillBirthday() {
        String birthday = presenter.getPassportInfo().getBirthdayShow();
        setFloatViewValue(birthdayView, birthday);
    }

    private void fillIssueDate() {
        String issueDate = presenter.getPassportInfo().getIssueDateShow();
        setFloatViewValue(issueDateView, issueDate);
    }

    /**
     * Expiry is read through getValidayShow here but written back through setExpireDate in
     * onExpireDateSelected.
     */
    private void fillExpireDate() {
        String expireDate = presenter.getPassportInfo().getValidayShow();
        setFloatViewValue(expireDateView, expireDate);
    }

    /**
     * Empty or null text keeps the view's current text and only applies pink highlight, as for a
     * date that was not recognized.
     */
    private void setFloatViewValue(EditFloatView editFloatView, String value) {
        if (!TextUtil.isEmpty(value)) {
            editFloatView.setShowText(value);
        } else {
            editFloatView.setPinkHighlight();
        }
    }

    /**
     * Unlike setEditTextValue this writes even empty values; the onTextChanged2 call that follows
     * colors an empty field pink.
     */
    private void fillAuthority() {
        PassportInfo passportInfo = presenter.getPassportInfo();
        if (null != passportInfo) {
            issueAuthority.setText(passportInfo.getIssueAuthorityCn());
            issueAuthorityEn.setText(passportInfo.getIssueAuthorityEn());
        }
    }

    /**
     * Pinyin names are set directly, so an empty one is colored pink by onTextChanged2 rather than
     * by setEditTextValue.
     */
    private boolean fillPinyinNames() {
        PassportInfo passportInfo = presenter.getPassportInfo();
        if (null != passportInfo) {
            surnamePinyin.setText(passportInfo.getSurnamePinyin());
            namePinyin.setText(passportInfo.getNamePinyin());
        }
        return true;
    }

    /**
     * Trimmed text decides the colors: empty turns text and hint pink, anything else restores the
     * main and secondary colors, which also undoes setEditTextValue and mark*Error highlighting.
     * The presenter then stores the content under the view's id and the submit state is rechecked.
     * For example, typing three spaces stores an empty string and turns the field pink.
     */
    @TextChange({ R.id.chinese_last_name, R.id.chinese_first_name, R.id.name_pinyin, R.id.surname_pinyin, R.id.issue_authority_passport, R.id.issue_authority_passport_en, R.id.passport_number }) public void onTextChanged2(
        final TextView textView) {
        String content = textView.getText().toString().trim();
        if (TextUtil.isEmpty(content)) {
            textView.setTextColor(textPinkColor);
            textView.setHintTextColor(textPinkColor);
        } else {
            textView.setTextColor(mainTextColor);
            textView.setHintTextColor(secondTextColor);
        }
        presenter.updateFieldValue(textView.getId(), content);
        updateSubmitState();
    }

    /**
     * Opens the same image URL full-size and passes the tapped view along with it.
     */
    @Click(R.id.image_show_passport_info) public void imageShowClick(View view) {
        SingleBigImageActivity.openImage(this, getImageUrl(), view, true);
    }

    /**
     * Status 1 or 2 ignores the tap. The dialog is built once, preset from the gender stored at
     * that moment; later taps reopen the same dialog.
     */
    @Click(R.id.passport_gender) public void onGenderClick() {
        if (getChangeDataStatus() != 2 && getChangeDataStatus() != 1) {
            if (genderDialog == null) {
                genderDialog = new SelectGenderDialog(this);
                PassportInfo info = presenter.getPassportInfo();
                String gender = info == null || info.getGender() == 0 ? "男" : "女";
                genderDialog.setGender(gender);
                genderDialog.setGenderSelectCallback(getGenderCallback());
            }
            genderDialog.show();
        } else {
            return;
        }
    }

    /**
     * The selector is built on the first tap only: its range starts 3110400000000 ms (36000 ×
     * 86400000, about 98.6 years) before now and ends today, and its default is the stored
     * birthday parsed by the presenter, so later taps keep that first default.
     */
    @Click(R.id.passport_birthday) public void onBirthdayClick() {
        if (getChangeDataStatus() != 2 && getChangeDataStatus() != 1) {
            String birthdayString = presenter.getPassportInfo().getBirthdayShow();
            Calendar birthdayC = presenter.parseDate(birthdayString);
            if (birthdaySelector == null) {
                Date cDate = new Date();
                long curr = cDate.getTime();
                // 36000 days back
                String last = DateUtils.formatDate(curr - 3110400000000L, "yyyy-MM-dd");
                String curdate = DateUtils.formatDate(cDate.getTime(), "yyyy-MM-dd");
                long currentSelect = birthdayC.getTimeInMillis();
                String defaultSelect = DateUtils.formatDate(currentSelect, "yyyy-MM-dd");
                birthdaySelector = new TimeSelector(cnt, getBirthdayHandler(), last, curdate, defaultSelect, false);
                birthdaySelector.setTitleName(getString(R.string.please_select_birthday_text));
            }
            birthdaySelector.show();
        } else {
            return;
        }
    }

    /**
     * Same pattern as the birthday picker: built once, ending today, with the stored issue date as
     * its default.
     */
    @Click(R.id.issue_time_start) public void onIssueDateClick() {
        if (getChangeDataStatus() != 2 && getChangeDataStatus() != 1) {
            String issueDateString = presenter.getPassportInfo().getIssueDateShow();
            Calendar issueDateC = presenter.parseDate(issueDateString);
            if (issueDateSelector == null) {
                Date cDate = new Date();
                long curr = cDate.getTime();
                // 36000 days back
                String last = DateUtils.formatDate(curr - 3110400000000L, "yyyy-MM-dd");
                String curdate = DateUtils.formatDate(cDate.getTime(), "yyyy-MM-dd");
                long currentSelect = issueDateC.getTimeInMillis();
                String defaultSelect = DateUtils.formatDate(currentSelect, "yyyy-MM-dd");
                issueDateSelector = new TimeSelector(cnt, getIssueDateHandler(), last, curdate, defaultSelect, false);
                issueDateSelector.setTitleName(ResourceUtils.getString2(R.string.please_select_issue_time));
            }
            issueDateSelector.show();
        }
    }

    /**
     * The range strings are passed in the opposite order from the birthday picker, with today
     * first and the date 36000 days ahead second.
     */
    @Click(R.id.expire_date) public void onExpireDateClick() {
        if (getChangeDataStatus() != 2 && getChangeDataStatus() != 1) {
            String dateString = presenter.getPassportInfo().getValidayShow();
            Calendar supportC = presenter.parseDate(dateString);
            if (expireDateSelector == null) {
                Date cDate = new Date();
                long curr = cDate.getTime();
                // 36000 days ahead
                String last = DateUtils.formatDate(curr + 3110400000000L, "yyyy-MM-dd");
                String curdate = DateUtils.formatDate(cDate.getTime(), "yyyy-MM-dd");
                long currentSelect = supportC.getTimeInMillis();
                String defaultSelect = DateUtils.formatDate(currentSelect, "yyyy-MM-dd");
                expireDateSelector = new TimeSelector(cnt, getExpireDateHandler(), curdate, last, defaultSelect, false);
                expireDateSelector.setTitleName(getString(R.string.please_selecte_expire_date_text));
            }
            expireDateSelector.show();
        }
    }

    /**
     * Locked statuses return early; the dialog is preset once with the stored Chinese birth place.
     */
    @Click(R.id.birth_place) public void onBirthPlaceClick() {
        if (getChangeDataStatus() == 2 || getChangeDataStatus() == 1) {
            return;
        }
        if (birthPlaceDialog == null) {
            birthPlaceDialog = new SelectProvinceDialog(this);
            String place = presenter.getPassportInfo().getBirthPlaceCn();
            birthPlaceDialog.setProvince(place);
            birthPlaceDialog.setProvinceSelectCallback(getBirthPlaceCallback());
        }
        birthPlaceDialog.show();
    }

    /**
     * The pinyin dialog is preset with getProvinceName of the Chinese birth place, not with the
     * stored pinyin.
     */
    @Click(R.id.birth_place_pinyin) public void onBirthPlacePinyinClick() {
        if (getChangeDataStatus() == 2 || getChangeDataStatus() == 1) {
            return;
        }
        if (birthPlacePinyinDialog == null) {
            birthPlacePinyinDialog = new SelectProvincePinyinDialog(this);
            String place = Model.getInstance().getProvinceName(presenter.getPassportInfo().getBirthPlaceCn());
            birthPlacePinyinDialog.setProvince(place);
            birthPlacePinyinDialog.setProvincePinyinSelectCallback(getBirthPlacePinyinCallback());
        }
        birthPlacePinyinDialog.show();
    }

    /**
     * A null PassportInfo presets an empty place.
     */
    @Click(R.id.issue_place) public void onIssuePlaceClick() {
        if (getChangeDataStatus() == 2 || getChangeDataStatus() == 1) {
            return;
        }
        if (issuePlaceDialog == null) {
            issuePlaceDialog = new SelectProvinceDialog(this);
            PassportInfo passportInfo = presenter.getPassportInfo();
            String place = passportInfo == null ? "" : passportInfo.getIssuePlaceCn();
            issuePlaceDialog.setProvince(place);
            issuePlaceDialog.setProvinceSelectCallback(getIssuePlaceCallback());
        }
        issuePlaceDialog.show();
    }

    /**
     * The Chinese issue place, or an empty string without PassportInfo, is converted through
     * getProvinceName before presetting the dialog.
     */
    @Click(R.id.issue_place_pinyin) public void onIssuePlacePinyinClick() {
        if (getChangeDataStatus() == 2 || getChangeDataStatus() == 1) {
            return;
        }
        if (issuePlacePinyinDialog == null) {
            issuePlacePinyinDialog = new SelectProvincePinyinDialog(this);
            PassportInfo passportInfo = presenter.getPassportInfo();
            String placeCn = passportInfo == null ? "" : passportInfo.getIssuePlaceCn();
            placeCn = Model.getInstance().getProvinceName(placeCn);
            issuePlacePinyinDialog.setProvince(placeCn);
            issuePlacePinyinDialog.setProvincePinyinSelectCallback(getIssuePlacePinyinCallback());
        }
        issuePlacePinyinDialog.show();
    }


    /**
     * Created once and reused, so the dialog always receives the same callback instance.
     */
    private SelectGenderDialog.GenderSelectCallback getGenderCallback() {
        if (_genderCallback == null) {
            _genderCallback = gender -> onGenderSelected(gender);
        }
        return _genderCallback;
    }

    /**
     * Maps the label back to a code: exactly 男 gives 0, anything else gives 1.
     */
    private void onGenderSelected(String gender) {
        genderView.setShowText(gender);
        presenter.getPassportInfo().setGender(TextUtils.equals("男", gender) ? 0 : 1);
        updateSubmitState();
    }

    private TimeSelector.ResultHandler getBirthdayHandler() {
        if (_birthdayHandler == null) {
            _birthdayHandler = (calendar, pos) -> onBirthdaySelected(calendar, pos);
        }
        return _birthdayHandler;
    }

    /**
     * Shows a Chinese-formatted date but stores yyyy-MM-dd; Calendar.MONTH is zero-based, hence
     * the +1, so a March pick passes month 3.
     */
    private void onBirthdaySelected(Calendar c, int pos) {
        String select = DateUtils.formatChineseDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        birthdayView.setShowText(select);
        presenter.getPassportInfo().setBirthday(DateUtils.formatDate(c.getTimeInMillis(), "yyyy-MM-dd"));
        updateSubmitState();
    }

    private TimeSelector.ResultHandler getIssueDateHandler() {
        if (_issueDateHandler == null) {
            _issueDateHandler = (calendar, pos) -> onIssueDateSelected(calendar, pos);
        }
        return _issueDateHandler;
    }

    private void onIssueDateSelected(Calendar c, int pos) {
        String select = DateUtils.formatChineseDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        issueDateView.setShowText(select);
        presenter.getPassportInfo().setIssueDate(DateUtils.formatDate(c.getTimeInMillis(), "yyyy-MM-dd"));
        updateSubmitState();
    }

    private TimeSelector.ResultHandler getExpireDateHandler() {
        if (_expireDateHandler == null) {
            _expireDateHandler = (calendar, pos) -> onExpireDateSelected(calendar, pos);
        }
        return _expireDateHandler;
    }

    private void onExpireDateSelected(Calendar c, int pos) {
        String select = DateUtils.formatChineseDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        expireDateView.setShowText(select);
        presenter.getPassportInfo().setExpireDate(DateUtils.formatDate(c.getTimeInMillis(), "yyyy-MM-dd"));
        updateSubmitState();
    }

    private SelectProvinceDialog.ProvinceSelectCallback getBirthPlaceCallback() {
        if (_birthPlaceCallback == null) {
            _birthPlaceCallback = (province, pinyin) -> onBirthProvinceSelected(province, pinyin);
        }
        return _birthPlaceCallback;
    }

    /**
     * An index below zero or the last index of Provinces.provinceNames counts as other: with 35
     * names, both an unknown name's -1 and index 34 are other. Other shows the other labels and
     * opens both edit boxes; a listed province clears them and shows the chosen names. The shown
     * texts are then copied into the presenter, so choosing other stores the other labels until
     * typed text replaces them.
     */
    private void onBirthProvinceSelected(String province, String pinyin) {
        int index = Model.getInstance().getProvinceIndex(province);
        if (index < 0 || index >= Provinces.provinceNames.length - 1) { //other province
            birthPlacePinyinView.setShowText(getString(R.string.other_english));
            birthPlaceView.setShowText(getString(R.string.other));
            birthPlaceView.showEditOther();
            birthPlacePinyinView.showEditOther();
        } else {
            birthPlaceView.clearEditOther();
            birthPlacePinyinView.clearEditOther();
            birthPlacePinyinView.setShowText(pinyin);
            birthPlaceView.setShowText(province);
        }

        presenter.getPassportInfo().setBirthPlaceCn(birthPlaceView.getShowText());
        presenter.getPassportInfo().setBirthPlacePinyin(birthPlacePinyinView.getShowText());
        updateSubmitState();
    }

    private SelectProvincePinyinDialog.ProvincePinyinSelectCallback getBirthPlacePinyinCallback() {
        if (_birthPlacePinyinCallback == null) {
            _birthPlacePinyinCallback = (place, pinyin) -> onBirthPinyinSelected(place, pinyin);
        }
        return _birthPlacePinyinCallback;
    }

    /**
     * Same other test as onBirthProvinceSelected, but the chosen names are shown and stored in
     * both cases.
     */
    private void onBirthPinyinSelected(String province, String pinyin) {
        int index = Model.getInstance().getProvinceIndex(province);
        if (index < 0 || index >= Provinces.provinceNames.length - 1) { // other province
            birthPlaceView.showEditOther();
            birthPlacePinyinView.showEditOther();
        } else {
            birthPlaceView.clearEditOther();
            birthPlacePinyinView.clearEditOther();
        }

        birthPlacePinyinView.setShowText(pinyin);
        birthPlaceView.setShowText(province);

        presenter.getPassportInfo().setBirthPlaceCn(birthPlaceView.getShowText());
        presenter.getPassportInfo().setBirthPlacePinyin(birthPlacePinyinView.getShowText());
        updateSubmitState();
    }

    private SelectProvinceDialog.ProvinceSelectCallback getIssuePlaceCallback() {
        if (_issuePlaceCallback == null) {
            _issuePlaceCallback = (province, pinyin) -> onIssueProvinceSelected(province, pinyin);
        }
        return _issuePlaceCallback;
    }

    /**
     * Mirrors onBirthProvinceSelected for the issue place views and fields.
     */
    private void onIssueProvinceSelected(String province, String pinyin) {
        int index = Model.getInstance().getProvinceIndex(province);
        if (index < 0 || index >= Provinces.provinceNames.length - 1) { // other province
            issuePlacePinyinView.setShowText(getString(R.string.other_english));
            issuePlaceView.setShowText(getString(R.string.other));
            issuePlaceView.showEditOther();
            issuePlacePinyinView.showEditOther();
        } else {
            issuePlaceView.clearEditOther();
            issuePlacePinyinView.clearEditOther();
            issuePlacePinyinView.setShowText(pinyin);
            issuePlaceView.setShowText(province);
        }

        presenter.getPassportInfo().setIssuePlaceCn(issuePlaceView.getShowText());
        presenter.getPassportInfo().setIssuePlacePinyin(issuePlacePinyinView.getShowText());
        updateSubmitState();
    }

    private SelectProvincePinyinDialog.ProvincePinyinSelectCallback getIssuePlacePinyinCallback() {
        if (_issuePlacePinyinCallback == null) {
            _issuePlacePinyinCallback = (place, pinyin) -> onIssuePinyinSelected(place, pinyin);
        }
        return _issuePlacePinyinCallback;
    }

    /**
     * Mirrors onBirthPinyinSelected for the issue place views and fields.
     */
    private void onIssuePinyinSelected(String province, String pinyin) {
        int index = Model.getInstance().getProvinceIndex(province);
        if (index < 0 || index >= Provinces.provinceNames.length - 1) { // other province
            issuePlaceView.showEditOther();
            issuePlacePinyinView.showEditOther();
        } else {
            issuePlaceView.clearEditOther();
            issuePlacePinyinView.clearEditOther();
        }
        issuePlacePinyinView.setShowText(pinyin);
        issuePlaceView.setShowText(province);
        presenter.getPassportInfo().setIssuePlaceCn(issuePlaceView.getShowText());
        presenter.getPassportInfo().setIssuePlacePinyin(issuePlacePinyinView.getShowText());
        updateSubmitState();
    }

    /**
     * Text typed into the open other edit boxes goes straight to the presenter through these
     * callbacks.
     */
    private void setOtherTextCallbacks() {
        birthPlaceView.setOtherTextChengeCallback(value -> onBirthPlaceOtherChanged(value));
        birthPlacePinyinView.setOtherTextChengeCallback(value -> onBirthPlacePinyinOtherChanged(value));
        issuePlaceView.setOtherTextChengeCallback(value -> onIssuePlaceOtherChanged(value));
        issuePlacePinyinView.setOtherTextChengeCallback(value -> onIssuePlacePinyinOtherChanged(value));
    }

    /**
     * Overwrites what the province callbacks stored, so typed text replaces the other label.
     */
    private void onBirthPlaceOtherChanged(String value) {
        presenter.getPassportInfo().setBirthPlaceCn(value);
        updateSubmitState();
    }

    private void onBirthPlacePinyinOtherChanged(String value) {
        presenter.getPassportInfo().setBirthPlacePinyin(value);
        updateSubmitState();
    }

    private void onIssuePlaceOtherChanged(String value) {
        presenter.getPassportInfo().setIssuePlaceCn(value);
        updateSubmitState();
    }

    private void onIssuePlacePinyinOtherChanged(String value) {
        presenter.getPassportInfo().setIssuePlacePinyin(value);
        updateSubmitState();
    }

    /**
     * Card type 1 enables submit only while the data differs from the loadPageData snapshot, so
     * undoing every edit disables it again; other card types enable it after any edit.
     */
    private void updateSubmitState() {
        if (getCardType() == 1) {
            submitButton.setEnabled(presenter.hasDataChanged());
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Bound both to the submit button and to the contract's save(); presenter.validateAndSubmit
     * gets the card type, and the mark*Error, showExpireWarning and showConfirmInfoDialog
     * overrides below are the view side it can call.
     */
    @Click(R.id.submit_passport_info) @Override public void save() {
        String str = presenter.getPassportInfo().getExpireDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SystemClock.currentThreadTimeMillis();
        TimeUtils.string2Millis(str, sdf);
        presenter.validateAndSubmit(cnt, getCardType());
    }

    /**
     * Each hint getter returns the trimmed hint, from the layout for EditTexts and from
     * setHintTexts for float views; getHint() must be non-null for the EditText ones.
     */
    @NonNull @Override public String getSurnamePinyinHint() {
        return surnamePinyin.getHint().toString().trim();
    }

    @NonNull @Override public String getNamePinyinHint() {
        return namePinyin.getHint().toString().trim();
    }

    @NonNull @Override public String getPassportNumberHint() {
        return passportNumber.getHint().toString().trim();
    }

    @NonNull @Override public String getBirthdayHint() {
        return birthdayView.gethintText().trim();
    }

    @NonNull @Override public String getBirthPlaceHint() {
        return birthPlaceView.gethintText().trim();
    }

    @NonNull @Override public String getBirthPlacePinyinHint() {
        return birthPlacePinyinView.gethintText().trim();
    }

    @NonNull @Override public String getIssuePlaceHint() {
        return issuePlaceView.gethintText().trim();
    }

    @NonNull @Override public String getIssuePlacePinyinHint() {
        return issuePlacePinyinView.gethintText().trim();
    }

    @NonNull @Override public String getIssueDateHint() {
        return issueDateView.gethintText().trim();
    }

    @NonNull @Override public String getExpireDateHint() {
        return expireDateView.gethintText().trim();
    }

    @NonNull @Override public String getAuthorityHint() {
        return issueAuthority.getHint().toString().trim();
    }

    @NonNull @Override public String getAuthorityEnHint() {
        return issueAuthorityEn.getHint().toString().trim();
    }

    /**
     * Each marker only recolors and changes no data; for EditTexts the next onTextChanged2 call
     * restores normal colors.
     */
    @Override public void markChineseNameError() {
        chineseLastName.setTextColor(textPinkColor);
        chineseLastName.setHintTextColor(textPinkColor);
        chineseFirstName.setTextColor(textPinkColor);
        chineseFirstName.setHintTextColor(textPinkColor);
    }

    @Override public void markAuthorityEnError() {
        issueAuthorityEn.setTextColor(textPinkColor);
        issueAuthorityEn.setHintTextColor(textPinkColor);
    }

    @Override public void markAuthorityError() {
        issueAuthority.setTextColor(textPinkColor);
        issueAuthority.setHintTextColor(textPinkColor);
    }

    /**
     * Float-view markers use setPinkHighlight, the same highlight the fill methods apply to empty
     * values.
     */
    @Override public void markExpireDateError() {
        expireDateView.setPinkHighlight();
    }

    @Override public void markIssueDateError() {
        issueDateView.setPinkHighlight();
    }

    @Override public void markIssuePlacePinyinError() {
        issuePlacePinyinView.setPinkHighlight();
    }

    @Override public void markIssuePlaceError() {
        issuePlaceView.setPinkHighlight();
    }

    @Override public void markBirthPlacePinyinError() {
        birthPlacePinyinView.setPinkHighlight();
    }

    @Override public void markBirthPlaceError() {
        birthPlaceView.setPinkHighlight();
    }

    @Override public void markBirthdayError() {
        birthdayView.setPinkHighlight();
    }

    @Override public void markPassportNumberError() {
        passportNumber.setTextColor(textPinkColor);
        passportNumber.setHintTextColor(textPinkColor);
    }

    @Override public void markNamePinyinError() {
        namePinyin.setTextColor(textPinkColor);
        namePinyin.setHintTextColor(textPinkColor);
    }

    @Override public void markSurnamePinyinError() {
        surnamePinyin.setTextColor(textPinkColor);
        surnamePinyin.setHintTextColor(textPinkColor);
    }

    /**
     * Both click handlers only record the tap for analytics; nothing is changed or submitted from
     * this dialog.
     */
    @Override public void showExpireWarning() {
        AccountDialogUtils.getInstance()
            .createAccountDialogWithTitle(cnt, "有效期提醒", "该护照有效期将不足6个月，暂不支持办理签证，请更换新护照后重新提交。", "知道了", "", "#333333", "#333333", createAccountDialog -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(createAccountDialog);
            }, createAccountDialog -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(createAccountDialog);
            }, true)
            .show();
    }

    /**
     * Only a retake click with position 4 closes this screen; other positions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void subscribeBitImgReTakePhotoClick(BitImgReTakePhotoClick click) {
        if (click.position == 4) {
            finish();
        }
    }

    /**
     * The delay is in milliseconds; finishing happens later on handler2's looper, and a second
     * call queues a second finish message.
     */
    @Override public void delayFinish(long time) {
        handler2.sendEmptyMessageDelayed(0x0066, time);
    }

    /**
     * Shows the presenter's passport and ID card info together for a final check; the callback
     * hands the dialog's objects to onConfirmInfo.
     */
    @Override public void showConfirmInfoDialog() {
        ConfirmInfoDialog dialog = new ConfirmInfoDialog(cnt);
        dialog.setPassportInfoAndIdCardInfo(true, presenter.getPassportInfo(), presenter.getIdCardInfo());
        dialog.setConfirmInfoDialogCallback((d, passportInfo, idCardInfo) -> onConfirmInfo(d, passportInfo, idCardInfo));
        dialog.show();
    }

    /**
     * Replaces the presenter's data with the dialog's copy and refills the form to show it, then
     * submits before dismissing the dialog.
     */
    private void onConfirmInfo(ConfirmInfoDialog d, PassportInfo passportInfo, IdCardInfo idCardInfo) {
        presenter.setPassportInfo(passportInfo);
        initFields();
        presenter.submitPassportInfo(cnt, getCardType());
        d.dismiss();
    }

    /**
     * A PassportAdd event is handed to the presenter's success handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void subscribePassportAddSuccess(PassportAdd result) {
        presenter.onUploadSuccess();
    }

    /**
     * Only codes 0x19, 0x32 and 0x11 produce a toast on this screen; NetError shows a fixed string
     * while RequestError and ServerError show result.msg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void subscribeNetError(NetError result) {
        if (result.error == 0x19 || result.error == 0x32 || result.error == 0x11) {
            showErrorToast(getString(R.string.net_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void subscribeRequestError(RequestError result) {
        if (result.error == 0x19 || result.error == 0x32 || result.error == 0x11) {
            showErrorToast(result.msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void subscribeServerError(ServerError result) {
        if (result.error == 0x19 || result.error == 0x32 || result.error == 0x11) {
            showErrorToast(result.msg);
        }
    }

    /**
     * Tears down in order: loading indicator, dialogs and their callbacks, EventBus registration,
     * then the presenter, after which events posted on the bus no longer reach this activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        dismissDialogs();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.onDestroy();
    }

    /**
     * Callbacks are cleared so the dialogs keep no path back into this activity, and the dialog
     * fields are nulled; the three date selectors only drop their handlers.
     */
    private void dismissDialogs() {
        if (genderDialog != null) {
            genderDialog.clearCallback();
            genderDialog.dismiss();
            genderDialog = null;
        }
        if (birthPlaceDialog != null) {
            birthPlaceDialog.clearCallback();
            birthPlaceDialog.dismiss();
            birthPlaceDialog = null;
        }
        if (issuePlaceDialog != null) {
            issuePlaceDialog.clearCallback();
            issuePlaceDialog.dismiss();
            issuePlaceDialog = null;
        }
        if (birthPlacePinyinDialog != null) {
            birthPlacePinyinDialog.dismiss();
            birthPlacePinyinDialog.clearCallback();
            birthPlacePinyinDialog = null;
        }
        if (issuePlacePinyinDialog != null) {
            issuePlacePinyinDialog.clearCallback();
            issuePlacePinyinDialog.dismiss();
            issuePlacePinyinDialog = null;
        }
        if (null != expireDateSelector) {
            expireDateSelector.clearHandler();
        }
        if (null != issueDateSelector) {
            issueDateSelector.clearHandler();
        }
        if (null != birthdaySelector) {
            birthdaySelector.clearHandler();
        }
    }

    /**
     * Sets the root view and restores the two params written by onSaveInstanceState; each is
     * copied only when non-null, so a value already delivered by a sticky event is not replaced
     * with null.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.setRootView(this);
        if (savedInstanceState != null) {
            ElecUploadRequestParam param1 = (ElecUploadRequestParam) savedInstanceState.getSerializable("outStateElecUploadRequestParam");
            if (null != param1) {
                this.uploadParam = param1;
            }
            PassportInfo param2 = (PassportInfo) savedInstanceState.getSerializable("outStateApplicantPassportAddParam");
            if (null != param2) {
                applicantPassportAddParam = param2;
            }
        }
    }

    /**
     * Gives the base activity its title bar view.
     */
    @Override protected View titleBarTran() {
        return titleBar;
    }

    /**
     * Either value may be null; both keys match the ones read back in onCreate.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putSerializable("outStateApplicantPassportAddParam", applicantPassportAddParam);
            outState.putSerializable("outStateElecUploadRequestParam", uploadParam);
        }
    }

    /**
     * Carries a result code, a message and the saved PassportInfo together as one event object.
     */
    public static class PassportInfoAddSuccessEvent {
        public int code;
        public String message;
        public PassportInfo info;

        public PassportInfoAddSuccessEvent(int code, String message, PassportInfo info) {
            this.code = code;
            this.message = message;
            this.info = info;
        }
    }
}
