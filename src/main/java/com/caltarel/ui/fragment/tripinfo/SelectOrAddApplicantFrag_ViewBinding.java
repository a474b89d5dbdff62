/*
 * Binds a SelectOrAddApplicantFrag to its inflated layout. The constructor looks up each required
 * view in source, casts it where a specific type is needed and stores it in the matching target
 * field. Four of those views get a debounced click listener that forwards to a method on the
 * target. The binder keeps its own references to those four clickable views, so unbind can detach
 * their listeners after the target fields have been cleared. unbind may run only once per binding,
 * and a second call throws.
 */
package com.caltarel.ui.fragment.tripinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.TitleBarView;

public class SelectOrAddApplicantFrag_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled here; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private SelectOrAddApplicantFrag target;

    /**
     * This field and the next three hold the clickable views, so unbind can remove their listeners
     * even after the target's own fields have been set to null.
     */
    private View confirmAddApplicantBtn;

    private View startAddApplicantBtn;

    private View clearAddApplicantInputBtn;

    private View addOrSelectConfirm;

    /**
     * Must run on the UI thread, and source is the root view that is searched. Every lookup is
     * required, so a missing id or a wrong view type makes the Utils call throw, with the quoted
     * field and method description in the message.
     */
    @UiThread
    public SelectOrAddApplicantFrag_ViewBinding(final SelectOrAddApplicantFrag target,
                                                View source) {
        this.target = target;

        target.mSelectOrAddApplicantTitle = Utils.findRequiredViewAsType(source, R.id.select_or_add_applicant_title, "field 'mSelectOrAddApplicantTitle'", TitleBarView.class);
        target.mAddApplicantEt = Utils.findRequiredViewAsType(source, R.id.add_applicant_et, "field 'mAddApplicantEt'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.confirm_add_applicant_btn, "field 'mConfirmAddApplicantBtn' and method 'confirmAddApplicantBtnClick'");
        target.mConfirmAddApplicantBtn = view;
        confirmAddApplicantBtn = view;
        // DebouncingOnClickListener ignores taps that follow too quickly after a handled one, so a
        // rapid double tap does not call confirmAddApplicantBtnClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmAddApplicantBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.start_add_applicant_btn, "field 'mStartAddApplicantBtn' and method 'startAddApplicantClick'");
        target.mStartAddApplicantBtn = view;
        startAddApplicantBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startAddApplicantClick();
            }
        });
        target.mAddApplicantInputContainer = Utils.findRequiredView(source, R.id.add_applicant_input_container, "field 'mAddApplicantInputContainer'");
        view = Utils.findRequiredView(source, R.id.clear_add_applicant_input_content_btn, "field 'mClearAddApplicantInputContentBtn' and method 'clearAddApplicantInputContent'");
        target.mClearAddApplicantInputContentBtn = view;
        clearAddApplicantInputBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearAddApplicantInputContent();
            }
        });
        target.mAddOrSelectApplicantList = Utils.findRequiredViewAsType(source, R.id.add_or_select_applicant_list, "field 'mAddOrSelectApplicantList'", RecyclerView.class);
        // The view is found as a plain View first so the listener can be attached to it, then cast
        // to LinearLayout only for the target field; that cast fails if the layout holds another
        // view type.
        view = Utils.findRequiredView(source, R.id.add_or_select_confirm, "field 'mAddOrSelectConfirm' and method 'addOrSelectConfirmClick'");
        target.mAddOrSelectConfirm = Utils.castView(view, R.id.add_or_select_confirm, "field 'mAddOrSelectConfirm'", LinearLayout.class);
        addOrSelectConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addOrSelectConfirmClick();
            }
        });
        target.nextTv = Utils.findRequiredViewAsType(source, R.id.next_tv, "field 'nextTv'", TextView.class);
        target.nextTvDes = Utils.findRequiredViewAsType(source, R.id.next_tv_des, "field 'nextTvDes'", TextView.class);
        target.mSelectOrAddApplicantNotouchArea = Utils.findRequiredViewAsType(source, R.id.select_or_add_applicant_untouch_area, "field 'mSelectOrAddApplicantNotouchArea'", LinearLayoutCompat.class);
        target.mSelectOrAddApplicantMwv = Utils.findRequiredViewAsType(source, R.id.select_or_add_applicant_mwv, "field 'mSelectOrAddApplicantMwv'", MarkedWordsView.class);
    }

    /**
     * Clears the target reference first, then all twelve target view fields, then detaches the
     * listeners from the four stored views.
     */
    @Override
    @CallSuper
    public void unbind() {
        SelectOrAddApplicantFrag target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSelectOrAddApplicantTitle = null;
        target.mAddApplicantEt = null;
        target.mConfirmAddApplicantBtn = null;
        target.mStartAddApplicantBtn = null;
        target.mAddApplicantInputContainer = null;
        target.mClearAddApplicantInputContentBtn = null;
        target.mAddOrSelectApplicantList = null;
        target.mAddOrSelectConfirm = null;
        target.nextTv = null;
        target.nextTvDes = null;
        target.mSelectOrAddApplicantNotouchArea = null;
        target.mSelectOrAddApplicantMwv = null;

        // Listeners are removed through the binder's own references because the matching target
        // fields were just set to null.
        confirmAddApplicantBtn.setOnClickListener(null);
        confirmAddApplicantBtn = null;
        startAddApplicantBtn.setOnClickListener(null);
        startAddApplicantBtn = null;
        clearAddApplicantInputBtn.setOnClickListener(null);
        clearAddApplicantInputBtn = null;
        addOrSelectConfirm.setOnClickListener(null);
        addOrSelectConfirm = null;
    }
}
