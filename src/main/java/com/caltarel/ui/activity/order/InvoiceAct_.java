/*
 * Subclass that binds InvoiceAct's views and click handlers and fixes the order of its setup
 * calls. onCreate builds the presenter before the base onCreate runs. setContentView then inflates
 * the layout and notifies onViewChanged, which assigns every view field, attaches the container
 * and submit listeners, and finally runs initTitleBar and initInvoiceViews.
 */
package com.caltarel.ui.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.orderPay.IssueInvoiceContentView;
import com.caltarel.ui.view.orderPay.PayDetailDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class InvoiceAct_ extends InvoiceAct
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around the base onCreate, so listeners registered
        // during it attach to this activity's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_invoice);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the actual view, or a
        // ClassCastException is thrown where the result is used.
        return (T) findViewById(id);
    }

    private void registerListener(Bundle savedInstanceState) {
        // Registers while viewChangedNotifier_ is the current notifier, so the later
        // notifyViewChanged reaches onViewChanged. initPresenter follows, so the presenter exists
        // before any view setup reads it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initPresenter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the layout is in place, so the view
        // fields are rebound whichever overload is used.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.invoice_title));
        markedWordsView = ((MarkedWordsView) hasViews.internalFindViewById(R.id.invoice_marked_words_view));
        invoiceContentView = ((IssueInvoiceContentView) hasViews.internalFindViewById(R.id.invoice_view));
        payDetailDialog = ((PayDetailDialog) hasViews.internalFindViewById(R.id.payDetailDialog));
        totalPriceText = ((TextView) hasViews.internalFindViewById(R.id.totalPriceText));
        needInvoiceCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.needInvoiceCheckBox));
        invoiceContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.invoiceContainer));
        submitButton = ((AppCompatButton) hasViews.internalFindViewById(R.id.submitButton));
        // A listener is attached only when its view is present in the layout; each click runs the
        // handler first and then records the click with the analytics helper.
        if (invoiceContainer != null) {
            invoiceContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    InvoiceAct_.this.onInvoiceContainerClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    InvoiceAct_.this.onSubmitClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Runs after all fields are assigned, because both methods use the bound views.
        initTitleBar();
        initInvoiceViews();
    }
}
