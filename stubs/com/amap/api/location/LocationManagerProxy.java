// Stand-in for AMap's old location API (not served). It hands requests on to the device's
// android.location.LocationManager; AMap's "lbs" provider is served by the network provider.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

public class LocationManagerProxy {

    private final LocationManager locationManager;
    private android.location.LocationListener deviceListener;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        String deviceProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        deviceListener = location -> listener.onLocationChanged(new AMapLocation(location));
        locationManager.requestLocationUpdates(deviceProvider, minTime, minDistance, deviceListener, Looper.getMainLooper());
    }

    /**
     * The argument is ignored: this stub removes only the last listener registered through it,
     * unlike AMap, which removes the listener given.
     */
    public void removeUpdates(AMapLocationListener listener) {
        if (deviceListener != null) {
            locationManager.removeUpdates(deviceListener);
            deviceListener = null;
        }
    }

    public void destroy() {
        removeUpdates(null);
    }
}
