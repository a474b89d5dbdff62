/*
 * A final subclass that the form is actually started as; it binds views and forwards text events
 * to the form. onCreate points listener registration at its own notifier, restores the previous
 * one, and then sets the layout. The setContentView overrides fire notifier_, so onViewChanged
 * binds the four fields, attaches text watchers to the three inputs and runs initKeyboard,
 * initTitleBar and initPhone in that order. IntentBuilder_ starts the screen for a result from a
 * support Fragment, an Activity or a plain Context.
 */
package com.caltarel.ui.activity.visacountryshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class TellMeActivity_
        extends TellMeActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registrations made during this onCreate go to notifier_; the previous notifier
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier_);


        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_tell_me);
    }


    @Override
    public
    <T extends View>
    T internalFindViewById(int id) {
        return findViewById(id);
    }


    /**
     * Only registers this object as a view-change listener; no injection-time setup method is
     * called here.
     */
    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        destPlaceInput = (EditText) hasViews.internalFindViewById(R.id.where_we_will_go);
        wantPlaceInput = (EditText) hasViews.internalFindViewById(R.id.where_we_want_go);
        phoneInput = (EditText) hasViews.internalFindViewById(R.id.phone_num);
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.tell_me_title);
        // The same ids are looked up again as TextViews to attach watchers. Only onTextChanged
        // forwards, so every edit, including a setText from code, reaches the matching handler.
        TextView textView = (TextView) hasViews.internalFindViewById(R.id.where_we_want_go);
        if (textView != null) {
            textView.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    TellMeActivity_.this.onWantPlaceChanged();
                }
            });
        }
        TextView textView2 = (TextView) hasViews.internalFindViewById(R.id.where_we_will_go);
        if (textView2 != null) {
            textView2.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    TellMeActivity_.this.onDestPlaceChanged();
                }
            });
        }
        TextView textView3 = (TextView) hasViews.internalFindViewById(R.id.phone_num);
        if (textView3 != null) {
            textView3.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    TellMeActivity_.this.onPhoneChanged();
                }
            });
        }
        // Watchers are attached before initPhone runs, so its setText on the phone field also goes
        // through onPhoneChanged and updates hasPhone.
        initKeyboard();
        initTitleBar();
        initPhone();
    }

    /**
     * Builds the launch Intent for TellMeActivity_. The base ActivityIntentBuilder holds the
     * intent, the context and lastOptions used below.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TellMeActivity_.class);
        }

        /**
         * Prefers the stored support Fragment, so the result returns to it. Otherwise an Activity
         * context starts the screen for a result with lastOptions. Any other Context falls back to
         * startActivity, which takes no request code, so no result can come back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Fragment fragmentSupport = this.fragmentSupport_;
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned whichever branch ran, wrapping the same context.
            return new PostActivityStarter(context);
        }

    }

}
