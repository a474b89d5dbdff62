/*
 * Wires up the settings screen. The activity puts its own view-change notifier in place while it
 * is created, then inflates frag_setting. On every content change it looks up fifteen views by id
 * and attaches a click listener to each one it finds. Each listener calls the matching handler
 * inherited from SettingActivity and then reports the click to SensorsDataAutoTrackHelper. Once
 * the listeners are attached, initViews, initTitleBar and initContent run in that order.
 */
package com.caltarel.ui.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class SettingActivity_ extends SettingActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Holds the listeners registered during onCreate. Each setContentView overload fires it, so
   * onViewChanged runs once per content change, not only at creation.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one so the static registration below attaches to
    // it. The previous notifier is kept so it can be put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Registration has to happen here, before super.onCreate and while this activity's notifier is
    // current, so that notifyViewChanged later reaches onViewChanged.
    registerListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the notifier that was current before, so registrations made after this point don't
    // land on this activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating after super.onCreate means the overridden setContentView below notifies listeners
    // and binds the click handlers. Views from frag_setting are therefore not present while
    // super.onCreate runs.
    setContentView(R.layout.frag_setting);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's target type decides T. A mismatched view class fails with
    // ClassCastException where the result is assigned, not here.
    return (T) findViewById(id);
  }

  private void registerListener(Bundle savedInstanceState) {
    // Adds this activity to whichever notifier is current, which onCreate has just set to
    // onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after inflation lets onViewChanged find the new views. Calling setContentView
    // again rebinds every listener and reruns the three init methods.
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
    // An id missing from the layout yields null and is skipped by the checks below. The local
    // names don't follow the ids: view_valueTextView holds sign_out, view_button holds
    // interview_note_save_btn, view_textViewInterviewNote holds clear_interview_note_url_btn and
    // view_feedbackLl holds debug.
    View view_personalData = hasViews.internalFindViewById(R.id.person_info);
    View view_about = hasViews.internalFindViewById(R.id.about_view);
    View view_callPhone = hasViews.internalFindViewById(R.id.call_view);
    View view_visaProof = hasViews.internalFindViewById(R.id.visa_proof_item);
    View view_checkUpdate = hasViews.internalFindViewById(R.id.app_version);
    View view_privacyPolicy = hasViews.internalFindViewById(R.id.secret_view);
    View view_userAgreement = hasViews.internalFindViewById(R.id.user_agreement);
    View view_clearCache = hasViews.internalFindViewById(R.id.clear_data_view);
    View view_valueTextView = hasViews.internalFindViewById(R.id.sign_out);
    View view_button = hasViews.internalFindViewById(R.id.interview_note_save_btn);
    View view_textViewInterviewNote = hasViews.internalFindViewById(R.id.clear_interview_note_url_btn);
    View view_feedbackLl = hasViews.internalFindViewById(R.id.debug);
    View view_changeNet = hasViews.internalFindViewById(R.id.change_net);
    View view_btnConfirmHost = hasViews.internalFindViewById(R.id.save_custom_host_btn);
    View view_btnClearHost = hasViews.internalFindViewById(R.id.clear_custom_host_btn);
    // Each block follows one pattern: only a non-null view gets a listener, and a click first runs
    // the SettingActivity handler and then passes the view to the tracking helper. If the handler
    // throws, the tracking call is skipped.
    if (view_personalData != null) {
      view_personalData.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onPersonalDataClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_about != null) {
      view_about.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onAboutClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_callPhone != null) {
      view_callPhone.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onCallPhoneClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_visaProof != null) {
      view_visaProof.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onVisaProofClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_checkUpdate != null) {
      view_checkUpdate.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onCheckUpdateClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_privacyPolicy != null) {
      view_privacyPolicy.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onPrivacyPolicyClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_userAgreement != null) {
      view_userAgreement.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onUserAgreementClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_clearCache != null) {
      view_clearCache.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onClearCacheClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    // The sign_out view runs onSignOutClick, even though its local variable is named
    // view_valueTextView.
    if (view_valueTextView != null) {
      view_valueTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onSignOutClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_button != null) {
      view_button.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onSaveInterviewNoteUrlClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_textViewInterviewNote != null) {
      view_textViewInterviewNote.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onClearInterviewNoteUrlClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    // The debug id runs onDebugClick, even though its local variable is named view_feedbackLl.
    if (view_feedbackLl != null) {
      view_feedbackLl.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onDebugClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_changeNet != null) {
      view_changeNet.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onChangeNetClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    // The two host buttons call separate handlers: save_custom_host_btn runs onSaveCustomHostClick
    // and clear_custom_host_btn runs onClearCustomHostClick.
    if (view_btnConfirmHost != null) {
      view_btnConfirmHost.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onSaveCustomHostClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    if (view_btnClearHost != null) {
      view_btnClearHost.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
          SettingActivity_.this.onClearCustomHostClick();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    }
    // Runs after every listener is set, in the order initViews, initTitleBar, initContent. It
    // repeats on each setContentView call, not just once.
    initViews();
    initTitleBar();
    initContent();
  }
}
