/*
 * Connects a BaseElecDataUploadFrag to the views of its layout. The constructor looks up each id
 * in the source view, assigns the fragment's fields, and attaches click listeners that call the
 * fragment's three click methods. The three clickable views are also kept in their own fields so
 * unbind can detach their listeners. unbind works once: it nulls the fragment's bound fields,
 * removes the listeners and drops the target.
 */
package com.caltarel.ui.fragment.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.dialog.circleprogress.DonutProgress;
import com.caltarel.ui.view.MarkedWordsView;

public class BaseElecDataUploadFrag_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the fragment; it becomes null after unbind, and that is how a
     * second unbind call is detected.
     */
    private BaseElecDataUploadFrag target;

    /**
     * The clickable views are stored separately from the fragment's fields, so their listeners can
     * still be removed after those fields are nulled.
     */
    private View viewOptionalText;
    private View viewNext;
    private View viewLookDetail;

    /**
     * Runs on the UI thread. The ButterKnife lookups throw if an id is missing from source or a
     * view has the wrong class, so a layout lacking any of these ids fails at bind time instead of
     * leaving a null field.
     */
    @UiThread
    public BaseElecDataUploadFrag_ViewBinding(final BaseElecDataUploadFrag target, View source) {
        this.target = target;

        target.mDataMarkedWords = Utils.findRequiredViewAsType(source, R.id.data_marked_words_text, "field 'mDataMarkedWords'", MarkedWordsView.class);
        target.mDataUploadDetailProgress = Utils.findRequiredViewAsType(source, R.id.data_upload_detail_progress, "field 'mDataUploadDetailProgress'", DonutProgress.class);
        target.tvApplicantName = Utils.findRequiredViewAsType(source, R.id.tv_applicant_name, "field 'tvApplicantName'", TextView.class);
        View view;
        // Each clickable id is found once as a plain view, cast for the fragment's field, and
        // remembered for unbind.
        view = Utils.findRequiredView(source, R.id.look_detail, "field 'mLookDetail' and method 'lookDetailClick'");
        target.mLookDetail = Utils.castView(view, R.id.look_detail, "field 'mLookDetail'", TextView.class);
        viewLookDetail = view;
        // ButterKnife's debouncing listener filters out clicks that arrive in quick succession
        // before forwarding to lookDetailClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lookDetailClick();
            }
        });
        target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
        target.mDataTypeDetailRequire = Utils.findRequiredViewAsType(source, R.id.data_type_detail_require, "field 'mDataTypeDetailRequire'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.data_type_detail_choosable_text, "field 'mDataTypeDetailOptionalText' and method 'showOptionalDialogClick'");
        target.mDataTypeDetailOptionalText = Utils.castView(view, R.id.data_type_detail_choosable_text, "field 'mDataTypeDetailOptionalText'", TextView.class);
        viewOptionalText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showOptionalDialogClick();
            }
        });
        target.mDataTypeDetailOptional = Utils.findRequiredViewAsType(source, R.id.data_type_detail_choosable, "field 'mDataTypeDetailOptional'", FrameLayout.class);
        // This listener is what makes nextBtnClick run when the next button is tapped.
        view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'nextBtnClick'");
        target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", Button.class);
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextBtnClick();
            }
        });
        target.mNextContainer = Utils.findRequiredViewAsType(source, R.id.next_container, "field 'mNextContainer'", FrameLayout.class);
        target.mRequireDataTv = Utils.findRequiredViewAsType(source, R.id.require_data_tv, "field 'mRequireDataTv'", TextView.class);
        target.mIdentityTv = Utils.findRequiredViewAsType(source, R.id.identity_tv, "field 'mIdentityTv'", TextView.class);
        target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'mTopContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local first so the field can be cleared before the fragment's fields are
        // reset.
        BaseElecDataUploadFrag target = this.target;
        // A second unbind call finds the target already null and throws instead of touching the
        // views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each bound field keeps the fragment from holding views after unbinding; the
        // fragment's rootView and dialogs are not touched here.
        target.mDataMarkedWords = null;
        target.mDataUploadDetailProgress = null;
        target.tvApplicantName = null;
        target.mLookDetail = null;
        target.mLine = null;
        target.mDataTypeDetailRequire = null;
        target.mDataTypeDetailOptionalText = null;
        target.mDataTypeDetailOptional = null;
        target.mNext = null;
        target.mNextContainer = null;
        target.mRequireDataTv = null;
        target.mIdentityTv = null;
        target.mTopContainer = null;

        // Listeners are removed so the views no longer hold references to the fragment through the
        // anonymous click handlers.
        viewLookDetail.setOnClickListener(null);
        viewLookDetail = null;
        viewOptionalText.setOnClickListener(null);
        viewOptionalText = null;
        viewNext.setOnClickListener(null);
        viewNext = null;

    }
}
