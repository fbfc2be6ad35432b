/*
 * Lets the user pick a place near a given position. The latitude, longitude and city arrive as
 * intent extras, and doSearchQuery sends an asynchronous AMap POI search limited to 500 metres
 * around that point. onPoiSearched then fills poiList, which MyAddrAdapter shows. pageNum counts
 * the result pages already loaded and is shared by the search and the callback: a new keyword or a
 * cleared field resets it to 0 so the next response replaces the list, while a footer pull asks
 * for the next page and appends it. Tapping a row returns the chosen POI as the activity result
 * and closes the screen.
 */
package creator.eamp.cc.im.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.views.pullrefresh.PullToRefreshView;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.im.R;

import java.util.ArrayList;
import java.util.List;

public class IMNearbyAddActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PoiSearch.OnPoiSearchListener {

    private ListView nearby_addrs;

    /**
     * Shared by the adapter and the search callback; it is never reassigned, only cleared and
     * appended to in place, so the adapter always reads the same list.
     */
    private List<PoiItem> poiList = new ArrayList<PoiItem>();
    private PoiResult poiResult; // poi返回的结果
    /**
     * Holds the most recently built query; onPoiSearched drops any result whose query is not equal
     * to this one, so a response to an earlier search cannot overwrite the list.
     */
    private PoiSearch.Query query; // Poi查询条件类
    private PoiSearch.Query queryByInput; // Poi查询条件类
    private PoiSearch poiSearch; // POI搜索
    private MyAddrAdapter adapter;

    private String longitude = "0";
    private String latitude = "0";
    private String city;

    private EditText searchAddressEt;

    private PullToRefreshView mPullToRefresLayout;
    /**
     * Number of result pages already loaded: 0 means the next response starts a fresh list, and
     * the page requested is pageNum + 1.
     */
    private int pageNum = 0;// 第一页
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_im_postion_nearby);
        setImageToolbar(R.id.near_appbar,R.drawable.appbar_head_bac,false);
        // These assignments replace the "0" defaults with the caller's strings, or with null when
        // an extra is absent.
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        city = getIntent().getStringExtra("city");
        initTitle();
        // initView must run before the first search because it assigns searchAddressEt, whose
        // current text becomes the keyword.
        initView();
        showProgress("正在搜索周边信息");
        doSearchQuery(searchAddressEt.getText().toString());
    }

    private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.near_toolbar);
        toolbar.setTitle("附近的地点");
        // Kept in a field because both the back arrow and the list's item click hide the keyboard
        // before finishing.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(searchAddressEt.getWindowToken(), 0);
                IMNearbyAddActivity.this.finish();
            }
        });
    }

    private void initView() {
        nearby_addrs = (ListView) findViewById(R.id.sign_nearby_addrs);
        TextView signNearbyNoadd = (TextView) findViewById(R.id.sign_nearby_noadd);
        adapter = new MyAddrAdapter();
        nearby_addrs.setAdapter(adapter);
        nearby_addrs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the selected POI back to the caller: its title, coordinates, snippet and
                // the whole item as a Parcelable, with result code -1 (RESULT_OK).
                Intent newFriIntent = new Intent();
                newFriIntent.putExtra("name", poiList.get(position).getTitle());
                newFriIntent.putExtra("lat", poiList.get(position).getLatLonPoint());
                newFriIntent.putExtra("signInAddress", poiList.get(position).getSnippet());
                newFriIntent.putExtra("selectPoiItem", (Parcelable) poiList.get(position));
                setResult(-1, newFriIntent);
                imm.hideSoftInputFromWindow(searchAddressEt.getWindowToken(), 0);
                IMNearbyAddActivity.this.finish();
            }
        });
        //如果没有获得经度和纬度
        if ("0".equals(latitude) || "0".equals(longitude) || StrUtils.isBlank(city)) {
            signNearbyNoadd.setVisibility(View.VISIBLE);
            nearby_addrs.setVisibility(View.GONE);
        }
        mPullToRefresLayout = (PullToRefreshView) findViewById(R.id.group_center_pull_push_layout);
        // Only loading more at the footer is enabled and pull-down refresh is off, so each footer
        // pull requests the next page for the current text.
        mPullToRefresLayout.setEnablePullLoadMoreDataStatus(true);
        mPullToRefresLayout.setEnablePullTorefresh(false);
        mPullToRefresLayout.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                doSearchQuery(searchAddressEt.getText().toString());
            }
        });
        searchAddressEt = (EditText) findViewById(R.id.search_address_et);
        searchAddressEt.setSingleLine(true);
        searchAddressEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a keyword search, from page 0 so the
                // response replaces the list; a blank field gets a toast instead. Returning false
                // lets the default editor handling continue.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!StrUtils.isBlank(searchAddressEt.getText())) {
                        pageNum = 0;
                        doSearchQuery(searchAddressEt.getText().toString());
                    } else {
                        ToastManager.getInstance(IMNearbyAddActivity.this).showToast("请输入搜索内容");
                    }
                }
                return false;
            }
        });
        searchAddressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit resets paging, but a search runs here only when the field becomes
                // blank, which reloads nearby places with an empty keyword; non-blank text waits
                // for the search action.
                pageNum = 0;
                if (StrUtils.isBlank(searchAddressEt.getText())) {
                    doSearchQuery(searchAddressEt.getText().toString());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent newFriIntent = new Intent();
        newFriIntent.putExtra("name", poiList.get(position).getTitle());
        newFriIntent.putExtra("lat", poiList.get(position).getLatLonPoint());
        newFriIntent.putExtra("signInAddress", poiList.get(position).getSnippet());
        newFriIntent.putExtra("selectPoiItem", poiList.get(position));
        setResult(-1, newFriIntent);
        imm.hideSoftInputFromWindow(searchAddressEt.getWindowToken(), 0);
        finish();
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 so the cast rounds to nearest: 10
     * dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * POI信息查询
     *
     */
    protected void doSearchQuery(String searchName) {

        query = new PoiSearch.Query(searchName, "", city);// 第一个参数表示查询关键字，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum + 1);// 设置查询页码（SDK 的页码从 1 起，pageNum 从 0 起）
        LatLonPoint lp;
        // The coordinate strings are parsed here, and LatLonPoint takes latitude first.
        lp = new LatLonPoint(Double.valueOf(latitude), Double.valueOf(longitude));
        // A new PoiSearch is built on every call with this activity as its listener, so
        // onPoiSearched receives each response.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Limits results to a 500-metre circle around the point; the true flag asks for results
        // sorted by distance.
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 500, true));
        poiSearch.searchPOIAsyn(); // 异步搜索
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // The progress dialog and footer spinner are closed for every response, successful or not.
        closeProgress();
        mPullToRefresLayout.onRefreshComplete();
        // On the first page the list is emptied before the result code is checked, so a failed
        // fresh search leaves an empty list.
        if (pageNum == 0) {
            poiList.clear();
            adapter.notifyDataSetChanged();
        }
        // 1000 is the AMap search success code; any other code changes nothing beyond the clearing
        // above.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {
                    poiResult = result;
                    int pageCount = poiResult.getPageCount();
                    // With fewer than two pages there is nothing more to load, so the footer is
                    // hidden.
                    if (pageCount < 2) {
                        mPullToRefresLayout.mFooterView.setVisibility(View.INVISIBLE);
                    }
                    // Trace with pageCount 3: responses for pages 1, 2 and 3 arrive with pageNum
                    // 0, 1 and 2, and each appends up to 20 items and increments pageNum. A fourth
                    // pull requests page 4, and its response, seen with pageNum 3, takes the else
                    // branch and only shows a toast.
                    if (pageNum < pageCount) {
                        poiList.addAll(poiResult.getPois());
                        if (poiList != null && poiList.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                        pageNum++;
                    } else {
                        ToastManager.getInstance(this).showToast("请输入搜索内容");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 重写listview适配器
     */
    private class MyAddrAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (poiList == null) ? 0 : poiList.size();
        }

        @Override
        public Object getItem(int position) {
            return (poiList == null) ? null : poiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call and not stored on the view, so both TextViews are
            // looked up each time; only the row layout itself is reused through convertView.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(IMNearbyAddActivity.this).inflate(R.layout.item_im_sign_near_add, null);
            }
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.title.setText(poiList.get(position).getTitle());
            holder.subTitle.setText(poiList.get(position).getSnippet());
            return convertView;
        }

        class ViewHolder {
            TextView title, subTitle;
        }

    }
}
