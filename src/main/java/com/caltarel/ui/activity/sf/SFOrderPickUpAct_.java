/*
 * Concrete activity that the launchers start: it binds the view fields, attaches the click and
 * check listeners for SFOrderPickUpAct's handlers, and routes activity results. onCreate runs
 * initFromIntent and then sets the layout. Each setContentView overload fires the notifier, which
 * calls onViewChanged to look up the views, attach listeners and finally run initViews. Every
 * listener reports its view to SensorsDataAutoTrackHelper after calling the handler.
 */
package com.caltarel.ui.activity.sf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class SFOrderPickUpAct_
        extends SFOrderPickUpAct
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so the listener registered in
        // registerListeners goes to this instance, and the previous notifier is then put back.
        // initFromIntent therefore runs before super.onCreate, and views exist only after
        // setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_sf_orderpick);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initFromIntent();
    }

    /**
     * All three overloads notify, so any way of setting content binds the fields again and runs
     * initViews again.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before any listener or initViews, which read them. A view missing
        // from the layout leaves its field null, and that view gets no listener.
        titleBar = hasViews.internalFindViewById(R.id.sf_service_titlebar);
        addresseeText = hasViews.internalFindViewById(2131296639);
        mobileText = hasViews.internalFindViewById(2131296640);
        addressText = hasViews.internalFindViewById(2131296638);
        addressItem = hasViews.internalFindViewById(2131297869);
        userAddressView = hasViews.internalFindViewById(2131297870);
        expressTypeItem = hasViews.internalFindViewById(2131297876);
        feeText = hasViews.internalFindViewById(R.id.sf_service_fee_show_text);
        submitButton = hasViews.internalFindViewById(R.id.confirm_sf_servicec_btn);
        noticeView = hasViews.internalFindViewById(2131298355);
        confirmCheckBox = hasViews.internalFindViewById(R.id.orderpick_time_confirm_rb);
        pickupTimeText = hasViews.internalFindViewById(R.id.orderpick_time_show_tv);
        noPrepareCheckBox = hasViews.internalFindViewById(R.id.orderpick_time_no_prepare_rb);
        timeRadioGroup = hasViews.internalFindViewById(R.id.orderpick_time_rg);
        if (addressItem != null) {
            addressItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SFOrderPickUpAct_.this.onAddressClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (userAddressView != null) {
            userAddressView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SFOrderPickUpAct_.this.onAddressClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (pickupTimeText != null) {
            pickupTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SFOrderPickUpAct_.this.showPickupError();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (expressTypeItem != null) {
            expressTypeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SFOrderPickUpAct_.this.refreshPickup();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SFOrderPickUpAct_.this.onConfirmClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Check listeners also fire on programmatic setChecked calls, such as those in
        // restoreCheckStates and in the radio-pair handlers.
        if (confirmCheckBox != null) {
            confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    SFOrderPickUpAct_.this.onConfirmCheckChanged(b);
                    SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                }
            });
        }
        if (noPrepareCheckBox != null) {
            noPrepareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    SFOrderPickUpAct_.this.onNoPrepareCheckChanged(b);
                    SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                }
            });
        }
        // Last, so the check listeners are already attached when initViews sets the boxes.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 911, the value of REQUEST_ADDRESS_QUERY, is routed; other results are
        // handled only by super.
        switch (requestCode) {
            case 911:
                onAddressResult(resultCode, data);
                break;
            default:
                break;
        }
    }

}
