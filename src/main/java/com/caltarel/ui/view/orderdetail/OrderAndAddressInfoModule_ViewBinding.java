/*
 * Connects all twenty view fields of OrderAndAddressInfoModule to the children of its inflated
 * layout, and clears them again. The constructor looks up each child by id. Every lookup is
 * required, so the layout must contain all twenty ids with the right view types, or construction
 * fails on the first one that is missing. unbind() nulls the same twenty fields and can run only
 * once per binding.
 */
package com.caltarel.ui.view.orderdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.ItemAddressView;

public class OrderAndAddressInfoModule_ViewBinding implements Unbinder
{
	/**
	 * Holds the module from construction until unbind() and marks whether the binding has already
	 * been cleared.
	 */
	private OrderAndAddressInfoModule target;
	
	/**
	 * Must run on the UI thread, because it reads the view hierarchy. The lookup order does not
	 * follow the field order in the module, and nothing depends on it.
	 */
	@UiThread
	public OrderAndAddressInfoModule_ViewBinding(OrderAndAddressInfoModule target, View source)
	{
		this.target = target;
		
		// The address view is looked up as the module's own ItemAddressView type, so a different
		// view under this id fails the cast check at once.
		target.mOrderDetailAddress = Utils.findRequiredViewAsType(source,
				R.id.order_detail_address,
				"field 'mOrderDetailAddress'",
				ItemAddressView.class);
		// This is the only field declared as a plain View. It uses findRequiredView with no type
		// check, so any view type under address_dash_line is accepted.
		target.mAddressDashLine = Utils.findRequiredView(source,
				R.id.address_dash_line,
				"field 'mAddressDashLine'");
		// The label views such as this one are bound only so they exist. setData never writes to
		// them.
		target.mOrderNum = Utils.findRequiredViewAsType(source,
				R.id.order_num,
				"field 'mOrderNum'",
				TextView.class);
		target.mOrderStatus = Utils.findRequiredViewAsType(source,
				R.id.order_status,
				"field 'mOrderStatus'",
				TextView.class);
		target.mOrderCreateTimeTv = Utils.findRequiredViewAsType(source,
				R.id.order_create_time_textview,
				"field 'mOrderCreateTimeTv'",
				TextView.class);
		target.mPayTypeTv = Utils.findRequiredViewAsType(source,
				R.id.pay_type_textview,
				"field 'mPayTypeTv'",
				TextView.class);
		target.mOrderNumInfo = Utils.findRequiredViewAsType(source,
				R.id.order_num_info,
				"field 'mOrderNumInfo'",
				TextView.class);
		// The order number and status containers are bound but setData never changes their
		// visibility. They always keep their layout visibility.
		target.mOrderNumContainer = Utils.findRequiredViewAsType(source,
				R.id.order_num_container,
				"field 'mOrderNumContainer'",
				LinearLayout.class);
		target.mOrderStatusInfo = Utils.findRequiredViewAsType(source,
				R.id.order_status_info,
				"field 'mOrderStatusInfo'",
				TextView.class);
		target.mOrderStatusContainer = Utils.findRequiredViewAsType(source,
				R.id.order_status_container,
				"field 'mOrderStatusContainer'",
				LinearLayout.class);
		target.mOrderCreateTimeTvInfo = Utils.findRequiredViewAsType(source,
				R.id.order_create_time_textview_info,
				"field 'mOrderCreateTimeTvInfo'",
				TextView.class);
		target.mOrderCreateTimeTvContainer = Utils.findRequiredViewAsType(source,
				R.id.order_create_time_textview_container,
				"field 'mOrderCreateTimeTvContainer'",
				LinearLayout.class);
		target.mInvoiceText = Utils.findRequiredViewAsType(source,
				R.id.invoice_text,
				"field 'mInvoiceText'",
				TextView.class);
		target.mInvoiceTextInfo = Utils.findRequiredViewAsType(source,
				R.id.invoice_text_info,
				"field 'mInvoiceTextInfo'",
				TextView.class);
		target.mInvoiceTextContainer = Utils.findRequiredViewAsType(source,
				R.id.invoice_text_container,
				"field 'mInvoiceTextContainer'",
				LinearLayout.class);
		target.mPayTypeTvInfo = Utils.findRequiredViewAsType(source,
				R.id.pay_type_textview_info,
				"field 'mPayTypeTvInfo'",
				TextView.class);
		target.mPayTypeTvContainer = Utils.findRequiredViewAsType(source,
				R.id.pay_type_textview_container,
				"field 'mPayTypeTvContainer'",
				LinearLayout.class);
		// The pay-time container, label and value are bound separately. setData toggles only the
		// container and writes only the value.
		target.mOrderPayTimeTextViewContainer = Utils.findRequiredViewAsType(source,
				R.id.order_pay_time_textview_container,
				"field 'mOrderPayTimeTextViewContainer'",
				LinearLayout.class);
		target.mOrderPayTimeTextView = Utils.findRequiredViewAsType(source,
				R.id.order_pay_time_textview,
				"field 'mOrderPayTimeTextView'",
				TextView.class);
		target.mOrderPayTimeTextViewInfo = Utils.findRequiredViewAsType(source,
				R.id.order_pay_time_textview_info,
				"field 'mOrderPayTimeTextViewInfo'",
				TextView.class);
	}
	
	@Override
	@CallSuper
	public void unbind()
	{
		OrderAndAddressInfoModule target = this.target;
		// The second unbind() fails here, because the first call set target to null.
		if(target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		// target is cleared before any field, so a repeat call is rejected even if the nulling
		// below were cut short.
		this.target = null;
		
		// After this the module's bound fields are null, so any later setData call on it would
		// fail.
		target.mOrderDetailAddress = null;
		target.mAddressDashLine = null;
		target.mOrderNum = null;
		target.mOrderStatus = null;
		target.mOrderCreateTimeTv = null;
		target.mPayTypeTv = null;
		target.mOrderNumInfo = null;
		target.mOrderNumContainer = null;
		target.mOrderStatusInfo = null;
		target.mOrderStatusContainer = null;
		target.mOrderCreateTimeTvInfo = null;
		target.mOrderCreateTimeTvContainer = null;
		target.mInvoiceText = null;
		target.mInvoiceTextInfo = null;
		target.mInvoiceTextContainer = null;
		target.mPayTypeTvInfo = null;
		target.mPayTypeTvContainer = null;
		target.mOrderPayTimeTextViewContainer = null;
		target.mOrderPayTimeTextView = null;
		target.mOrderPayTimeTextViewInfo = null;
	}
}
