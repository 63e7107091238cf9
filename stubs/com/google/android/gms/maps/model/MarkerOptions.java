// Stand-in for the Google Maps Android API (not served): a marker's place; its look has no effect
// on the plain map.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    /**
     * The title is dropped here; the real options keep it.
     */
    public MarkerOptions title(String title) {
        return this;
    }
}
