// Stand-in for the Google Maps Android API v2 class BitmapDescriptor: keeps state and draws no map.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** Stand-in only: the drawable resource the image comes from. */
    public int getResourceId() {
        return mResourceId;
    }
}
