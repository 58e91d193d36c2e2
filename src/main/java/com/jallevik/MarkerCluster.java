/*
 * Groups map markers into one cluster marker. The constructor fixes a screen-space square around
 * the first marker's position, callers add further markers, and setpositionAndIcon then averages
 * their positions and PM2.5 values into the cluster's position and icon. The bounds never move
 * after construction, and addMarker does not test them, so whoever reads getBounds decides
 * membership.
 */
package com.jallevik;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.vellero.airpurifier.bean.DevRegion;
import com.vellero.airpurifier.utils.BgColorUtils;
import com.vellero.airpurifier.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 点聚合: the markers within gridSize pixels of the first one's screen position. Its marker keeps
 * the first marker's title (a DevRegion json) and stands at the middle of its markers.
 */
public class MarkerCluster {
    private Activity mActivity;
    private MarkerOptions mOptions;
    private LatLngBounds mBounds;
    private List<MarkerOptions> mIncludeMarkers = new ArrayList<>();

    public MarkerCluster(Activity activity, MarkerOptions firstMarker, Projection projection, int gridSize) {
        mActivity = activity;
        Point point = projection.toScreenLocation(firstMarker.getPosition());
        // Screen y grows downward, so the southwest corner is to the left and below: point (500,
        // 300) with gridSize 60 gives corners from (440, 360) and (560, 240).
        LatLng southwest = projection.fromScreenLocation(new Point(point.x - gridSize, point.y + gridSize));
        LatLng northeast = projection.fromScreenLocation(new Point(point.x + gridSize, point.y - gridSize));
        mBounds = new LatLngBounds(southwest, northeast);
        // Centre anchoring puts the middle of the icon over the position.
        mOptions = new MarkerOptions().anchor(0.5f, 0.5f).title(firstMarker.getTitle())
                .snippet(firstMarker.getSnippet()).position(firstMarker.getPosition());
        mIncludeMarkers.add(firstMarker);
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public void addMarker(MarkerOptions markerOptions) {
        mIncludeMarkers.add(markerOptions);
    }

    /**
     * 设置聚合点的位置和图标: the middle of the markers, and a dot in the colour of their mean
     * PM2.5 showing how many devices it holds.
     *
     * @return 聚合的大头针数量
     */
    public int setpositionAndIcon() {
        // Always at least one, since the constructor adds the first marker, so the divisions below
        // never divide by zero.
        int size = mIncludeMarkers.size();
        double latitude = 0;
        double longitude = 0;
        int pm25 = 0;
        for (MarkerOptions options : mIncludeMarkers) {
            latitude += options.getPosition().latitude;
            longitude += options.getPosition().longitude;
            DevRegion devRegion = JsonParser.getParser().fromJson(options.getTitle(), DevRegion.class);
            // A title that is no DevRegion json counts as PM2.5 0.
            if (devRegion != null) {
                pm25 += devRegion.pm25;
            }
        }
        // A plain mean of the coordinates: markers at latitudes 30.1 and 30.3 give 30.2.
        mOptions.position(new LatLng(latitude / size, longitude / size));

        TextView iconTv = new TextView(mActivity);
        iconTv.setGravity(Gravity.CENTER);
        iconTv.setTextColor(Color.WHITE);
        iconTv.setText(String.valueOf(size));
        // Integer division truncates the mean: PM2.5 values 30, 50 and 71 sum to 151, giving 50.
        iconTv.setBackgroundResource(BgColorUtils.getMapPointBgResId(pm25 / size));
        mOptions.icon(BitmapDescriptorFactory.fromView(iconTv));
        return size;
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }
}
