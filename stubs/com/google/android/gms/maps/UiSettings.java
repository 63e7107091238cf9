// Stand-in for the Google Maps Android API (not served): which map controls show.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean compassEnabled = true, zoomControlsEnabled = true, myLocationButtonEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
