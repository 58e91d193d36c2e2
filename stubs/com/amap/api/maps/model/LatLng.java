/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps; its served jar needs Android-only native
 * libraries): a plain view with a Web Mercator camera, markers drawn as dots or icons, taps and
 * long presses, a location layer and screenshots. No map tiles.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
