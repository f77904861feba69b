// Stand-in for the Google Maps Android API v2 class Marker: keeps state and draws no map.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final BitmapDescriptor mIcon;

    /** Takes the options' values as they are now; later changes to the options do not show. */
    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Stand-in only: the icon given in the options, or null for the default marker. */
    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
