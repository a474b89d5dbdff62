/*
 * Connects PayDetailDialog's five view fields to the children of an inflated view and later
 * disconnects them. The constructor looks up each child by id and casts it to the field's type.
 * unbind() nulls the same fields and may be called only once.
 */
package com.caltarel.ui.view.orderPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class PayDetailDialog_ViewBinding implements Unbinder
{
	/**
	 * Non-null from construction until unbind(). unbind() uses it as the already-cleared marker.
	 */
	private PayDetailDialog target;
	
	@UiThread
	public PayDetailDialog_ViewBinding(PayDetailDialog target, View source)
	{
		this.target = target;
		
		// findRequiredViewAsType fails at once if the id is missing or the view has the wrong
		// type. The quoted field name is used in that error message.
		target.mPayDetailTitle = Utils.findRequiredViewAsType(source,
				R.id.pay_detail_title,
				"field 'mPayDetailTitle'",
				TextView.class);
		target.ivClose = Utils.findRequiredViewAsType(source,
				R.id.iv_close,
				"field 'ivClose'",
				ImageView.class);
		target.mFeeInfoContainer = Utils.findRequiredViewAsType(source,
				R.id.fee_info_container,
				"field 'mFeeInfoContainer'",
				LinearLayout.class);
		target.mDialogDesContainer = Utils.findRequiredViewAsType(source,
				R.id.dialog_des_container,
				"field 'mDialogDesContainer'",
				LinearLayout.class);
		target.mDesBg = Utils.findRequiredViewAsType(source,
				R.id.des_bg,
				"field 'mDesBg'",
				FrameLayout.class);
	}
	
	@Override
	@CallSuper
	public void unbind()
	{
		PayDetailDialog target = this.target;
		if(target == null)
		{
			// A second unbind() call lands here, because the first call nulled target.
			throw new IllegalStateException("Bindings already cleared.");
		}
		// target is cleared before the fields, so any later call is rejected even if nulling a
		// field were to fail.
		this.target = null;
		
		target.mPayDetailTitle = null;
		target.ivClose = null;
		target.mFeeInfoContainer = null;
		target.mDialogDesContainer = null;
		target.mDesBg = null;
	}
}
