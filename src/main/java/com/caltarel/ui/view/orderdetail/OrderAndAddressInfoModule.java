/*
 * Shows order details and an optional return address in one vertical block. setData reads a
 * UserOrder: it fills the status and order number and then shows or hides each row (create time,
 * invoice note, pay time, pay type, address) depending on status and on which values are present.
 * The label views are bound but never written here, so their text comes from the layout.
 */
package com.caltarel.ui.view.orderdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.config.constants.TimeFormat;
import com.caltarel.bean.result.address.Address;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.ui.view.ItemAddressView;
import com.caltarel.utils.data.UserOrderUtils;

public class OrderAndAddressInfoModule extends LinearLayout
{

    @BindView(R.id.order_detail_address)           ItemAddressView mOrderDetailAddress;
    @BindView(R.id.address_dash_line)              View            mAddressDashLine;
    @BindView(R.id.order_num)                      TextView        mOrderNum;
    @BindView(R.id.order_status)                   TextView        mOrderStatus;
    @BindView(R.id.order_create_time_textview)     TextView        mOrderCreateTimeTv;
    @BindView(R.id.pay_type_textview)              TextView        mPayTypeTv;
    @BindView(R.id.order_num_info)                 TextView        mOrderNumInfo;
    @BindView(R.id.order_num_container)            LinearLayout    mOrderNumContainer;
    @BindView(R.id.order_status_info)              TextView        mOrderStatusInfo;
    @BindView(R.id.order_status_container)         LinearLayout    mOrderStatusContainer;
    @BindView(R.id.order_create_time_textview_info)
    TextView     mOrderCreateTimeTvInfo;
    @BindView(R.id.order_create_time_textview_container)
    LinearLayout mOrderCreateTimeTvContainer;
    @BindView(R.id.invoice_text)           TextView mInvoiceText;
    @BindView(R.id.invoice_text_info)      TextView mInvoiceTextInfo;
    @BindView(R.id.invoice_text_container) LinearLayout        mInvoiceTextContainer;
    @BindView(R.id.pay_type_textview_info) TextView     mPayTypeTvInfo;
    @BindView(R.id.pay_type_textview_container)
    LinearLayout mPayTypeTvContainer;
    @BindView(R.id.order_pay_time_textview_container)
    LinearLayout mOrderPayTimeTextViewContainer;
    @BindView(R.id.order_pay_time_textview)
    TextView     mOrderPayTimeTextView;
    @BindView(R.id.order_pay_time_textview_info)
    TextView     mOrderPayTimeTextViewInfo;

    public OrderAndAddressInfoModule(Context context)
    {
        this(context, null);
    }

    public OrderAndAddressInfoModule(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Outside edit mode this inflates and binds. In edit mode no field is bound, so setData
        // would fail.
        if(!isInEditMode())
        {
            initView(context);
        }
    }

    private void initView(Context context)
    {
        inflate(context, R.layout.module_order_detail_orde_info_and_addressinfo, this);
        ButterKnife.bind(this);
    }

    public void setData(UserOrder userOrder)
    {
		// Status 0 hides both the create-time and invoice rows. Any other status shows the create
		// time and, when the invoice type is 0, a fixed invoice note.
		int orderStatus = userOrder.getOrderStatus();
		mOrderStatusInfo.setText(UserOrderUtils.INSTANCE
				.getOrderStatusText(userOrder.getOrderStatus(),userOrder.getApplicantionCompleted()));
		// The id is shown through String.valueOf, so a numeric id shows as its decimal digits.
		mOrderNumInfo.setText(String.valueOf(userOrder.getUserOrderId()));
		if(orderStatus==0)
		{
			mInvoiceTextContainer.setVisibility(GONE);
			mOrderCreateTimeTvContainer.setVisibility(GONE);
		}
		else
		{
			mOrderCreateTimeTvContainer.setVisibility(VISIBLE);
			mOrderCreateTimeTvInfo.setText(userOrder.getCreateTime());
			// getOrderInvoice() must not return null here, since its result is used directly for
			// any status other than 0.
			if(userOrder.getOrderInvoice().getInvoiceType()==0)
			{
				mInvoiceTextContainer.setVisibility(VISIBLE);
				// Because the else-branch sets GONE, each call sets the row's visibility both
				// ways. A reused view does not keep the state from the last order.
				mInvoiceTextInfo.setText("无需发票（订单超过三个月无法补开发票）");
			}
			else
			{
				mInvoiceTextContainer.setVisibility(GONE);
			}
		}
		// The pay-time row is hidden whenever TimeFormat judges the pay time empty, whatever the
		// status. Example: status 3 with a pay time shows the pay time but not the pay type.
		if(TimeFormat.INSTANCE.isEmptyDate(userOrder.getPayTime()))
		{
			mOrderPayTimeTextViewContainer.setVisibility(GONE);
		}
		else
		{
			mOrderPayTimeTextViewContainer.setVisibility(VISIBLE);
			mOrderPayTimeTextViewInfo.setText(userOrder.getPayTime());
		}
		// Statuses 0 and 3 never show the payment type. For the others the row is hidden again
		// when pay info is null or TextUtil.isEmpty holds for its description.
		if(userOrder.getOrderStatus()==0||userOrder.getOrderStatus()==3)
		{
			mPayTypeTvContainer.setVisibility(GONE);
		}
		else
		{
			mPayTypeTvContainer.setVisibility(VISIBLE);
			if(userOrder.getPayInfo()==null
					||TextUtil.isEmpty(userOrder.getPayInfo()
					.getPaymentDesc()))
			{
				mPayTypeTvContainer.setVisibility(GONE);
			}
			else
			{
				mPayTypeTvInfo.setText(userOrder.getPayInfo().getPaymentDesc());
			}
		}
        // The address step runs last and does not depend on status.
        updateAddress(userOrder.getReturnAddress());
    }
    
    private void updateAddress(Address userAddress)
    {
        // A null return address hides both the address view and the dash line above it.
        if(userAddress == null)
        {
            hideAddress();
            return;
        }
        bindAddress(userAddress);
    }

    private void bindAddress(Address address)
    {
        mAddressDashLine.setVisibility(View.VISIBLE);
        mOrderDetailAddress.setVisibility(View.VISIBLE);
        // The address view's own line is turned off; the dash line shown above serves as the
        // separator.
        mOrderDetailAddress.setShowLine(false);
        // A color resource id is passed here, not a resolved color value.
        mOrderDetailAddress.setAddressTextColor(R.color.app_third_text_light_gray_color);
        mOrderDetailAddress.setUserAddress(address);
    }

    private void hideAddress()
    {
        mAddressDashLine.setVisibility(View.GONE);
        mOrderDetailAddress.setVisibility(View.GONE);
    }
}
