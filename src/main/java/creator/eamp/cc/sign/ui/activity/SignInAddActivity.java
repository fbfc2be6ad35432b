/*
 * Runs the sign-in screen: it shows the device position on an AMap view, a clock that starts from
 * the server's time, a list of sign-in reasons, a chosen nearby place and up to three uploaded
 * photos, and then posts a sign-in record. onCreate loads the server time and the reason list, and
 * onResume checks location providers and permissions before continuous location starts. Network,
 * upload and timer results are posted to signHandler, which alone updates the views and shared
 * fields from those results. Photos go from TakePhoto through uploadFile, and the returned URLs
 * are inserted before a "signin_add" placeholder that always stays last in signImgList. The sign
 * button leads through requestSign and userSignIn to a POST whose outcome either opens the history
 * screen or re-enables the button.
 */
package creator.eamp.cc.sign.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.takephoto.app.TakePhoto;
import core.eamp.cc.base.takephoto.app.TakePhotoImpl;
import core.eamp.cc.base.takephoto.compress.CompressConfig;
import core.eamp.cc.base.takephoto.model.InvokeParam;
import core.eamp.cc.base.takephoto.model.TContextWrap;
import core.eamp.cc.base.takephoto.model.TResult;
import core.eamp.cc.base.takephoto.permission.InvokeListener;
import core.eamp.cc.base.takephoto.permission.PermissionManager;
import core.eamp.cc.base.takephoto.permission.TakePhotoInvocationHandler;
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.RestFileEngine;

import creator.eamp.cc.sign.R;
import creator.eamp.cc.sign.ui.adapter.DialogListAdapter;
import creator.eamp.cc.sign.ui.adapter.SignInPicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到添加界面
 */
public class SignInAddActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener, LocationSource {

    /**
     * Message codes for signHandler; each async callback posts one of these so that the view
     * changes happen inside handleMessage.
     */
    private final static int MSG_UPLOAD_PICTURE_OK = 1000;//图片上传成功
    private final static int MSG_SIGN_NOTICE_OK = 1001; //签到成功
    private final static int MSG_SIGN_NOTICE_ERR = 1002; //签到失败
    private final static int MSG_UPDATE_TIME_CLOCK = 1003; //更新当前时间
    private final static int MSG_GET_DATA_TIME_OK = 1004; //获取服务器时间OK
    private final static int MSG_GET_DATA_TIME_ERR = 1005; //获取服务器时间失败
    private final static int MSG_GET_SPINNER_OK = 1006; //获取签到理由列表
    private final static int MSG_GET_SPINNER_ERR = 1007; //获取签到理由列表失败
    private final static int MSG_UPLOAD_PICTURE_ERR = 1008; //图片上传失败

    /**
     * Request code for the system location settings screen; its result is not matched in
     * onActivityResult, so it ends up in the TakePhoto branch.
     */
    private final int REQUEST_CODE_LOCATION_SETTINGS = 999;
    /**
     * Request code for SignNearbyAddActivity; onActivityResult reads the "lat", "name" and
     * "signInAddress" extras for this code.
     */
    private final int REQUEST_SIGN_IN_ADD_POSITION = 1012; //签到选择附近位置

    private TextView signinAddressName;
    private TextView signinAddress;
    private EditText signinMessageET;
    private SignInPicAdapter upPicAdapter;
    private MapView mapView;
    private RelativeLayout signButton;

    /**
     * Map controller taken from mapView in initMapView; the location listener moves its camera and
     * redraws its marker.
     */
    private AMap aMap;
    private TextView currentTime;
    private TextView lastTime;
    private AlertDialog alertDialog;
    private DialogListAdapter dialogListAdapter;

    /**
     * Created without starting in initMapView, then replaced and started by startLocation once
     * permissions are granted; onDestroy releases it and sets it to null.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Last successful fix; null until the first fix and again after the user taps "重新定位". Signing
     * in, address picking and onActivityResult all read it.
     */
    private AMapLocation currentLocation;
    /**
     * Uploaded picture URLs followed by the "signin_add" placeholder tile, which onCreate adds
     * first and which always stays at the end because uploads are inserted before it.
     */
    private List<String> signImgList = new ArrayList<>();
    private TakePhoto takePhoto;
    /**
     * Pending TakePhoto call kept while a runtime permission request is in progress, so it can be
     * resumed in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    /**
     * Reason picked in the dialog; while blank, userSignIn sends the first entry of
     * signTypeNameList instead.
     */
    private String  signType ="";//签到理由
    private ArrayList<String> signTypeNameList;
    private TextView signTypeTextView;
    /**
     * Place returned by the nearby picker; while it is non-null, new fixes leave the address texts
     * alone, and userSignIn checks the distance to it.
     */
    private LatLonPoint choosedLocation;
    /**
     * Millisecond value from the server, advanced by 1000 on each clock tick and formatted as
     * HH:MM:SS.
     */
    private long servicesTime = 0; //服务器时间
    private String  lastSigninTime =""; //上次签到时间
    private CurrentTimeThread currentTimeThread;

    /**
     * Call order matters: TakePhoto and MapView must each get the saved state in their own
     * onCreate before use. The placeholder tile is added before the adapter is built so the list
     * is never empty, and both server requests start at once without waiting for location.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_add);
        getTakePhoto().onCreate(savedInstanceState);

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        //标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.signin_toolbar);
        toolbar.setTitle(getString(R.string.sign_add));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.inflateMenu(R.menu.sign_in_menu);
        // Returning false leaves the menu item free for other handlers; the history screen is
        // opened on top of this one, not in place of it.
        toolbar.getMenu().findItem(R.id.history_button).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent();
                intent.setClass(SignInAddActivity.this, SignHistoryActivity.class);
                startActivity(intent);
                return false;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        signImgList.add("signin_add");
        initLayoutView();
        initMapView();
        //获取服务器时间
        fetchTimeData();
        // The sign button becomes visible only when the time request succeeds, and either request
        // failing hides it again.
        fetchSpinnerList();
    }

    /**
     * Runs on every return to the screen, including after the settings screen opened by the GPS
     * dialog, so providers and permissions are checked again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // With location turned off, only the dialog is shown and no location starts until the user
        // comes back with a provider enabled.
        if (isOPenGPS(this)) {
            checkGPSPermission();
        } else {
            showDialogOpenGPS();
        }
    }

    /**
     * 弹出提示框
     */
    public void showDialogOpenGPS() {
        // Offers to open the system location settings; "取消" just closes the dialog, so the address
        // fields keep their last text.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("获取当前位置信息需要打开GPS开关！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }


    private void checkGPSPermission() {
        // Asks for coarse, fine and extra-command location permissions. Only a full grant starts
        // location; a denial just shows a toast and leaves any earlier client as it was.
        AndPermission.with(this)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                //监听
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        startLocation();
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        ToastManager.getInstance(SignInAddActivity.this).showToast("未获取定位权限,请到设置里面授予");
                    }
                })
                .start();
    }

    private void startLocation() {
        // Any previous client is destroyed before a new one is made, so repeated onResume calls do
        // not leave several clients delivering fixes to the same listener.
        if (locationClient != null) locationClient.onDestroy();
        //初始化client
        locationClient = new AMapLocationClient(this);
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(aMapLocationListener);
        //开始定位
        locationClient.startLocation();
    }

    /**
     * 获取服务器时间
     */
    private void fetchTimeData() {
        // Asks the server for its current time and the last sign-in time, both read as doubles and
        // turned into longs by DateUtil.
        String api = "/app/v1/signins/now/times";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("categoryId", DE.getGlobalVar("categoryId"));

        String method = "GET";
        ServerCallback timeCallback = new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> params, boolean isSuccess, int statusCode, String failReason, Map<String, Object> reqCtx) {
                // The OK message is sent whenever the call succeeded with a body, even if "data"
                // is missing; in that case servicesTime stays 0 and lastSigninTime stays empty,
                // which hides the last-time label.
                if(isSuccess && params!= null)
                {
                    Map<String,Object> data = (Map<String, Object>) params.get("data");
                    if(data!= null)
                    {
                        servicesTime = DateUtil.DoubleToLong((double)data.get("serverTime"));
                        // When "lastSigninTime" is absent the field keeps its empty default, so
                        // the handler hides the lastTime view instead of showing a label.
                        if(data.get("lastSigninTime") != null){
                            lastSigninTime = DateUtil.getHHMMSSByTime(DateUtil.DoubleToLong((double)data.get("lastSigninTime")));
                        }
                    }
                    // Fields are set before the message is posted, so the handler reads values
                    // that are already filled in.
                    signHandler.sendEmptyMessage(MSG_GET_DATA_TIME_OK);
                }else{
                    signHandler.sendEmptyMessage(MSG_GET_DATA_TIME_ERR);
                }
                return true;
            }
        };
        ServerEngine.serverCallRest(method, api, paramMap, null, timeCallback);

    }

    /**
     * Loads the "signin_reason" dictionary; the response's data map is expected to hold a list
     * under that key whose entries carry a "name".
     */
    private void fetchSpinnerList() {
        String api = "/udp/v1/dictdata";
        List<String> list = new ArrayList<>();
        list.add("signin_reason");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", DE.getGlobalVar("categoryId"));
        paramMap.put("code", list);

        String method = "GET";
        ServerCallback configCallback = new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> params,
                                          boolean isSuccess, int statusCode, String failReason,
                                          Map<String, Object> reqCtx) {
                // A failed call, a missing body or a body without "data" all lead to the same
                // error message, which hides the sign button.
                if (!isSuccess || params == null || params.get("data") == null) {
                    signHandler.sendEmptyMessage(MSG_GET_SPINNER_ERR);
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_GET_SPINNER_OK;
                    msg.obj = params.get("data");
                    signHandler.sendMessage(msg);
                }
                return false;
            }
        };
        // The extra true argument also gives this call a direct return value; if that map already
        // holds data, the same OK message is posted at once as well. Each OK rebuilds
        // signTypeNameList, so a second delivery replaces the first list.
        Map<String, Object> ret = ServerEngine.serverCallRest(method, api, paramMap, null,
                configCallback, true);
        if (ret != null && ret.get("data") != null) {
            Message msg = Message.obtain();
            msg.what = MSG_GET_SPINNER_OK;
            msg.obj = ret.get("data");
            signHandler.sendMessage(msg);
        }
    }

    /**
     * Binds the form views and routes the address, address-name, sign-button and reason clicks
     * through one listener. The picture list scrolls horizontally, and its adapter shares
     * signImgList with this activity.
     */
    private void initLayoutView() {
        signinAddressName = (TextView) findViewById(R.id.signin_address_name);
        signinAddress = (TextView) findViewById(R.id.signin_address);
        signinMessageET = (EditText) findViewById(R.id.signin_message);
        RecyclerView upPic = (RecyclerView) findViewById(R.id.up_pic);
        currentTime = (TextView) findViewById(R.id.current_time);
        lastTime = (TextView) findViewById(R.id.last_sign_time);
        // Placeholder clock text, shown until the server time arrives and the clock thread starts.
        currentTime.setText("--:--:--");

        LinearLayoutManager picLayoutManager = new LinearLayoutManager(this);
        picLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        upPic.setLayoutManager(picLayoutManager);

        LinearLayoutManager picLayoutManager2 = new LinearLayoutManager(this);
        picLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        upPicAdapter = new SignInPicAdapter(this, 50);
        upPicAdapter.setDataList(signImgList);
        upPic.setAdapter(upPicAdapter);

        signinAddress.setOnClickListener(onClickAvoidForceListener);
        signButton = (RelativeLayout) findViewById(R.id.add_sign_btn);
        signButton.setOnClickListener(onClickAvoidForceListener);
        signinAddressName.setOnClickListener(onClickAvoidForceListener);
        signTypeTextView = (TextView) findViewById(R.id.sp_sign);
        signTypeTextView.setOnClickListener(onClickAvoidForceListener);

        // Tapping the placeholder tile adds a picture, and tapping any other tile removes that
        // picture at once, with no confirmation.
        upPicAdapter.setOnItemClickLitener(new SignInPicAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if ("signin_add".equals(signImgList.get(position))) {
                    //最多上传三张图片
                    if(signImgList.size() >= 4){
                        // Up to three pictures are allowed: a list of size 4 already holds three
                        // URLs plus the placeholder, for example [u1, u2, u3, "signin_add"].
                        ToastManager.getInstance(SignInAddActivity.this).showToast("最多上传三张图片");
                        return;
                    }
                    String[] signPic = getResources().getStringArray(R.array.sign_pic);
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SignInAddActivity.this);
                    builder.setTitle(getString(R.string.sign_upload));
                    builder.setItems(signPic, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 of the sign_pic array picks from the gallery; any other
                            // index captures a new photo with the camera.
                            if (which == 0) {
                                getTakePhoto().onPickFromGallery();
                            } else {
                                // Each capture gets its own file named after the current
                                // millisecond, for example "/EAMP/Camera/1700000000000.jpg" under
                                // external storage, and the folder is created if it does not
                                // exist.
                                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EAMP/Camera/";
                                File tempFile = new File(path + (System.currentTimeMillis()) + ".jpg");
                                if (!tempFile.getParentFile().exists()) {
                                    tempFile.getParentFile().mkdirs();
                                }
                                Uri imageUri;
                                if (Build.VERSION.SDK_INT >= 24) {
                                    imageUri = FileProvider.getUriForFile(SignInAddActivity.this, getApplicationContext().getPackageName() + ".fileprovider", tempFile);
                                } else {
                                    imageUri = Uri.fromFile(tempFile);
                                }

                                getTakePhoto().onPickFromCapture(imageUri);
                            }
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // Removing by position keeps the placeholder last, since the placeholder
                    // itself never reaches this branch.
                    signImgList.remove(position);
                    upPicAdapter.setDataList(signImgList);
                    upPicAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The map is fixed in place: scroll and zoom gestures and zoom buttons are off, and only the
     * my-location button is shown. This activity is set as its LocationSource.
     */
    private void initMapView() {
        aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setScrollGesturesEnabled(false);
        settings.setMyLocationButtonEnabled(true);
        settings.setZoomControlsEnabled(false);
        settings.setZoomGesturesEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setLocationSource(this);

        // The client is prepared but not started here; startLocation replaces it after permissions
        // are granted, and the "重新定位" button restarts whichever client is current.
        locationClient = new AMapLocationClient(this);
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(aMapLocationListener);
    }

    /**
     * Signing in needs at least one successful fix; without one, a toast asks the user to try
     * again.
     */
    private void requestSign() {
        if (currentLocation != null) {
            userSignIn();
        } else {
            ToastManager.getInstance(this).showToast(getString(R.string.sign_error_again));
        }
    }

    /**
     * 签到请求
     */
    private void userSignIn() {
        // With a chosen place, the straight-line distance from the current fix must be under 1000
        // m. For example, 1234.7 m shows the warning with "1234" and returns without sending
        // anything.
        if(choosedLocation != null){
            LatLng currentLatlonPoint = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
            LatLng distanceLatlonPoint = new LatLng(choosedLocation.getLatitude(),choosedLocation.getLongitude());
            float distance = AMapUtils.calculateLineDistance(currentLatlonPoint,distanceLatlonPoint);
            if(distance>=1000){
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle("警告");
                builder.setMessage("当前定位地址与所选地址相差太远,无法签到！距离：【" + (int)distance + "】米");
                builder.setPositiveButton("重新定位", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing both locations lets the next fix fill the address texts again
                        // and makes requestSign wait for that new fix.
                        choosedLocation = null;
                        currentLocation = null;
                        locationClient.startLocation();
                    }
                });
                builder.create().show();
                return;
            }
        }
        // The button is disabled before the request so a second tap cannot send a second sign-in;
        // only the error message turns it back on.
        signButton.setClickable(false);
        signButton.setEnabled(false);
        showProgress();
        String api = "/app/v1/signins";
        String method = "POST";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("categoryId", DE.getGlobalVar("categoryId"));

        Map<String, Object> contentMap = new HashMap<>();
        // Coordinates are sent as decimal strings from String.valueOf, while the address texts are
        // sent exactly as the two TextViews show them.
        String log = String.valueOf(currentLocation.getLongitude());
        String lat = String.valueOf(currentLocation.getLatitude());
        contentMap.put("longitude", log);
        contentMap.put("latitude", lat);
        contentMap.put("signinAddress", signinAddress.getText().toString());
        contentMap.put("signinPosition", signinAddressName.getText().toString());
        // Comma-joined URLs of the uploaded pictures, or an empty string when only the placeholder
        // is present.
        contentMap.put("pic", getPicUrl(this.signImgList));
        String reasonStr = "" ;
        // An unchosen reason falls back to the first dictionary entry; if the list never loaded,
        // the blank signType is sent as is.
        if(StrUtils.isBlank(signType) && signTypeNameList != null && signTypeNameList.size() > 0){
            reasonStr = signTypeNameList.get(0);
        }else{
            reasonStr = signType;
        }
        contentMap.put("signinReason", reasonStr);
        // The note text is sent under both "remark" and "message".
        contentMap.put("remark", signinMessageET.getText().toString());
        contentMap.put("message", signinMessageET.getText().toString());


        ServerCallback signCallback = new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> params,
                                          boolean isSuccess, int statusCode, String failReason,
                                          Map<String, Object> reqCtx) {
                // Only the success flag is checked; the response body is not read.
                if (isSuccess) {
                    signHandler.sendEmptyMessage(MSG_SIGN_NOTICE_OK);
                } else {
                    signHandler.sendEmptyMessage(MSG_SIGN_NOTICE_ERR);
                }
                return true;
            }
        };

        ServerEngine.serverCallRest(method, api, paramMap, contentMap, signCallback);
    }

    /**
     * Receives each fix from the location client, about every 2000 ms as set by getDefaultOption.
     */
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 marks a usable fix; any other code, or a null fix, replaces both
            // address texts with the error string but keeps the last good currentLocation.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                currentLocation = aMapLocation;
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                // Clearing before adding leaves a single marker on the map at the newest position.
                aMap.clear();
                aMap.addMarker(getMarkerOptions(aMapLocation));
                // Moves the camera at once, then animates to zoom level 17 over 1000 ms.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0F), 1000L, null);
                String province = aMapLocation.getProvince();//省信息
                String city = aMapLocation.getCity();//城市信息
                String district = aMapLocation.getDistrict();//城区信息
                String street = aMapLocation.getStreet();//街道信息
                String streetNum = aMapLocation.getStreetNum();//街道门牌号信息
                // The address text joins province, city and district with street and street
                // number, with no separators between them.
                String ss = province + city + district;
                String sss = street + streetNum;
                String name = aMapLocation.getPoiName();
                // Once the user has picked a nearby place, later fixes still update the map and
                // currentLocation but leave that place's texts alone.
                if(choosedLocation == null){
                    signinAddress.setText(ss+sss);
                    signinAddressName.setText(name);
                }
            } else {

                signinAddress.setText(R.string.sign_position_error);
                signinAddressName.setText(R.string.sign_position_error);
            }
        }
    };

    /**
     * Builds a marker at the fix's position using the sign_radio_on drawable as its icon.
     */
    private MarkerOptions getMarkerOptions(AMapLocation amapLocation) {
        //设置自定义定位蓝点图标
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.sign_radio_on));
        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        markerOptions.position(latLng);
        return markerOptions;
    }

    /**
     * The map calls this when its location layer turns on or its my-location button is used; here
     * it only shows a "重新定位" toast, and fixes come from aMapLocationListener instead of the passed
     * listener.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        ToastManager.getInstance(this).showToast("重新定位");
    }

    @Override
    public void deactivate() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Stops the clock thread and releases the location client so neither keeps running or sending
     * messages after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (currentTimeThread != null) currentTimeThread.interrupt();
        if(null != locationClient){
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the nearby-place result is handled here; a null Intent, such as when the picker is
        // cancelled, changes nothing.
        if (requestCode == REQUEST_SIGN_IN_ADD_POSITION) {
            if (data != null) {
                choosedLocation = data.getParcelableExtra("lat");
                String name = data.getStringExtra("name");
                String signInAddress = data.getStringExtra("signInAddress");
                signinAddressName.setText(name);
                // The province, city and district come from the current fix, and the street part
                // comes from the picker's address.
                String sss = currentLocation.getProvince() +
                        currentLocation.getCity() +
                        currentLocation.getDistrict();
                signinAddress.setText(sss+signInAddress);
            }
        } else {
            // Every other request code, including the settings one, goes to TakePhoto, which ends
            // in takeSuccess, takeFail or takeCancel.
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Continuous high-accuracy location with GPS preferred and reverse-geocoded addresses, so
     * fixes carry province through POI name. A 2000 ms interval and a 30000 ms network timeout are
     * set, and the protocol setting is static, so it applies to every client.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(true);//设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(true);//设置使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }

    /**
     * 每秒刷新当前时间的线程
     */
    private class CurrentTimeThread extends Thread {
        /**
         * Each pass sleeps 1000 ms and then posts a tick, so the shown clock moves one second per
         * pass from the server's start time.
         */
        @Override
        public void run() {
            super.run();
            // Never exits on its own. An interrupt is logged and ends the loop.
            while (true) {
                try {
                    Thread.sleep(1000);
                    signHandler.sendEmptyMessage(MSG_UPDATE_TIME_CLOCK);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Built while the activity is constructed, so its messages are handled on that thread.
     * Network, upload and clock callbacks post here instead of changing views themselves.
     */
    private Handler signHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_UPDATE_TIME_CLOCK: {
                    // Adds exactly one second per tick. For example, a server time of 09:15:00
                    // shows 09:15:03 after three ticks.
                    servicesTime += 1000;
                    String currentTimestr = DateUtil.getHHMMSSByTime(servicesTime);
                    currentTime.setText(currentTimestr);
                }
                break;

                case MSG_SIGN_NOTICE_OK: {
                    closeProgress();
                    ToastManager.getInstance(getApplicationContext()).showToast(getString(R.string.sign_success));
                    Intent intent = new Intent();
                    intent.setClass(SignInAddActivity.this, SignHistoryActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

                case MSG_SIGN_NOTICE_ERR: {
                    closeProgress();
                    signButton.setClickable(true);
                    signButton.setEnabled(true);
                    ToastManager.getInstance(getApplicationContext()).showToast(getString(R.string.sign_fail));
                }
                break;

                case MSG_UPLOAD_PICTURE_ERR: {
                    closeProgress();
                    ToastManager.getInstance(SignInAddActivity.this).showToast("图片上传失败！");
                }
                break;
                case MSG_UPLOAD_PICTURE_OK: {
                    closeProgress();
                    String picUrl = StrUtils.o2s(msg.obj);
                    // Inserting at size - 1 keeps the placeholder last. For example, [u1,
                    // "signin_add"] becomes [u1, u2, "signin_add"].
                    signImgList.add(signImgList.size() - 1, picUrl);
                    upPicAdapter.setDataList(signImgList);
                    upPicAdapter.notifyDataSetChanged();
                }
                break;
                case MSG_GET_DATA_TIME_OK:{
                    // An empty lastSigninTime means the server gave none, so the label is hidden.
                    if(!StrUtils.isBlank(lastSigninTime)){
                        lastTime.setText("上次签到时间："+lastSigninTime);
                    }else{
                        lastTime.setVisibility(View.GONE);
                    }
                    currentTime.setText(DateUtil.getHHMMSSByTime(servicesTime));
                    // The clock thread starts only after the server time is known, so each tick
                    // builds on the fetched value.
                    currentTimeThread = new CurrentTimeThread();
                    currentTimeThread.start();
                    signButton.setVisibility(View.VISIBLE);
                }break;
                case MSG_GET_DATA_TIME_ERR:
                case MSG_GET_SPINNER_ERR:
                    // Failure of either the time or the reason request hides the sign button,
                    // which stops any sign-in until the screen is opened again.
                    signButton.setVisibility(View.GONE);
                    ToastManager.getInstance(SignInAddActivity.this).showToast("未获取到签到相关数据，请重试！");
                    break;
                case MSG_GET_SPINNER_OK: {
                    // A fresh list is made before parsing, so a parse failure leaves an empty list
                    // and the reason dialog shows its "not loaded" toast.
                    signTypeNameList = new ArrayList<>();
                    Object obj = msg.obj;
                    try{
                        if (obj != null) {
                            Map<String,Object> result =(Map)obj;
                            // Any cast error or missing key in the response is caught by the catch
                            // below, which shows the same retry toast as a failed request.
                            List<Map<String,Object>> signData = (List<Map<String,Object>>) result.get("signin_reason");
                            for( int i = 0 ; i < signData.size( ) ; i ++){
                                String name =(String)signData.get(i).get("name");
                                signTypeNameList.add(name);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        ToastManager.getInstance(SignInAddActivity.this).showToast("未获取到签到相关数据，请重试！");
                    }
                    break;
                }
            }
            return true;
        }
    });

    /**
     * Sends address taps to the nearby picker, the sign button to requestSign and the reason field
     * to the reason dialog.
     */
    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            // The picker gets the current fix as latitude and longitude strings plus its city, so
            // it cannot open before the first fix.
            if (v.getId() == R.id.signin_address || v.getId() == R.id.signin_address_name) {
                if (currentLocation != null) {
                    String log = String.valueOf(currentLocation.getLongitude());
                    String lat = String.valueOf(currentLocation.getLatitude());
                    String city = currentLocation.getCity();
                    Intent intent = new Intent(SignInAddActivity.this, SignNearbyAddActivity.class);
                    intent.putExtra("latitude", lat);
                    intent.putExtra("longitude", log);
                    intent.putExtra("city", city);
                    startActivityForResult(intent, REQUEST_SIGN_IN_ADD_POSITION);
                } else {
                    ToastManager.getInstance(SignInAddActivity.this).showToast(getString(R.string.sign_arround_error));
                }
            } else if (v.getId() == R.id.add_sign_btn) {
                requestSign();
            } else if (v.getId() == R.id.sp_sign) {
                showSignReasonListDialog(signTypeNameList);
            }
        }
    };

    /**
     * 图片上传
     * @param imgPath 本地图片路径
     */
    protected void uploadFile(String imgPath) {

        // Uploads one local file; on success the server's "fileUrl" value goes to the handler,
        // which adds it to signImgList and closes the progress dialog.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("file", imgPath);
        showProgress("图片上传中....");

        RestFileEngine.upLoadFile(paramMap, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> params,
                                          boolean isSuccess, int statusCode, String failReason,
                                          Map<String, Object> reqCtx) {

                // A missing "fileUrl" in a successful response still posts OK, and StrUtils.o2s
                // then turns the null into whatever string it produces.
                if (isSuccess && params != null) {
                    Message msg = Message.obtain();
                    Object fileUrl = params.get("fileUrl");
                    msg.obj = fileUrl;
                    msg.what = MSG_UPLOAD_PICTURE_OK;
                    signHandler.sendMessage(msg);
                } else {
                    signHandler.sendEmptyMessage(MSG_UPLOAD_PICTURE_ERR);
                }
                return false;
            }
        });
    }

    /**
     * Creates the TakePhoto instance once, wrapped by TakePhotoInvocationHandler so its calls go
     * through invoke for permission checks.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // Compression is set again on every call: at most 50 * 1024 = 51200 bytes and 800 pixels.
        // The true flag is passed to onEnableCompress together with this config.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)
                .setMaxPixel(800).create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;

    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed copy rather than the original file, so the size limit set in
        // getTakePhoto applies.
        uploadFile(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        LogUtil.i("", "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        LogUtil.i("", "cancel");
    }

    /**
     * Passes the result to PermissionManager with the saved invokeParam, which resumes the pending
     * TakePhoto call if permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is in progress, so the call is kept until
        // onRequestPermissionsResult resumes it.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * TakePhoto and the map save their state before super, so the Bundle holds theirs when it is
     * written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Joins every entry except the placeholder with commas. For example, [u1, u2, "signin_add"]
     * gives "u1,u2", and a list of size 0 or 1 gives "".
     */
    private String getPicUrl(List<String> picFileList) {
        if (picFileList == null || picFileList.size() <= 1) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (String fileUrl : picFileList) {
            if(!"signin_add".equals(fileUrl)){
                sb.append(fileUrl);
                sb.append(",");
            }
        }
        // Removes the comma left after the last URL.
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }

    /**
     * 检查GPS或网络定位是否打开
     */
    private boolean isOPenGPS(Context context) {
        // Returns true if either the GPS or the network provider is on, so network-only location
        // also avoids the GPS dialog.
        LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps || network;
    }

    /**
     * The adapter and dialog are created on the first call and reused afterwards; later calls only
     * replace the adapter's list, and the dialog is shown again.
     */
    private void showSignReasonListDialog(ArrayList<String> companyStrList) {
        if (companyStrList == null || companyStrList.size() == 0) {
            ToastManager.getInstance(this).showToast("未加载到签到类型数据，请稍等或者退出重试！");
            return;
        }
        if (dialogListAdapter == null) {
            dialogListAdapter = new DialogListAdapter(SignInAddActivity.this, companyStrList);
        } else {
            dialogListAdapter.setArrayList(companyStrList);
        }
        // The item listener is attached only when the dialog is built, so it keeps the list passed
        // on that first call.
        if (alertDialog == null) {
            String title = "选择签到类型";
            alertDialog = new AlertDialog.Builder(SignInAddActivity.this)
                    .setTitle(title)
                    .setAdapter(dialogListAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves the picked name for userSignIn and shows it in the reason
                            // field.
                            signType = companyStrList.get(which);
                            signTypeTextView.setText(signType);
                        }

                    })
                    .create();
        }
        // If the dialog is already open, only its rows are refreshed instead of showing it again.
        if (!alertDialog.isShowing())

        {
            alertDialog.show();
        } else

        {
            dialogListAdapter.notifyDataSetChanged();
        }
    }

}
