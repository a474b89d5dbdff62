package com.caltarel.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashSet;
import java.util.Set;

/**
 * One Baidu location client for the screens that look up the user's province (search, country
 * page, start-up): each caller registers its listener, and one located answer goes to them all.
 */
public class LbsHelper {
    private static LbsHelper instance;
    private LocationClient locationClient;
    private final Set<BDLocationListener> listeners = new HashSet<>();

    public static synchronized LbsHelper getInstance() {
        if (instance == null) {
            instance = new LbsHelper();
        }
        return instance;
    }

    /** Registers the listener and asks for one location with its address (scan span 0). */
    public void startLocation(Context context, BDLocationListener listener) {
        if (locationClient == null) {
            locationClient = new LocationClient(context.getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            locationClient.setLocOption(option);
        }
        locationClient.registerLocationListener(listener);
        listeners.add(listener);
        locationClient.start();
    }

    /** Unregisters the listener and stops the client once no listener remains. */
    public void stopLocation(BDLocationListener listener) {
        removeLocationListener(listener);
        if (locationClient != null && listeners.isEmpty()) {
            locationClient.stop();
        }
    }

    public void removeLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(listener);
        }
    }
}
