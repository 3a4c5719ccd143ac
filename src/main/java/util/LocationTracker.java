/*
 * Lazy singleton that registers one system location listener with every enabled provider and fans
 * each fix out to a list of app listeners. start and removeListener switch that system
 * registration on and off, and the started flag keeps the two in step. addListener does not start
 * tracking by itself, so callers also call start.
 */
package util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import setup.ContextHolder;

/**
 * Follows the phone's location once started and hands each fix to the listeners, until the last
 * listener is removed.
 */
public class LocationTracker {
    private static final String TAG = "LocationTracker";
    private static LocationTracker instance;

    private final List<LocationListener> listeners = new ArrayList<>();
    /**
     * Set only once all enabled providers were asked without a SecurityException; it stops start
     * from registering twice and lets removeListener skip removeUpdates when nothing was started.
     */
    private boolean started;

    public interface LocationListener {
        void onWifiInfoChanged(String ssid, String bssid, String password);

        void onLocationChanged(Location location);
    }

    private final android.location.LocationListener systemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Iterates a copy so a listener may remove itself during the callback without a
            // ConcurrentModificationException.
            for (LocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationTracker() {
    }

    public static synchronized LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * Asks every enabled provider for updates, once. Without the location permission nothing is
     * tracked.
     */
    public void start() {
        if (started) {
            return;
        }
        LocationManager manager = (LocationManager) ContextHolder.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                // At most one update per 60000 ms and per 100 m moved, delivered on the main
                // looper so listeners run on the main thread.
                manager.requestLocationUpdates(provider, 60000L, 100f, systemListener, Looper.getMainLooper());
            }
            started = true;
        } catch (SecurityException e) {
            // started stays false here, so a later start call tries again.
            Log.w(TAG, "no location permission", e);
        }
    }

    public void addListener(LocationListener listener) {
        // A listener already in the list is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Drops the listener; when none is left, updates stop until start is called again.
     */
    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
        // If start never succeeded, started is false and there is nothing to remove.
        if (listeners.isEmpty() && started) {
            LocationManager manager = (LocationManager) ContextHolder.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(systemListener);
            started = false;
        }
    }
}
