/*
 * Connects PayDetailItem's two text fields to their children by id. unbind() nulls both fields and
 * may be called only once.
 */
package com.caltarel.ui.view.orderPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class PayDetailItem_ViewBinding implements Unbinder
{
	private PayDetailItem target;
	
	@UiThread
	public PayDetailItem_ViewBinding(PayDetailItem target, View source)
	{
		this.target = target;
		
		// If a view is missing or is not an AppCompatTextView, the lookup fails at once and its
		// message names the field.
		target.mLeftTitle = Utils.findRequiredViewAsType(source,
				R.id.left_title,
				"field 'mLeftTitle'",
				AppCompatTextView.class);
		target.mRightInfo = Utils.findRequiredViewAsType(source,
				R.id.right_info,
				"field 'mRightInfo'",
				AppCompatTextView.class);
	}
	
	@Override
	@CallSuper
	public void unbind()
	{
		PayDetailItem target = this.target;
		if(target == null)
		{
			// A repeated unbind() fails here, because the first call cleared target.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		
		target.mLeftTitle = null;
		target.mRightInfo = null;
	}
}
