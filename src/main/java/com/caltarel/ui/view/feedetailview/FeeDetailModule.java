/*
 * Builds the fee breakdown panel for a user order. The constructor inflates the layout and binds
 * the total label and the row container. showFeeDetails then clears the rows, writes the payable
 * total and collects one key/value pair per charge or deduction, turning each pair into a
 * KeyValueItem row. Amounts are integers divided by 100 for display, and rows appear in the order
 * they are added. Charges use the price_show format, while coupon, share and balance deductions
 * use munus_price_show.
 */
package com.caltarel.ui.view.feedetailview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.user.OrderPickup;
import com.caltarel.bean.result.user.PriceDiff;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.viewbean.KeyValueInfo;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.data.UserOrderUtils;

import java.util.ArrayList;
import java.util.List;

public class FeeDetailModule extends LinearLayoutCompat {
    /**
     * Tag for the LogUtils entry written when setTotalFeeShouldPay receives an empty string.
     */
    private static final String logTag = FeeDetailModule.class.getSimpleName();

    @BindView(R.id.fee_detail)
    LinearLayoutCompat mFeeDetail;
    @BindView(R.id.total_fee_should_pay)
    AppCompatTextView mTotalFeeShouldPay;
    @BindView(R.id.fee_detail_list)
    LinearLayout mFeeDetailList;

    /**
     * 判断用户订单是否购买了保险
     */
    private boolean hasInsurance(@NonNull UserOrder userOrder) {
        // A zero order status rules insurance out regardless of the other fields. Otherwise either
        // a positive insurance amount or an attached insurance record of type 2 or 3 is enough.
        // Example: status 1, amount 0, type 3 gives true, while status 0, amount 500 gives false.
        return userOrder.getOrderStatus() != 0 &&
                (userOrder.getInsuranceAmount() > 0 ||
                        (userOrder.getOrderInsurance() != null &&
                        (userOrder.getOrderInsurance().getInsuranceType() == 2 ||
                                userOrder.getOrderInsurance().getInsuranceType() == 3)));

    }

    /**
     * Delegates with null attributes, for creating the panel from code.
     */
    public FeeDetailModule(Context context) {
        this(context, null);
    }

    public FeeDetailModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the inflate and bind steps are skipped, so the bound fields stay
        // null there and showFeeDetails would fail.
        if (!isInEditMode()) {
            initView(context);
        }


    }

    private void initView(Context context) {
        inflate(context, R.layout.view_order_detail_fee_detail, this);
        // Fills the @BindView fields from the children just inflated, so it must run after
        // inflate, since the ids are looked up inside this view.
        ButterKnife.bind(this);
    }

    /**
     * 展示费用明细 列表.
     * @param userOrder
     */
    public void showFeeDetails(@NonNull UserOrder userOrder) {
        // Clearing first lets a refreshed order be shown again without stacking duplicate rows;
        // the total label is simply overwritten.
        mFeeDetailList.removeAllViews();

        setTotalFeeShouldPay(userOrder);//设置应付费用

        // The first row needs a non-empty applicant list, because get(0) throws on an empty one.
        // It uses the first applicant's sell price as everyone's unit price: with 12345 and 3
        // applicants the key gets 123.45 and 3, and the value gets 12345 * 3 / 100.0f = 370.35.
        List<KeyValueInfo> feeDetail = new ArrayList<>();//费用详情列表
        //1.签证费
        feeDetail.add(new KeyValueInfo(
                ResourceUtils.getFormattedString(R.string.des_visa_service_text_all,
                        FloatUtils.format((float) userOrder.getApplicantList().get(0).getSellPrice() / 100),
                        userOrder.getApplicantList().size()),
                ResourceUtils.getFormattedString(R.string.price_show,
                        FloatUtils.format(userOrder.getApplicantList().get(0).getSellPrice()
                                * userOrder.getApplicantList().size() / 100.0f))));
        //2. 旅游保险
        if (hasInsurance(userOrder)) {
            // The amount shown is insuranceAmount even when the row was enabled only by insurance
            // type 2 or 3, so it can show zero.
            feeDetail.add(new KeyValueInfo("旅游保险",
                    ResourceUtils.getFormattedString(R.string.price_show,
                            FloatUtils.format((float) userOrder.getInsuranceAmount() / 100))));
        }
        //3. 使用优惠券
        if (userOrder.getCouponAmount() > 0) {
            // A deduction row, formatted with munus_price_show instead of price_show; a coupon
            // amount of zero or less adds no row.
            feeDetail.add(new KeyValueInfo("优惠券",
                    ResourceUtils.getFormattedString(R.string.munus_price_show,
                            FloatUtils.format((float) userOrder.getCouponAmount() / 100))));
        }
        //4. 分享优惠
        if (userOrder.getShareAmount() > 0) {
            feeDetail.add(new KeyValueInfo(ResourceUtils.getString2(R.string.share_wx_timeline),
                    ResourceUtils.getFormattedString(R.string.munus_price_show,
                            FloatUtils.format((float) userOrder.getShareAmount() / 100))));
        }
        //5. 余额抵用
        if (userOrder.getBalanceAmount() > 0) {
            // Same rule as the coupon and share rows: only a positive balance adds a row.
            feeDetail.add(new KeyValueInfo("余额",
                    ResourceUtils.getFormattedString(R.string.munus_price_show,
                            FloatUtils.format((float) userOrder.getBalanceAmount() / 100))));
        }
        //6. 使用快递投递
        if (userOrder.getOrderInvoice().getInvoiceType() != 0
                && userOrder.getOrderInvoice().getInvoiceForm() != 1) {
            // getOrderInvoice() is read without a null check, so the order must carry an invoice
            // object. The row is added when invoiceType is non-zero and invoiceForm is anything
            // but 1.
            feeDetail.add(new KeyValueInfo(ResourceUtils.getString2(R.string.invoice_express_price_text),
                    ResourceUtils.getFormattedString(R.string.price_show,
                            FloatUtils.format((float) userOrder.getOrderInvoice().getInvoicePrice() / 100))));
        }
        //7.上门取件服务
        if (userOrder.getOrderPickupList() != null && userOrder.getOrderPickupList().size() > 0) {
            // A null or empty pickup list adds nothing; otherwise every pickup adds a row, even
            // one whose amount is zero.
            for (OrderPickup orderPickup : userOrder.getOrderPickupList()) {
                // Each pickup gets its own row. The tracking number is appended in parentheses
                // when TextUtil.isEmpty returns false for it.
                String choosePickName = "上门取件服务";
                if (!TextUtil.isEmpty(orderPickup.getTrackingNumber())) {
                    choosePickName = "上门取件服务" + "(" + orderPickup.getTrackingNumber() + ")";
                }
                feeDetail.add(new KeyValueInfo(choosePickName,
                        ResourceUtils.getFormattedString(R.string.price_show,
                                FloatUtils.format((float) orderPickup.getPickupAmount() / 100))));
            }
        }
        //8. 面签改约
        if (UserOrderUtils.INSTANCE.hasInterviewOrDelivery(userOrder)
                && userOrder.getInterviewAmount() > 0) {
            // Needs both UserOrderUtils.hasInterviewOrDelivery to be true and a positive interview
            // amount.
            feeDetail.add(new KeyValueInfo("修改赴馆时间",
                    ResourceUtils.getFormattedString(R.string.price_show,
                            FloatUtils.format((float) userOrder.getInterviewAmount() / 100))));
        }
        //9.已支付的保险补缴费用价格列表
        if (userOrder.getInsuranceChange() != null && userOrder.getInsuranceChange().size() > 0) {
            // Each recorded top-up gets its own row. Entries of zero or less are skipped, and a
            // null element would throw when it is unboxed for the comparison.
            for (Integer insuranceChange : userOrder.getInsuranceChange()) {
                if (insuranceChange > 0) {
                    feeDetail.add(new KeyValueInfo("旅游保险补缴费用",
                            ResourceUtils.getFormattedString(R.string.price_show,
                                    FloatUtils.format((float) insuranceChange / 100))));
                }
            }
        }
        //10.已支付补缴费用列表
        if (userOrder.getPaidPriceDiffList() != null) {
            // Unlike the insurance top-ups, every entry adds a row with no sign check. The key is
            // the fixed prefix followed by the item text.
            for (PriceDiff priceDiff : userOrder.getPaidPriceDiffList()) {
                feeDetail.add(new KeyValueInfo("补缴费用-" + priceDiff.getItem(),
                        ResourceUtils.getFormattedString(R.string.price_show,
                                FloatUtils.format((float) priceDiff.getDiffFee() / 100))));
            }
        }
        //显示费用明细 列表项
        for (KeyValueInfo feeInfo : feeDetail) {
            // Each row gets 8dp of top padding, converted to pixels, and a secondary gray value
            // color; keys keep the layout's default color.
            KeyValueItem item = new KeyValueItem(getContext());
            item.setItemPaddingTop(SizeUtils.dp2px(8.0f));
            item.setKeyText(feeInfo.getKey());
            item.setValueText(feeInfo.getValue());
            item.setValueTextColor(R.color.app_second_text_gray_color);
            mFeeDetailList.addView(item);
        }
    }


    /**
     * 设置费用详情中 数额
     */
    private void setTotalFeeShouldPay(UserOrder userOrder) {
        // Treats payAmount as hundredths: 9900 becomes FloatUtils.format(99.0f) inside the
        // price_show format.
        setTotalFeeShouldPay(ResourceUtils.getFormattedString(R.string.price_show,
                FloatUtils.format((float) userOrder.getPayAmount() / 100)));
    }

    /**
     * Public so callers can show a total they have already formatted.
     */
    public void setTotalFeeShouldPay(String totalFeeShouldPay) {
        // When TextUtil.isEmpty is true, only a log entry is written and the previously shown total
        // stays on screen.
        if (TextUtil.isEmpty(totalFeeShouldPay)) {
            LogUtils.i(logTag, "setTotalFeeShouldPay: FeeDetailView totalFeeShouldPay 为 null 或 空");

        } else {
            mTotalFeeShouldPay.setText(totalFeeShouldPay);//应付费用
        }
    }

}
