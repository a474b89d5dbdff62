/*
 * Binds the title TextView and the RecyclerView of a VisaTimeDesDialog from its view tree, and
 * sets both fields back to null in unbind.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class VisaTimeDesDialog_ViewBinding implements Unbinder {
	private VisaTimeDesDialog target;

	@UiThread
	public VisaTimeDesDialog_ViewBinding(VisaTimeDesDialog target) {
		// Searches the window's decor view, so the content view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public VisaTimeDesDialog_ViewBinding(VisaTimeDesDialog target, View source) {
		this.target = target;

		target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
		target.mDesContent = Utils.findRequiredViewAsType(source, R.id.des_content, "field 'mDesContent'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		VisaTimeDesDialog target = this.target;
		// Because the first unbind set target to null, a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTitle = null;
		target.mDesContent = null;
	}
}
