/*
 * Shows the mailing instructions for one order: either the supplier address that applicants must
 * courier their material to, or a booked door-to-door pickup with its time. Below that it shows a
 * grouped list of material for each applicant, plus a button that opens an email dialog. bindOrder
 * runs four binding steps in a fixed order. It runs on every refresh and again whenever
 * setUseReturnAddress switches mode, using the holder's current mData. The email dialog is created
 * on the first click and then reused, and its send event is passed to an outside listener. The
 * copy button rebuilds its text from mData at click time.
 */
package com.caltarel.ui.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseHolder;
import com.caltarel.base.SuperBaseAdapter;
import com.caltarel.base.config.constants.TimeFormat;
import com.caltarel.bean.result.address.Address;
import com.caltarel.bean.result.address.SupplierAddress;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.ExpressApplicant;
import com.caltarel.bean.result.user.applicant.material.Material;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.caltarel.ui.dialog.SendDataToEmailDialog;
import com.caltarel.ui.view.ExpressCompanyListView;
import com.caltarel.ui.view.ScrollListView;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.data.MaterialUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpressDataListDetailHolder extends BaseHolder<UserOrder> {
    private static final String logTag = "ExpressDataListDetailHolder";
    @BindView(R.id.attention_container)
    ScrollListView mAttentionContainer;
    @BindView(R.id.send_data_detail_to_mail)
    Button mSendDataDetailToMail;
    @BindView(R.id.company_des)
    TextView mCompanyDes;
    @BindView(R.id.tel_num)
    TextView mTelNum;
    @BindView(R.id.company_address_des)
    TextView mCompanyAddressDes;
    @BindView(R.id.addr_info_container)
    RelativeLayout mInfoContainer;
    @BindView(R.id.express_title_tv)
    TextView mExpressTitleTv;
    @BindView(R.id.order_pick_time_textview)
    TextView mOrderPickupTimeTextView;
    @BindView(R.id.header_btm_line)
    View mHeaderBtnLine;
    @BindView(R.id.express_addr_info_container)
    View mExpressAddrInfoContainer;
    @BindView(R.id.location_icon)
    ImageView mLocationIcon;
    @BindView(R.id.data_sent_email_addr)
    TextView mDataSentEmailAddr;
    @BindView(R.id.express_company_listview)
    ExpressCompanyListView mExpressCompanyLv;
    @BindView(R.id.express_email_container)
    View mExpressEmailContainer;
    @BindView(R.id.copy_tv_container)
    View mCopyTvContainer;
    private SendDataToEmailDialog emailDialog;
    private SendDataToEmailClickListener sendEmailClickListener;
    /**
     * True selects supplier-address mode in bindPickupInfo. False selects pickup-time mode.
     * Changing it through setUseReturnAddress rebinds at once.
     */
    private boolean useReturnAddress = true;

    public ExpressDataListDetailHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View mHolderView = View.inflate(mContext, R.layout.holder_express_data_list_detail, null);
        ButterKnife.bind(this, mHolderView);
        return mHolderView;
    }

    @Override
    public void refreshHolderView(UserOrder data) {
        bindOrder(data);
    }

    /**
     * userOrder must be non-null, because every step below reads it without a check.
     */
    public void bindOrder(UserOrder userOrder) {
        updateExpressCompanyVisible(userOrder);
        bindPickupInfo(userOrder);
        bindReturnEmail(userOrder.getReturnAddress());
        bindApplicantList(userOrder);
    }

    public void setExpressCompanyVisible(boolean expressCompanyVisible) {
        mExpressCompanyLv.setVisibility(expressCompanyVisible ? View.VISIBLE : View.GONE);
    }

    public void setExpressEmailVisible(boolean expressEmailVisible) {
        mExpressEmailContainer.setVisibility(expressEmailVisible ? View.VISIBLE : View.GONE);
    }

    public void showSendEmailButton() {
        mSendDataDetailToMail.setVisibility(View.VISIBLE);
        mDataSentEmailAddr.setVisibility(View.GONE);
    }

    public void showEmailSentAddress() {
        mSendDataDetailToMail.setVisibility(View.GONE);
        mDataSentEmailAddr.setVisibility(View.VISIBLE);
    }

    public void setExpressAddrInfoVisible(boolean visible) {
        mExpressAddrInfoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * If nothing has been bound yet, the new mode only takes effect at the next refreshHolderView.
     */
    public void setUseReturnAddress(boolean useReturnAddress) {
        this.useReturnAddress = useReturnAddress;
        if (mData != null) {
            bindOrder(mData);
        }
    }

    /**
     * When no applicant qualifies, this logs and returns without touching mAttentionContainer.
     * Otherwise it flags the first group so ExpressDataShowItemHolder hides that row's top line.
     */
    private void bindApplicantList(UserOrder orderData) {
        List<ExpressApplicant> expressApplicants = buildExpressApplicants(orderData);
        if (expressApplicants.size() == 0) {
            LogUtils.e(logTag,"refreshHolderView: 没有有邮寄资料的订单");
            return;
        } else {
            expressApplicants.get(0).setFirst(true);
        }
        ExpressDataListDetailHolder.ApplicantExpressInfoAdapter adapter=new ExpressDataListDetailHolder.ApplicantExpressInfoAdapter(expressApplicants);
        mAttentionContainer.setAdapter(adapter);
    }

    @NonNull
    private List<ExpressApplicant> buildExpressApplicants(UserOrder orderData) {
        List<Applicant> applicantList = orderData.getApplicantList();
        List<ExpressApplicant> expressApplicants = new ArrayList<>();
        if (applicantList != null) {
            for (int i = 0; i < applicantList.size(); i++) {
                if(MaterialUtils.INSTANCE.countPrimaryMaterials(applicantList.get(i))>0){
                    Material material = applicantList.get(i).getMaterial();
                    if (material != null) {
                        int identityId = material.getIdentityId();
                        boolean isExist = false;
                        for (int j = 0; j < expressApplicants.size(); j++) {
                            Material currentExpressMaterial = expressApplicants.get(j).getMaterial();
                            if (currentExpressMaterial != null && currentExpressMaterial.getIdentityId() == identityId) {
                                // The "--" joiner is what ExpressDataShowItemHolder.bindApplicant
                                // splits on to list the names.
                                expressApplicants.get(j).setApplicantName(expressApplicants.get(j).getApplicantName() + "--" + applicantList.get(i).getApplicantName());
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            ExpressApplicant expressApplicant=new ExpressApplicant();
                            expressApplicant.setApplicantName(applicantList.get(i).getApplicantName());
                            expressApplicant.setMaterial(material);
                            expressApplicants.add(expressApplicant);
                        }
                    }
                }


            }
        }
        return expressApplicants;
    }

    /**
     * Each row is drawn by an ExpressDataShowItemHolder built with the outer holder's context.
     */
    private class ApplicantExpressInfoAdapter extends SuperBaseAdapter<ExpressApplicant> {

        ApplicantExpressInfoAdapter (List<ExpressApplicant> list) {
            super(list);
        }

        @Override
        public BaseHolder<ExpressApplicant> getHolder() {
            return new ExpressDataShowItemHolder(ExpressDataListDetailHolder.this.mContext);
        }
    }

    /**
     * In pickup mode, when the order has no waiting pickup, the time view is shown but keeps
     * whatever text it had before. With a pickup and an empty time it shows a clickable hint;
     * otherwise it shows the pickup's formatted date.
     */
    private void bindPickupInfo(@NonNull UserOrder userOrder) {
        if (useReturnAddress) {
            bindSupplierAddress(userOrder.getSupplierAddress());
        } else {
            mHeaderBtnLine.setVisibility(View.VISIBLE);
            mOrderPickupTimeTextView.setVisibility(View.VISIBLE);
            mExpressTitleTv.setText("\u5df2\u9884\u7ea6\u987a\u4e30\u4e0a\u95e8\u53d6\u4ef6");
            mInfoContainer.setVisibility(View.GONE);
            if (userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime() != null) {
                if (TimeFormat.INSTANCE.isEmptyDate(userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime().getPickupTime())) {
                    showPickupTimeSelectionHint(userOrder);
                } else {
                    mOrderPickupTimeTextView.setText("\u53d6\u4ef6\u65f6\u95f4\uff1a" + userOrder.getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime().getShowDate());
                }
            }
        }
    }

    public void setExpressTitle(String expressTitle) {
        mExpressTitleTv.setText(expressTitle);
    }

    /**
     * LinkMovementMethod is required for the ClickableSpan to receive taps. Both spans cover
     * offsets 18 to 23, exactly the second appended piece: the first piece is 18 characters (12, a
     * newline, then 5) and the second is 5.
     */
    private void showPickupTimeSelectionHint(@NonNull final UserOrder userOrder) {
        mOrderPickupTimeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mOrderPickupTimeTextView.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("\u5c1a\u672a\u9009\u53d6\u987a\u4e30\u4e0a\u95e8\u53d6\u4ef6\u65f6\u95f4\n\u7a0d\u540e\u53ef\u8fdb\u5165")
                .append("\u8ba2\u5355\u8be6\u60c5\u9875")
                .append("\u9009\u62e9");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor2(R.color.app_main_color)), 18, 23, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // mContext is cast to BaseActivity, so this holder must be created with a
                // BaseActivity. The current screen closes after the order detail screen starts.
                OrderDetailActivity.start(mContext, userOrder.getUserOrderId());
                ((BaseActivity) mContext).finish();
            }
        }, 18, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mOrderPickupTimeTextView.setText(spannableStringBuilder);
    }

    /**
     * With no supplier address, the name, phone and copy controls are hidden and a notice takes
     * the address slot. Its bottom padding and highlighted background are removed, so the next
     * non-null bind must restore both, as the first branch does.
     */
    private void bindSupplierAddress(SupplierAddress supplierAddress) {
        mHeaderBtnLine.setVisibility(View.VISIBLE);
        mInfoContainer.setVisibility(View.VISIBLE);
        mOrderPickupTimeTextView.setVisibility(View.GONE);
        mExpressTitleTv.setText("\u8bf7\u53ca\u65f6\u5c06\u4ee5\u4e0b\u8d44\u6599\u5feb\u9012\u7ed9\u6211\u4eec");
        if (supplierAddress != null) {
            mCompanyDes.setVisibility(View.VISIBLE);
            mTelNum.setVisibility(View.VISIBLE);
            mCompanyDes.setText(supplierAddress.getAddressee());
            mTelNum.setText(supplierAddress.getMobilePhone());
            mCompanyAddressDes.setText(supplierAddress.getAddressForDisplay());
            mCompanyAddressDes.setPadding(0, 0, 0, SizeUtils.dp2px(8.0F));
            mCopyTvContainer.setVisibility(View.VISIBLE);
            mInfoContainer.setBackgroundResource(R.drawable.shape_rec_3conner_ff5a60_5p_bg);
        } else {
            mCompanyDes.setVisibility(View.GONE);
            mTelNum.setVisibility(View.GONE);
            mCopyTvContainer.setVisibility(View.GONE);
            mCompanyAddressDes.setText("\u8d44\u6599\u90ae\u5bc4\u5730\u5740\u6b63\u5728\u53d8\u66f4\uff0c\u8bf7\u7a0d\u540e\u518d\u5bc4");
            mCompanyAddressDes.setPadding(0, 0, 0, 0);
            mInfoContainer.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * The courier company list is hidden exactly when isOrderPickupAndNoCancel() is true.
     */
    private void updateExpressCompanyVisible(UserOrder data) {
        mExpressCompanyLv.setVisibility(data.isOrderPickupAndNoCancel() ? View.GONE : View.VISIBLE);
    }

    /**
     * With no return address or an empty email, mDataSentEmailAddr keeps its previous text.
     */
    private void bindReturnEmail(Address returnAddress) {
        if (returnAddress != null && !TextUtil.isEmpty(returnAddress.getEmail())) {
            mDataSentEmailAddr.setText(ResourceUtils.getFormattedString(R.string.data_sent_email_addr_text, returnAddress.getEmail()));
        }
    }
    /**
     * Does nothing if the dialog was never opened.
     */
    public void dismissEmailDialog(){
        if(null!=emailDialog){
            emailDialog.dismiss();
        }
    }

    /**
     * The dialog's email is filled only when the dialog is first created. A return address that
     * changes later is not pushed into the existing dialog.
     */
    @OnClick(R.id.send_data_detail_to_mail)
    public void sendDataDetail() {
        if (emailDialog == null) {
            emailDialog = new SendDataToEmailDialog(mContext);
            emailDialog.setSendEmailClickListener(dialog -> {
                ExpressDataListDetailHolder.this.onEmailDialogSend(dialog);
            });
            if (mData != null && mData.getReturnAddress() != null && !TextUtil.isEmpty(mData.getReturnAddress().getEmail())) {
                emailDialog.setEmailAddress(mData.getReturnAddress().getEmail());
            }
        }
        emailDialog.show();
    }

    @OnClick(R.id.copy_tv)
    protected void copyAddressToClipboard() {
        if (mData != null && mData.getSupplierAddress() != null) {
            SupplierAddress supplierAddress = mData.getSupplierAddress();
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtil.isEmpty(supplierAddress.getAddressee())) {
                stringBuilder.append(supplierAddress.getAddressee()).append(" ");
            }
            if (!TextUtil.isEmpty(supplierAddress.getMobilePhone())) {
                stringBuilder.append(supplierAddress.getMobilePhone()).append(" ");
            }
            if (!TextUtil.isEmpty(supplierAddress.getAddressForDisplay())) {
                stringBuilder.append(supplierAddress.getAddressForDisplay());
            }
            if (TextUtil.copyToClipboard(stringBuilder.toString().trim(), mContext)) {
                ToastUtils.showShort("\u590d\u5236\u6210\u529f");
            }
        }
    }


    /**
     * 处理发送邮件对话框的发送事件
     *
     * @param dialog 发送邮件的对话框本身
     */
    private void onEmailDialogSend(SendDataToEmailDialog dialog) {
        String email = dialog.getEmailAddress();
        notifySendEmailClick(dialog, email);
    }

    /**
     * With no listener set, the send tap is dropped silently.
     */
    private void notifySendEmailClick(SendDataToEmailDialog dialog, String email) {
        if (null != sendEmailClickListener) {
            sendEmailClickListener.send(dialog, email);
        }
    }

    public void setSendEmailClickListener(SendDataToEmailClickListener listener) {
        this.sendEmailClickListener = listener;
    }

    /**
     * Receives the dialog itself, so the caller can dismiss it or keep it open after acting on the
     * email.
     */
    public interface SendDataToEmailClickListener {
        void send(SendDataToEmailDialog dialog, String email);

    }

}
