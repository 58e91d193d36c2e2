/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps; its served jar needs Android-only native
 * libraries): a plain view with a Web Mercator camera, markers drawn as dots or icons, taps and
 * long presses, a location layer and screenshots. No map tiles.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    /** The point of the icon that sits on the position, as fractions of its width and height. */
    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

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

    public String getSnippet() {
        return mSnippet;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
