/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps; its served jar needs Android-only native
 * libraries): a plain view with a Web Mercator camera, markers drawn as dots or icons, taps and
 * long presses, a location layer and screenshots. No map tiles.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A marker on the map; it keeps the values its options had when it was added.
 */
public class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final MarkerOptions mOptions;
    private final AMap mMap;

    public Marker(MarkerOptions options, AMap map) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mOptions = options;
        mMap = map;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            mMap.showInfoWindow(null);
        }
    }

    public boolean isInfoWindowShown() {
        return mMap.getInfoWindowMarker() == this;
    }
}
