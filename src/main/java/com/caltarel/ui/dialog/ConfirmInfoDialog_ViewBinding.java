/*
 * Connects a ConfirmInfoDialog to its layout. The constructor finds every annotated field by id in
 * the source view, casts it to its declared type and stores it on the dialog. It also attaches
 * debounced click listeners that call the dialog's cancel and confirm handlers. unbind undoes this
 * exactly once, nulling each field and detaching both listeners. The button views are held here as
 * well because unbind clears the dialog's button fields before removing the listeners.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

/**
 * ConfirmInfoDialog视图的注解实现
 */

public class ConfirmInfoDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ConfirmInfoDialog target;

    private View cancelBtnView;
    private View confirmBtnView;

    @UiThread
    public ConfirmInfoDialog_ViewBinding(ConfirmInfoDialog target) {
        // Searches the dialog window's decor view, so the content view must already be set;
        // ConfirmInfoDialog binds right after setContentView for this reason.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfirmInfoDialog_ViewBinding(final ConfirmInfoDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent from the layout or the view has another class;
        // the quoted text names the field and method in that error message.
        target.mNameTitle = Utils.findRequiredViewAsType(source, R.id.name_title, "field 'mNameTitle'", TextView.class);
        target.mFirstNameRadioBtn = Utils.findRequiredViewAsType(source, R.id.first_name_radio_btn, "field 'mFirstNameRadioBtn'", RadioButton.class);
        target.mSecondNameRadioBtn = Utils.findRequiredViewAsType(source, R.id.second_name_radio_btn, "field 'mSecondNameRadioBtn'", RadioButton.class);
        target.mNameRadioGroup = Utils.findRequiredViewAsType(source, R.id.name_radio_group, "field 'mNameRadioGroup'", RadioGroup.class);
        target.mGenderTitle = Utils.findRequiredViewAsType(source, R.id.gender_title, "field 'mGenderTitle'", TextView.class);
        target.mFirstGenderRadioBtn = Utils.findRequiredViewAsType(source, R.id.first_gender_radio_btn, "field 'mFirstGenderRadioBtn'", RadioButton.class);
        target.mSecondGenderRadioBtn = Utils.findRequiredViewAsType(source, R.id.second_gender_radio_btn, "field 'mSecondGenderRadioBtn'", RadioButton.class);
        target.mGenderRadioGroup = Utils.findRequiredViewAsType(source, R.id.gender_radio_group, "field 'mGenderRadioGroup'", RadioGroup.class);
        target.mBirthdayTitle = Utils.findRequiredViewAsType(source, R.id.birthday_title, "field 'mBirthdayTitle'", TextView.class);
        target.mFirstBirthdayRadioBtn = Utils.findRequiredViewAsType(source, R.id.first_birthday_radio_btn, "field 'mFirstBirthdayRadioBtn'", RadioButton.class);
        target.mSecondBirthdayRadioBtn = Utils.findRequiredViewAsType(source, R.id.second_birthday_radio_btn, "field 'mSecondBirthdayRadioBtn'", RadioButton.class);
        target.mBirthdayRadioGroup = Utils.findRequiredViewAsType(source, R.id.birthday_radio_group, "field 'mBirthdayRadioGroup'", RadioGroup.class);
        // Cancel and confirm are fetched as plain views first, so the same view can both fill the
        // field and take the click listener.
        view = Utils.findRequiredView(source, R.id.confirm_info_cancel_btn, "field 'mConfirmInfoCancelBtn' and method 'confirmInfoCancelClick'");
        target.mConfirmInfoCancelBtn = Utils.castView(view, R.id.confirm_info_cancel_btn, "field 'mConfirmInfoCancelBtn'", Button.class);
        cancelBtnView = view;
        // Taps that arrive before the debouncer's re-enable task runs on the main thread are
        // dropped, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmInfoCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_info_confirm_btn, "field 'mConfirmInfoConfirmBtn' and method 'confirmInfoConfirmClick'");
        target.mConfirmInfoConfirmBtn = Utils.castView(view, R.id.confirm_info_confirm_btn, "field 'mConfirmInfoConfirmBtn'", Button.class);
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmInfoConfirmClick();
            }
        });
        // The containers and divider lines are bound after the buttons. Each lookup is
        // independent, and all of them finish before the constructor returns.
        target.mNameContainer = Utils.findRequiredViewAsType(source, R.id.name_container, "field 'mNameContainer'", RelativeLayout.class);
        target.mGenderContainer = Utils.findRequiredViewAsType(source, R.id.gender_container, "field 'mGenderContainer'", RelativeLayout.class);
        target.mBirthdayContainer = Utils.findRequiredViewAsType(source, R.id.birthday_container, "field 'mBirthdayContainer'", RelativeLayout.class);
        // The divider lines are used only through View methods, so they are bound without a cast.
        target.mNameLine = Utils.findRequiredView(source, R.id.name_line, "field 'mNameLine'");
        target.mGenderLine = Utils.findRequiredView(source, R.id.gender_line, "field 'mGenderLine'");
        target.mBirthdayLine = Utils.findRequiredView(source, R.id.birthday_line, "field 'mBirthdayLine'");
    }

    @CallSuper
    @Override
    public void unbind() {
        ConfirmInfoDialog target = this.target;
        // Throws on a second unbind rather than failing later on the already-nulled button views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNameTitle = null;
        target.mFirstNameRadioBtn = null;
        target.mSecondNameRadioBtn = null;
        target.mNameRadioGroup = null;
        target.mGenderTitle = null;
        target.mFirstGenderRadioBtn = null;
        target.mSecondGenderRadioBtn = null;
        target.mGenderRadioGroup = null;
        target.mBirthdayTitle = null;
        target.mFirstBirthdayRadioBtn = null;
        target.mSecondBirthdayRadioBtn = null;
        target.mBirthdayRadioGroup = null;
        target.mConfirmInfoCancelBtn = null;
        target.mConfirmInfoConfirmBtn = null;
        target.mNameContainer = null;
        target.mGenderContainer = null;
        target.mBirthdayContainer = null;
        target.mNameLine = null;
        target.mGenderLine = null;
        target.mBirthdayLine = null;

        // Listener removal goes through the saved views, because the dialog's button fields are
        // already null at this point.
        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
