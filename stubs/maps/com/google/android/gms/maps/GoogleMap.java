// Stand-in for the Google Maps Android API v2 class GoogleMap: keeps state and draws no map.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private CameraPosition mCameraPosition = null;
    private OnInfoWindowClickListener mInfoWindowClickListener = null;

    GoogleMap() {
    }

    public final void moveCamera(CameraUpdate update) {
        mCameraPosition = update.position;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    /** Removes every marker; the camera stays where it is. */
    public final void clear() {
        mMarkers.clear();
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    /** The last position given to moveCamera, or null while the camera has not been moved. */
    public final CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /** Stand-in only: the markers on the map, in the order they were added. */
    public final List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
    }

    /**
     * Stand-in only: a tap on the info window of a marker that is on the map, handed to the
     * current OnInfoWindowClickListener. Returns false when no listener is set or the marker is
     * not on the map.
     */
    public final boolean clickInfoWindow(Marker marker) {
        if (mInfoWindowClickListener == null || !mMarkers.contains(marker)) {
            return false;
        }
        mInfoWindowClickListener.onInfoWindowClick(marker);
        return true;
    }
}
