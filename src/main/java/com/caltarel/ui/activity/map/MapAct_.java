/*
 * Binds MapAct's views, clicks and start-up order, and is the class that MapAct.start actually
 * launches. onCreate makes its own notifier current, registers itself and calls initData, so the
 * map SDK is initialized and the embassy address read before the parent's onCreate and before the
 * layout is inflated. Setting the content view then triggers onViewChanged, which assigns the
 * seven view fields and maps three buttons to goBack2, refreshLocation and navigateToEmbassy, with
 * each click also recorded for analytics. initViews runs last, once every field is assigned.
 */
package com.caltarel.ui.activity.map;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapView;
import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class MapAct_ extends MapAct
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is restored after the parent's onCreate;
        // registerOnViewChangedListener in the next call adds this instance to viewChangedNotifier
        // only because of the swap.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerListenerAndInit(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating act_map here creates the MapView, which is why initData has to run first.
        setContentView(R.layout.act_map);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of the wrong type fails with ClassCastException at the assignment
        // in onViewChanged.
        return (T) findViewById(id);
    }

    private void registerListenerAndInit(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so views are rebound whichever form of setContentView is used.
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
        embassyNameText = (AppCompatTextView) hasViews.internalFindViewById(R.id.embassy_name);
        embassyAddressText = (AppCompatTextView) hasViews.internalFindViewById(R.id.embassy_address);
        openWithOtherAppButton = (ImageView) hasViews.internalFindViewById(R.id.map_open_with_other_app);
        addressContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.address_container);
        // addressContainer, addressMap and mapBackButton are used by MapAct without null checks,
        // so the layout must contain these ids.
        addressMap = (MapView) hasViews.internalFindViewById(R.id.address_map);
        mapLocationButton = (ImageView) hasViews.internalFindViewById(R.id.map_location);
        mapBackButton = (ImageView) hasViews.internalFindViewById(R.id.map_back);
        // Only the three clickable views are null-checked; a missing one just gets no listener.
        if (mapBackButton != null) {
            mapBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    MapAct_.this.goBack2();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (mapLocationButton != null) {
            mapLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    MapAct_.this.refreshLocation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        if (openWithOtherAppButton != null) {
            openWithOtherAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    MapAct_.this.navigateToEmbassy();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // Runs after all fields and listeners are set; it reads embassyAddress, which initData
        // filled in during onCreate.
        initViews();
    }
}
