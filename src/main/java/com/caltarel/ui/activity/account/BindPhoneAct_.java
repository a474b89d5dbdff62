/*
 * Concrete subclass of BindPhoneAct that performs its annotation wiring. onCreate calls
 * initPresenter before the superclass onCreate, then inflates act_banding_phone. Each
 * setContentView override fires the shared notifier, which calls onViewChanged. That callback
 * looks up the seven views and attaches click listeners that forward to the handler methods and
 * report each click to the SensorsData auto-track helper. It also adds text watchers on both
 * inputs and finally runs initTitleBar and updateConfirmEnabled, which need the bound views.
 */
package com.caltarel.ui.activity.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class BindPhoneAct_
    extends BindPhoneAct
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier before init_ makes the listener registration land
        // here. Restoring the previous notifier afterwards leaves the static slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout is what triggers onViewChanged, so every view field stays null
        // until this call.
        setContentView(R.layout.act_banding_phone);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A mismatched target type fails with ClassCastException where the
        // result is assigned, not here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initPresenter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.bind_phone_title));
        phoneEdit = ((AppCompatEditText) hasViews.internalFindViewById(R.id.bind_input_phone));
        clearPhoneButton = ((AppCompatImageView) hasViews.internalFindViewById(R.id.iv_clear_phone));
        getCodeButton = ((AppCompatButton) hasViews.internalFindViewById(R.id.bind_get_code));
        codeEdit = ((AppCompatEditText) hasViews.internalFindViewById(R.id.bind_input_code));
        clearCodeButton = ((AppCompatImageView) hasViews.internalFindViewById(R.id.iv_clear_code));
        confirmButton = ((AppCompatButton) hasViews.internalFindViewById(R.id.confirm_bind_phone));
        // Each listener is attached only when its view was found. A missing id leaves that field
        // null and simply skips the wiring.
        if (clearPhoneButton != null) {
            clearPhoneButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    BindPhoneAct_.this.onClearPhoneClick();
                    // The handler method runs first, and the click is reported for tracking
                    // afterwards.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (clearCodeButton != null) {
            clearCodeButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    BindPhoneAct_.this.onClearCodeClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (getCodeButton != null) {
            getCodeButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    BindPhoneAct_.this.onGetCodeClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    BindPhoneAct_.this.onConfirmClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        {
            // The phone field is fetched again as a plain TextView just to attach a watcher. The
            // watcher reruns onInputTextChanged on every edit.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.bind_input_phone));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only onTextChanged forwards the event. The before and after hooks do
                        // nothing.
                        BindPhoneAct_.this.onInputTextChanged();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void afterTextChanged(Editable s) {}

                });
            }

        }
        {
            // Same wiring for the code field, so editing either input re-evaluates both clear
            // icons and the confirm button.
            TextView view = ((TextView) hasViews.internalFindViewById(R.id.bind_input_code));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        BindPhoneAct_.this.onInputTextChanged();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void afterTextChanged(Editable s) {}

                });
            }

        }
        // These run last, after every field and listener above is set, because they dereference
        // titleBar, confirmButton and the presenter.
        initTitleBar();
        updateConfirmEnabled();
    }

}
