/*
 * Lets the user pick a place to send. It gets the device position from the AMap location client
 * and shows it on a 2D map. On the first fix it searches points of interest within 500 metres and
 * lists them, with one row marked as selected. The location listener stores the coordinates and
 * city in fields that doSearchQuery reads, and onPoiSearched appends result pages to poiList,
 * which the adapter draws. The toolbar send item, or a POI returned by IMNearbyAddActivity,
 * becomes a result intent carrying address, longitude, latitude and maptype, and the activity then
 * finishes.
 */
package creator.eamp.cc.im.ui.controller;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.andview.refreshview.XRefreshView;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.PermissionUtils;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.im.R;

import java.util.ArrayList;
import java.util.List;

public class GetPositionActivity extends BaseActivity implements
        LocationSource, PoiSearch.OnPoiSearchListener {
    /**
     * Gets its lifecycle calls forwarded from this activity; aMap is taken from it in initMapView.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * Pull-to-refresh is off and pull-to-load is on; stopLoadMore is called on every POI search
     * result.
     */
    private XRefreshView mSwipeRefreshLayout;
    private ListView nearby_addrs;//周边位置列表
    private PermissionUtils.PermissionBuilder mPermissionBuilder;
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;
    /**
     * Latest query sent; onPoiSearched compares against it so responses to any other query are
     * ignored.
     */
    private PoiSearch.Query query;
    private List<PoiItem> poiList = new ArrayList<>();//周边位置集合
    private MyAddrAdapter adapter;
    /**
     * Number of result pages already added to poiList, so 0 means the next result replaces the
     * list. The SDK is sent pageNum + 1, so the first request asks for page 1.
     */
    private int pageNum = 0;//分页查询的页码
    /**
     * Read from the "type" extra, defaulting to LOACTION_OPERATE; it only decides whether a
     * granted permission restarts location.
     */
    private int type;//0是打开地图时定位操作,1为查看的位置信息
    /**
     * Index into poiList used by the send action and by the adapter to draw the check; starting at
     * 0 makes the first result the default choice.
     */
    private int selectedItem = 0;//在列表中选中的项
    /**
     * Kept as strings because they are passed as string extras and parsed back with Double.valueOf
     * in doSearchQuery; they stay "0" until the first successful fix.
     */
    private String longitude = "0";//经度坐标
    private String latitude = "0"; //纬度坐标
    private String city; //当前城市

    private AMapLocationClient locationClient = null;
    /**
     * Only the first successful fix searches, moves the camera and adds the marker; later fixes,
     * every 2 s, only refresh the fields.
     */
    private boolean isFirstLoc = true;
    private AMapLocation signInAddress = null;//当前定位到的地址对象
    /**
     * True means the next onResume may start a permission check. initPermissionBuilder clears it,
     * and success or the Settings button sets it again, so returning from system settings runs a
     * fresh check.
     */
    private boolean isPermissionChecked = true;
    /**
     * Request code matched in onActivityResult for the search screen's answer.
     */
    private final int REQUEST_SIGN_IN_ADD_POSITION = 10012;
    public static final int LOACTION_OPERATE = 0;
    public static final int SHOW_OPERATE = 1;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_position);
        setImageToolbar(R.id.location_appbar,R.drawable.appbar_head_bac,false);
        type = getIntent().getIntExtra("type",LOACTION_OPERATE);
        initView();
        // Must run after setContentView, and mapView.onCreate must run before initMapView calls
        // getMap.
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        //初始化地图设置
        initMapView();
    }

    /**
     * 布局设置
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.location_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetPositionActivity.this.finish();
            }
        });
        toolbar.setTitle("位置");
        // Menu is inflated straight onto the toolbar, so clicks arrive through the listener below
        // rather than onOptionsItemSelected.
        toolbar.inflateMenu(R.menu.get_position_menu);
        toolbar.getMenu().findItem(R.id.history_button).setVisible(true);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.history_button) {//发送位置信息
                    if(poiList!=null&&poiList.size()>0){
                        // Sends the row the user last tapped, or the first row if none was tapped.
                        PoiItem poiItem = poiList.get(selectedItem);
                        if(poiItem != null){
                            // Parts are joined with no separator, e.g. province, city, district
                            // and street text run together in one string.
                            String address = poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getAdName()+poiItem.getSnippet();
                            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                            Intent selectIntent = new Intent();
                            selectIntent.putExtra("address", address);
                            selectIntent.putExtra("longitude", String.valueOf(latLonPoint.getLongitude()));
                            selectIntent.putExtra("latitude", String.valueOf(latLonPoint.getLatitude()));
                            // The same fixed "GD" tag is put on every result intent, here and in
                            // onActivityResult.
                            selectIntent.putExtra("maptype", "GD");
                            setResult(Activity.RESULT_OK, selectIntent);
                            finish();
                        }
                    }else {
                        ToastManager.getInstance(GetPositionActivity.this).showToast("未获取到位置信息！");
                    }
                }else if(item.getItemId() == R.id.search_button){//查找
                    Intent searchIntent = new Intent();
                    searchIntent.setClass(GetPositionActivity.this, IMNearbyAddActivity.class);
                    //将当前得到的经纬度传递到搜索，方便搜索附近的位置。
                    searchIntent.putExtra("latitude", latitude);
                    searchIntent.putExtra("longitude", longitude);
                    searchIntent.putExtra("city", city);//将当前得到的城市传递到搜索
                    startActivityForResult(searchIntent, REQUEST_SIGN_IN_ADD_POSITION);
                }

                return false;
            }
        });
        mSwipeRefreshLayout = (XRefreshView) findViewById(R.id.pull_push_layout);
        mSwipeRefreshLayout.setPullRefreshEnable(false);
        mSwipeRefreshLayout.setPullLoadEnable(true);
        mSwipeRefreshLayout.setAutoRefresh(false);
        mSwipeRefreshLayout.setAutoLoadMore(false);
        mSwipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }

            @Override
            public void onRelease(float direction) {
                super.onRelease(direction);
            }
        });
        nearby_addrs = (ListView) findViewById(R.id.sign_nearby_addrs);
        adapter = new MyAddrAdapter();
        nearby_addrs.setAdapter(adapter);
        //listview点击事件
        nearby_addrs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws only when the selection changes; notifyDataSetChanged rebinds the
                // visible rows so the check moves to the new row.
                if (selectedItem != position) {  //点击的是不同的项目
                    selectedItem = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 地图初始化，并对地图样式进行设置
     */
    private void initMapView() {
        // Valid only after mapView.onCreate has run.
        aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);//可滑动
        uiSettings.setMyLocationButtonEnabled(true);
        // With zoom buttons and pinch zoom both off, the map zoom changes only through the camera
        // calls in the location listener.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        // 显示定位图层
        aMap.setMyLocationEnabled(true);
        // activate and deactivate are empty, so the map's location layer is never handed a fix;
        // the marker added on the first fix shows the position instead.
        aMap.setLocationSource(this);// 设置定位监听
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        //设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // An error code of 0 marks a successful fix; any other code goes to the else
                    // branch.
                    if (amapLocation.getErrorCode() == 0) {
                        signInAddress = amapLocation;
                        // Updated on every good fix, so the search screen always gets the latest
                        // coordinates and city.
                        longitude = String.valueOf(signInAddress.getLongitude());//赋初值当前的经纬度，方便非点击事件也可以发送位置
                        latitude = String.valueOf(signInAddress.getLatitude());
                        city = signInAddress.getCity();     //赋值城市
                        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            /*首次定位时搜索周边并移动地图到定位的位置坐标*/
                        if (isFirstLoc) {
                            // Runs after the fields above are set because doSearchQuery reads
                            // latitude, longitude and city; pageNum is still 0, so the result
                            // replaces the list.
                            doSearchQuery("");//开始搜索
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude())));
                            // Added once and never moved, so it stays at the first fix while later
                            // fixes arrive.
                            aMap.addMarker(getMarkerOptions(amapLocation));
                            isFirstLoc = false;
                            // Runs on the first successful fix only, zooming to the current
                            // position at zoom 17 over 1000 ms.
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f), 1000, null);
                        }
                    } else {
                        // Clears the location object but keeps the last good coordinates and city.
                        signInAddress = null;
                    }
                }
            }
        });
        // Starts before the permission check in onResume finishes; a granted check starts it again
        // for LOACTION_OPERATE.
        locationClient.startLocation();//启动定位
    }


    /**
     * Builds options for continuous high-accuracy fixes every 2000 ms with a 30000 ms network
     * timeout. setNeedAddress(true) is needed for getCity() to carry the city used as the POI
     * filter. setLocationProtocol is a static setting, so it applies beyond this one option
     * object.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置gps优先
        mOption.setGpsFirst(true);
        //设置网络请求超时时间为30秒
        mOption.setHttpTimeOut(30000);
        //设置定位间隔为2秒
        mOption.setInterval(2000);
        //设置返回逆地理地址信息
        mOption.setNeedAddress(true);
        //持续定位
        mOption.setOnceLocation(false);
        //不等待设备wifi刷新
        mOption.setOnceLocationLatest(false);
        //设置网络请求的协议为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //使用传感器
        mOption.setSensorEnable(true);
        //开启wifi扫描
        mOption.setWifiScan(true);
        //开启定位缓存
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * Places the radio-on icon at the fix's latitude and longitude.
     */
    private MarkerOptions getMarkerOptions(AMapLocation amapLocation) {
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.chat_position_radio_on));
        options.position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
        return options;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Starts a check on the first resume and after returning from settings; it is skipped
        // while a check is in progress so dialogs do not stack.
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
        // Stops the location client after the map view is destroyed; the null check inside makes a
        // second call do nothing.
        destroyLocation();
    }
    /**
     * 销毁定位
     */
    private void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接收搜索到的新位置,并发表该位置信息发送回去
        if(requestCode == REQUEST_SIGN_IN_ADD_POSITION && resultCode == Activity.RESULT_OK && data != null){
            PoiItem poiItem = data.getParcelableExtra("selectPoiItem");
            if(poiItem != null){
                String address = poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getAdName()+poiItem.getSnippet();
                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                Intent selectIntent = new Intent();
                selectIntent.putExtra("address", address);
                selectIntent.putExtra("longitude", String.valueOf(latLonPoint.getLongitude()));
                selectIntent.putExtra("latitude", String.valueOf(latLonPoint.getLatitude()));
                selectIntent.putExtra("maptype", "GD");
                setResult(Activity.RESULT_OK, selectIntent);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handed to the permission builder; other codes go to the
        // superclass alone.
        if (requestCode == 1) {
            mPermissionBuilder.onResult(requestCode, permissions, grantResults);
        }
    }

    private void initPermissionBuilder() {
        // Cleared first so an onResume during the check does not start a second one.
        isPermissionChecked = false;
        mPermissionBuilder = PermissionUtils.getNewBuilder();
        ArrayList<PermissionUtils.PermissionBean> permissions = new ArrayList<>();
        permissions.add(mPermissionBuilder.getNewBean(Manifest.permission.ACCESS_FINE_LOCATION, getPermissionPositionExplanation()));
        mPermissionBuilder.initPermissionBuilder(permissions, this)
                .setFailDialog(getonFailDialog())
                .setOnResultListener(new PermissionUtils.OnResultListener() {
                    @Override
                    public void onSucces() {
                        // For any other type value, location is started only by initMapView.
                        if (type == LOACTION_OPERATE) {
                            //前往定位
                            locationClient.startLocation();//启动定位
                        }
                        isPermissionChecked = true;
                    }

                    @Override
                    public void onFail(ArrayList<PermissionUtils.PermissionBean> failPermissions) {
                        // The fail dialog lets the user leave the screen or open the app's
                        // settings page.
                        mPermissionBuilder.getFailDialog().show();
                    }

                    @Override
                    public void onExplanation(ArrayList<PermissionUtils.PermissionBean> explanationPermissions) {
                        // Only the first dialog is shown; with the single location permission
                        // requested here, that is the only entry.
                        explanationPermissions.get(0).getExplanationDialog().show();
                    }
                })
                .check();
    }


    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(String keyword) {
        // The third argument is the city filter. It holds whatever the location listener stored,
        // which comes from getCity().
        query = new PoiSearch.Query(keyword, "", city);
        // Each page returns at most 20 items, so a second page exists only when more than 20
        // places fall inside the circle.
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum + 1);//设置查询页码（SDK 的页码从 1 起，pageNum 从 0 起）
        // Before any fix, the "0" strings would give the point 0.0, 0.0; the only caller runs
        // after a fix has set them.
        LatLonPoint lp = new LatLonPoint(Double.valueOf(latitude), Double.valueOf(longitude));
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);//设置数据返回的监听器
        // The true flag asks the SDK to sort results by distance from the centre.
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 500, true));//设置搜索区域为以lp点为圆心，其周围500米范围
        // Asynchronous; the answer arrives in onPoiSearched on this listener.
        poiSearch.searchPOIAsyn();//开始搜索

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Stops the load indicator whatever the outcome, including errors.
        mSwipeRefreshLayout.stopLoadMore();
        if (pageNum == 0) {//刷新或重新搜索
            // Runs before the result code is checked, so a failed first search still leaves an
            // empty list.
            poiList.clear();
        }
        // 1000 is the AMap search success code; any other code leaves the list as it is and shows
        // nothing.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // 获取总页数
                    int pageCount = poiResult.getPageCount();
                    // E.g. with pageCount 3 and pageNum 0, page 1 is appended and pageNum becomes
                    // 1; once pageNum reaches 3, the toast is shown instead.
                    if (pageNum < pageCount) {//未到最大页数
                        poiList.addAll(poiResult.getPois());
                        if (poiList != null && poiList.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                        pageNum++;
                    } else {//已到最大页数
                        ToastManager.getInstance(this).showToast("没有更多周边信息了");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
    }


    @Override
    public void deactivate() {
    }


    /**
     * 周边地址列表适配器
     */

    private class MyAddrAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count comes straight from poiList, so rows appear as soon as a search result is
            // appended and notifyDataSetChanged runs.
            return poiList == null ? 0 : poiList.size();
        }

        @Override
        public Object getItem(int position) {
            return poiList == null ? null : poiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is stored as the row's tag when the row is inflated, and read back when
            // Android passes in a recycled row.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(GetPositionActivity.this).inflate(R.layout.item_im_sign_near_add, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.subTitle = (TextView) convertView.findViewById(R.id.subtitle);
                viewHolder.checked = (CheckBox) convertView.findViewById(R.id.image_check);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(poiList.get(position).getTitle());
            viewHolder.subTitle.setText(poiList.get(position).getSnippet());
            // Other rows hide the box instead of unchecking it, so only the selected row ever
            // shows a check.
            if (selectedItem == position) {//当前选中的就显示
                viewHolder.checked.setVisibility(View.VISIBLE);
                viewHolder.checked.setChecked(true);
            } else {
                viewHolder.checked.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView subTitle;
            CheckBox checked;
        }
    }

    /**
     * Explanation dialog: Cancel finishes the activity and Continue starts the permission check
     * again. Making it non-cancelable forces one of the two choices.
     */
    private AlertDialog.Builder getPermissionPositionExplanation() {
        return new AlertDialog.Builder(this)
                .setTitle("权限说明")
                .setMessage(R.string.im_position_need_reason)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        initPermissionBuilder();
                    }
                }).setCancelable(false);
    }

    /**
     * Shown when the permission is refused. Cancel finishes the activity, and Settings opens this
     * app's details page in system settings.
     */
    private AlertDialog.Builder getonFailDialog() {
        return new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(R.string.im_position_right_fail)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Set before leaving so that onResume runs a new check when the user comes
                        // back from settings.
                        isPermissionChecked = true;
                        dialogInterface.cancel();
                        Uri packageUri = Uri.parse("package:" + getApplicationInfo().packageName);
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri));
                    }
                }).setCancelable(false);
    }

}
