/*
 * Binds the passport information form's views and wires its listeners on top of
 * PassportInfoActivity. onCreate swaps in this instance's OnViewChangedNotifier, registers itself
 * and calls initParams, runs the base onCreate, restores the previous notifier and then sets the
 * act_passport_info layout. Setting the layout makes the notifier call onViewChanged. That method
 * looks up each form field into the base class fields, attaches click handlers that forward to
 * base methods and report the click to Sensors Data, and attaches text watchers that forward to
 * onTextChanged2. It finishes by calling initViews and loadPageData.
 */
package com.caltarel.ui.activity.dataupload;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.ui.view.EditFloatView;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * SuppressLint("Registered") silences lint's check that an activity class is declared in the
 * manifest.
 */
@SuppressLint("Registered")
public final class PassportInfoActivity_
    extends PassportInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to the instance: listeners registered while it is the current notifier
     * are the ones told when this activity's content view is set.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back afterwards.
        // This keeps the global current notifier from pointing at this instance once registration
        // is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        // init_ must run while viewChangedNotifier is current, because
        // registerOnViewChangedListener adds the listener to whichever notifier is current at that
        // moment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires notifyViewChanged and so onViewChanged, which fills the
        // view fields and attaches listeners from this point on.
        setContentView(R.layout.act_passport_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. T is inferred from the assignment target, so a view of another
        // type fails with ClassCastException at the caller, and an id missing from the layout
        // yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // initParams runs inside init_, before the base onCreate and before any view is bound, so
        // it can only prepare non-view state.
        initParams();
    }

    /**
     * All three setContentView forms notify after the view is set. onViewChanged therefore runs
     * whichever form is used, and runs again on each later call, rebinding fields and adding the
     * listeners again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Each lookup returns null when the id is absent from the current layout. The null checks
     * below then skip that listener instead of crashing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.passport_info_title);
        passportImage = hasViews.internalFindViewById(R.id.image_show_passport_info);
        scrollView = hasViews.internalFindViewById(R.id.passport_info_scroll_view);
        chineseLastName = hasViews.internalFindViewById(R.id.chinese_last_name);
        chineseFirstName = hasViews.internalFindViewById(R.id.chinese_first_name);
        surnamePinyin = hasViews.internalFindViewById(R.id.surname_pinyin);
        namePinyin = hasViews.internalFindViewById(R.id.name_pinyin);
        genderView = hasViews.internalFindViewById(R.id.passport_gender);
        passportNumber = hasViews.internalFindViewById(R.id.passport_number);
        birthdayView = hasViews.internalFindViewById(R.id.passport_birthday);
        birthPlaceView = hasViews.internalFindViewById(R.id.birth_place);
        birthPlacePinyinView = hasViews.internalFindViewById(R.id.birth_place_pinyin);
        issuePlaceView = hasViews.internalFindViewById(R.id.issue_place);
        issuePlacePinyinView = hasViews.internalFindViewById(R.id.issue_place_pinyin);
        issueDateView = hasViews.internalFindViewById(R.id.issue_time_start);
        expireDateView = hasViews.internalFindViewById(R.id.expire_date);
        issueAuthority = hasViews.internalFindViewById(R.id.issue_authority_passport);
        issueAuthorityEn = hasViews.internalFindViewById(R.id.issue_authority_passport_en);
        submitButton = hasViews.internalFindViewById(R.id.submit_passport_info);
        // Only the image click passes the view on, to imageShowClick; the other click handlers
        // take no arguments.
        if (passportImage != null) {
            passportImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The base handler runs first and the click is reported afterwards, so if the
                    // handler throws, the report is not sent.
                    PassportInfoActivity_.this.imageShowClick(view);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (genderView != null) {
            genderView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PassportInfoActivity_.this.onGenderClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Birthday, issue date and expiry date each route to their own base click handler.
        if (birthdayView != null) {
            birthdayView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PassportInfoActivity_.this.onBirthdayClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (issueDateView != null) {
            issueDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PassportInfoActivity_.this.onIssueDateClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (expireDateView != null) {
            expireDateView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PassportInfoActivity_.this.onExpireDateClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Birth place, issue place and their pinyin fields have separate click handlers and no
        // text watcher.
        if (birthPlaceView != null) {
            birthPlaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PassportInfoActivity_.this.onBirthPlaceClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (birthPlacePinyinView != null) {
            birthPlacePinyinView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PassportInfoActivity_.this.onBirthPlacePinyinClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (issuePlaceView != null) {
            issuePlaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PassportInfoActivity_.this.onIssuePlaceClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (issuePlacePinyinView != null) {
            issuePlacePinyinView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PassportInfoActivity_.this.onIssuePlacePinyinClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Submit delegates entirely to the base save method.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PassportInfoActivity_.this.save();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // The same passport_number view is looked up again as a TextView to attach the watcher.
        // The lookup returns the view already stored in passportNumber.
        TextView passportNumberText = hasViews.internalFindViewById(R.id.passport_number);
        if (passportNumberText != null) {
            passportNumberText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only onTextChanged forwards, and it passes the edited view rather than the
                    // text. onTextChanged2 therefore sees every change, including text set from
                    // code, and can tell which field changed.
                    PassportInfoActivity_.this.onTextChanged2(passportNumberText);
                }

            });
        }
        // The remaining watchers repeat this pattern for the two issuing authority fields and the
        // Chinese and pinyin name fields.
        TextView issueAuthorityText = hasViews.internalFindViewById(R.id.issue_authority_passport);
        if (issueAuthorityText != null) {
            issueAuthorityText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    PassportInfoActivity_.this.onTextChanged2(issueAuthorityText);
                }

            });
        }
        TextView issueAuthorityEnText = hasViews.internalFindViewById(R.id.issue_authority_passport_en);
        if (issueAuthorityEnText != null) {
            issueAuthorityEnText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    PassportInfoActivity_.this.onTextChanged2(issueAuthorityEnText);
                }

            });
        }
        TextView chineseFirstNameText = hasViews.internalFindViewById(R.id.chinese_first_name);
        if (chineseFirstNameText != null) {
            chineseFirstNameText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    PassportInfoActivity_.this.onTextChanged2(chineseFirstNameText);
                }

            });
        }
        TextView chineseLastNameText = hasViews.internalFindViewById(R.id.chinese_last_name);
        if (chineseLastNameText != null) {
            chineseLastNameText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    PassportInfoActivity_.this.onTextChanged2(chineseLastNameText);
                }

            });
        }
        TextView namePinyinText = hasViews.internalFindViewById(R.id.name_pinyin);
        if (namePinyinText != null) {
            namePinyinText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    PassportInfoActivity_.this.onTextChanged2(namePinyinText);
                }

            });
        }
        TextView surnamePinyinText = hasViews.internalFindViewById(R.id.surname_pinyin);
        if (surnamePinyinText != null) {
            surnamePinyinText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    PassportInfoActivity_.this.onTextChanged2(surnamePinyinText);
                }

            });
        }
        // initViews and loadPageData run last, after all fields and listeners are bound. Because
        // the watchers are already attached, any text that loadPageData fills in through setText
        // also reaches onTextChanged2.
        initViews();
        loadPageData();
    }

}
