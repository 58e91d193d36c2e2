/*
 * Shows devices and their PM2.5 readings as clustered markers on an AMap view. onCreate sets up
 * the map and a location client, then requests the device list, which addMarkers turns into marker
 * options. Every redraw goes through the handler to resetMarks. resetMarks keeps the options whose
 * screen point lies inside the display, groups them into clusters by bounds, clears the map and
 * adds one marker per cluster. Camera moves, a good location fix and new data each post that
 * redraw. A long press drops a selection marker; clicking it offers to send its position as the
 * device's location. The share button captures the map for a share popup.
 */
package com.jallevik;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.vellero.airpurifier.R;
import com.vellero.airpurifier.bean.DevRegion;
import com.vellero.airpurifier.engine.ApiClient;
import com.vellero.airpurifier.engine.ApiParamsBuilder;
import com.vellero.airpurifier.engine.ApiResponseHandler;
import com.vellero.airpurifier.engine.ApiStringResponseHandler;
import com.vellero.airpurifier.ui.dialog.AlertDialog;
import com.vellero.airpurifier.ui.pupupwindow.ShareMapPopupWindow;
import com.vellero.airpurifier.utils.JsonParser;
import com.vellero.airpurifier.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own camera, marker-click, location-source and screenshot listener; setUpMap
 * registers the first three with the map, and getMapScreenShot passes itself for the screenshot.
 */
public class JalleVikActivity extends AppCompatActivity implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,LocationSource, AMapLocationListener,AMap.OnMapScreenShotListener {
    private ImageView mBackImg;                 //返回按钮
    private TextView mTitleTv;                  //标题
    private View mShareTv;           //分享
    private LinearLayout mMapLayout;         //地图模块布局
    private AMap aMap;
    private MapView mapView;
    /**
     * Title that marks a long-press selection marker; onMarkerClick and the info window adapter
     * compare marker titles against it, while device markers carry a JSON title instead.
     */
    private static final String sSelectOptions = "SelectOptions";
    private MarkerOptions mSelectOptions;                     //手指长按小气泡提示自定义控件
    /**
     * Every device's options, in arrival order; resetMarks filters this list on each redraw and
     * builds the clusters from it.
     */
    private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();  // 大头针集合
    // 可视区域内的大头针集合
    private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<>();
    /**
     * Passed to each MarkerCluster as resetMarks builds it.
     */
    private int gridSize = 100;// 设置聚合粒度
    private List<DevRegion> mDevlist = new ArrayList<>();
    private boolean isFirstInit = true;
    /**
     * Holds the clusters built by the latest resetMarks run.
     */
    private ArrayList<MarkerCluster> mLastMarkerCluster = new ArrayList<>();
    /**
     * Set by activate; the location listener forwards a fix only once this is non-null.
     */
    private LocationSource.OnLocationChangedListener onLocationChangedListener = null;
    private Location mCurrentLocation = null;
    // 声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    // 定位更新监听
    public AMapLocationListener mLocationListener;
    /**
     * Camera state at the last accepted redraw; onCameraChangeFinish measures how far the new
     * target has moved from this one.
     */
    private CameraPosition cameraPosition = null;
    /**
     * Options of the device whose code equals the stored device id, picked in addMarkers; a
     * confirmed relocation moves this one.
     */
    private MarkerOptions mCurrentOptions;
    /**
     * The marker whose info window the adapter last built, kept so a plain map click can hide it.
     */
    private Marker mCurrentInfoMark;
    /**
     * Screen size in pixels, read in onCreate, which resetMarks uses as the visible bounds.
     */
    private int width, height; // 屏幕宽高
    private boolean addFinished = false;
    /**
     * Zoom at the last accepted redraw; 0 means none is recorded yet, so the next camera finish
     * always redraws.
     */
    private float mCurrentZoom = 0;
    private WindowManager mWindowManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_distribut);

        mBackImg = (ImageView) findViewById(R.id.custom_titlebar_iv_back);
        mTitleTv = (TextView) findViewById(R.id.custom_titlebar_tv_name);
        mMapLayout = (LinearLayout) findViewById(R.id.map_layout);

        mTitleTv.setText("PM2.5地图模式");
        mShareTv = findViewById(R.id.custom_titlebar_tv_function);
        mShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMapScreenShot();
            }
        });
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.map);
        // The map view must get onCreate with the saved state before init calls getMap on it.
        mapView.onCreate(savedInstanceState);// 生命周期接口
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager()
            .getDefaultDisplay()
            .getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // init runs before the request is sent, so the map and the location client exist by the
        // time the data arrive.
        init();

        //请求网络,加载data
        ApiClient.getMapDistributed(SPUtil.getDevid(), new ApiResponseHandler<List<DevRegion>>(this,true) {
            @Override
            public Type getType() {
                // Gson needs the full generic type, captured by this anonymous TypeToken, to parse
                // the reply into a list of DevRegion.
                return new TypeToken<List<DevRegion>>(){}.getType();
            }

            @Override
            public void onSuccess(List<DevRegion> content) {
                Log.e("test content", "---->Content " + content.toString());
                mDevlist = content;
                addMarkers();
            }

            @Override
            public void onFailure(int result, String message) {
                super.onFailure(result, message);
            }
        });
    }

    /**
     * Redraw requests are posted as message 0 so resetMarks runs on this handler's thread after
     * the current callback returns; other codes are ignored, and returning false lets the
     * Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                resetMarks();
            }
            return false;
        }
    });
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state here so that mapView.onCreate can restore it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // mLocationClient is created in init, which onCreate always calls.
        mLocationClient.onDestroy();
    }
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * 初始化AMap对象
     */
    private void init() {
        // Only the first call fetches the map and registers the map listeners.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        aMap.getUiSettings().setScaleControlsEnabled(true);//显示比例尺

        //定位更新监听
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only a fix without error is a position: it reaches the map's location layer once
                // activate has stored the listener, and the clear then removes the markers drawn,
                // which are drawn again. An error leaves the map and its markers as they are.
                if (onLocationChangedListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    onLocationChangedListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

                    aMap.clear();
                    handler.sendEmptyMessage(0);
                }
                // Runs after every callback, with or without an error, so updates stop after the
                // first result even though the options below ask for repeated fixes every 2000 ms.
                mLocationClient.stopLocation();//定位后就停止
            }
        };
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // Makes this activity the location source: the map then calls activate with the listener
        // that the location callback feeds.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        //手指长点提示交互
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latLng) {
                // Each long press adds a new selection marker; it is not in markerOptionsList, so
                // the next aMap.clear removes it.
                mSelectOptions = new MarkerOptions();
                // Anchored at its centre and titled with sSelectOptions so that clicks and the
                // info window treat it as a selection rather than a device.
                mSelectOptions.anchor(0.5f, 0.5f).title(sSelectOptions).position(latLng);
                aMap.addMarker(mSelectOptions);
            }
        });

        //点击地图自己定义的地址信息框消失
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Hides the window only if the adapter built one and it is still showing;
                // otherwise a map click does nothing.
                if (mCurrentInfoMark != null && mCurrentInfoMark.isInfoWindowShown()) {
                    mCurrentInfoMark.hideInfoWindow();
                }
            }
        });
    }
    private void addMarkers() {
        // Appends to markerOptionsList without clearing it, then asks for a redraw: the camera may
        // have finished its last change before the data arrived.
        addFinished = false;
        for (DevRegion devRegion : mDevlist) {
            // The title holds the whole DevRegion as JSON so resetMarks can rebuild the device
            // from a cluster's options; the snippet starts as the device name.
            LatLng latLng = new LatLng(devRegion.latitude, devRegion.longitude);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .title(JsonParser.getParser().toJson(devRegion))
                .snippet(devRegion.devname);
            markerOptionsList.add(markerOptions);
            // m_code is dereferenced, so each DevRegion needs a non-null code; if several devices
            // match, the last one wins.
            if (devRegion.m_code.equals(SPUtil.getDevid())) {
                mCurrentOptions = markerOptions;
            }
        }
        addFinished = true;
        handler.sendEmptyMessage(0);
    }
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // On the first finish, or with no zoom recorded yet, store this position and redraw
        // without checking the distance.
        if (this.cameraPosition == null || mCurrentZoom == 0) {
            this.cameraPosition = cameraPosition;
            mCurrentZoom = cameraPosition.zoom;
            handler.sendEmptyMessage(0);
        } else {
            // Meters between the stored and new targets, divided by meters per pixel, gives the
            // move in screen pixels. For example, 600 m at 10 m per pixel is 60 px, which passes
            // the 50 px limit.
            float distance = AMapUtils.calculateLineDistance(this.cameraPosition.target, cameraPosition.target);
            float scale = aMap.getScalePerPixel();

            // 控制调取resetMarks方法 减少不必要的重画 移动超过50像素或者地图缩放有变化 的时候才调取
            if ((distance / scale) > 50 || mCurrentZoom != cameraPosition.zoom) {
                // The baseline is updated only when a redraw is sent, so small moves add up
                // against the last redraw position until they pass 50 px.
                this.cameraPosition = cameraPosition;
                mCurrentZoom = cameraPosition.zoom;
                handler.sendEmptyMessage(0);
            }
        }

    }
    private void resetMarks() {

        // A single projection serves the view filter and every cluster built below, so both use
        // the same camera state.
        Projection projection = aMap.getProjection();

        // 筛选出可视区域内的点
        markerOptionsListInView.clear();
        for (MarkerOptions mp : markerOptionsList) {

            Point p = projection.toScreenLocation(mp.getPosition());
            // The bounds are inclusive, so a point exactly on the right or bottom edge (x ==
            // width) still counts as in view; the screen size, not the map view's size, is the
            // limit.
            if (p.x >= 0 && p.y >= 0 && p.x <= width && p.y <= height) {
                markerOptionsListInView.add(mp);
            }
        }

        // Greedy clustering in list order: each option joins the first cluster whose bounds
        // contain it, or starts a new one. For A, B, C where B lies in A's bounds and C does not,
        // the result is {A, B} and {C}.
        ArrayList<MarkerCluster> clustersMarker = new ArrayList<>();
        for (MarkerOptions mp : markerOptionsListInView) {
            if (clustersMarker.size() == 0) {
                clustersMarker.add(new MarkerCluster(this, mp, projection, gridSize));
                continue;
            }
            boolean isIn = false;

            for (MarkerCluster cluster : clustersMarker) {
                if (cluster.getBounds().contains(mp.getPosition())) {
                    cluster.addMarker(mp);
                    isIn = true;
                    break;
                }
            }

            if (!isIn) {
                clustersMarker.add(new MarkerCluster(this, mp, projection, gridSize));
            }
        }

        // Clearing removes every marker, including any long-press selection marker, before the
        // clusters are drawn again.
        aMap.clear();
        for (MarkerCluster markerCluster : clustersMarker) {
            // The count returned here is used as the cluster's number of devices.
            int size = markerCluster.setpositionAndIcon();
            // title里存放的是DevRegion的json串
            MarkerOptions options = markerCluster.getOptions();
            // 如果从json强转失败 什么也不显示
            DevRegion devRegion;
            try {
                // The cluster's title should be a device's DevRegion JSON; if it fails to parse,
                // that cluster gets no marker.
                devRegion = JsonParser.getParser().fromJson(options.getTitle(), new TypeToken<DevRegion>() {
                }.getType());
            } catch (Exception e) {
                continue;
            }

            // A cluster of several devices shows its count; a single device shows its name, then
            // "PM2.5" and its reading on a second line.
            if (size > 1) {
                options.snippet("此区域有" + size + "台小蛋");
            } else {
                markerCluster.getOptions().snippet(devRegion.devname + "\n" + "PM2.5   " + devRegion.pm25);

            }

            aMap.addMarker(markerCluster.getOptions());

        }
        // The adapter is set again on every redraw; getInfoWindow supplies the whole window view,
        // and getInfoContents returns null.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                mCurrentInfoMark = marker;
                View v = LayoutInflater.from(JalleVikActivity.this)
                    .inflate(R.layout.map_snippet_layout, null);
                TextView contentTextView = (TextView) v
                    .findViewById(R.id.map_snippet_content);
                // A selection marker gets a transparent, empty window; a device marker shows its
                // snippet on the bubble background.
                if (marker.getTitle().equals(sSelectOptions)) {
                    v.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    v.setBackgroundResource(R.drawable.snippet_bg);
                    contentTextView.setText(marker.getSnippet());
                }
                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        mLastMarkerCluster = clustersMarker;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // A selection marker asks for confirmation, then sends its position as the device's
        // location, longitude before latitude; any other marker only opens its info window.
        if (marker.getTitle().equals(sSelectOptions)) {
            AlertDialog alertDialog = new AlertDialog(this).setButtomLineVisible(View.VISIBLE)
                .setCancleBtnVisible(View.VISIBLE);
            alertDialog.setMsg(getString(R.string.reset_mine_vellero_location));
            alertDialog.setBtnCallBack(new AlertDialog.BtnCallback() {
                                           @Override
                                           public void onClickOk() {
                                               ApiClient.updateDevLocation(SPUtil.getDevid(),
                                                   marker.getPosition().longitude,
                                                   marker.getPosition().latitude,
                                                   ApiParamsBuilder.getAuth(),
                                                   new ApiStringResponseHandler(JalleVikActivity.this, true) {
                                                       @Override
                                                       public void onSuccess(String content) {
                                                           // After the server accepts the change, the device's
                                                           // options (if the map lists the device) are moved and
                                                           // the map is redrawn at once, without waiting for a
                                                           // camera change.
                                                           if (mCurrentOptions != null) {
                                                               mCurrentOptions.position(marker.getPosition());
                                                           }
                                                           resetMarks();
                                                       }
                                                   });

                                           }
                                       }
            );
            alertDialog.show();
        } else {
            marker.showInfoWindow();
        }

        // Returning true consumes the click, so the map's default marker handling does not run.
        return true;
    }

    /**
     * 激活定位
     */

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map hands its listener here after setLocationSource; until then, fixes are not shown
        // on the map.
        onLocationChangedListener = listener;

    }

    @Override
    public void deactivate() {

    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    }

    private Bitmap mScreenBitmap;
    private Matrix mDisplayMatrix;
    private Display mDisplay;
    private DisplayMetrics mDisplayMetrics;
    //截屏
    public void getMapScreenShot() {
        // The bitmap arrives later in onMapScreenShot, since this activity is passed as the
        // listener.
        aMap.getMapScreenShot(this);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {

        // A null bitmap means the capture failed, so only a toast is shown.
        if (bitmap == null) {
            Toast.makeText(this,"截图失败",Toast.LENGTH_SHORT).show();
            return;
        }
        // Each capture builds a new share popup around the bitmap and replaces the stored
        // reference.
        mShareRundataCapturePw = new ShareMapPopupWindow(this, getString(R.string.pop_share_homequality), bitmap, getString(R.string.share_map_data));
        mShareRundataCapturePw.show();
    }
    private ShareMapPopupWindow mShareRundataCapturePw;

    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }
}
