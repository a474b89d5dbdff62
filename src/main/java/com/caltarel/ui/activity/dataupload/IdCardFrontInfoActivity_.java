/*
 * Generated subclass of IdCardFrontInfoActivity that both start methods launch, and that carries
 * out the injection the annotations ask for. onCreate installs its own view-change notifier,
 * registers itself and runs init, calls the parent onCreate, restores the previous notifier, and
 * only then sets the layout. Setting the layout notifies onViewChanged, which binds every
 * @ViewById field, attaches the click listeners and text watchers, and finally calls setupTitleBar
 * and then initViews. The parent's view code therefore always sees bound fields and live watchers.
 */
package com.caltarel.ui.activity.dataupload;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class IdCardFrontInfoActivity_
        extends IdCardFrontInfoActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for registration and the parent onCreate, so listeners
        // registered in that window attach to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the parent's onCreate runs with no views
        // bound.
        setContentView(R.layout.act_id_card_info_front);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init runs here, before super.onCreate, which is why the parent's onCreate finds the
        // presenter already created.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies. Calling one again reruns onViewChanged, which
        // adds another set of text watchers and repeats setupTitleBar and initViews.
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
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if a layout id holds a different view type, a ClassCastException is
        // thrown where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.id_card_info_front_title);
        imageShow = hasViews.internalFindViewById(R.id.image_show_id_card_info_front);
        scrollView = hasViews.internalFindViewById(R.id.id_card_front_scroll_view);
        personNameEdit = hasViews.internalFindViewById(R.id.person_name);
        idCardNumberEdit = hasViews.internalFindViewById(R.id.id_card_number);
        genderView = hasViews.internalFindViewById(R.id.gender);
        nationView = hasViews.internalFindViewById(R.id.nation);
        birthdayView = hasViews.internalFindViewById(R.id.birthday);
        addressEdit = hasViews.internalFindViewById(R.id.address);
        saveButton = hasViews.internalFindViewById(R.id.save_id_card_info);
        // A view missing from the layout leaves its field null and its listener unattached instead
        // of throwing.
        if (imageShow != null) {
            imageShow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Runs the parent's handler before the analytics tracking, the same order the
                    // parent's own instrumented clicks use.
                    imageShowClick(view);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (genderView != null) {
            genderView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    onGenderClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (birthdayView != null) {
            birthdayView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    onBirthdayClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (nationView != null) {
            nationView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    onNationClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    save();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Looks up the person_name view again as a plain TextView. onTextChanged fires for every
        // edit and for setText, so the parent handler also runs during programmatic fills.
        TextView view_person_name = hasViews.internalFindViewById(R.id.person_name);
        if (view_person_name != null) {
            view_person_name.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onNameTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        TextView view_id_card_number = hasViews.internalFindViewById(R.id.id_card_number);
        if (view_id_card_number != null) {
            view_id_card_number.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onIdNoTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        TextView view_address = hasViews.internalFindViewById(R.id.address);
        if (view_address != null) {
            view_address.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onAddressTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Called last, after all fields and watchers are in place. setupTitleBar comes first so
        // the title bar and save-button state exist before initViews' fill recomputes the button.
        setupTitleBar();
        initViews();
    }
}
