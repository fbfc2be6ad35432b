/*
 * Shows a shared location on a 2D AMap map. onCreate reads latitude, longitude and address from
 * the launching Intent, titles the toolbar with the address, drops a marker at the coordinates and
 * zooms to it. A separate AMapLocationClient gets a listener that keeps the latest good fix in
 * signInAddress and, on the first such fix, marks and centres the device's own position. The map
 * view follows the activity lifecycle callbacks, and the location client is destroyed with the
 * screen. Each onResume while isPermissionChecked is true starts a fine-location permission check
 * through PermissionUtils, whose dialogs either retry, open the system app settings or close the
 * screen.
 */
package creator.eamp.cc.im.ui.controller;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.PermissionUtils;

import creator.eamp.cc.im.R;

import java.util.ArrayList;

/**
 * 高德地图初始化
 */
public class ShowPositionActivity extends BaseActivity implements LocationSource {

    public static final int LOACTION_OPERATE = 0; //定位操作
    public static final int SHOW_OPERATE = 1; //展示位置操作

    private MapView mapView;
    private AMap aMap;
    /**
     * Set to false by the first successful fix, so the device marker and camera move happen only
     * once.
     */
    private boolean isFirstLoc = true;
    private AMapLocationClient locationClient = null;
    /**
     * Latest successful fix. A fix with a non-zero error code sets it to null, and a null report
     * from the client leaves it unchanged.
     */
    private AMapLocation signInAddress = null;
    /**
     * Gate for the permission check in onResume. It starts true so the first resume checks, is
     * cleared when a check starts, and is set again on success or when the person is sent to app
     * settings, so the next resume checks again.
     */
    private boolean isPermissionChecked = true;
    /**
     * Builder of the running check; onRequestPermissionsResult forwards results to it, so
     * initPermissionBuilder must have set it before a result arrives.
     */
    private PermissionUtils.PermissionBuilder mPermissionBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_position);
        setImageToolbar(R.id.location_appbar, R.drawable.appbar_head_bac, false);
        initView();
        // MapView needs its own onCreate with the saved state before initMapView calls getMap, and
        // later lifecycle callbacks are forwarded to it as well.
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initMapView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.location_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is the address extra supplied by the caller, not a fixed string.
        toolbar.setTitle(getIntent().getStringExtra("address"));
    }

    /**
     * 初始化mapView
     */
    private void initMapView() {
        aMap = mapView.getMap();

        // Panning and the my-location button stay available, while zoom buttons and pinch zoom are
        // off, so the zoom changes only through the camera calls in this class.
        UiSettings uiSettings = aMap.getUiSettings();
        //四个控件的开启与关闭
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);

        //靛蓝可见
        aMap.setMyLocationEnabled(true);
        //定位资源
        aMap.setLocationSource(this);

        // Built on the application context rather than the activity; its options come from
        // getDefaultOption.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation aMapLocation) {
                if ( aMapLocation!=null ) {
                    // Error code 0 marks a usable fix; any other code clears signInAddress, so it
                    // never holds a failed result.
                    if ( aMapLocation.getErrorCode() == 0 ) {
                        signInAddress = aMapLocation;
                        LatLng latLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                        if ( isFirstLoc ) {
                            // The camera first jumps to the fix without changing zoom, then a
                            // device marker is added with the same icon as the shared-location
                            // marker.
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                            aMap.addMarker(getMarkerOptions(aMapLocation));
                            isFirstLoc = false;
                            // The first successful fix only re-centres on it at zoom 17 over
                            // 1000 ms, so later fixes don't undo the person's panning.
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17), 1000, null);
                        }
                    } else {
                        signInAddress = null;
                    }
                }
            }
        });

        // Both extras must be present as decimal strings: Double.valueOf throws on null or
        // non-numeric text, while for example "39.9" becomes 39.9.
        double latitude = Double.valueOf(getIntent().getStringExtra("latitude"));
        double longitude = Double.valueOf(getIntent().getStringExtra("longitude"));
        LatLng latLng = new LatLng(latitude, longitude);

        // The shared position is centred and then animated to zoom 17 over 1000 ms. This is the
        // same view the first device fix uses, so if a fix arrives later, the camera moves away to
        // the device.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.chat_position_radio_on));
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                latLng, 17), 1000, null);
    }

    /**
     * 配置定位的参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous high-accuracy tracking: a fix is requested every 2000 ms, GPS results are
        // preferred, each network request may take up to 30000 ms, and results include address
        // data.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 高精度定位模式
        option.setGpsFirst(true);// 设置是否优先返回GPS定位结果
        option.setHttpTimeOut(30000);// 设置请求超时时间为30秒
        option.setInterval(2000);// 设置定位间隔,单位毫秒
        option.setNeedAddress(true);// 设置是否返回地址信息
        option.setOnceLocation(false);// 设置是否单次定位
        option.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // setLocationProtocol is static, so HTTP applies to every location client in the process,
        // not only to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络协议为http
        option.setSensorEnable(true); // 设置是否使用传感器
        option.setWifiScan(true); //设置是否开启wifi扫描
        option.setLocationCacheEnable(true); //设置是否使用缓存定位
        return option;
    }

    /**
     * 构建maker
     */
    private MarkerOptions getMarkerOptions(AMapLocation aMapLocation) {
        // Marker for a device fix, drawn with the same icon as the shared-location marker in
        // initMapView.
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.chat_position_radio_on));
        options.position(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
        return options;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The map resumes on every resume, but the permission check runs only while
        // isPermissionChecked is true.
        mapView.onResume();
        if ( isPermissionChecked ) {
            initPermissionBuilder();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its state in the Bundle that is later given back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is destroyed before the location client; destroyLocation nulls the field, so a
        // second call does nothing.
        mapView.onDestroy();
        destroyLocation();
    }

    /**
     * 销毁地图定位
     */
    private void destroyLocation(){
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is forwarded to the builder; results with other codes go no further
        // than the base class.
        if ( requestCode == 1 ){
            mPermissionBuilder.onResult(requestCode,permissions, grantResults);
        }

    }


    /**
     * 地图权限适配
     */
    private void initPermissionBuilder(){
        // Cleared first so resumes during the permission dialogs don't start a second check; each
        // call replaces any earlier builder with a fresh one.
        isPermissionChecked = false;
        mPermissionBuilder = PermissionUtils.getNewBuilder();
        ArrayList<PermissionUtils.PermissionBean> requestPermissions = new ArrayList<>();
        // Fine location is the only permission requested, paired with the explanation dialog that
        // onExplanation shows.
        requestPermissions.add(mPermissionBuilder.getNewBean(Manifest.permission.ACCESS_FINE_LOCATION,getPermissionPositionExplanation()));
        mPermissionBuilder.initPermissionBuilder(requestPermissions, this)
                .setFailDialog(getonFailDialog())
                .setOnResultListener(new PermissionUtils.OnResultListener() {
                    @Override
                    public void onSucces() {
                        // Re-arms the gate, so the next onResume runs the check again.
                        isPermissionChecked = true;
                    }

                    @Override
                    public void onFail(ArrayList<PermissionUtils.PermissionBean> failList) {
                        // On denial, the dialog from getonFailDialog offers settings or closing
                        // the screen.
                        mPermissionBuilder.getFailDialog().show();
                    }

                    @Override
                    public void onExplanation(ArrayList<PermissionUtils.PermissionBean> explanationList) {
                        // Only the first bean's explanation is shown; the list built above holds
                        // the single fine-location bean.
                        explanationList.get(0).getExplanationDialog().show();
                    }
                })
                .check();
    }

    /**
     * Non-cancelable, so the person must choose: cancel closes the screen, and continue restarts
     * the whole check through initPermissionBuilder.
     */
    private AlertDialog.Builder getPermissionPositionExplanation(){
        return   new AlertDialog.Builder(this).setTitle("权限说明")
                .setMessage(R.string.im_position_need_reason)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShowPositionActivity.this.finish();

                    }})
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        initPermissionBuilder();
                    }})
                .setCancelable(false);
    }




    /**
     * Non-cancelable dialog shown after a denial. Cancel closes the screen; the settings button
     * re-arms isPermissionChecked and opens this app's details page, so coming back to the screen
     * triggers a new check in onResume.
     */
    private AlertDialog.Builder getonFailDialog() {
        return new AlertDialog.Builder(this).setTitle("提示")
                .setMessage(R.string.im_position_right_fail)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShowPositionActivity.this.finish();
                    }})
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        isPermissionChecked = true;
                        dialog.cancel();
                        // The package: URI tells the settings screen which app's details page to
                        // open.
                        Uri  packageURI = Uri.parse("package:" + getApplicationInfo().packageName);
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI));
                    }
                })
                .setCancelable(false);

    }




    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }
}
