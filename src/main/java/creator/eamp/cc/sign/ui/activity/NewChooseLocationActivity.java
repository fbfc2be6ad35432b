/*
 * Lets the user pick a place on an AMap 2D map and hands its address, latitude and longitude back
 * to the calling screen as strings. On resume, if a location provider is on, it asks for location
 * permissions and starts a single fix, which fills the labels and the param fields and clears
 * isFirstLocation. After that, each time the camera stops, a nearby POI search runs around the map
 * centre, and the first result replaces the fields; a marker is then redrawn at cameraPoint. A
 * pick from the nearby list or the free search screen sets isFreeChoose, so the camera move that
 * follows skips that search and keeps the picked point. Confirming returns a bundle under
 * "locationBundle" with RESULT_OK.
 */
package creator.eamp.cc.sign.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.sign.R;

import java.util.ArrayList;
import java.util.List;

public class NewChooseLocationActivity extends BaseActivity implements LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener {
    private MapView mapView;
    private AMap aMap;

    private AMapLocationClient mlocationClient;
    private OnLocationChangedListener onLocationChangedListener;

    /**
     * These are the values returned by confirmSignDataBack. They are set by the location fix, by
     * the first POI of a centre search, or by a result from either pick screen, and stay null
     * until one of those happens.
     */
    private String paramAddress;
    private String paramLatitude;
    private String paramLongitude;

    private TextView tv_address;
    private TextView tv_address_detail;

    /**
     * Request code used when opening the system location settings screen from showDialogOpenGPS.
     */
    private final int REQUEST_CODE_LOCATION_SETTINGS = 999;

    /**
     * Request code for the nearby-places list opened by choosePoiAddress; its result carries a
     * PoiItem and a LatLonPoint.
     */
    private final int REQUEST_SIGN_IN_ADD_POSITION = 1012;

    /**
     * Request code for the free search screen opened from the toolbar menu; its result carries a
     * Tip.
     */
    private final int REQUEST_SIGN_IN_FREE_SEARCH = 1013;

    /**
     * Holds the map centre of the last search, or the point just picked. It stays null until the
     * first camera stop after a fix, or until a pick, and choosePoiAddress refuses to run while it
     * is null.
     */
    private LatLng cameraPoint = null;

    /**
     * The centre marker is removed as soon as the camera starts moving and added again at
     * cameraPoint when it stops.
     */
    private Marker marker;

    /**
     * Stays true until a fix succeeds. While it is true, camera stops are ignored and onResume
     * keeps trying to get a fix.
     */
    private boolean isFirstLocation = true;

    /**
     * A one-shot flag set by a pick. The next camera stop consumes it, so a POI search does not
     * overwrite the picked coordinates. While it is set, onResume also skips the fix.
     */
    private boolean isFreeChoose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_layout_activity_choose_location);
        Toolbar toolbar=(Toolbar) findViewById(R.id.signin_toolbar);
        toolbar.setTitle(getString(R.string.sign_add));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener returns false for every item, and only the search item starts the free
        // search screen.
        toolbar.inflateMenu(R.menu.sign_in_search);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.search_button){
                    Intent intent  = new Intent(NewChooseLocationActivity.this, SignInFreeSearchActivity.class);
                    startActivityForResult(intent, REQUEST_SIGN_IN_FREE_SEARCH);
                }
                return false;
            }
        });

        tv_address = (TextView) findViewById(R.id.signin_address_name);
        tv_address_detail = (TextView) findViewById(R.id.signin_address);

        // Both address labels open the nearby list for the current centre.
        findViewById(R.id.signin_address_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePoiAddress();
            }
        });

        findViewById(R.id.signin_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePoiAddress();
            }
        });

        findViewById(R.id.sign_add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSignDataBack();
            }
        });

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        //初始化需要显示的参数
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The map starts at zoom 18; the same level is reused when moving to a picked point.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
        initMapLocation();
    }

    private void initMapLocation(){
        //设置定位蓝点的样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(1);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        //定位回调监听器，实现定位成功或者失败的事件回调接口
        aMap.setLocationSource(this);
        //是否显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        //是否可触发定位并显示定位层
        aMap.setMyLocationEnabled(true);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if(marker != null){
                    marker.remove();
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Camera stops before the first successful fix, such as the initial zoom, do not
                // start a search or place a marker.
                if(isFirstLocation){
                    return;
                }
                // After a pick, the moveCamera in onActivityResult lands here. cameraPoint already
                // holds the picked point, so only the flag is reset.
                if(isFreeChoose){
                    isFreeChoose = false;
                }else {
                    mapPoiSearch(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    cameraPoint = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                }
                // The marker shows the map centre, while the param fields may hold the coordinates
                // of the first POI found near it.
                marker = aMap.addMarker(new MarkerOptions().position(cameraPoint).title("当前位置")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.em_unread_count_bg)));
            }
        });
    }

    /**
     * Sends the centre to the nearby list as decimal strings with an empty city; the chosen place
     * comes back through onActivityResult.
     */
    private void choosePoiAddress(){
        if(cameraPoint == null){
            ToastManager.getInstance(this).showToast("未获取到位置信息，无法获取周围的地点数据！");
        }else {
            Intent intent = new Intent(this, SignNearbyAddActivity.class);
            intent.putExtra("latitude", String.valueOf(cameraPoint.latitude));
            intent.putExtra("longitude", String.valueOf(cameraPoint.longitude));
            intent.putExtra("city", "");
            startActivityForResult(intent, REQUEST_SIGN_IN_ADD_POSITION);
        }
    }

    /**
     * The client is built once and reused until deactivate destroys it, and then the next call
     * builds a new one. With setOnceLocation(true) the client delivers a single result to
     * onLocationChanged.
     */
    private void startOnceLocation(){
        if(mlocationClient == null){
            mlocationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        //启动定位,监听在onLocationChanged方法中显示
        mlocationClient.startLocation();
    }

    /**
     * Searches with an empty keyword, type and city, so any kind of POI within a 10000 m circle of
     * the point can match. It asks for one page of 20, and the result arrives asynchronously in
     * onPoiSearched.
     */
    private void mapPoiSearch(double latitude, double longitude){
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);
        PoiSearch poiSearch = new PoiSearch(this, query);
        LatLonPoint center = new LatLonPoint(latitude, longitude);
        poiSearch.setBound(new PoiSearch.SearchBound(center, 10000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Returning from the settings screen or the permission prompt lands here again, so the
        // check repeats until a fix succeeds or the user picks a place.
        if(isFirstLocation && !isFreeChoose) {
            if (isOPenGPS(this)) {
                checkGPSPermission();
            } else {
                showDialogOpenGPS();
            }
        }
    }

    /**
     * Confirm opens the system location settings. Cancel only closes the dialog, which leaves the
     * screen without a fix until the next resume.
     */
    public void showDialogOpenGPS(){
        AlertDialog.Builder alterDialog = new AlertDialog.Builder(this);
        alterDialog.setTitle("提示");
        alterDialog.setMessage("获取当前位置信息需要打开GPS开关！");
        alterDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);//打开手机设置页面
                startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
            }
        });
        alterDialog.setNegativeButton("取消", null);
        alterDialog.create().show();
    }

    //获取定位权限
    private void checkGPSPermission(){
        // A grant starts the single fix. A denial only shows a toast, and isFirstLocation stays
        // true, so the next resume asks again.
        AndPermission.with(this)
                .permission(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        startOnceLocation();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        ToastManager.getInstance(NewChooseLocationActivity.this).showToast("未获取定位权限,请到设置里面授予");
                    }
                })
                .start();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * AMap calls this once setMyLocationEnabled(true) is set. The stored listener is what pushes
     * each fix onto the map's location layer.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
    }

    /**
     * Stops and destroys the client, then nulls it so startOnceLocation builds a fresh one on the
     * next request.
     */
    @Override
    public void deactivate() {
        onLocationChangedListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        onLocationChangedListener = null;
    }

    //定位成功后回调函数
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means the fix succeeded. Any other code only shows the error
            // text, and isFirstLocation stays true, so camera stops remain ignored.
            if (aMapLocation.getErrorCode() == 0) {
                onLocationChangedListener.onLocationChanged(aMapLocation);
                paramAddress =  aMapLocation.getAddress();
                // Coordinates are stored as their default decimal text; a latitude of 30.5 becomes
                // "30.5".
                paramLatitude = aMapLocation.getLatitude() + "";
                paramLongitude = aMapLocation.getLongitude() + "";
                tv_address.setText(StrUtils.o2s(aMapLocation.getPoiName()));
                tv_address_detail.setText(paramAddress);
                // The client is stopped after the first good fix, and clearing isFirstLocation
                // lets the following camera stops run centre searches.
                mlocationClient.stopLocation();
                isFirstLocation = false;
            } else {
                ToastManager.getInstance(NewChooseLocationActivity.this).showToast("获取当前位置失败："+aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only the first POI around the camera centre is used, and its own coordinates are stored,
        // not the centre's. An empty or null list leaves the previous address and coordinates in
        // place, as does a failed search.
        if(i != AMapException.CODE_AMAP_SUCCESS || poiResult == null){
            return;
        }
        ArrayList<PoiItem> pois = poiResult.getPois();
        if(pois != null && pois.size() > 0){
            PoiItem poiItem = pois.get(0);
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();

            paramAddress = poiItem.getSnippet();
            paramLatitude = latLonPoint.getLatitude() + "";
            paramLongitude = latLonPoint.getLongitude() + "";
            tv_address.setText(StrUtils.o2s(poiItem.getTitle()));
            tv_address_detail.setText(StrUtils.o2s(paramAddress));
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The nearby list must return a PoiItem under "selectPoiItem" and a LatLonPoint under
        // "lat". The coordinates come from "lat", and the address comes from the item's snippet.
        if(requestCode == REQUEST_SIGN_IN_ADD_POSITION){
            if(data != null && resultCode == Activity.RESULT_OK){
                PoiItem poiItem = data.getParcelableExtra("selectPoiItem");
                LatLonPoint latLonPoint = data.getParcelableExtra("lat");

                // With no item, a toast is shown and the previous fields, flags and camera are
                // left unchanged.
                if(poiItem == null){
                    ToastManager.getInstance(this).showToast("无法获取该位置的经纬度数据，请重新选择！");
                    return;
                }
                // The flag is set before moveCamera so that the camera listener skips the centre
                // search for this move.
                isFreeChoose = true;
                paramLatitude = String.valueOf(latLonPoint.getLatitude());
                paramLongitude = String.valueOf(latLonPoint.getLongitude());
                paramAddress = poiItem.getSnippet();

                tv_address.setText(poiItem.getTitle());
                tv_address_detail.setText(paramAddress);
                cameraPoint = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                // Moving the camera fires onCameraChangeFinish, which consumes isFreeChoose and
                // places the marker at the picked point.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPoint, 18f));
            }
        }else if(requestCode == REQUEST_SIGN_IN_FREE_SEARCH){
            if(data != null && resultCode == Activity.RESULT_OK){
                Tip tip = data.getParcelableExtra("selectPoiItem");
                // A tip without a point, such as a pure query suggestion, is rejected because it
                // has no coordinates to return.
                if(tip == null || tip.getPoint() == null){
                    ToastManager.getInstance(this).showToast("无法获取该位置的经纬度数据，请重新选择！");
                    return;
                }
                isFreeChoose = true;

                // When the tip's address is blank, the address falls back to its name; a tip with
                // an empty address and the name "X" gives paramAddress "X".
                paramAddress = StrUtils.isBlank(tip.getAddress()) ? tip.getName() : tip.getAddress();
                paramLatitude = tip.getPoint().getLatitude() + "";
                paramLongitude = tip.getPoint().getLongitude() + "";

                tv_address.setText(StrUtils.o2s(tip.getName()));
                tv_address_detail.setText(StrUtils.o2s(paramAddress));

                cameraPoint = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPoint, 18f));
            }
        }
        // The superclass still receives every result, including the one from the location settings
        // screen.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when either the GPS or the network provider is enabled, and false when the
     * location service is unavailable.
     */
    private boolean isOPenGPS(Context context) {
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    private void confirmSignDataBack(){
        // All three values must be non-blank by StrUtils.isBlank; otherwise a toast is shown and
        // the screen stays open.
        if(StrUtils.isBlank(paramLatitude) || StrUtils.isBlank(paramLongitude) || StrUtils.isBlank(paramAddress)){
            ToastManager.getInstance(this).showToast("未获取到位置信息，请重新定位！");
        }else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller reads the nested bundle "locationBundle" with the keys address, latitude
            // and longitude, each stored as a string.
            bundle.putString("address", paramAddress);
            bundle.putString("latitude", paramLatitude);
            bundle.putString("longitude", paramLongitude);
            intent.putExtra("locationBundle", bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
