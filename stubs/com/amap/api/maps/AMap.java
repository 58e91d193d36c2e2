/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps; its served jar needs Android-only native
 * libraries): a plain view with a Web Mercator camera, markers drawn as dots or icons, taps and
 * long presses, a location layer and screenshots. No map tiles.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    /** 定位一次, 并移到地图中心 */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnMapClickListener mOnMapClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private LocationSource mLocationSource;
    private int mMyLocationType = LOCATION_TYPE_LOCATE;
    private Location mMyLocation;
    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setLocationSource(LocationSource locationSource) {
        mLocationSource = locationSource;
    }

    public void setMyLocationType(int type) {
        mMyLocationType = type;
    }

    /**
     * Turning the layer on activates the location source; each fix it reports is shown, and in
     * LOCATION_TYPE_LOCATE the first one also becomes the camera target.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (mLocationSource == null) {
            return;
        }
        if (!enabled) {
            mLocationSource.deactivate();
            return;
        }
        mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                boolean first = mMyLocation == null;
                mMyLocation = location;
                if (first && mMyLocationType == LOCATION_TYPE_LOCATE) {
                    moveCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                            mCamera.zoom));
                } else {
                    mMapView.invalidate();
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        mMarkers.add(marker);
        mMapView.invalidate();
        return marker;
    }

    /** Removes every marker (the my-location layer stays). */
    public void clear() {
        mMarkers.clear();
        mInfoWindowMarker = null;
        mInfoWindow = null;
        mMapView.invalidate();
    }

    public Projection getProjection() {
        return new Projection(mCamera, mMapView.getWidth(), mMapView.getHeight());
    }

    /** Metres per screen pixel at the camera target. */
    public float getScalePerPixel() {
        return (float) (40075016.686 * Math.cos(Math.toRadians(mCamera.target.latitude))
                / Projection.worldSize(mCamera.zoom));
    }

    /** Moves the camera and reports it as one finished camera change. */
    void moveCamera(CameraPosition camera) {
        mCamera = camera;
        mMapView.invalidate();
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(camera);
            mOnCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** Draws the map view into a new bitmap; null while it has no size. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        Bitmap bitmap = null;
        if (mMapView.getWidth() > 0 && mMapView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(mMapView.getWidth(), mMapView.getHeight(), Bitmap.Config.ARGB_8888);
            mMapView.draw(new Canvas(bitmap));
        }
        listener.onMapScreenShot(bitmap);
    }

    /** Shows the marker's info window built by the adapter; null hides it. */
    public void showInfoWindow(Marker marker) {
        mInfoWindowMarker = marker;
        mInfoWindow = null;
        if (marker != null && mInfoWindowAdapter != null) {
            mInfoWindow = mInfoWindowAdapter.getInfoWindow(marker);
            if (mInfoWindow == null) {
                mInfoWindow = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        mMapView.invalidate();
    }

    public Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    CameraPosition getCamera() {
        return mCamera;
    }

    List<Marker> getMarkers() {
        return mMarkers;
    }

    View getInfoWindow() {
        return mInfoWindow;
    }

    Location getMyLocation() {
        return mMyLocation;
    }

    /** A tap: the marker within radius pixels of it gets the click, else the map does. */
    void onTap(float x, float y, float radius) {
        Projection projection = getProjection();
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= radius) {
                if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void onLongPress(float x, float y) {
        if (mOnMapLongClickListener != null) {
            mOnMapLongClickListener.onMapLongClick(
                    getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** @return true when the click is handled, false to show the marker's info window */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
