// Stand-in for the Baidu location SDK (com.baidu.location), not rebuilt here: the location client. There is no location service on this machine: each start()
// answers the registered listeners once, on the main thread, with a location that has no fix, so
// the app's no-location branch runs.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        mainHandler.post(this::reportNoFix);
    }

    public void stop() {
        started = false;
    }

    private void reportNoFix() {
        if (!started) {
            return;
        }
        List<BDLocationListener> current;
        synchronized (listeners) {
            current = new ArrayList<>(listeners);
        }
        for (BDLocationListener listener : current) {
            listener.onReceiveLocation(new BDLocation());
        }
    }
}
