/*
 * Concrete subclass of GuidePagerAct that binds its views and click handler. onCreate runs
 * initWindow before the superclass onCreate, then inflates act_guide_pager. Any setContentView
 * overload fires the notifier, and its onViewChanged callback finds the pager, the entry button
 * and three frame-animation views. It then hooks the button to enterApp with click tracking and
 * calls initViews once those fields are set.
 */
package com.caltarel.ui.activity.appstart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.caltarel.ui.view.frameanimation.FrameAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class GuidePagerAct_
    extends GuidePagerAct
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The temporary notifier swap lets init_ register this activity as the listener of its own
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields are still null until this inflation, so initWindow, which runs earlier,
        // cannot rely on them.
        setContentView(com.caltarel.R.layout.act_guide_pager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initWindow();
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
        mGuideVp = ((ViewPager) hasViews.internalFindViewById(com.caltarel.R.id.guide_vp));
        mEntryApp = ((Button) hasViews.internalFindViewById(com.caltarel.R.id.entry_app));
        mAnimImg1 = ((FrameAnimationView) hasViews.internalFindViewById(com.caltarel.R.id.anim_img1));
        mAnimImg2 = ((FrameAnimationView) hasViews.internalFindViewById(com.caltarel.R.id.anim_img2));
        mAnimImg3 = ((FrameAnimationView) hasViews.internalFindViewById(com.caltarel.R.id.anim_img3));
        // If the layout lacks the entry button, no click handler is attached and enterApp is not
        // wired.
        if (mEntryApp != null) {
            mEntryApp.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    GuidePagerAct_.this.enterApp();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // initViews comes after every lookup, so it sees the bound fields.
        initViews();
    }

}
