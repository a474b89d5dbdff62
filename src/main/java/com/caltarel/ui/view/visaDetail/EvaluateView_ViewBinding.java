/*
 * Assigns EvaluateView's four annotated fields from children of source by id, and unbind nulls
 * them again. Each instance can be unbound only once.
 */
package com.caltarel.ui.view.visaDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class EvaluateView_ViewBinding implements Unbinder {
    private EvaluateView target;

    @UiThread
    public EvaluateView_ViewBinding(EvaluateView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.mEvaluateNumText = Utils.findRequiredViewAsType(source, R.id.evaluate_num_text, "field 'mEvaluateNumText'", AppCompatTextView.class);
        target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", RatingBar.class);
        target.mEvluateNum = Utils.findRequiredViewAsType(source, R.id.evluate_num, "field 'mEvluateNum'", AppCompatTextView.class);
        target.mEntry = Utils.findRequiredViewAsType(source, R.id.entry, "field 'mEntry'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EvaluateView target = this.target;
        // A second unbind throws rather than doing nothing, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEvaluateNumText = null;
        target.mScore = null;
        target.mEvluateNum = null;
        target.mEntry = null;
    }
}
