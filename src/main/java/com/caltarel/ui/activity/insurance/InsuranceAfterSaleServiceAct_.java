/*
 * Binds the layout to the annotated fields of InsuranceAfterSaleServiceAct and runs its setup
 * steps in a fixed order. onCreate registers this activity as the view-change listener and calls
 * registerEventBus before super.onCreate, so the sticky parameter builds the presenter first. It
 * then inflates the layout, and each setContentView override notifies onViewChanged. onViewChanged
 * looks up the views, attaches click listeners that call the parent's handlers and then report the
 * click to Sensors Data, and finally runs setupTitleBar and populateViews.
 */
package com.caltarel.ui.activity.insurance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.ui.view.ItemView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.insurance.AfterSaleInsuranceOrderList;
import com.caltarel.ui.view.insurance.InsuranceSaleServiceProductNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class InsuranceAfterSaleServiceAct_ extends InsuranceAfterSaleServiceAct implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only while listeners register and super.onCreate
        // runs, so the listener registered here attaches to it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the presenter exists means populateViews, reached through onViewChanged,
        // finds an order to show.
        setContentView(R.layout.act_insurance_after_sale_service);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        registerEventBus();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView form notifies the listener, so onViewChanged reruns and rebinds
        // every field whenever the content is replaced.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.after_sale_titlebar);
        productNameView = (InsuranceSaleServiceProductNameView) hasViews.internalFindViewById(R.id.insurance_product_title);
        orderListView = (AfterSaleInsuranceOrderList) hasViews.internalFindViewById(R.id.after_sale_insurance_order_list);
        changeDateItem = (ItemView) hasViews.internalFindViewById(R.id.change_insurance_date_tv);
        surrenderItem = (ItemView) hasViews.internalFindViewById(R.id.surrender_my_insurance_tv);
        claimFlowItem = (ItemView) hasViews.internalFindViewById(R.id.insurance_claim_flow_tv);
        supportLogoView = (ImageView) hasViews.internalFindViewById(R.id.insurance_support_logo_imgview);
        supportTextView = (TextView) hasViews.internalFindViewById(R.id.insurance_support_text);
        supportLayout = hasViews.internalFindViewById(R.id.insurance_support_layout);
        // A view missing from the layout gets no listener. Each listener runs its handler before
        // tracking the click.
        if (changeDateItem != null) {
            changeDateItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {

                    InsuranceAfterSaleServiceAct_.this.onChangeDateClick();

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (surrenderItem != null) {
            surrenderItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {

                    InsuranceAfterSaleServiceAct_.this.onSurrenderClick();

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (claimFlowItem != null) {
            claimFlowItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {

                    InsuranceAfterSaleServiceAct_.this.onClaimFlowClick();

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Title bar and content setup run last, after every field is assigned, because both read
        // those fields.
        setupTitleBar();
        populateViews();
    }
}
