/*
 * Runs a map-based sign-in screen for one task day. It reads the fence center, radius and ids from
 * the launching intent's "bundle" extra, shows the user's live position and the fence circle, and
 * posts the sign-in to the server. On each resume it checks that location is available and
 * location permission is granted, then starts continuous AMap positioning. Each fix redraws the
 * map and fills the address fields, and geofence broadcasts toggle geofenceIn, which decides
 * whether the sign button is accepted. Photos are picked or captured, uploaded, and their URLs
 * gathered in signImgList. Network callbacks and a one-second ticker reach the views only through
 * signHandler, which also runs a clock seeded from server time.
 */
package creator.eamp.cc.sign.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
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
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;
import core.eamp.cc.net.upload.RestFileEngine;

import creator.eamp.cc.sign.R;
import creator.eamp.cc.sign.ui.adapter.SignInPicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到界面
 */
public class NewSignInAddActivity extends BaseActivity implements InvokeListener, TakePhoto.TakeResultListener  {
    /**
     * What codes for signHandler: the server-time request reports success or failure with these
     * two, and the other int codes below tag picture uploads, sign-in results and clock ticks.
     */
    private static final int GET_DATA_OK=1004;
    private static final int GET_DATA_ERR=1005;
    /**
     * Action the geofence client's PendingIntent broadcasts under; mGeoFenceReceiver is registered
     * for it and only reacts to broadcasts carrying it.
     */
    private final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
    /**
     * Request code for the system location-settings screen; onActivityResult has no case for it,
     * so its result falls to the TakePhoto default branch, and the return triggers onResume, which
     * checks the providers again.
     */
    private final int REQUEST_CODE_LOCATION_SETTINGS = 999;
    /**
     * Request code for SignNearbyAddActivity, whose result replaces the address texts in
     * onActivityResult.
     */
    private final int REQUEST_SIGN_IN_ADD_POSITION = 10012;
    private final int WHAT_UP_PICTRUE=0x3E8;
    private final int SIGN_NOTICE_ERR=0x3EA;
    private final int SIGN_NOTICE_OK=0x3E9;
    private final int UPDATE_TIME=0x3EB;

    private MapView mapView;
    private EditText signinMessageET; // 备注信息
    private TextView signinAddress,signinAddressName,tv_sign
            ,currentTime,lastTime;

    private AMap aMap;
    private GeoFenceClient mGeoFenceClient; //地理围栏客户端
    /**
     * Latest successful fix; the address picker and the sign button both refuse to act while it is
     * null.
     */
    private AMapLocation currentLocation;
    /**
     * Place picked in SignNearbyAddActivity; once non-null, onLocationChanged stops overwriting
     * the two address texts. It is not sent to the server, since signInAdd always posts
     * currentLocation's coordinates.
     */
    private LatLonPoint choosedLocation;
    /**
     * Fence center built from the passed latitude and longitude; it stays null when either is
     * blank, and then signing is allowed anywhere once a fix exists.
     */
    private DPoint centerPoint;
    private float range; //围栏半径，签到范围无法解析时为 100
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private SignInPicAdapter upPicAdapter;
    private AMapLocationClient locationClient=null;
    /**
     * Uploaded picture URLs, followed by the "signin_add" placeholder entry whose tap opens the
     * picker dialog; new URLs are inserted just before the last entry, and the list is capped at
     * four entries.
     */
    private List<String> signImgList=new ArrayList<>();

    private String pLatitude;
    private String pLongitude;
    private String pSigninRange;
    private String pTaskId;
    private String pTaskDayId;


    /**
     * Server clock in milliseconds, set by initTimeData and advanced by 1000 on every UPDATE_TIME
     * tick, so the displayed time follows the server rather than the device clock.
     */
    private long servicesTime=0;
    private String lastSigninTime="";
    private CurrentTimeThread currentTimeThread;

    private String pTaskDayStatus;
    /**
     * True until the first fix that has a fence center; that fix moves the camera to the center
     * once.
     */
    private boolean isFirst=true;
    /**
     * Set only by mGeoFenceReceiver; it also chooses the circle's color on the next redraw.
     */
    private boolean geofenceIn=false; //是否在围栏内部 默认是false

    /**
     * When true, the next fix centers the camera on the user and clears the flag; initMapView sets
     * it when there is no fence center, and the my-location button sets it.
     */
    private boolean isCurrentFirst=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_add_new);
        setImageToolbar(R.id.signin_appbar,R.drawable.appbar_head_bac,false);
        Toolbar toolbar =findViewById(R.id.signin_toolbar);
        toolbar.setTitle(getString(R.string.sign_add));
        toolbar.setTitleTextColor(Color.parseColor("#333333"));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(NewSignInAddActivity.this);
                finish();
            }
        });

        // The launcher must supply this bundle. pLatitude, pLongitude and pSigninRange are parsed
        // later, and blank or unparsable values fall back as described in initMapView.
        Bundle selectBundle = getIntent().getBundleExtra("bundle");
        pLatitude=selectBundle.getString("latitude");
        pLongitude=selectBundle.getString("longitude");
        pTaskDayId=selectBundle.getString("taskDayId");
        pSigninRange=selectBundle.getString("signinRange");
        pTaskDayStatus=selectBundle.getString("taskDayStatus");
        pTaskId=selectBundle.getString("taskId");

        mapView = (MapView) findViewById(R.id.map);
        // AMap's MapView must receive every lifecycle call: onResume, onPause, onDestroy and
        // onSaveInstanceState are forwarded below.
        mapView.onCreate(savedInstanceState);

        // Seeds the placeholder before the adapter is bound in initLayoutView, so the add tile
        // shows from the start.
        signImgList.add("signin_add");
        initLayoutView();
        initTimeData();
        // Restores TakePhoto's saved state; getTakePhoto creates the proxied instance on first
        // use.
        getTakePhoto().onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        // Both actions reach mGeoFenceReceiver, but it acts only on the geofence action, so
        // connectivity broadcasts are ignored; onDestroy unregisters it.
        registerReceiver(mGeoFenceReceiver, filter);
        //为地图添加定位到当前位置的按钮事件
        findViewById(R.id.img_my_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(locationClient!=null)
                {
                    // Setting the flag before restarting location makes the next fix recenter the
                    // camera on the user.
                    isCurrentFirst=true;
                    locationClient.startLocation();
                }

            }
        });
        // Must run after the bundle fields are read, because the fence marker, center and radius
        // are built from pLatitude, pLongitude and pSigninRange.
        initMapView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Re-checked on every resume, including the return from the settings screen opened by
        // showDialogOpenGPS.
        if(isOPenGPS(this)){

            checkGPSPermission();

        }else{
            showDialogOpenGPS();
        }
    }

    /**
     * 显示Dialog提示用户打开GPS。
     */
    public void showDialogOpenGPS(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("获取当前位置信息需要打开GPS开关！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //转入到手动打开GPS页面
                Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent,REQUEST_CODE_LOCATION_SETTINGS);
            }
        });
        builder.setNegativeButton("取消", null);
        //显示Dialog
        builder.create().show();
    }

    /**
     *  判断是否打开GPS
     */
    private boolean isOPenGPS(Context context){
        //获取LocationManager 实例
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //获取GPS定位状态
        boolean isGpsProvider =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        //获取网络定位状态
        boolean isNetworkProvider =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider suffices: with only network location enabled this still returns true.
        if (isGpsProvider || isNetworkProvider) {

            return true;

        } else {

            return false;
        }

    }
    private void checkGPSPermission() {
        // All three location permissions are requested together; positioning starts only in
        // onSucceed, so a denial leaves currentLocation null and keeps the sign button refusing.
        AndPermission.with(this)
                .permission(
                        Manifest.permission.ACCESS_COARSE_LOCATION, // 这两个是一组
                        Manifest.permission.ACCESS_FINE_LOCATION  ,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                )
                .callback(new PermissionListener() {
                    //权限请求成功
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {

                        startLocation();

                    }
                    //权限请求失败
                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {

                        ToastManager.getInstance(NewSignInAddActivity.this).showToast("未获取定位权限,请到设置里面授予");

                    }
                }).start();
    }

    private void startLocation()
    {
        // Each resume calls this again, so any earlier client is destroyed before a new one is
        // created, leaving only one client delivering fixes to aMapLocationListener.
        if (locationClient != null) locationClient.onDestroy();
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(aMapLocationListener);
        locationClient.startLocation();
    }

    private void initTimeData() {
        Map params = new HashMap();
        // The category comes from a global value set elsewhere; the GET response supplies the
        // server time and, optionally, the last sign-in time.
        params.put("categoryId", DE.getGlobalVar("categoryId"));
        ServerCallback callback = new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> result, boolean isSuccess, int errorCode, String errorMessage, Map<String, Object> respHeaders) {
                if (isSuccess && result!= null) {
                    Map data=(Map) result.get("data");
                    if(data!=null)
                    {
                        // JSON numbers arrive as Double, so they are converted to long
                        // milliseconds; this cast assumes serverTime is present and numeric
                        // whenever data exists.
                        servicesTime=DateUtil.DoubleToLong((Double) data.get("serverTime"));
                        if(data.get("lastSigninTime")!=null)
                        {
                            // Formatted once here; a missing value leaves lastSigninTime empty,
                            // which hides the label in GET_DATA_OK.
                            lastSigninTime=DateUtil.getHHMMSSByTime(DateUtil.DoubleToLong((Double) data.get("lastSigninTime")));
                        }

                    }
                    // Posted even when data is null, in which case the clock starts from
                    // servicesTime's initial 0.
                    signHandler.sendEmptyMessage(GET_DATA_OK);

                }else{

                    signHandler.sendEmptyMessage(GET_DATA_ERR);
                }

                return true;
            }
        };

        ServerEngine.serverCallRest("GET", "/app/v1/signins/now/times", params, null, callback);
    }

    /**
     * 初始化布局
     */
    private void initLayoutView() {
        signinAddressName= (TextView) findViewById(R.id.signin_address_name);
        signinAddress= (TextView)findViewById(R.id.signin_address);
        signinMessageET = (EditText) findViewById(R.id.signin_message);
        RecyclerView upPictrue = (RecyclerView) findViewById(R.id.up_pic);
        tv_sign= findViewById(R.id.sign_add_text);
        // Status "0" locks the button with a translucent red and attaches no listener in this
        // branch, so the day cannot be signed.
        if("0".equalsIgnoreCase(pTaskDayStatus)){
            tv_sign.setClickable(false);
            tv_sign.setEnabled(false);
            // Same red with a 0x55 alpha prefix, marking the disabled state.
            tv_sign.setBackgroundColor(Color.parseColor("#55F13A3A"));
        }else {
            tv_sign.setClickable(true);
            tv_sign.setEnabled(true);

            tv_sign.setBackgroundColor(Color.parseColor("#F13A3A"));

            tv_sign.setOnClickListener(onClickAvoidForceListener);
        }
        currentTime=findViewById(R.id.current_time);
        lastTime=findViewById(R.id.last_sign_time);
        // Placeholder until GET_DATA_OK writes the server time.
        currentTime.setText("--:--:--");


        //水平显示照片
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(OrientationHelper.HORIZONTAL);
        upPictrue.setLayoutManager(linearLayoutManager1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        upPicAdapter = new SignInPicAdapter(this, 50);
        upPicAdapter.setDataList(signImgList);
        upPictrue.setAdapter(upPicAdapter);
        // 设置监听 位置的选择 图片的添加 签到提交
        signinAddress.setOnClickListener(onClickAvoidForceListener);
        tv_sign.setOnClickListener(onClickAvoidForceListener);
        signinAddressName.setOnClickListener(onClickAvoidForceListener);
        upPicAdapter.setOnItemClickLitener(new SignInPicAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Only the placeholder opens the picker; tapping any uploaded picture removes it
                // at once with no confirmation.
                if ("signin_add".equals(signImgList.get(position))) {
                    // Three URLs plus the placeholder make four entries, so this blocks a fourth
                    // pick.
                    if (signImgList.size() >= 4) {
                        ToastManager.getInstance(NewSignInAddActivity.this).showToast("最多上传三张图片");
                        return;
                    }
                    String[]arr=  getResources().getStringArray(R.array.sign_pic);
                    // 上传图片
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewSignInAddActivity.this);
                    builder.setTitle(getString(R.string.sign_upload));
                   builder.setItems(arr, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           // Index 0 of the sign_pic array picks from the gallery; any other
                           // choice captures with the camera.
                           if(which==0){
                               getTakePhoto().onPickFromGallery();
                           }else{
                               File file = null;
                               Uri uri = null;
                               //创建拍照保存的文件
                               String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EAMP/" + "Camera" + "/";
                               file = new File(dir + System.currentTimeMillis() + ".jpg");
                               File parentFile = file.getParentFile();
                               if (!parentFile.exists()) {
                                   parentFile.mkdirs();
                               }
                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                   uri = FileProvider.getUriForFile(NewSignInAddActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
                               } else {
                                   uri = Uri.fromFile(file);
                               }
                               // The result comes back through onActivityResult's default branch
                               // to TakePhoto and then to takeSuccess.
                               getTakePhoto().onPickFromCapture(uri);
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
                }else {
                    // Removing by adapter position is valid because the adapter is given this same
                    // list.
                    signImgList.remove(position);
                    upPicAdapter.setDataList(signImgList);
                    upPicAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /********************** onClickListerner Start *************************/
    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            // Both address views open the nearby-place picker centered on the current fix; its
            // result is handled under REQUEST_SIGN_IN_ADD_POSITION.
            if(v.getId()==R.id.signin_address||v.getId()==R.id.signin_address_name){
                if(currentLocation!=null){
                    String longitude =String.valueOf(currentLocation.getLongitude());
                    String latitude =String.valueOf(currentLocation.getLatitude());
                    String city=currentLocation.getCity();
                    Intent i =new Intent(NewSignInAddActivity.this, SignNearbyAddActivity.class);
                    i.putExtra("latitude",latitude);
                    i.putExtra("longitude",longitude);
                    i.putExtra("city",city);
                    startActivityForResult(i, REQUEST_SIGN_IN_ADD_POSITION);
                }else{
                    ToastManager.getInstance(NewSignInAddActivity.this).showToast(getString(R.string.sign_arround_error));
                }
            }

            if(v==tv_sign){
                if(currentLocation!=null){
                   // Signing is accepted when the last geofence event put the user inside, or when
                   // there is no fence center at all.
                   if(geofenceIn||centerPoint==null){

                       signInAdd();

                   }else{

                       ToastManager.getInstance(NewSignInAddActivity.this).showToast("您未到达指定签到范围");
                   }

               }else{
                   ToastManager.getInstance(NewSignInAddActivity.this).showToast(getString(R.string.sign_error_again));
                }

            }

        }
};

    /********************** onClickListerner End *************************/

    private Handler signHandler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Created while the activity is constructed on the main thread, so this callback runs
            // on the main looper; network callbacks and the ticker thread reach the views only
            // through it.
            switch (msg.what) {
                case SIGN_NOTICE_ERR:
                    // A transport failure re-enables the button that signInAdd disabled, so the
                    // user can retry.
                    tv_sign.setClickable(true);
                    tv_sign.setEnabled(true);
                    closeProgress();
                    ToastManager.getInstance(getApplicationContext()).showToast(getString(R.string.sign_fail));
                    break;
                case SIGN_NOTICE_OK:
                  // 返回数据
                    closeProgress();
                    Map result= (Map) msg.obj;
                    Map<String, Object> data;
                    if (result.get("data") instanceof Map) {
                        data = (Map<String, Object>) result.get("data");
                        // Success means data.errCode reads as "0"; any other value shows the
                        // server's errMsg and re-enables the button.
                        if ("0".equals(StrUtils.o2s(data.get("errCode")))){
                            Intent intent=new Intent();
                            Bundle bundle1=new Bundle();
                            intent.putExtra("locationBundle",bundle1);
                            // Returns RESULT_OK with an empty "locationBundle" to the caller
                            // before closing.
                            setResult(RESULT_OK,intent);
                            ToastManager.getInstance(NewSignInAddActivity.this).showToast("签到成功");
                            finish();


                        }else {
                            tv_sign.setClickable(true);
                            tv_sign.setEnabled(true);

                            ToastManager.getInstance(NewSignInAddActivity.this).showToast(StrUtils.o2s(data.get("errMsg")));
                        }

                    }
                    break;
                case WHAT_UP_PICTRUE:
                    // Inserts before the last entry, which keeps the placeholder at the end; for
                    // example, ["signin_add"] becomes [url1, "signin_add"].
                    signImgList.add(signImgList.size()-1,StrUtils.o2s(msg.obj));
                    // Caps the list at four entries: uploads still in flight can push it to five,
                    // for example [u1,u2,u3,u4,"signin_add"], and index 4, the last entry, is
                    // dropped.
                    if(signImgList.size()>4){
                        signImgList.remove(4);
                    }
                    upPicAdapter.setDataList(signImgList);
                    upPicAdapter.notifyDataSetChanged();
                    break;
                case UPDATE_TIME:
                    // Advances by exactly one second per tick rather than re-reading any clock, so
                    // time spent in the queue is not corrected.
                    servicesTime+=1000;
                    String time=DateUtil.getHHMMSSByTime(servicesTime);
                    currentTime.setText(time);

                    break;

                case GET_DATA_OK:
                    // A blank last time hides the label entirely instead of showing an empty
                    // prefix.
                    if(!StrUtils.isBlank(lastSigninTime))
                    {
                        lastTime.setText("上次签到时间："+lastSigninTime);

                    }else {

                        lastTime.setVisibility(View.GONE);
                    }
                    currentTime.setText(DateUtil.getHHMMSSByTime(servicesTime));
                    // The ticker starts only after the server time arrives; onDestroy interrupts
                    // it.
                    currentTimeThread = new CurrentTimeThread();
                    currentTimeThread.start();

                    break;
                case GET_DATA_ERR:
                    ToastManager.getInstance(NewSignInAddActivity.this).showToast("未获取数据，请检查网络设置");
                    break;

            }
            return true;
        }
    });

    /**
     * 签到
     */
    private void signInAdd() {
        // Disabled before the request so repeated taps cannot submit twice; the handler re-enables
        // it on every outcome except success.
        tv_sign.setClickable(false);
        tv_sign.setEnabled(false);
        showProgress();
        Map map=new HashMap();
        String longitude =String.valueOf(currentLocation.getLongitude());
        String latitude = String.valueOf(currentLocation.getLatitude());
        map.put("longitude",longitude);
        map.put("latitude",latitude);
        // The address texts come from either the latest fix or the picker result, while the
        // coordinates are always those of currentLocation.
        map.put("signinAddress",signinAddress.getText().toString());
        map.put("signinPosition",signinAddressName.getText().toString());
        // Sends the uploaded URLs comma-joined without the placeholder, or "" when none were
        // uploaded.
        map.put("pic", getPicUrl(signImgList));
        map.put("remark",signinMessageET.getText().toString());
        // The same note text is sent under both keys.
        map.put("message",signinMessageET.getText().toString());

        ServerCallback callback=new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> result, boolean isSuccess, int errorCode, String errorMessage, Map<String, Object> respHeaders) {
                // Only a transport-level success with a body goes to SIGN_NOTICE_OK; the server's
                // own errCode is checked there.
                if(isSuccess&&result!=null){
                    Message msg=Message.obtain();
                    msg.obj=result;
                    msg.what =SIGN_NOTICE_OK;
                    signHandler.sendMessage(msg);
                }else{
                    signHandler.sendEmptyMessage(SIGN_NOTICE_ERR);
                }
               return false;
            }
        };
        // The task-day id is part of the path; the map travels as the request body while the query
        // parameters are null.
        ServerEngine.serverCallRest("POST", "/app/v1/signins/task/"+ pTaskDayId,null,map,callback);

    }
    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed copy produced under the config set in getTakePhoto, not the
        // original image.
        uploadFile(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(final TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁地图
        mapView.onDestroy();
        // Interrupting makes the ticker's sleep throw, ending its loop; an interrupt set between
        // sleeps is caught by the next sleep.
        if (currentTimeThread != null) currentTimeThread.interrupt();

        if (mGeoFenceClient != null) {
            // Removes the fence so it stops broadcasting to a receiver that is about to be
            // unregistered.
            mGeoFenceClient.removeGeoFence();
        }
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(mGeoFenceReceiver);
        if (null != locationClient) {
            // Stops continuous positioning; nulling the field also makes the my-location button do
            // nothing afterwards.
            locationClient.onDestroy();
            locationClient = null;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SIGN_IN_ADD_POSITION:
                if (data != null) {
                    // The picked point is kept so later fixes stop overwriting the chosen address.
                    choosedLocation = data.getParcelableExtra("lat");
                    String markName = data.getStringExtra("name");
                    String signInAddressNew = data.getStringExtra("signInAddress");
                    signinAddressName.setText(markName);
                    // currentLocation is non-null here because the picker is only launched when a
                    // fix exists; region names come from the fix, and the street part comes from
                    // the picker.
                    String city=currentLocation.getProvince()+currentLocation.getCity()+currentLocation.getDistrict();
                    signinAddress.setText(city+signInAddressNew);
                }
                break;
            default:
                // Every other request code, including gallery and camera results, goes to
                // TakePhoto.
                getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // High-accuracy mode with GPS first, combined with continuous 2-second updates, means
        // aMapLocationListener fires about every two seconds for as long as the client runs.
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
        mOption.setGpsFirst(true);// 设置gps优先
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间为30秒
        mOption.setInterval(2000);// 设置定位间隔为2秒
        // Reverse geocoding is needed because onLocationChanged builds the address texts from
        // province, city, district, street and POI fields.
        mOption.setNeedAddress(true);// 设置返回逆地理地址信息
        mOption.setOnceLocation(false);// 设置为持续定位
        mOption.setOnceLocationLatest(false);// 设置不等待wifi刷新
        // This protocol setting is static, so it applies to every location client in the process,
        // not only to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 设置网络请求的协议为HTTP
        mOption.setSensorEnable(true);// 设置使用传感器
        mOption.setWifiScan(true); // 设置开启wifi扫描
        mOption.setLocationCacheEnable(true); // 设置使用缓存定位
        return mOption;

    }

    /**
     * 设置marker点
     */
    private  MarkerOptions getMarkerOptions(AMapLocation location)
    {
        MarkerOptions options =new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.sign_radio_on));
        options.position(new LatLng(location.getLatitude(), location.getLongitude()));
        // Adds the marker at the fix position as a side effect and also returns the options
        // object.
        aMap.addMarker(options);
        return options;

    }


    private void setWeiLanMarkerOptions() {
        MarkerOptions options =new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.sign_radio_on));
        // Reached only after initMapView has checked that both strings are non-blank; a
        // non-numeric value would throw NumberFormatException here.
        options.position(new LatLng(Double.parseDouble(pLatitude)
                , Double.parseDouble(pLongitude)));
        aMap.addMarker(options);

    }

    private void initMapView() {
        aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        // Scrolling is turned off here, but the setAllGesturesEnabled(true) call further down
        // turns every gesture back on, including scrolling.
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        //开启缩放手势
        uiSettings.setZoomGesturesEnabled(true);
        //ui设置的所有手势开启
        uiSettings.setAllGesturesEnabled(true);

        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        // Starts at zoom level 16; later fixes change only the camera's center, not the zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        MyLocationStyle myLocationStyle =new MyLocationStyle();
        myLocationStyle.myLocationIcon((BitmapDescriptorFactory.fromResource(R.drawable.icon_sign_type_position)));
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // This task marker lasts only until the first fix, because onLocationChanged clears every
        // overlay and does not add it again.
        if(!StrUtils.isBlank(pLatitude) && !StrUtils.isBlank(pLongitude)){
            setWeiLanMarkerOptions();
        }

        mGeoFenceClient = new GeoFenceClient(this);
        //设置围栏触发的动作行为
        mGeoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_STAYED
                | GeoFenceClient.GEOFENCE_IN
                | GeoFenceClient.GEOFENCE_OUT);
        // The default radius is set before the try, so a blank or unparsable range, or a failed
        // coordinate parse that skips the range parse, leaves it at 100 meters.
        range = 100;
        try {
            if(!StrUtils.isBlank(pLatitude) && !StrUtils.isBlank(pLongitude)){
                centerPoint=new DPoint();
                centerPoint.setLatitude(Double.valueOf(StrUtils.o2s(pLatitude)));
                centerPoint.setLongitude(Double.valueOf(StrUtils.o2s(pLongitude)));

            }
            range = Float.valueOf(StrUtils.o2s(pSigninRange));
        }catch (Exception e){
            e.printStackTrace();
        }
        if(centerPoint!=null){
            // pTaskId becomes the fence's custom id; the creation listener is left empty, so
            // creation errors are not reported.
            mGeoFenceClient.addGeoFence(centerPoint,range,pTaskId);
            mGeoFenceClient.setGeoFenceListener(new GeoFenceListener() {
                @Override
                public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {
                }
            });
            // Fence events are delivered as broadcasts with this action, which mGeoFenceReceiver
            // handles.
            mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
        }

         if(centerPoint==null){

              // With no fence to frame, the first fix centers the camera on the user instead.
              isCurrentFirst=true;
        }

    }
    // 监听定位功能
    AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A fix with a non-zero error code keeps the previous currentLocation but replaces
            // both address texts with the error string.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {

                currentLocation = aMapLocation;

                // Clears all overlays, so each fix redraws the circle and the user marker from
                // scratch instead of stacking them.
                aMap.clear();

                if(centerPoint!=null) {

                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.center(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude()));
                    circleOptions.radius(range);
                    circleOptions.strokeWidth(8);
                    circleOptions.visible(true);
                    // Pale blue when inside and translucent red when outside, decided by the last
                    // geofence event at the time of this fix.
                    circleOptions.strokeColor(geofenceIn ? Color.parseColor("#4465B4D0") : Color.parseColor("#88FF3030"));
                    circleOptions.fillColor(geofenceIn ? Color.parseColor("#4465B4D0") : Color.parseColor("#88FF3030"));

                    aMap.addCircle(circleOptions);

                    // The center move happens once, even when isCurrentFirst later moves the
                    // camera to the user on the same fix.
                    if(isFirst){
                        isFirst=false;
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude())));
                    }
                }

                getMarkerOptions(aMapLocation);

                if(isCurrentFirst)
                {
                    isCurrentFirst=false;
                    LatLng customerCenterPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(customerCenterPoint));
                }

                String address=aMapLocation.getProvince()+aMapLocation.getCity()+aMapLocation.getDistrict();
                String street= aMapLocation.getStreet()+aMapLocation.getStreetNum();
                String positionName=aMapLocation.getPoiName();

                // After a place is picked, fixes still update currentLocation and the map but no
                // longer change the displayed address.
                if(choosedLocation==null){
                    signinAddress.setText(address+street);
                    signinAddressName.setText(positionName);
                }
            }else{
                signinAddress.setText(R.string.sign_position_error);
                signinAddressName.setText(R.string.sign_position_error);
            }
        }

    };

    private BroadcastReceiver mGeoFenceReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Connectivity broadcasts share this receiver and are ignored by this check.
            if (GEOFENCE_BROADCAST_ACTION.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null == bundle) {
                    return;
                }
                // Reads the fence status from the "event" extra; a missing key reads as 0 and
                // falls to the default branch.
                int status = bundle.getInt("event");
                switch (status) {
                    // On entering, the client restarts (or starts if none exists) so a fresh fix
                    // soon redraws the circle in the inside color.
                    case 1: // 进入围栏

                        geofenceIn=true;
                        if (locationClient != null) {
                            locationClient.startLocation();

                        }else {
                            startLocation();
                        }
                        break;
                    case 2: // 离开围栏
                        // Leaving only clears the flag; the circle switches to red on the next
                        // regular fix.
                        geofenceIn=false;
                        break;

                    default:
                        // Any other status, such as staying, counts as inside.
                        geofenceIn=true;
                        break;
                }

            }
        }
    };

    /**
     * 把list转换成对应的url链接格式
     */
    private String getPicUrl(List<String>list){
        // A size above one means at least one URL besides the placeholder; for example, [a, b,
        // "signin_add"] is joined to "a,b".
        if(list!=null&&list.size()>1){
            StringBuffer result=new StringBuffer();
            for(String url:list){
                if(!"signin_add".equals(url)) {
                    result.append(url);
                    result.append(",");
                }
            }
            // Drops the trailing comma left by the loop.
            result.deleteCharAt(result.length()-1);
            return result.toString();
        }else {
            return "";
        }
    }
    private class CurrentTimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Runs until interrupted, posting one UPDATE_TIME per second; the InterruptedException
            // from sleep is the only exit.
            while (true) {
                try {

                    sleep(1000);
                    signHandler.sendEmptyMessage(UPDATE_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
    /********************** 网络请求开始*****************************/
    protected void uploadFile( String filepathUrl) {
        Map<String,Object> params=new HashMap<>();
        // The file path travels under the "file" key; on success the server's "fileUrl" value is
        // posted to the handler.
        params.put("file",filepathUrl);//文件
        RestFileEngine.upLoadFile(params, null, new ServerCallback() {
            @Override
            public boolean serverCallback(String url, Map<String, Object> result, boolean isSuccess, int errorCode, String errorMessage, Map<String, Object> respHeaders) {
                Message msg=Message.obtain();
                // When an upload fails, nothing is posted, so the picture list stays unchanged and
                // the user gets no message.
                if(isSuccess&&result!=null){
                    Object urlPath= result.get("fileUrl");
                    msg.obj=urlPath;
                    msg.what=WHAT_UP_PICTRUE;
                    signHandler.sendMessage(msg);
                }
                return false;
            }
        });
    }
    /********************** 网络请求结束*****************************/
    /********************** up-pic-start *****************************/

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            TakePhotoImpl uTakePhoto = new TakePhotoImpl(this, this);
            // Wrapping the implementation in the invocation handler built from this activity
            // routes TakePhoto calls through invoke, which checks permissions first.
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(uTakePhoto);
        }
        //设置压缩参数
        CompressConfig config=new CompressConfig.Builder().setMaxSize(50*1024).setMaxPixel(800).create();
        // The compression config, 50*1024 = 51200 bytes maximum and 800 pixels maximum, is rebuilt
        // and applied on every call, not only when the instance is first created.
        takePhoto.onEnableCompress(config,true);
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant result into a permission type and lets PermissionManager resume or drop
        // the invokeParam saved by invoke.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // When permission is still pending, the call is kept so that onRequestPermissionsResult
        // can replay it after the user answers.
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto and map state before the superclass call, so it is included in the
        // bundle that onCreate later restores.
        getTakePhoto().onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /********************** up-pic-end *****************************/


}
