/*
 * Displays six courier contact rows, each a label followed by a phone number, and on a tap asks
 * for confirmation before dialing that number. Setup inflates the layout, binds the rows and their
 * click handlers, then fills each row with styled text built from a label resource and a number
 * resource. Each click handler passes a title and a number to showCallConfirm, which builds the
 * dialog with the stored context.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.utils.ResourceUtils;

public class ExpressCompanyListView extends RelativeLayout {

    @BindView(R.id.shunfeng_phone) AppCompatTextView mShunfengPhone;
    @BindView(R.id.yuantong_phone) AppCompatTextView mYuantongPhone;
    @BindView(R.id.yunda_phone) AppCompatTextView   mYundaPhone;
    @BindView(R.id.ems_phone) AppCompatTextView     mEmsPhone;
    @BindView(R.id.shentong_phone) AppCompatTextView mShentongPhone;
    @BindView(R.id.zhongtong_phone) AppCompatTextView mZhongtongPhone;

    /**
     * Saved in init for the click handlers; when init is skipped in the layout editor it stays
     * null and no rows are bound.
     */
    private Context                                 context;

    public ExpressCompanyListView(Context context) {
        this(context, null);
    }

    public ExpressCompanyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated or bound.
        if (!isInEditMode()) init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.express_company_list, this);
        // Binding must follow inflate and come before setupPhoneNumbers, which writes to the bound
        // rows.
        ButterKnife.bind(this);

        setupPhoneNumbers();
    }

    private void setupPhoneNumbers() {
        mShunfengPhone.setText(buildPhoneSpan(R.string.shunfeng_text, R.string.shunfeng_phonenum));
        mYuantongPhone.setText(buildPhoneSpan(R.string.yuantong_text, R.string.yuantong_phonenum));
        mYundaPhone.setText(buildPhoneSpan(R.string.yunda_text, R.string.yunda_phonenum));
        mEmsPhone.setText(buildPhoneSpan(R.string.ems_text, R.string.ems_phonenum));
        mShentongPhone.setText(buildPhoneSpan(R.string.shentong_text, R.string.shentong_phonenum));
        mZhongtongPhone.setText(buildPhoneSpan(R.string.zhongtong_text, R.string.zhongtong_phonenum));
    }

    /**
     * Builds the label and then the number in one string and styles them by offsets: both parts at
     * 15dp, label gray, number in the courier color. A 4-character label with an 8-character
     * number gives spans over [0,4) and [4,12).
     */
    private SpannableStringBuilder buildPhoneSpan(int textStringId, int phoneNumberStringId) {
        String text = ResourceUtils.getString2(textStringId);
        String phoneNumber = ResourceUtils.getString2(phoneNumberStringId);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        int textLength = text.length();
        int phoneNumberLength = phoneNumber.length();

        int textColor = getResources().getColor(R.color.app_second_text_gray_color);
        int phoneNumberColor = getResources().getColor(R.color.express_company_color);

        // setSpan is chained on the builder returned by append, so the first size span covers the
        // label just appended.
        stringBuilder.append(text)
                .append(phoneNumber)
                .setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(15f)), 0, textLength,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder
                .setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(15f)), textLength,
                        textLength + phoneNumberLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        stringBuilder.setSpan(new ForegroundColorSpan(textColor), 0, textLength,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(phoneNumberColor), textLength,
                textLength + phoneNumberLength,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return stringBuilder;
    }

    /**
     * Each handler reads one number resource for both the dialog body and the number to dial, so
     * the shown and dialed numbers match; only this title comes from a string resource, and the
     * others are literals.
     */
    @OnClick(R.id.shunfeng_phone)
    public void callShunfengPhone() {
        showCallConfirm(context.getString(R.string.call_shunfen),
                context.getString(R.string.shunfeng_phonenum));
    }

    @OnClick(R.id.yunda_phone)
    public void callYuantongPhone() {
        showCallConfirm("拨打韵达客服电话",
                context.getString(R.string.yunda_phonenum));
    }

    @OnClick(R.id.yuantong_phone)
    public void callYundaPhone() {
        showCallConfirm("拨打圆通客服电话",
                context.getString(R.string.yuantong_phonenum));
    }

    @OnClick(R.id.ems_phone)
    public void callEmsPhone() {
        showCallConfirm("拨打EMS客服电话",
                context.getString(R.string.ems_phonenum));
    }

    @OnClick(R.id.shentong_phone)
    public void callShentongPhone() {
        showCallConfirm("拨打申通客服电话",
                context.getString(R.string.shentong_phonenum));
    }

    @OnClick(R.id.zhongtong_phone)
    public void callZhongtongPhone() {
        showCallConfirm("拨打中通客服电话",
                context.getString(R.string.zhongtong_phonenum));
    }

    /**
     * phone is final so the confirm listener can capture it; outside taps do not dismiss the
     * dialog, and a cancel button is shown.
     */
    private void showCallConfirm(String title, final String phone) {
        new PdvDialog.PdvDialogBuilder(context)
                .title(title)
                .content(phone)
                .confirmClickListener(R.string.call, new PdvDialog.OnPdvDialogClickListener() {
                    @Override
                    public void click(PdvDialog dialog) {
                        // Runs when the confirm button is pressed, handing the number to
                        // PhoneUtils.dial.
                        PhoneUtils.dial(phone);
                    }
                })
                .canOutSizeClickCancel(false)
                .showCancelBtn(true)
                .show();
    }
}
