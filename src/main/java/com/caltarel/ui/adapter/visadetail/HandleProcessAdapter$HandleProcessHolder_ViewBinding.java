/*
 * The ButterKnife binder for HandleProcessAdapter.HandleProcessHolder. ButterKnife.bind in the
 * holder's initHolderView creates it, and it assigns the holder's six view fields from the
 * inflated row by resource id. unbind nulls those fields and may run only once.
 */
package com.caltarel.ui.adapter.visadetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class HandleProcessAdapter$HandleProcessHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind. unbind uses that to detect a second call.
     */
    private HandleProcessAdapter.HandleProcessHolder holder;

    @UiThread
    public HandleProcessAdapter$HandleProcessHolder_ViewBinding(HandleProcessAdapter.HandleProcessHolder handleProcessHolder, View view) {
        this.holder = handleProcessHolder;
        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has a different type. The string argument is used only in that message.
        handleProcessHolder.mProcessNumImg = Utils.findRequiredViewAsType(view, R.id.process_num_img, "field 'mProcessNumImg'", ImageView.class);
        handleProcessHolder.mProcessDivideLine = Utils.findRequiredViewAsType(view, R.id.process_divide_line, "field 'mProcessDivideLine'", LinearLayout.class);
        handleProcessHolder.mProcessTitleTv = Utils.findRequiredViewAsType(view, R.id.process_title_tv, "field 'mProcessTitleTv'", TextView.class);
        handleProcessHolder.mProcessContentTv = Utils.findRequiredViewAsType(view, R.id.process_content_tv, "field 'mProcessContentTv'", TextView.class);
        // A plain View, so no type check is made.
        handleProcessHolder.mProcessDivide = Utils.findRequiredView(view, R.id.process_divide, "field 'mProcessDivide'");
        handleProcessHolder.tvNum = Utils.findRequiredViewAsType(view, R.id.tv_num, "field 'tvNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HandleProcessAdapter.HandleProcessHolder handleProcessHolder = this.holder;
        if (handleProcessHolder == null) {
            // A second unbind throws rather than silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so the holder can be collected even while
        // the binder is still referenced.
        this.holder = null;
        handleProcessHolder.mProcessNumImg = null;
        handleProcessHolder.mProcessDivideLine = null;
        handleProcessHolder.mProcessTitleTv = null;
        handleProcessHolder.mProcessContentTv = null;
        handleProcessHolder.mProcessDivide = null;
        handleProcessHolder.tvNum = null;
    }
}
