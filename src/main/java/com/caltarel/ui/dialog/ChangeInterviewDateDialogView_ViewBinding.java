/*
 * Wires a ChangeInterviewDateDialogView to its layout. The two-argument constructor finds the tip
 * text, the list and both buttons by id inside the source view and stores them in the target's
 * fields. It also routes debounced button taps to the target's confirm and cancel handlers. unbind
 * reverses this once, clearing the fields and the listeners. The button views are also kept here
 * so that unbind can still reach them to detach their listeners.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;

/**
 * ChangeInterviewDateDialogView视图的注解实现
 */

public class ChangeInterviewDateDialogView_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is what makes a second unbind throw.
     */
    private ChangeInterviewDateDialogView target;

    private View confirmBtnView;
    private View cancelBtnView;

    @UiThread
    public ChangeInterviewDateDialogView_ViewBinding(ChangeInterviewDateDialogView target) {
        // Uses the target itself as the view to search, so the target must already hold its child
        // views when this runs.
        this(target, target);
    }

    @UiThread
    public ChangeInterviewDateDialogView_ViewBinding(final ChangeInterviewDateDialogView target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view is not of the given class;
        // the quoted text only names the field in that error message.
        target.mChangeInterviewDialogTipTextView = Utils.findRequiredViewAsType(source, R.id.select_item_for_change_dialog_tip_textview, "field 'mChangeInterviewDialogTipTextView'", MarkedWordsView.class);
        target.mChangeInterviewDateListRecyclerView = Utils.findRequiredViewAsType(source, R.id.select_item_for_change_list_recyclerview, "field 'mChangeInterviewDateListRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.select_item_for_change_comfrim_btn, "field 'mChangeInterviewDateConfirmBtn' and method 'changeInterviewDateConfirmBtnClick'");
        target.mChangeInterviewDateConfirmBtn = Utils.castView(view, R.id.select_item_for_change_comfrim_btn, "field 'mChangeInterviewDateConfirmBtn'", AppCompatButton.class);
        confirmBtnView = view;
        // The debouncing listener drops taps that arrive before its re-enable task runs on the
        // main thread, so a quick double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeInterviewDateConfirmBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.select_item_for_change_cancel_btn, "field 'mChangeInterviewDateCancelBtn' and method 'changeInterviewDateCancelBtnClick'");
        target.mChangeInterviewDateCancelBtn = Utils.castView(view, R.id.select_item_for_change_cancel_btn, "field 'mChangeInterviewDateCancelBtn'", AppCompatButton.class);
        cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeInterviewDateCancelBtnClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ChangeInterviewDateDialogView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChangeInterviewDialogTipTextView = null;
        target.mChangeInterviewDateListRecyclerView = null;
        target.mChangeInterviewDateConfirmBtn = null;
        target.mChangeInterviewDateCancelBtn = null;

        // Listener removal goes through the views saved at bind time, because the target's button
        // fields were nulled just above.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
    }
}
