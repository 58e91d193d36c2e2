/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps; its served jar needs Android-only native
 * libraries): a plain view with a Web Mercator camera, markers drawn as dots or icons, taps and
 * long presses, a location layer and screenshots. No map tiles.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends View {

    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mMap.onTap(e.getX(), e.getY(), 20 * getResources().getDisplayMetrics().density);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.onLongPress(e.getX(), e.getY());
            }
        });
    }

    public AMap getMap() {
        return mMap;
    }

    // The lifecycle calls keep no renderer state here.
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Writes nothing to outState, whereas AMap's MapView stores the map state there for onCreate
     * to restore.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** The map is ready once it has a size: that counts as the first finished camera change. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMap.moveCamera(mMap.getCamera());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps and long presses reach the map here; AMap's MapView also pans and zooms the
        // camera on drag and pinch by default, which this stub never does.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 236, 222));
        Projection projection = mMap.getProjection();
        Location myLocation = mMap.getMyLocation();
        if (myLocation != null) {
            Point p = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            mPaint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, mPaint);
        }
        for (Marker marker : mMap.getMarkers()) {
            Point p = projection.toScreenLocation(marker.getPosition());
            MarkerOptions options = marker.getOptions();
            if (options.getIcon() == null) {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, mPaint);
            } else {
                Bitmap icon = options.getIcon().getBitmap();
                canvas.drawBitmap(icon, p.x - options.getAnchorU() * icon.getWidth(),
                        p.y - options.getAnchorV() * icon.getHeight(), null);
            }
        }
        View infoWindow = mMap.getInfoWindow();
        Marker infoMarker = mMap.getInfoWindowMarker();
        if (infoWindow != null && infoMarker != null) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            infoWindow.measure(spec, spec);
            infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
            Point p = projection.toScreenLocation(infoMarker.getPosition());
            canvas.save();
            canvas.translate(p.x - infoWindow.getWidth() / 2f, p.y - infoWindow.getHeight());
            infoWindow.draw(canvas);
            canvas.restore();
        }
    }
}
