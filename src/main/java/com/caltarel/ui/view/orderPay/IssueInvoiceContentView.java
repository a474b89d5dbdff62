/*
 * Builds a panel where the user chooses whether an order gets an invoice, who it is made out to
 * (person, company or other) and how it is delivered (electronic or paper). A checkbox row opens
 * and closes the content area by animating its top padding, using a height captured from the first
 * layout pass. In company mode, typing a title runs a remote enterprise search whose results fill
 * the autocomplete dropdown, and picking one runs a second query that fills in the tax number.
 * Every selection change is pushed to the host through InvoiceClickListener, and getOrderInvoice
 * writes the current inputs into one OrderInvoice, either the one taken from setUserOrder or one
 * created on first call.
 */
package com.caltarel.ui.view.orderPay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.user.OrderInvoice;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.invoice.EnterpriseQuery;
import com.caltarel.bean.result.user.invoice.EnterpriseTicketQuery;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.invoice.EnterpriseQueryProtocol;
import com.caltarel.http.protocol.user.invoice.EnterpriseTicketQueryProtocol;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.adapter.invoice.EnterpriseInvoiceInfoAdapter;
import com.caltarel.ui.dialog.CustomContentDialog;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class IssueInvoiceContentView extends LinearLayout {

    /**
     * Each hook fires synchronously at the start of expandInvoiceContent or
     * collapseInvoiceContent, before the padding animator starts.
     */
    public interface AnimationCallback{
        void onExpandStart();
        void onCollapseStart();
    }

    @BindView(R.id.invoice_type_paper_quality)
    RadioButton  invoiceTypePaperQuality;

    @BindView(R.id.invoice_type_electronics)
    RadioButton invoiceTypeElectronics;

    @BindView(R.id.ll_email)LinearLayout llEmail;

    @BindView(R.id.ed_email)EditText edEmail;

    @BindView(R.id.electronics_line)View electronicsLine;

    /**
     * onInvoiceTypeChanged gets the getInvoiceType code (0 none, 1 person, 2 company, 3 other),
     * and onInvoiceOutTypeChanged gets the getInvoiceOutType code (1 electronic, 0 otherwise),
     * each together with the checkbox state.
     */
    public interface InvoiceClickListener{
        void onInvoiceTypeChanged(boolean isNeedInvoice,int invoiceType);
        void onInvoiceOutTypeChanged(boolean isNeedInvoice,int outType);
    }

    /**
     * Receives the code computed in invoiceFormChange, where paper is 1 and electronic is 0, which
     * is the reverse of the coding used by getInvoiceOutType and getOrderInvoice.
     */
    public interface InvoiceOutTypeListener{
        void onInvoiceFormChanged(int outType);
    }

    private static final String logTag = "IssueInvoiceContentView";

    @BindView(R.id.is_need_invoice) AppCompatCheckBox mIsNeedInvoice;

    @BindView(R.id.issue_invoice_content_info)
    LinearLayout mIssueInvoiceContent;

    @BindView(R.id.invoice_type) RelativeLayout mInvoiceType;

    @BindView(R.id.invoice_type_company)
    RadioButton mInvoiceTypeCompany;

    @BindView(R.id.invoice_type_person)
    RadioButton mInvoiceTypePerson;

    @BindView(R.id.invoice_type_other)
    RadioButton mInvoiceTypeOther;

    @BindView(R.id.invoice_email) TextView invoiceEmail;

    @BindView(R.id.invoice_out_type)
    RelativeLayout invoiceOutType;

    @BindView(R.id.taxpayer_identification_number_text)
    TextView mTaxpayerIdentificationNumberText;

    @BindView(R.id.btm_line)
    View mBtmLine;

    @BindView(R.id.btm_invoice_tip_text)
    TextView mBtmInvoiceTipText;

    @BindView(R.id.taxpayer_identification_number_container)
    LinearLayout mTaxpayerIdentificationNumberContainer;

    @BindView(R.id.taxpayer_identification_number_edit_text)
    EditText mTaxpayerIdentificationNumberEditText;

    /**
     * This field is the invoice title input. In company mode it shows enterprise search results as
     * an autocomplete dropdown, and every edit runs through the TextWatcher in bindListeners.
     */
    @BindView(2131297299)
    AppCompatAutoCompleteTextView mInvoiceHeader;

    @BindView(R.id.invoice_header_clear_btn)
    Button mInvoiceHeaderClearBtn;

    /**
     * Optional and set by setScrollView. When it is present, focusing the title field scrolls it
     * into view.
     */
    private NestedScrollView scrollView;

    private InvoiceClickListener clickListener;
    private InvoiceOutTypeListener outTypeListener;
    /**
     * Created lazily, either on the first switch to company or on the first search result, and
     * then reused. It is detached from the title field in person and other modes.
     */
    private EnterpriseInvoiceInfoAdapter enterpriseInfoAdapter;
    /**
     * Holds the latest search response. Dropdown positions are used as indexes into its enterprise
     * list when an item is picked.
     */
    private EnterpriseQuery enterpriseQuery;
    /**
     * Full height of the content panel in pixels. It is first set at the first global layout and
     * refreshed by collapseInvoiceContent whenever the measured height is above zero, and the
     * padding animator scales it.
     */
    private int contentHeight;
    private AnimationCallback animationCallback;
    /**
     * The object that getOrderInvoice fills in and returns. It comes from setUserOrder or is
     * created on the first getOrderInvoice call.
     */
    private OrderInvoice orderInvoice;
    /**
     * Created on the first search and then reused, with only its keyword replaced on later
     * searches.
     */
    private EnterpriseQueryProtocol enterpriseQueryProtocol;


    @BindView(R.id.issue_invoice)
    RelativeLayout mIssueInvoice;

    @BindView(R.id.issue_invoice_text)
    AppCompatTextView mIssueInvoiceText;

    public IssueInvoiceContentView(Context context) {
        this(context, null);
    }

    /**
     * In layout preview (edit mode) inflation and binding are skipped, so the preview never
     * reaches ButterKnife, network protocols or DataManager.
     */
    public IssueInvoiceContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            initViews();
        }
    }

    /**
     * 初始化子View
     */
    private void initViews() {
        // The steps must run in this order: inflate so the child views exist, bind the fields,
        // attach listeners, then apply defaults. initDefaults calls radioCheckedChange, which
        // notifies clickListener, but that listener is still null here, so nothing is reported
        // during construction.
        inflate(getContext(), R.layout.view_issue_invoice_content, this);
        ButterKnife.bind(this);
        bindListeners();
        initDefaults();
    }

    private void bindListeners() {
        mIssueInvoiceContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // invoiceFormChange flips both form buttons, so this listener and the paper listener below
        // can each fire during a single switch, before notifyInvoiceChanged reports again.
        invoiceTypeElectronics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (clickListener!=null){
                    clickListener.onInvoiceOutTypeChanged(mIsNeedInvoice.isChecked(),getInvoiceOutType());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });

        invoiceTypePaperQuality.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (clickListener!=null){
                    clickListener.onInvoiceOutTypeChanged(mIsNeedInvoice.isChecked(),getInvoiceOutType());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });

        mInvoiceHeader.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolls to the title field's top position within its parent, only when it gains
                // focus.
                if (scrollView!=null&&hasFocus){
                    scrollView.smoothScrollTo(0,v.getTop());
                }
            }
        });

        mInvoiceHeader.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs on programmatic setText, such as an item pick or the restore in
                // setUserOrder. So picking an enterprise starts a new search with the picked name
                // whenever company is selected.
                String queryKeyword = s.toString();
                // The clear button follows whether the field is empty. The enterprise search runs
                // only while the company type is checked, and queryEnterprises checks this again.
                if (!TextUtil.isEmpty(queryKeyword)){
                    mInvoiceHeaderClearBtn.setVisibility(VISIBLE);
                    if (mInvoiceTypeCompany.isChecked()){
                        queryEnterprises(queryKeyword);
                    }
                }else {
                    // INVISIBLE rather than GONE keeps the button's space, so the title field does
                    // not shift as text appears and disappears.
                    mInvoiceHeaderClearBtn.setVisibility(INVISIBLE);
                }
            }
        });

        mInvoiceHeader.setOnItemClickListener((parent, view, position, id) -> {
            if (enterpriseInfoAdapter!=null){
                // The size check guards the index, because enterpriseQuery may have been replaced
                // by a newer response with fewer entries after the dropdown was drawn.
                if (enterpriseQuery!=null&&enterpriseQuery.getEnterpriseList()!=null&&enterpriseQuery.getEnterpriseList().size()>position){
                    mInvoiceHeader.setText(enterpriseQuery.getEnterpriseList().get(position).getName());
                    // Moves the caret to the end of the picked name, so further typing appends to
                    // it.
                    mInvoiceHeader.setSelection(mInvoiceHeader.getText().length());
                    queryTaxNumber(enterpriseQuery.getEnterpriseList().get(position).getId());
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    /**
     * Looks up the tax number for the picked enterprise id and writes it into the tax number
     * field. This replaces whatever the user had typed there.
     */
    private void queryTaxNumber(String id) {
        EnterpriseTicketQueryProtocol queryProtocol = new EnterpriseTicketQueryProtocol(id);
        queryProtocol.executeWithLifecycle().subscribeWith(new CommonSubscriber(getContext()) {
            @Override
            public void success(Object result) {
                bindTicket((EnterpriseTicketQuery) result);
            }

            public void bindTicket(EnterpriseTicketQuery result){
                mTaxpayerIdentificationNumberEditText.setText(result.getTaxNumber());
                mTaxpayerIdentificationNumberEditText.setSelection(result.getTaxNumber().length());
            }
        });
    }

    private void queryEnterprises(final String keyword) {
        // getInvoiceType returns 2 only when the invoice checkbox and the company button are both
        // checked, so the search runs only in that state.
        if (getInvoiceType()!=2){
            return;
        }
        if (enterpriseQueryProtocol==null){
            enterpriseQueryProtocol = new EnterpriseQueryProtocol(keyword);
        }else {
            enterpriseQueryProtocol.setKeyword(keyword);
        }
        // Each keystroke in company mode starts a new request on the shared protocol object, so
        // responses can arrive out of order.
        enterpriseQueryProtocol.executeWithLifecycle().subscribeWith(new CommonSubscriber(getContext(),false) {
            @Override
            public void success(Object result) {
                bindEnterprises((EnterpriseQuery) result);
            }

            public void bindEnterprises(EnterpriseQuery result){
                enterpriseQuery=result;
                // enterpriseQuery is always replaced, but the dropdown is refreshed only when the
                // response's keyword still equals the current text. Answers to older keystrokes
                // therefore do not overwrite newer suggestions.
                if (TextUtil.equals(keyword,mInvoiceHeader.getEditableText().toString())){
                    if (enterpriseInfoAdapter==null){
                        enterpriseInfoAdapter = new EnterpriseInvoiceInfoAdapter(IssueInvoiceContentView.this.getContext(), result.getEnterpriseList(), keyword);
                    }
                    enterpriseInfoAdapter.updateData(result.getEnterpriseList(), keyword);
                    // The adapter is attached only once. After that, the new data is pushed
                    // through notifyDataSetChanged.
                    if (mInvoiceHeader.getAdapter()==null){
                        mInvoiceHeader.setAdapter(enterpriseInfoAdapter);
                    }else {
                        enterpriseInfoAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * 初始化默认设置
     */
    private void initDefaults() {
        // The configured price is divided by 100 before display, so a configured value of 1000 is
        // shown as FloatUtils.format(10.0f) inside the paper button's label.
        float priceFloat = DataManager.INSTANCE.getPriceConfigManager().getInvoicePrice() / 100f;
        invoiceTypePaperQuality.setText(ResourceUtils.getFormattedString(R.string.order_pay_invoice_price_show,FloatUtils.format(priceFloat)));
        // Person is the default recipient type. This also removes the title dropdown and hides the
        // tax number row.
        radioCheckedChange(mInvoiceTypePerson);
    }

    @OnClick(R.id.invoice_header_clear_btn)
    protected void clearInvoiceHeader() {
        // Clearing the text triggers the TextWatcher, which hides this button again.
        this.mInvoiceHeader.setText("");
    }

    @OnClick({R.id.invoice_type_company, R.id.invoice_type_person, R.id.invoice_type_other})
    protected void radioCheckedChange(View view) {
        switch (view.getId()) {
            case R.id.invoice_type_company:
                this.mInvoiceTypePerson.setChecked(false);
                this.mInvoiceTypeCompany.setChecked(true);
                this.mInvoiceTypeOther.setChecked(false);
                //设置适配器
                if (enterpriseInfoAdapter==null){
                    enterpriseInfoAdapter = new EnterpriseInvoiceInfoAdapter(getContext(), new ArrayList<>(), "");
                }
                this.mInvoiceHeader.setAdapter(enterpriseInfoAdapter);
                break;
            case R.id.invoice_type_person:
                this.mInvoiceTypePerson.setChecked(true);
                this.mInvoiceTypeCompany.setChecked(false);
                this.mInvoiceTypeOther.setChecked(false);
                this.mInvoiceHeader.setAdapter(null);
                break;
            case R.id.invoice_type_other:
                this.mInvoiceTypePerson.setChecked(false);
                this.mInvoiceTypeCompany.setChecked(false);
                this.mInvoiceTypeOther.setChecked(true);
                this.mInvoiceHeader.setAdapter(null);
                break;
        }
        //更新辅助信息——纳税人识别号
        updateTaxpayerVisibility();
        //同步状态
        notifyInvoiceChanged();
    }


    /**
     * Fills the email field only when it is blank after trimming, so an address the user already
     * typed is never overwritten.
     */
    public void setInvoiceEmail(String email){
        String emailText = edEmail.getText().toString().trim();
        if (TextUtils.isEmpty(emailText)){
            edEmail.setText(email);
        }
    }

    /**
     * 获取发票接收形式
     * @return 1—电子发票;0—纸质发票或无需发票
     */
    public int getInvoiceOutType(){
        // The result is 0 when no invoice is wanted, when paper is checked, or when neither form
        // button is checked. It is 1 only when an invoice is wanted and the electronic button is
        // checked.
        int invoiceType = 0;
        if (mIsNeedInvoice.isChecked()){
            if (invoiceTypeElectronics.isChecked()){
                invoiceType = 1;
            }else if (invoiceTypePaperQuality.isChecked()){
                invoiceType = 0;
            }
        }
        return invoiceType;
    }

    /**
     * 获取发票类型
     * @return 0—无发票;1—个人;2—公司;3—其他
     */
    public int getInvoiceType() {
        // When an invoice is wanted but no recipient button is checked, the result falls back to 1
        // (person). When the checkbox is unchecked, the result is 0 whatever is selected.
        int invoiceType = 0;
        if (mIsNeedInvoice.isChecked()) {
            if (mInvoiceTypePerson.isChecked()) {
                invoiceType = 1;
            } else if (mInvoiceTypeCompany.isChecked()) {
                invoiceType = 2;
            } else if (mInvoiceTypeOther.isChecked()) {
                invoiceType = 3;
            } else {
                invoiceType = 1;
            }
        }
        return invoiceType;
    }

    @OnClick(R.id.issue_invoice)
    protected void isNeedIssueInvoice() {
        // While the checkbox is hidden (see setIsShowNeedInvoiceCheckBox), clicking the row does
        // nothing, so the user cannot toggle the invoice.
        if (mIsNeedInvoice.getVisibility()==INVISIBLE||mIsNeedInvoice.getVisibility()==GONE){
            return;
        }
        // The checkbox is flipped first, so the animation choice and the codes sent by
        // notifyInvoiceChanged both read the new state.
        mIsNeedInvoice.setChecked(!mIsNeedInvoice.isChecked());
        if (mIsNeedInvoice.isChecked()) {
            expandInvoiceContent();
        } else {
            collapseInvoiceContent();
        }

        notifyInvoiceChanged();

    }

    /**
     * Sends the recipient-type code first and then the delivery-form code, both read from the
     * current widget state.
     */
    private void notifyInvoiceChanged() {
        if (clickListener!=null){
            clickListener.onInvoiceTypeChanged(mIsNeedInvoice.isChecked(),getInvoiceType());
            clickListener.onInvoiceOutTypeChanged(mIsNeedInvoice.isChecked(),getInvoiceOutType());
        }
    }

    @OnClick(R.id.taxpayer_identification_number_text)
    protected void taxpayerTextClick(){
        InvoiceTipDialogView tipDialogView = new InvoiceTipDialogView(getContext());
        CustomContentDialog contentDialog = new CustomContentDialog(getContext(),tipDialogView);
        contentDialog.setCustomTitle(ResourceUtils.getString2(R.string.invoice_taxpayer_identification_number_text));
        contentDialog.show();
    }

    /**
     * Runs only once because it removes itself. It records the panel's full height while the panel
     * is still visible, and only then hides the panel if no invoice is wanted.
     * removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean), so older devices use the
     * deprecated method.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            contentHeight = mIssueInvoiceContent.getMeasuredHeight();

            if (!mIsNeedInvoice.isChecked()) {
                mIssueInvoiceContent.setVisibility(GONE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mIssueInvoiceContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                mIssueInvoiceContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };

    ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The panel may still be GONE after the first layout, so it is made visible on the
            // first frame. Collapsing leaves it visible, hidden only by negative padding.
            if (mIssueInvoiceContent.getVisibility() != VISIBLE) {
                mIssueInvoiceContent.setVisibility(VISIBLE);
            }
            float animValue = (float) valueAnimator.getAnimatedValue();
            // The padding is animValue times -contentHeight, then truncated to int. With a
            // contentHeight of 400, a value of 1 gives -399.5, which becomes -399 (hidden), and a
            // value of 0 gives 0.5, which becomes 0 (fully shown). Collapsing runs up to 1.1,
            // which gives -440 and pushes the panel slightly beyond its own height.
            float paddingTop = animValue * -contentHeight + 0.5f;
            mIssueInvoiceContent.setPadding(0, (int) paddingTop, 0, 0);
        }
    };

    public void setInvoiceClickListener(InvoiceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setInvoiceTipDesc(String desc) {
        if (!TextUtil.isEmpty(desc)) {
            mBtmInvoiceTipText.setText(desc);
        }
    }

    /**
     * Keeps the order's OrderInvoice as the object that getOrderInvoice later fills in, and shows
     * the order's invoice description when it is not empty.
     */
    public void setUserOrder(UserOrder order) {
        orderInvoice=order.getOrderInvoice();
        if (!TextUtil.isEmpty(order.getInvoiceDesc())) {
            mBtmInvoiceTipText.setText(order.getInvoiceDesc());
        }
        // An invoice type of 0 means no invoice, and then nothing is restored. The panel is
        // expanded and the text fields filled before the recipient type is applied. The title is
        // therefore set while the default person mode is active, so in that case no enterprise
        // search starts.
        if (orderInvoice != null && orderInvoice.getInvoiceType()!=0) {
            mIsNeedInvoice.setChecked(true);
            expandInvoiceContent();
            mInvoiceHeader.setText(orderInvoice.getInvoiceHeader());
            mTaxpayerIdentificationNumberEditText.setText(orderInvoice.getTaxerIdNum());

            // A form of 1 selects electronic and 0 selects paper, matching the coding in
            // getOrderInvoice. Any other value leaves the form buttons as they were.
            if (orderInvoice.getInvoiceForm()== 1){
                invoiceFormChange(invoiceTypeElectronics);
            }else if (orderInvoice.getInvoiceForm()==0){
                invoiceFormChange(invoiceTypePaperQuality);
            }

            if (orderInvoice.getInvoiceType() == 1) {
                radioCheckedChange(mInvoiceTypePerson);
            } else if (orderInvoice.getInvoiceType() == 2) {
                radioCheckedChange(mInvoiceTypeCompany);
            } else if (orderInvoice.getInvoiceType() == 3) {
                radioCheckedChange(mInvoiceTypeOther);
            }

        }
    }

    /**
     * 切换发票形式
     */
    @OnClick({R.id.invoice_type_electronics, R.id.invoice_type_paper_quality,R.id.invoice_out_type})
    public void invoiceFormChange(View view){
           // 选中纸质发票时回调 1，其余情况回调 0
           int invoiceFormType = 0;
            // A click on the invoice_out_type row matches neither case, so the buttons stay as
            // they are and 0 is reported. The email row is shown only for electronic delivery.
            switch (view.getId()){
                case R.id.invoice_type_paper_quality:
                    invoiceTypeElectronics.setChecked(false);
                    invoiceTypePaperQuality.setChecked(true);
                    invoiceFormType = 1;
                    llEmail.setVisibility(GONE);
                    break;
                case R.id.invoice_type_electronics:
                    invoiceTypeElectronics.setChecked(true);
                    invoiceTypePaperQuality.setChecked(false);
                    invoiceFormType = 0;
                    llEmail.setVisibility(VISIBLE);
                    break;
            }
            if (outTypeListener!=null){
                outTypeListener.onInvoiceFormChanged(invoiceFormType);
            }
            notifyInvoiceChanged();
    }

    /**
     * An email is required only when an invoice is wanted and the electronic form is checked. In
     * every other state a blank email still counts as valid.
     */
    public boolean isEmailValid(){
        String email = edEmail.getText().toString().trim();
        boolean needInvoice = mIsNeedInvoice.isChecked();
        boolean outTypeState = invoiceTypeElectronics.isChecked();
        if (needInvoice&&outTypeState){
            return !TextUtils.isEmpty(email);
        }
        return true;
    }


    /**
     * Mutates and returns the same stored object on every call. The type is reset to 0 first and
     * then replaced by getInvoiceType only when the checkbox is checked. The form is written only
     * in that case, so an earlier form value stays when no invoice is wanted.
     */
    @NonNull
    public OrderInvoice getOrderInvoice() {
        if (orderInvoice==null){
            orderInvoice=new OrderInvoice();
        }
        orderInvoice.setInvoiceType(0);
        if (mIsNeedInvoice.isChecked()) {
            orderInvoice.setInvoiceType(getInvoiceType());
            orderInvoice.setInvoiceForm(invoiceTypeElectronics.isChecked()?1:0);
        }
        String email = edEmail.getText().toString().trim();
        orderInvoice.setEmail(email);
        String invoiceHeader = mInvoiceHeader.getText().toString().trim();
        String taxerIdNumber = mTaxpayerIdentificationNumberEditText.getText().toString().trim();

        // With a non-zero type and a non-empty title, the price is read from SharedPreferences,
        // defaulting to 1000. The tax number is kept only for company or other: for example,
        // company with tax number 123 stores 123, while person stores an empty string. With a
        // non-zero type and an empty title, the price and tax number keep whatever values they had
        // before.
        if (orderInvoice.getInvoiceType() != 0) {
            if (TextUtil.isEmpty(invoiceHeader)) {
                orderInvoice.setInvoiceHeader("");
            }else{
                orderInvoice.setInvoiceHeader(invoiceHeader);
                orderInvoice.setInvoicePrice(SPUtil.getInstance().getInt(ResourceUtils.getString2(R.string
                        .sp_invoice_price),1000));
                if (orderInvoice.getInvoiceType() == 2 || orderInvoice
                        .getInvoiceType() ==
                        3) {
                    orderInvoice.setTaxerIdNum(taxerIdNumber);
                } else {
                    orderInvoice.setTaxerIdNum("");
                }
            }

        } else {
            orderInvoice.setInvoiceHeader("");
            orderInvoice.setTaxerIdNum("");
            orderInvoice.setInvoicePrice(0);
        }
        return orderInvoice;
    }

    /**
     * The tax number row's visibility is set before the animation starts, so the panel slides in
     * with the right rows showing. The slide distance comes from contentHeight, which was measured
     * earlier.
     */
    public void expandInvoiceContent() {
        if (animationCallback!=null){
            animationCallback.onExpandStart();
        }
        updateTaxpayerVisibility();
        // Animates from 1 to 0 over 300 ms, which moves the top padding from about -contentHeight
        // to 0.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(300);
        valueAnimator.addUpdateListener(animatorUpdateListener);
        valueAnimator.start();
    }

    private void updateTaxpayerVisibility() {
        int type = getInvoiceType();
        if (type == 2 ||type == 3 ) {
            mTaxpayerIdentificationNumberContainer.setVisibility(VISIBLE);
            mBtmLine.setVisibility(VISIBLE);
        } else {
            mTaxpayerIdentificationNumberContainer.setVisibility(GONE);
            mBtmLine.setVisibility(GONE);
        }
    }

    /**
     * The current measured height replaces contentHeight only when it is above zero. A panel that
     * has grown since the first layout, for example after the tax number row appeared, is then
     * hidden completely.
     */
    public void collapseInvoiceContent() {
        if (animationCallback!=null){
            animationCallback.onCollapseStart();
        }
        int curHeight = mIssueInvoiceContent.getMeasuredHeight();
        if(curHeight>0){
            contentHeight = curHeight;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.1f).setDuration(300);
        valueAnimator.addUpdateListener(animatorUpdateListener);
        valueAnimator.start();
    }

    public void setAnimationCallback(AnimationCallback animationCallback){
        this.animationCallback=animationCallback;
    }

    /**
     * 是否填入了发票抬头
     * @return 已填入时为 true
     */
    public boolean hasInvoiceHeader(){
        return !TextUtil.isEmpty(mInvoiceHeader.getText().toString().trim());
    }

    /**
     * 是否填入了纳税人识别号
     * @return 已填入时为 true
     */
    public boolean hasTaxpayerNumber(){
        return !TextUtil.isEmpty(mTaxpayerIdentificationNumberEditText.getText().toString().trim());
    }

    /**
     * Sets the checkbox and the panel's visibility directly, with no animation and no listener
     * notification. Any padding left from an earlier collapse is not reset.
     */
    public void setIsShowInvoiceContainer(boolean isShowInvoiceContainer) {
        mIsNeedInvoice.setChecked(isShowInvoiceContainer);
        mIssueInvoiceContent.setVisibility(isShowInvoiceContainer ? VISIBLE : GONE);
    }

    /**
     * Hiding the checkbox also hides the tip text, and it makes isNeedIssueInvoice ignore clicks
     * on the row.
     */
    public void setIsShowNeedInvoiceCheckBox(boolean isShowNeedInvoiceCheckBox) {
        mIsNeedInvoice.setVisibility(isShowNeedInvoiceCheckBox ? VISIBLE : GONE);
        mBtmInvoiceTipText.setVisibility(isShowNeedInvoiceCheckBox ? VISIBLE : GONE);
    }

    /**
     * With a scroll view set, focusing the title field scrolls it into view; with none set, focus
     * changes do nothing.
     */
    public void setScrollView(NestedScrollView scrollView){
        this.scrollView=scrollView;
    }

    public void setOnInvoiceOutTypeListener(
            InvoiceOutTypeListener listener){
        this.outTypeListener=listener;
    }
}
