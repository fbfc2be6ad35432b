/*
 * Shows a sign-in location on an AMap 2D map. The map is centered on the "latitude"/"longitude"
 * extras, with a marker, and the toolbar is titled with the "address" extra. A location client is
 * also set up; its first successful fix moves the camera, adds a second marker at the device
 * position and stores the fix. Each onResume checks fine-location permission while
 * isPermissionChecked is true, using an explanation dialog and a failure dialog. The failure
 * dialog can send the user to the app's settings page. The MapView is driven through the activity
 * lifecycle, and the location client is destroyed in onDestroy.
 */
package creator.eamp.cc.sign.ui.activity;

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

import creator.eamp.cc.sign.R;

import java.util.ArrayList;

/**
 * 显示签到详情页面
 */
public class SignInShowPositionActivity extends BaseActivity implements LocationSource {
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient = null;
    /**
     * Limits the camera move and the device marker to the first successful fix.
     */
    private boolean isFirstLoc = true;
    public static final int LOACTION_OPERATE = 0;   //定位
    public static final int SHOW_OPERATE = 1;       //展示

    private AMapLocation signInAddress = null;
    /**
     * Gates the permission check in onResume. It is cleared while a check is pending and set again
     * on success or when the user opens settings.
     */
    private boolean isPermissionChecked = true;
    private PermissionUtils.PermissionBuilder mPermissionBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_show_position);
        setImageToolbar(R.id.location_appbar,R.drawable.appbar_head_bac,false);
        initView();

        mapView = (MapView) findViewById(R.id.map);
        // The MapView has to receive onCreate with the saved state before initMapView reads its
        // map.
        mapView.onCreate(savedInstanceState);
        initMapView();
    }

    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.location_toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The toolbar title comes straight from the "address" extra.
        String title = getIntent().getStringExtra("address");
        mToolbar.setTitle(title);
    }
    private void initMapView(){
        aMap = mapView.getMap();
        UiSettings aMapUiSettings = aMap.getUiSettings();
        // Scrolling is allowed, but zoom controls and zoom gestures are off, so zoom changes only
        // through the camera animations below.
        aMapUiSettings.setScrollGesturesEnabled(true);
        aMapUiSettings.setMyLocationButtonEnabled(true);
        aMapUiSettings.setZoomControlsEnabled(false);
        aMapUiSettings.setZoomGesturesEnabled(false);
        aMap.setMyLocationEnabled(true); //设置位置数据
        aMap.setLocationSource(this);// 设置定位监听
        //初始化定位
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());// 设置定位参数
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null fix is ignored. A non-zero error code clears signInAddress.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        signInAddress = aMapLocation;
                        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        if (isFirstLoc) {
                            //第一次定位移动到屏幕中心
                            //地图见面移动到 定位地点
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                            aMap.addMarker(getMarkerOptions(aMapLocation));
                            isFirstLoc = false;
                            // Only the first successful fix animates to zoom 17 over 1000 ms, so
                            // later fixes don't undo the person's panning.
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,17),1000,null);
                        }
                    } else {
                        signInAddress = null;
                    }
                }
            }
        });
        //地图见面移动到 定位地点
        double laitude = Double.valueOf(getIntent().getStringExtra("latitude"));
        double longitude = Double.valueOf(getIntent().getStringExtra("longitude"));
        LatLng latLng = new LatLng(laitude,longitude);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.sign_radio_on));
        markerOptions.position(latLng);
        aMap.addMarker(markerOptions);
        // The passed point is animated to zoom 17 over 1000 ms.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,17),1000,null);
    }
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // The options ask for continuous high-accuracy fixes every 2000 ms, GPS first, a 30000 ms
        // HTTP timeout, and an address with each fix.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(true);
        option.setHttpTimeOut(30000);
        option.setInterval(2000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        // This is a static setter, so it sets the protocol for the client class as a whole, not
        // only for this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(true);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        return option;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }
    /**
     * Builds the sign_radio_on marker at a fix's coordinates, the same icon used for the passed
     * point.
     */
    private MarkerOptions getMarkerOptions(AMapLocation amapLocation) {
        //当前位置的标记
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.sign_radio_on));
        options.position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
        return options;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // This runs on every resume until a check starts, and again after a success or a return
        // from settings.
        if (isPermissionChecked) {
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
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The map view is torn down before the location client is released.
        destroyLocation();
    }

    /**
     * 销毁定位,清除定位监听
     */
    private void destroyLocation() {
        // The null check and the reset make a second call do nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results with request code 1 reach the builder.
        if (requestCode == 1) {
            mPermissionBuilder.onResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 初始化permissionBuilder
     */
    private void initPermissionBuilder() {
        // Clearing the flag first stops onResume from starting a second check while this one is
        // pending.
        isPermissionChecked = false;
        mPermissionBuilder = PermissionUtils.getNewBuilder();
        ArrayList<PermissionUtils.PermissionBean> mBeenList = new ArrayList<>();
        mBeenList.add(mPermissionBuilder.getNewBean(Manifest.permission.ACCESS_FINE_LOCATION, getPermissionPositionExplanation()));
        mPermissionBuilder.initPermissionBuilder(mBeenList, this).setFailDialog(getonFailDialog()).setOnResultListener(new PermissionUtils.OnResultListener() {
            @Override
            public void onSucces() {
                isPermissionChecked = true;
            }

            @Override
            public void onFail(ArrayList<PermissionUtils.PermissionBean> permissionBeen) {
                //没有授权
                mPermissionBuilder.getFailDialog().show();
            }

            @Override
            public void onExplanation(ArrayList<PermissionUtils.PermissionBean> permissionBeen) {
                // Only the first bean's explanation dialog is shown, and the list built here holds
                // exactly one bean.
                PermissionUtils.PermissionBean mBean = permissionBeen.get(0);
                mBean.getExplanationDialog().show();
            }
        }).check();
    }

    /**
     * 权限解释的弹窗
     */
    private android.support.v7.app.AlertDialog.Builder getPermissionPositionExplanation() {
        // "取消" closes the screen and "继续" starts the permission check again. The dialog can't be
        // cancelled, so the user has to pick one.
        return new AlertDialog.Builder(this).setTitle("权限说明").setMessage(R.string.sign_position_need_reason).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        }).setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                initPermissionBuilder();
            }
        }).setCancelable(false);
    }

    /**
     * 没有被授权的时候弹窗
     */
    private AlertDialog.Builder getonFailDialog() {
        return new AlertDialog.Builder(this).setTitle("提示").setMessage(R.string.sign_position_right_fail).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        }).setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Setting the flag makes the next onResume, after the user returns from the
                // settings page, run the permission check again.
                isPermissionChecked = true;
                dialogInterface.cancel();
                Uri packageURI = Uri.parse("package:" + getApplicationInfo().packageName);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
            }
        }).setCancelable(false);
    }
}
