// Stand-in for Google Play Services' LocationClient (not served). It connects at once and hands
// requests on to the device's android.location.LocationManager: GPS for high accuracy, else network.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {

    private final LocationManager locationManager;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private android.location.LocationListener deviceListener;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    /**
     * Calls onConnected at once, with a null bundle, unlike Play Services, which connects
     * asynchronously.
     */
    public void connect() {
        callbacks.onConnected(null);
    }

    public void disconnect() {
        if (deviceListener != null) {
            locationManager.removeUpdates(deviceListener);
            deviceListener = null;
        }
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        deviceListener = listener::onLocationChanged;
        locationManager.requestLocationUpdates(provider, request.interval, 0, deviceListener, Looper.getMainLooper());
    }
}
