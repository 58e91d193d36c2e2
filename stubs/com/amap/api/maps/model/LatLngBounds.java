/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps; its served jar needs Android-only native
 * libraries): a plain view with a Web Mercator camera, markers drawn as dots or icons, taps and
 * long presses, a location layer and screenshots. No map tiles.
 */
package com.amap.api.maps.model;

public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }
}
