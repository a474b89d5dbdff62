/*
 * Concrete subclass that start and startWithChangeStatus launch, wiring up what
 * IdCardBackInfoActivity's annotations declare. onCreate runs initData before the superclass
 * onCreate and sets the layout afterwards. Each setContentView call notifies onViewChanged, which
 * looks up the annotated views, attaches the click and text listeners, and finally calls
 * setupTitleBar and initViews, so views exist only from that notification on.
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
public final class IdCardBackInfoActivity_
        extends com.caltarel.ui.activity.dataupload.IdCardBackInfoActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. Every setContentView override fires it so onViewChanged rebinds
     * against the current content.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in while initData runs so this listener registers on this
        // instance's notifier. It is then restored for whatever held it before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // initData runs before super.onCreate, which is why the superclass onCreate can already
        // use presenter when restoring saved state.
        registerAndInit(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate. This call triggers onViewChanged and so the view binding.
        setContentView(R.layout.act_id_card_info_back);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view whose class differs from the receiving field fails with
        // ClassCastException at assignment.
        return (T) findViewById(id);
    }

    private void registerAndInit(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    /**
     * Each lookup returns null if the layout lacks that id, so listeners are attached only to
     * views that were found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = hasViews.internalFindViewById(R.id.id_card_info_back_title);
        idCardImage = hasViews.internalFindViewById(R.id.image_show_id_card_info_back);
        scrollView = hasViews.internalFindViewById(R.id.ocr_scroll_view);
        issueAuthorityInput = hasViews.internalFindViewById(R.id.issue_authority);
        issueTimeStartView = hasViews.internalFindViewById(R.id.issue_time_start);
        expireDateView = hasViews.internalFindViewById(R.id.expire_date);
        saveButton = hasViews.internalFindViewById(R.id.save_id_card_info);
        if (idCardImage != null) {
            idCardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    IdCardBackInfoActivity_.this.imageShowClick(view);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (issueTimeStartView != null) {
            issueTimeStartView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    IdCardBackInfoActivity_.this.showIssueTimeSelector();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    IdCardBackInfoActivity_.this.save();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Same view as issueAuthorityInput. The watcher is attached before initViews, so it also
        // fires for the setText made in bindIdCardInfo.
        TextView view_onAuthorityTextChanged = (TextView) hasViews.internalFindViewById(R.id.issue_authority);
        if (view_onAuthorityTextChanged != null) {
            view_onAuthorityTextChanged.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    IdCardBackInfoActivity_.this.onAuthorityTextChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Called last so both @AfterViews methods see bound views, title bar first and field
        // binding second.
        setupTitleBar();
        initViews();
    }
}
