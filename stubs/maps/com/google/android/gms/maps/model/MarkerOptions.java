// Stand-in for the Google Maps Android API v2 class MarkerOptions: keeps state and draws no map.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition = null;
    private String mTitle = null;
    private BitmapDescriptor mIcon = null;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    /** The marker image; null keeps the default marker. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
