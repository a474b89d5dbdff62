/*
 * Shows the back of an ID card next to editable fields for issuing authority, issue date and
 * expiry date, and passes edits, uploads and submission to IdCardBackInfoPresenter. The mode read
 * through getCardType is 0 or 1. In mode 1, changeDataStatus 0 keeps the fields editable, while 1
 * and 2 make the screen read-only. Each edit writes straight into the presenter's IdCardInfo and
 * then calls updateSaveButton, which in mode 1 compares against the snapshot taken in initViews.
 * EventBus delivers the upload parameters, the uploaded image URL, success and error events from
 * initData until onDestroy.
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
import com.caltarel.bean.result.archives.IdCardInfo;
import com.caltarel.bean.result.uploadbean.YunElecUploadRequest;
import com.caltarel.bean.result.user.applicant.IdCardAdd;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.contract.ocr.IIdCardBackInfoContract;
import com.caltarel.mvp.presenter.IdCardBackInfoPresenter;
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity;
import com.caltarel.ui.dialog.timeselector.TimeSelector;
import com.caltarel.ui.view.EditFloatView;
import com.caltarel.ui.view.LongTimeEditView;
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

/**
 * describe:
 * 身份证反面信息界面
 *
 */
@SuppressLint("Registered")
@EActivity(R.layout.act_id_card_info_back)
public class IdCardBackInfoActivity
        extends BaseOCRActivity
        implements IIdCardBackInfoContract.View {

    private static final String TAG = "IdCardBackInfoActivity";

    @ViewById(R.id.id_card_info_back_title)
    TitleBarView titleBar;
    @ViewById(R.id.image_show_id_card_info_back)
    ImageView idCardImage;
    @ViewById(R.id.ocr_scroll_view)
    ScrollView scrollView;
    @ViewById(R.id.issue_authority)
    EditText issueAuthorityInput;
    @ViewById(R.id.issue_time_start)
    EditFloatView issueTimeStartView;
    @ViewById(R.id.expire_date)
    LongTimeEditView expireDateView;
    @ViewById(R.id.save_id_card_info)
    Button saveButton;

    /**
     * Created in initData before the EventBus registration, so the sticky upload-param event
     * replayed during register already finds it non-null.
     */
    private IdCardBackInfoPresenter presenter;
    /**
     * Latest upload parameters, taken from the sticky event or from saved state. It may be null
     * and is written to the instance bundle in onSaveInstanceState.
     */
    private ElecUploadRequestParam elecRequestParam;

    /**
     * Built lazily on first open and then reused, so each selector's range and initial selection
     * are fixed at that first open.
     */
    private TimeSelector issueTimeSelector;
    private TimeSelector expireTimeSelector;

    /**
     * Cached method references, so each selector is built with a single handler instance.
     */
    private TimeSelector.ResultHandler issueResultHandler;
    private TimeSelector.ResultHandler expireResultHandler;

    /**
     * Shared by the left button in mode 0 and by the right button in mode 1 for status 0 or 1. In
     * every case it routes to presenter.onCancelClick.
     */
    View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            presenter.onCancelClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Launches in mode 0 and sets no changeDataStatus extra, so getChangeDataStatus reads its
     * default 0 and the read-only checks never trigger.
     */
    public static void start(Context context, IdCardInfo idCardInfo, String url) {
        Intent intent = new Intent(context, IdCardBackInfoActivity_.class);
        intent.putExtra("extraIdCardBackInfo", idCardInfo);
        intent.putExtra("imgUrl", url);
        intent.putExtra("uiFunction", 0);
        context.startActivity(intent);
    }

    /**
     * Launches in mode 1. Status 0 keeps the fields editable, 1 and 2 make the screen read-only,
     * and 1 also lets the left button close without the save prompt.
     */
    public static void startWithChangeStatus(Context context, IdCardInfo idCardInfo, String url,
                                             int changeDataStatus) {
        Intent intent = new Intent(context, IdCardBackInfoActivity_.class);
        intent.putExtra("extraIdCardBackInfo", idCardInfo);
        intent.putExtra("imgUrl", url);
        intent.putExtra("uiFunction", 1);
        intent.putExtra("changeDataStatus", changeDataStatus);
        context.startActivity(intent);
    }


    /**
     * Runs before the superclass onCreate body, so no views are bound yet. Registering replays any
     * sticky ElecUploadRequestParam into gainElecRequestParam before the null check below runs.
     */
    @AfterInject
    public void initData() {
        presenter = new IdCardBackInfoPresenter(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IdCardInfo idCardInfo = (IdCardInfo) getIntent().getSerializableExtra(
                "extraIdCardBackInfo");
        if (elecRequestParam != null) {
            presenter.setUploadParam(elecRequestParam);
        }
        presenter.setIdCardBackInfo(idCardInfo);
    }

    /**
     * Sticky with the default posting thread, so it is delivered once at registration as well as
     * for later posts. The null check covers a delivery that arrives before presenter exists.
     */
    @Subscribe(sticky = true)
    public void gainElecRequestParam(ElecUploadRequestParam param) {
        elecRequestParam = param;
        if (presenter != null) {
            presenter.setUploadParam(elecRequestParam);
        }
    }

    /**
     * Runs before initViews. In mode 1, status 0 or 1 shows a right label wired to onCancelClick,
     * and status 2 hides the right button. Save is hidden for 1 and 2, and for 0 it is shown
     * disabled until updateSaveButton enables it. Any other status leaves both the title bar and
     * the save button untouched.
     */
    @AfterViews
    public void setupTitleBar() {
        int uiFunction = getCardType();
        if (uiFunction == 0) {
            titleBar.setOnLeftButtonClickListener(leftClickListener);
            titleBar.setOnRightButtonClickListener(new FinishActClickListener(this));
        } else if (uiFunction == 1) {
            final int dataStatus = getChangeDataStatus();
            switch (dataStatus) {
                case 0:
                case 1:
                    titleBar.setRightText("重新上传");
                    titleBar.setOnRightButtonClickListener(leftClickListener);
                    break;
                case 2:
                    titleBar.setRightText("");
                    titleBar.setRightVisible(false);
                    break;
                default:
                    break;
            }
            //返回与关闭图标统一
            titleBar.setLeftImage(R.drawable.selector_nav_back_black);
            titleBar.setOnLeftButtonClickListener(view -> {
                // Status 1 is read-only, so there is nothing to save and the left button closes
                // without a prompt.
                if (dataStatus == 1) {
                    finish();
                } else {
                    handleBack();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            //按状态隐去或禁用保存按钮
            switch (dataStatus) {
                case 1:
                case 2:
                    saveButton.setVisibility(View.GONE);
                    break;
                case 0:
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Defaults to 0 when the extra is absent, as it is after start().
     */
    private int getChangeDataStatus() {
        return getIntent().getIntExtra(
                "changeDataStatus", 0);
    }

    /**
     * Mode 0 keeps the platform back behaviour. Any other mode goes through handleBack and may
     * prompt to save.
     */
    @Override
    public void onBackPressed() {
        if (getCardType() == 0) {
            super.onBackPressed();
        } else {
            handleBack();
        }
    }

    /**
     * 处理back事件
     * 数据是否有改变
     * 有改变的话，弹出保存对话框，没有改变的话，直接关闭
     */
    public void handleBack() {
        if (presenter.isDataChanged()) {
            showSaveDialog();
        } else {
            finish();
        }
    }

    /**
     * Order matters here. Values written while binding, including the long-term flag from
     * initExpireDate and the trimmed authority from the text watcher fired by setText, land before
     * saveOriginalInfo, so they belong to the snapshot and do not count as changes.
     */
    @AfterViews
    public void initViews() {
        // Loaded with the application context, so the Glide request is not tied to this activity's
        // lifecycle.
        Glide.with(BaseApplication.getAppContext()).load(getImgUrl()).into(idCardImage);
        setHintTexts();
        bindIdCardInfo();
        //保存原始数据，供对比
        presenter.saveOriginalInfo();

        bindOcrFields();
        //只读状态下禁止编辑
        disableEditIfReadOnly();
    }

    public String getImgUrl() {
        return getIntent().getStringExtra("imgUrl");
    }

    /**
     * Only mode 0 passes the fields and the scroll view to presenter.focusInvalidField.
     */
    private void bindOcrFields() {
        if (getCardType() == 0) {
            presenter.focusInvalidField(cnt, issueAuthorityInput, issueTimeStartView,
                    expireDateView, scrollView);
        }
    }

    /**
     * Setting issueAuthorityInput here fires onAuthorityTextChanged, which writes the trimmed text
     * back into the same IdCardInfo and recolours the field.
     */
    private void bindIdCardInfo() {
        issueAuthorityInput.setText(presenter.getIdCardInfo().getIssueAuthority());
        issueTimeStartView.setShowText(presenter.getIdCardInfo().getIssueStartShow());
        initExpireDate();
        expireDateView.setEditContainerClickListener(
                new LongTimeEditView.OnEditContainerClickListener() {
                    @Override
                    public void onEditContainerClick(LongTimeEditView longTimeEditView) {
                        showExpireTimeSelector();
                    }

                    @Override
                    public void onCheckBoxChanged(boolean isChecked) {
                        // Updates the presenter's long-term flag before the save button state is
                        // recomputed.
                        presenter.setLongTime(isChecked);
                        updateSaveButton();
                    }
                });
        ViewUtils.setupTextInput(cnt, issueAuthorityInput);
    }

    private void setHintTexts() {
        issueTimeStartView.setHintText("签发日期");
        expireDateView.setHintEditTextShow("有效期至");
    }

    /**
     * Only mode 1 with status 1 or 2 locks fields. The issue date view stays enabled, but
     * showIssueTimeSelector returns early for those statuses.
     */
    private void disableEditIfReadOnly() {
        if (getCardType() == 1) {
            if (getChangeDataStatus() == 2
                    || getChangeDataStatus() == 1) {
                EditTextViewUtils.disableFocus(issueAuthorityInput);
                expireDateView.setEnabled(false);
            }
        }
    }

    /**
     * The long-term flag is pushed into the presenter before the checkbox is set. In the long-term
     * case, the stored expiry text is replaced by today's date in yyyy年MM月dd日 form.
     */
    private void initExpireDate() {
        expireDateView.setEidtTextShow(presenter.getIdCardInfo().getExpireEndShow());
        presenter.setLongTime(presenter.isExpireLongTerm());
        //长期的情况 拿到当前时间 设置下
        if (presenter.isExpireLongTerm()) {
            long timestamp = Calendar.getInstance().getTimeInMillis();
            String expireStrTime = DateUtils.formatDate(Long.valueOf(timestamp), "yyyy年MM月dd日");
            expireDateView.setEidtTextShow(expireStrTime);
        }
        expireDateView.setCheck(presenter.isExpireLongTerm());
    }

    @Click(R.id.image_show_id_card_info_back)
    public void imageShowClick(View view) {
        SingleBigImageActivity.openImage(this, getImgUrl(), view, true);
    }

    /**
     * Returns early for status 1 or 2. The selectable range runs from 3110400000000 ms before now
     * up to now, and the initial selection is the presenter's issue date as of the first open.
     */
    @Click(R.id.issue_time_start)
    public void showIssueTimeSelector() {
        if (getChangeDataStatus() == 2
                || getChangeDataStatus() == 1) {
            return;
        }
        if (issueTimeSelector == null) {
            Calendar calendar = presenter.getIssueDateCalendar();
            Date date = new Date();
            issueTimeSelector = new TimeSelector(cnt, getIssueResultHandler(), DateUtils.formatDate(
                    Long.valueOf(date.getTime() - 3110400000000L), "yyyy-MM-dd"),
                    DateUtils.formatDate(Long.valueOf(date.getTime()), "yyyy-MM-dd"),
                    DateUtils.formatDate(Long.valueOf(calendar.getTime().getTime()), "yyyy-MM-dd"), false);
            issueTimeSelector.setTitleName(getString(R.string.select_issue_time));
        }
        issueTimeSelector.show();
    }

    /**
     * Built like the issue selector, but the range runs forward from now to the same offset after
     * now, starting at the presenter's expiry date. There is no read-only check here because
     * expireDateView is disabled instead.
     */
    public void showExpireTimeSelector() {
        if (expireTimeSelector == null) {
            Calendar calendar = presenter.getExpireDateCalendar();
            Date date = new Date();
            expireTimeSelector = new TimeSelector(cnt, getExpireResultHandler(), DateUtils.formatDate(
                    Long.valueOf(date.getTime()), "yyyy-MM-dd"),
                    DateUtils.formatDate(Long.valueOf(date.getTime() + 3110400000000L), "yyyy-MM-dd"),
                    DateUtils.formatDate(Long.valueOf(calendar.getTime().getTime()), "yyyy-MM-dd"), false);
            expireTimeSelector.setTitleName(getString(R.string.please_select_expire_time));
        }
        expireTimeSelector.show();
    }

    private TimeSelector.ResultHandler getIssueResultHandler() {
        if (issueResultHandler == null) {
            issueResultHandler = this::onIssueDateSelected;
        }
        return issueResultHandler;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1: MONTH 0 with DAY_OF_MONTH 5 gives month 1, day
     * 5. The display string is parsed back with the yyyy年MM月dd日 pattern to get the yyyy-MM-dd
     * value stored on IdCardInfo, so formatChineseDate must produce that layout.
     */
    private void onIssueDateSelected(Calendar calendar, int type) {
        String showTime = DateUtils.formatChineseDate(calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        String transTime = DateUtils.convertDateFormat(showTime, "yyyy年MM月dd日",
                "yyyy-MM-dd");
        issueTimeStartView.setShowText(showTime);
        presenter.getIdCardInfo().setIssueDate(transTime);
        updateSaveButton();
    }

    private TimeSelector.ResultHandler getExpireResultHandler() {
        if (expireResultHandler == null) {
            expireResultHandler = this::onExpireDateSelected;
        }
        return expireResultHandler;
    }

    /**
     * Mirrors onIssueDateSelected for the expiry field. Picking a date here does not touch the
     * long-term checkbox.
     */
    private void onExpireDateSelected(Calendar calendar, int type) {
        String showTime = DateUtils.formatChineseDate(calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        String transTime = DateUtils.convertDateFormat(showTime, "yyyy年MM月dd日",
                "yyyy-MM-dd");
        expireDateView.setEidtTextShow(showTime);
        presenter.getIdCardInfo().setExpireDate(transTime);
        updateSaveButton();
    }

    public void uploadImage(String url) {
        presenter.uploadBackImage(this, url);
    }

    @Click(R.id.save_id_card_info)
    @Override
    public void save() {
        // Reads the uiFunction extra directly, defaulting to 0, instead of going through
        // getCardType.
        presenter.submit(this, getIntent().getIntExtra("uiFunction", 0));
    }

    @Override
    public void showIdCardBackTips() {
        issueAuthorityInput.setTextColor(textPinkColor);
        issueAuthorityInput.setHintTextColor(textPinkColor);
    }

    @Override
    public void showCardPhotoError() {
        issueTimeStartView.setPinkHighlight();
    }

    @Override
    public void submitIdCardBackInfo() {
        expireDateView.resetEditContainer();
    }

    /**
     * Posts message 0x66 to the inherited handler after startNum milliseconds. The argument is a
     * delay, not a count.
     */
    @Override
    public void showCountdown(long startNum) {
        handler.sendEmptyMessageDelayed(0x66, startNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gainYunElecUploadRequestBody(YunElecUploadRequest yunElecUploadRequest) {
        uploadImage(yunElecUploadRequest.getUrl());
    }

    /**
     * ASYNC mode means onUploadSuccess runs on an EventBus background thread, not the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void gainApplicantIdCardAddBody(IdCardAdd applicantTnvAdd) {
        presenter.onUploadSuccess();
    }

    /**
     * Only error codes 17, 50 and 23 produce a toast, and any other code is ignored by this
     * screen. Network errors show a fixed string, while the two handlers below show the event's
     * own msg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gainNetError(NetError netError) {
        if (netError.error == 17
                || netError.error == 50
                || netError.error == 23) {
            showErrorToast(getString(R.string.net_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gainServerError(ServerError serverError) {
        if (serverError.error == 17
                || serverError.error == 50
                || serverError.error == 23) {
            showErrorToast(serverError.msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gainRequestError(RequestError requestError) {
        if (requestError.error == 17
                || requestError.error == 50
                || requestError.error == 23) {
            showErrorToast(requestError.msg);
        }
    }

    /**
     * 监听重拍点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeBitImgReTakePhotoClick(BitImgReTakePhotoClick b) {
        // Only position 7 closes this screen, and every other position is ignored.
        if (b.position == 7) {
            finish();
        }
    }

    @TextChange(R.id.issue_authority)
    public void onAuthorityTextChanged() {
        // Trimmed before storing, so surrounding spaces are never saved and an all-blank entry
        // counts as empty.
        String change = issueAuthorityInput.getText().toString().trim();
        presenter.getIdCardInfo().setIssueAuthority(change);
        // When TextUtil.isEmpty holds, the same pink tint used by showIdCardBackTips is applied.
        if (TextUtil.isEmpty(change)) {
            issueAuthorityInput.setTextColor(textPinkColor);
            issueAuthorityInput.setHintTextColor(textPinkColor);
        } else {
            issueAuthorityInput.setTextColor(mainTextColor);
            issueAuthorityInput.setHintTextColor(secondTextColor);
        }
        updateSaveButton();
    }

    /**
     * Handlers are cleared only for selectors that were actually opened, since both are created
     * lazily. presenter.onDestroy runs last, after EventBus delivery has stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (issueTimeSelector != null) {
            issueTimeSelector.clearHandler();
        }
        if (expireTimeSelector != null) {
            expireTimeSelector.clearHandler();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        presenter.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after initData, so the restored param is stored and forwarded here.
        // onSaveInstanceState will store it again.
        if (savedInstanceState != null) {
            ElecUploadRequestParam param = (ElecUploadRequestParam) savedInstanceState
                    .getSerializable("outElecUploadReqParam");
            if (param != null) {
                elecRequestParam = param;
                presenter.setUploadParam(elecRequestParam);
            }
        }
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // elecRequestParam may be null. In that case onCreate reads null on restore and keeps
        // whatever initData set.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("outElecUploadReqParam",
                    elecRequestParam);
        }
    }

    public static class IdCardBackInfoClickEvent {
    }

    /**
     * Mode 1 enables save only while the presenter reports a difference from the snapshot. Other
     * modes re-enable it after any edit.
     */
    public void updateSaveButton() {
        if (getCardType() == 1) {
            saveButton.setEnabled(presenter.isDataChanged());
        } else {
            saveButton.setEnabled(true);
        }
    }

    /**
     * Event value carrying mode, image path, back-side card info and expiry status. The private
     * card field is read only by toString.
     */
    public static class IdCardBackInfoAddSuccess {
        public int uiFunction;
        public int expireStatus;
        public String imgPath;
        private IdCardInfo idCardOcrBack;

        public IdCardBackInfoAddSuccess(int uiFunction, String imgPath, IdCardInfo idCardOCRBack,
                                        int expireStatus) {
            this.uiFunction = uiFunction;
            this.imgPath = imgPath;
            idCardOcrBack = idCardOCRBack;
            this.expireStatus = expireStatus;
        }

        @Override
        public String toString() {
            return "IdCardBackInfoAddSuccess{" +
                    "mUiFunction=" + uiFunction +
                    ", mImgPath='" + imgPath + '\'' +
                    ", mIdCardOCRBack=" + idCardOcrBack +
                    ", mIdCardExpireStatus=" + expireStatus +
                    '}';
        }
    }


}
