/*
 * Wrapper over the platform location service that yields MapModel snapshots. location first
 * cancels any running request, then picks GPS or, failing that, network from the enabled
 * providers. It then reports failure, answers at once from the last known fix (in single-shot mode
 * only), or registers one listener for a single update or for periodic updates on the main looper.
 * That listener is the only state, and stopLocation removes it.
 */
package com.torlalio.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.torlalio.model.MapModel;

import java.util.List;

public class LocationManager {
    private final android.location.LocationManager mManager;
    private LocationListener mUpdateListener;

    public interface MyLocationListener {
        void onLocationFailure();

        void onLocation(MapModel model);
    }

    public LocationManager(Context context) {
        mManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**timerCount 为 0 时定位一次，大于 0 时每 timerCount 秒回调一次，直到 stopLocation*/
    public void location(int timerCount, final MyLocationListener listener) {
        // This keeps at most one request active: a new call replaces the previous listener.
        stopLocation();
        String provider = getProvider();
        // The cached fix is used only when timerCount is 0; periodic mode always waits for fresh
        // updates.
        Location last = provider != null && timerCount == 0 ? mManager.getLastKnownLocation(provider) : null;
        // With no enabled GPS or network provider, failure is reported synchronously and nothing
        // is registered.
        if (provider == null) {
            listener.onLocationFailure();
        } else if (last != null) {
            listener.onLocation(new MapModel(last));
        } else {
            // After a single update, this listener stays stored until stopLocation or the next
            // location call removes it.
            mUpdateListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocation(new MapModel(location));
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
            if (timerCount == 0) {
                //没有最近的定位时请求一次
                mManager.requestSingleUpdate(provider, mUpdateListener, Looper.getMainLooper());
            } else {
                // Seconds become milliseconds through a long multiply, so timerCount 5 asks for
                // updates at most every 5000 ms; a minimum distance of 0 means no movement is
                // required between updates.
                mManager.requestLocationUpdates(provider, timerCount * 1000L, 0, mUpdateListener, Looper.getMainLooper());
            }
        }
    }

    public void stopLocation() {
        if (mUpdateListener != null) {
            mManager.removeUpdates(mUpdateListener);
            mUpdateListener = null;
        }
    }

    /**优先 GPS，其次网络定位*/
    private String getProvider() {
        // getProviders(true) lists only enabled providers; any provider other than GPS or network
        // is never chosen.
        List<String> providers = mManager.getProviders(true);
        if (providers.contains(android.location.LocationManager.GPS_PROVIDER)) {
            return android.location.LocationManager.GPS_PROVIDER;
        }
        if (providers.contains(android.location.LocationManager.NETWORK_PROVIDER)) {
            return android.location.LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }
}
