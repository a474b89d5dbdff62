/*
 * Shows the photo of the front of an identity card beside editable fields for name, card number,
 * gender, nation, birthday and address, and keeps those fields in step with the card info held by
 * IdCardFrontInfoPresenter. Each text watcher, picker callback and confirm-dialog callback writes
 * its value into presenter.getIdCardInfo() and then recomputes the save button. Saving, uploading
 * and the changed-data check are left to the presenter. Intent extras choose the mode: uiFunction
 * 0 for first entry and 1 for changing data, where changeDataStatus 0, 1 or 2 sets up the title
 * bar and the save button and decides whether fields can be edited. EventBus delivers the upload
 * parameter, the uploaded image URL, the add result and error events. init runs before the views
 * are bound, and setupTitleBar and then initViews run once they are.
 */
package com.caltarel.ui.activity.dataupload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.blankj.utilcode.util.TextUtil;
import com.bumptech.glide.Glide;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BaseOCRActivity;
import com.caltarel.bean.event.BitImgReTakePhotoClick;
import com.caltarel.bean.event.NetError;
import com.caltarel.bean.event.RequestError;
import com.caltarel.bean.event.ServerError;
import com.caltarel.bean.param.ElecUploadRequestParam;
import com.caltarel.bean.result.PassportInfo;
import com.caltarel.bean.result.archives.IdCardInfo;
import com.caltarel.bean.result.uploadbean.YunElecUploadRequest;
import com.caltarel.bean.result.user.applicant.IdCardAdd;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.contract.ocr.IIdCardFrontInfoContract;
import com.caltarel.mvp.presenter.IdCardFrontInfoPresenter;
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity;
import com.caltarel.ui.dialog.ConfirmInfoDialog;
import com.caltarel.ui.dialog.NationSelectDialog;
import com.caltarel.ui.dialog.SelectGenderDialog;
import com.caltarel.ui.dialog.timeselector.TimeSelector;
import com.caltarel.ui.view.EditFloatView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.EditTextViewUtils;
import com.caltarel.utils.ViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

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

@SuppressLint("Registered")
@EActivity(R.layout.act_id_card_info_front)
public class IdCardFrontInfoActivity extends BaseOCRActivity implements IIdCardFrontInfoContract.View {
    @ViewById(R.id.id_card_info_front_title)
    TitleBarView titleBar;

    @ViewById(R.id.image_show_id_card_info_front)
    ImageView imageShow;

    @ViewById(R.id.id_card_front_scroll_view)
    ScrollView scrollView;

    @ViewById(R.id.person_name)
    EditText personNameEdit;

    @ViewById(R.id.id_card_number)
    EditText idCardNumberEdit;

    @ViewById(R.id.gender)
    EditFloatView genderView;

    @ViewById(R.id.nation)
    EditFloatView nationView;

    @ViewById(R.id.birthday)
    EditFloatView birthdayView;

    @ViewById(R.id.address)
    EditText addressEdit;

    @ViewById(R.id.save_id_card_info)
    Button saveButton;

    private IdCardFrontInfoPresenter presenter;
    private SelectGenderDialog genderDialog;
    private NationSelectDialog nationDialog;
    private TimeSelector timeSelector;
    private ElecUploadRequestParam elecUploadRequestParam;

    private SelectGenderDialog.GenderSelectCallback genderCallback;
    private NationSelectDialog.NationSelectCallback nationCallback;
    private TimeSelector.ResultHandler birthdayResultHandler;
    private View.OnClickListener leftClickListener;

    /**
     * Opens the screen in mode 0. No changeDataStatus extra is put, so getChangeDataStatus() reads
     * its default of 0, and the pickers and text fields stay editable.
     */
    public static void start(Context context, IdCardInfo cardInfo, String imgUrl) {
        Intent intent = new Intent(context, IdCardFrontInfoActivity_.class);
        intent.putExtra("extraCardInfo", cardInfo);
        intent.putExtra("uiFunction", 0);
        intent.putExtra("imgUrl", imgUrl);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in mode 1 with the given status. setupTitleBar, the picker click handlers,
     * lockEditTextsIfNeeded and onLeftClick all read that status back from the intent.
     */
    public static void startForChange(Context context, IdCardInfo cardInfo, String imgUrl, int status) {
        Intent intent = new Intent(context, IdCardFrontInfoActivity_.class);
        intent.putExtra("extraCardInfo", cardInfo);
        intent.putExtra("uiFunction", 1);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("changeDataStatus", status);
        context.startActivity(intent);
    }

    /**
     * Runs from the generated subclass before super.onCreate and before any view is bound, so it
     * must not touch views. The presenter is created before register because register hands any
     * pending sticky ElecUploadRequestParam straight to subscribeElecRequestParam, which forwards
     * it only when presenter is non-null; the following null check passes that value on again.
     */
    @AfterInject
    public void init() {
        presenter = new IdCardFrontInfoPresenter(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IdCardInfo cardInfo = (IdCardInfo) getIntent().getSerializableExtra("extraCardInfo");
        presenter.setRootView(this);
        if (elecUploadRequestParam != null) {
            presenter.setUploadParam(elecUploadRequestParam);
        }
        presenter.setIdCardFrontInfo(cardInfo);
    }

    /**
     * The generated onViewChanged calls this before initViews.
     */
    @AfterViews
    public void setupTitleBar() {
        switch (getIntent().getIntExtra("uiFunction", 0)) {
            case 0:
                // Mode 0: the left button goes through onBackClick to presenter.onCancelClick, and
                // the right button finishes the screen.
                titleBar.setOnLeftButtonClickListener(getLeftClickListener());
                titleBar.setOnRightButtonClickListener(new FinishActClickListener(this));
                break;
            case 1:
                int status = getChangeDataStatus();
                // Status 0 or 1 turns the right button into a re-upload action that shares the
                // cached left click listener, so it also calls presenter.onCancelClick. Status 2
                // hides the right button, and any other value leaves it as the layout set it.
                switch (status) {
                    case 0:
                    case 1:
                        titleBar.setLeftImage(R.drawable.selector_nav_back_black);
                        titleBar.setRightText("重新上传");
                        titleBar.setOnRightButtonClickListener(getLeftClickListener());
                        break;
                    case 2:
                        titleBar.setRightText("");
                        titleBar.setRightVisible(false);
                        break;
                }
                titleBar.setLeftImage(R.drawable.selector_nav_back_black);
                // In mode 1 this replaces the left handler: status 1 finishes at once, and every
                // other status goes through the unsaved-changes check in handleBack.
                titleBar.setOnLeftButtonClickListener(view -> onLeftClick(status, view));

                if (status == 2 || status == 1) {
                    saveButton.setVisibility(View.GONE);
                } else if (status == 0) {
                    saveButton.setVisibility(View.VISIBLE);
                    // initViews runs after this, and its fillIdCardInfo fires a text watcher for
                    // each non-empty text field, each of which calls updateSaveButton. The
                    // disabled state therefore lasts only if that recomputation keeps it. A status
                    // other than 0, 1 or 2 leaves the button untouched.
                    saveButton.setEnabled(false);
                }
                break;
        }
    }

    @SensorsDataInstrumented
    private void onLeftClick(int status, View view) {
        if (status == 1) {
            finish();
        } else {
            handleBack();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private int getChangeDataStatus() {
        return getIntent().getIntExtra("changeDataStatus", 0);
    }

    /**
     * Finishes directly when the presenter reports no change; otherwise the inherited
     * showSaveDialog decides what happens. Used by the mode-1 left button and by onBackPressed in
     * mode 1.
     */
    private void handleBack() {
        if (presenter.isDataChanged()) {
            // 修改过数据
            showSaveDialog();
        } else {
            finish();
        }
    }

    /**
     * Runs after setupTitleBar with the text watchers already attached, so fillIdCardInfo also
     * updates the card info and the save button. Focusing an invalid field happens only for card
     * type 0. saveOriginalInfo comes after both the fill and the focus step, so it runs against
     * the card info as those steps leave it.
     */
    @AfterViews
    public void initViews() {
        // 显示身份证照片
        Glide.with(BaseApplication.getAppContext())
                .load(getImgUrl())
                .into(imageShow);

        // 填充身份证信息
        fillIdCardInfo();
        ViewUtils.setupTextInput(cnt, personNameEdit);
        ViewUtils.setupTextInput(cnt, addressEdit);
        if (getCardType() == 0) {
            presenter.focusInvalidField(cnt, personNameEdit, idCardNumberEdit, genderView, nationView, birthdayView, addressEdit, scrollView);
        }
        presenter.saveOriginalInfo();

        lockEditTextsIfNeeded();
    }

    public String getImgUrl() {
        return getIntent().getStringExtra("imgUrl");
    }

    /**
     * Text fields become read-only only for card type 1 with status 1 or 2. The gender, nation and
     * birthday pickers check the status alone, so for other card types those statuses still block
     * the pickers but leave the text fields editable.
     */
    private void lockEditTextsIfNeeded() {
        int status = getChangeDataStatus();
        boolean isReadOnly = getCardType() == 1 && (status == 2 || status == 1);
        if (isReadOnly) {
            EditTextViewUtils.disableFocus(personNameEdit);
            EditTextViewUtils.disableFocus(idCardNumberEdit);
            EditTextViewUtils.disableFocus(addressEdit);
        }
    }

    /**
     * The setText and setShowText calls below fire the text-change handlers. Those write the same
     * values back into the presenter's card info and recompute the save button. A field for which
     * TextUtil.isEmpty is true is skipped, so its view keeps whatever it showed before.
     */
    private void fillIdCardInfo() {
        String fullName = presenter.getIdCardInfo().getFullname();
        String address = presenter.getIdCardInfo().getAddress();
        String birthday = presenter.getIdCardInfo().getBirthday();
        String idNo = presenter.getIdCardInfo().getIdNo();
        String nation = presenter.getIdCardInfo().getNation();
        String gender = presenter.getIdCardInfo().getGenderStr();

        birthdayView.setHintText("出生日期");
        nationView.setHintText("民族");
        genderView.setHintText("性别");
        if (!TextUtil.isEmpty(fullName)) {
            personNameEdit.setText(fullName);
        }
        if (!TextUtil.isEmpty(address)) {
            addressEdit.setText(address);
        }
        if (!TextUtil.isEmpty(birthday)) {
            // The stored birthday is yyyy-MM-dd and is shown as yyyy年MM月dd日, the reverse of the
            // conversion in onBirthdaySelected. birthdayView has no text watcher, so the card info
            // keeps its yyyy-MM-dd value.
            birthday = DateUtils.convertDateFormat(birthday, "yyyy-MM-dd", "yyyy年MM月dd日");
            birthdayView.setShowText(birthday);
        }
        if (!TextUtil.isEmpty(idNo)) {
            idCardNumberEdit.setText(idNo);
        }
        if (!TextUtil.isEmpty(nation)) {
            nationView.setShowText(nation);
        }
        if (!TextUtil.isEmpty(gender)) {
            genderView.setShowText(gender);
        }
    }

    @Click(R.id.image_show_id_card_info_front)
    public void imageShowClick(View view) {
        SingleBigImageActivity.openImage(this, getImgUrl(), view, true);
    }

    /**
     * Does nothing for status 1 or 2. The dialog is built on first use and then reused, so its
     * starting gender is taken from the card info only at that first open; later opens do not
     * reset it.
     */
    @Click(R.id.gender)
    public void onGenderClick() {
        if (getChangeDataStatus() == 2 || getChangeDataStatus() == 1) {
            return;
        }
        if (genderDialog == null) {
            genderDialog = new SelectGenderDialog(this);
            String gender = presenter.getIdCardInfo().getGenderStr();
            genderDialog.setGender(gender);
            genderDialog.setGenderSelectCallback(getGenderCallback());
        }
        genderDialog.show();
    }

    @Click(R.id.birthday)
    public void onBirthdayClick() {
        if (getChangeDataStatus() == 2 || getChangeDataStatus() == 1) {
            return;
        }
        if (timeSelector == null) {
            // 可选的最早日期为当前时间往前 36000 天
            Date date = new Date();
            // 36000 days × 86,400,000 ms per day = 3,110,400,000,000 ms. Both bounds are taken
            // from the time of the first open and kept, because the selector is reused.
            long minTime = date.getTime() - 3110400000000L;
            Calendar birthdayCalendar = presenter.getBirthdayCalendar();
            // The selector starts at the presenter's birthday calendar, formatted as yyyy-MM-dd
            // like the two bounds.
            String birthday = DateUtils.formatDate(birthdayCalendar.getTime().getTime(), "yyyy-MM-dd");
            timeSelector = new TimeSelector(cnt, getBirthdayResultHandler(), DateUtils.formatDate(minTime, "yyyy-MM-dd")
                    , DateUtils.formatDate(date.getTime(), "yyyy-MM-dd"), birthday, false);
            timeSelector.setTitleName(getString(R.string.select_birthday_text));
        }
        timeSelector.show();
    }

    @Click(R.id.nation)
    public void onNationClick() {
        // Uses the same status guard and build-once rule as onGenderClick, and seeds the dialog
        // with the card's nation only on the first open.
        if (getChangeDataStatus() == 2 || getChangeDataStatus() == 1) {
            return;
        }
        if (nationDialog == null) {
            nationDialog = new NationSelectDialog(this);
            String nation = presenter.getIdCardInfo().getNation();
            nationDialog.setNation(nation);
            nationDialog.setNationSelectCallback(getNationCallback());
        }
        nationDialog.show();
    }

    /**
     * Fires for typing and for the setText calls in fillIdCardInfo alike. The value, even an empty
     * one, is written into the card info before the save button is recomputed. An empty name turns
     * both text and hint pink, and a non-empty one restores the normal colours.
     */
    @TextChange(R.id.person_name)
    protected void onNameTextChanged() {
        String value = personNameEdit.getText().toString();
        presenter.getIdCardInfo().setFullname(value);
        if (TextUtil.isEmpty(value)) {
            personNameEdit.setHintTextColor(textPinkColor);
            personNameEdit.setTextColor(textPinkColor);
        } else {
            personNameEdit.setTextColor(mainTextColor);
            personNameEdit.setHintTextColor(secondTextColor);
        }
        updateSaveButton();
    }

    /**
     * Follows the same pattern as onNameTextChanged, for the card number.
     */
    @TextChange(R.id.id_card_number)
    protected void onIdNoTextChanged() {
        String value = idCardNumberEdit.getText().toString();
        presenter.getIdCardInfo().setIdNo(value);
        if (TextUtil.isEmpty(value)) {
            idCardNumberEdit.setTextColor(textPinkColor);
            idCardNumberEdit.setHintTextColor(textPinkColor);
        } else {
            idCardNumberEdit.setTextColor(mainTextColor);
            idCardNumberEdit.setHintTextColor(secondTextColor);
        }
        updateSaveButton();
    }

    @TextChange(R.id.address)
    protected void onAddressTextChanged() {
        String value = addressEdit.getText().toString();
        presenter.getIdCardInfo().setAddress(value);
        if (TextUtil.isEmpty(value)) {
            addressEdit.setTextColor(textPinkColor);
            addressEdit.setHintTextColor(textPinkColor);
        } else {
            addressEdit.setTextColor(mainTextColor);
            addressEdit.setHintTextColor(secondTextColor);
        }
        updateSaveButton();
    }

    /**
     * Passes the mode from the intent to presenter.submit, so submission knows whether this is
     * first entry (0) or a change (1).
     */
    @Click(R.id.save_id_card_info)
    @Override
    public void save() {
        presenter.submit(this, getIntent().getIntExtra("uiFunction", 0));
    }

    /**
     * Sticky, so a parameter posted before this screen registers is delivered during register in
     * init, on the registering thread. On recreation, the value restored in onCreate is set after
     * this one and replaces it.
     */
    @Subscribe(sticky = true)
    public void subscribeElecRequestParam(ElecUploadRequestParam param) {
        this.elecUploadRequestParam = param;
        if (null != presenter) {
            presenter.setUploadParam(elecUploadRequestParam);
        }
    }

    /*******************************************图片上传部分************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeYunElecUploadRequestBody(YunElecUploadRequest request) {
        // Runs on the main thread and forwards the uploaded image's URL to
        // presenter.uploadFrontImage.
        onUploadUrlReceived(request.getUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeBitImgReTakePhotoClick(BitImgReTakePhotoClick photoClick) {
        // Only the event with position 6 closes this screen; all others are ignored.
        if (photoClick.position == 6) {
            this.finish();
        }
    }

    public void onUploadUrlReceived(String url) {
        presenter.uploadFrontImage(this, url);
    }

    /**
     * ASYNC mode runs this on a background thread, so presenter.onUploadSuccess is called off the
     * main thread and cannot touch views directly from here.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void subscribeIdCardAddSuccessEvent(IdCardAdd result) {
        presenter.onUploadSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeNetError(NetError error) {
        // Only errors with code 17, 50 or 23 show a toast, here with a fixed network message;
        // every other code is ignored.
        if (error.error == 17 || error.error == 50 || error.error == 23) {
            showErrorToast(getString(R.string.net_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeServerError(ServerError error) {
        // Uses the same code filter, but the toast shows the error's own msg;
        // subscribeRequestError below does likewise.
        if (error.error == 17 || error.error == 50 || error.error == 23) {
            showErrorToast(error.msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeRequestError(RequestError error) {
        if (error.error == 17 || error.error == 50 || error.error == 23) {
            showErrorToast(error.msg);
        }
    }

    /***************************************点击事件回调创建部分************************/
    private View.OnClickListener getLeftClickListener() {
        // Created once and cached, so the same listener instance serves the left button in mode 0
        // and the right button for statuses 0 and 1.
        if (leftClickListener == null) {
            leftClickListener = view -> onBackClick(view);
        }
        return leftClickListener;
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        presenter.onCancelClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private SelectGenderDialog.GenderSelectCallback getGenderCallback() {
        // Lazily created and reused across dialog openings, as the nation and birthday getters
        // below also are.
        if (genderCallback == null) {
            genderCallback = gender -> onGenderSelected(gender);
        }
        return genderCallback;
    }

    /**
     * Picker values have no text watcher behind them, so this writes both the view and the card
     * info directly before recomputing the button.
     */
    private void onGenderSelected(String gender) {
        genderView.setShowText(gender);
        presenter.getIdCardInfo().setGenderStr(gender);
        updateSaveButton();
    }

    private NationSelectDialog.NationSelectCallback getNationCallback() {
        if (nationCallback == null) {
            nationCallback = nation -> onNationSelected(nation);
        }
        return nationCallback;
    }

    private void onNationSelected(String nation) {
        nationView.setShowText(nation);
        presenter.getIdCardInfo().setNation(nation);
        updateSaveButton();
    }

    private TimeSelector.ResultHandler getBirthdayResultHandler() {
        if (birthdayResultHandler == null) {
            birthdayResultHandler = (time, selectType) -> onBirthdaySelected(time, selectType);
        }
        return birthdayResultHandler;
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1: 5 March 1990 has MONTH 2, giving month 3. The
     * date is shown in yyyy年MM月dd日 form and stored as yyyy-MM-dd, the format fillIdCardInfo reads.
     */
    private void onBirthdaySelected(Calendar time, int selectType) {
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH) + 1;
        int day = time.get(Calendar.DAY_OF_MONTH);
        String showBirthday = DateUtils.formatChineseDate(year, month, day);
        String givenBirthday = DateUtils.convertDateFormat(showBirthday, "yyyy年MM月dd日", "yyyy-MM-dd");

        birthdayView.setShowText(showBirthday);
        presenter.getIdCardInfo().setBirthday(givenBirthday);
        updateSaveButton();
    }

    /***************************************系统回调部分****************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed screen. The dialogs are dismissed
        // and their callbacks, which point back into this activity, are cleared; the presenter is
        // told last.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (genderDialog != null) {
            genderDialog.dismiss();
            genderDialog.clearCallback();
            genderDialog = null;
        }
        if (nationDialog != null) {
            nationDialog.dismiss();
            nationDialog.clearCallback();
            nationDialog = null;
        }

        presenter.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on a first launch, so only a recreated screen restores the
        // parameter.
        if (savedInstanceState != null) {
            ElecUploadRequestParam param = (ElecUploadRequestParam) savedInstanceState.getSerializable("elecUploadRequestParam");
            if (null != param) {
                // This runs after init(), because the generated subclass calls init() before
                // super.onCreate. The restored value is kept in the field, handed to the presenter,
                // and written out again by onSaveInstanceState.
                elecUploadRequestParam = param;
                if (null != presenter) {
                    presenter.setUploadParam(elecUploadRequestParam);
                }
            }
        }
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Writes the field even when it is null; onCreate skips a null value on restore.
            outState.putSerializable("elecUploadRequestParam", elecUploadRequestParam);
        }
    }

    /**
     * These contract callbacks mark a field as needing attention. Text fields get pink text and
     * hint, and the float views get their own pink highlight.
     */
    @Override
    public void highlightPersonName() {
        personNameEdit.setTextColor(textPinkColor);
        personNameEdit.setHintTextColor(textPinkColor);
    }

    @Override
    public void highlightIdCardNumber() {
        idCardNumberEdit.setTextColor(textPinkColor);
        idCardNumberEdit.setHintTextColor(textPinkColor);
    }

    @Override
    public void highlightGender() {
        genderView.setPinkHighlight();
    }

    @Override
    public void highlightNation() {
        nationView.setPinkHighlight();
    }

    @Override
    public void highlightBirthday() {
        birthdayView.setPinkHighlight();
    }

    @Override
    public void highlightAddress() {
        addressEdit.setTextColor(textPinkColor);
        addressEdit.setHintTextColor(textPinkColor);
    }

    @Override
    public void delayFocusMessage(long delay) {
        // Posts an empty message with what 102 to the inherited handler after the given delay in
        // milliseconds.
        handler.sendEmptyMessageDelayed(102, delay);
    }

    @Override
    public void showConfirmInfoDialog() {
        ConfirmInfoDialog dialog = new ConfirmInfoDialog(cnt);
        IdCardInfo mCardInfo = presenter.getIdCardInfo();
        dialog.setPassportInfoAndIdCardInfo(false, presenter.getPassportInfo(), mCardInfo);
        dialog.setConfirmInfoDialogCallback((mDialog, passportInfo, mCardInfo1) -> applyConfirmedInfo(mDialog, passportInfo, mCardInfo1));
        dialog.show();
    }

    /**
     * Copies only name, birthday and gender from the confirmed card info. It then refills the
     * views, which runs the text watchers again, before uploading with the current card type and
     * closing the dialog.
     */
    private void applyConfirmedInfo(ConfirmInfoDialog dialog, PassportInfo passportInfo, IdCardInfo mCardInfo) {
        presenter.getIdCardInfo().setFullname(mCardInfo.getFullname());
        presenter.getIdCardInfo().setBirthday(mCardInfo.getBirthday());
        presenter.getIdCardInfo().setGender(mCardInfo.getGender());
        fillIdCardInfo();
        presenter.uploadImage(getCardType(), cnt);
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // In mode 1 system back goes through the unsaved-changes check whatever the status,
        // whereas the mode-1 left button finishes directly for status 1.
        if (getIntent().getIntExtra("uiFunction", 0) == 1) {
            handleBack();
        } else {
            super.onBackPressed();
        }
    }

    private void updateSaveButton() {
        // For card type 1 the button is enabled only when the presenter reports changes; every
        // other card type keeps it enabled, even with empty fields.
        if (getCardType() == 1) {
            saveButton.setEnabled(presenter.isDataChanged());
        } else {
            saveButton.setEnabled(true);
        }
    }

    public static class IdCardFrontClickEvent {

    }

    /**
     * Carries a result code, message and card info as an event payload; nothing in this class
     * posts it or subscribes to it.
     */
    public static class IdCardFrontInfoAddSuccess {
        public int code;
        public String message;
        public IdCardInfo cardInfo;

        public IdCardFrontInfoAddSuccess(int code, String message, IdCardInfo cardInfo) {
            this.code = code;
            this.message = message;
            this.cardInfo = cardInfo;
        }
    }
}
