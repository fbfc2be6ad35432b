/*
 * Lets the user pick a point of interest near a given position: it reads longitude, latitude and
 * city from the launching Intent, runs paged AMap POI searches around that point, lists the hits,
 * and returns the tapped one to the caller with RESULT_OK. doSearchQuery starts an asynchronous
 * search for the current page and keyword. onPoiSearched appends each returned page to poiList,
 * which MyAddrAdapter renders. pageNum is shared state: setting it to 0 before a search makes the
 * next result replace the list, while a footer pull keeps it so the following page is fetched.
 */
package creator.eamp.cc.sign.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import creator.eamp.cc.sign.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近位置
 */

public class SignNearbyAddActivity extends BaseActivity implements AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {
    private ListView nearby_addrs;
    private MyAddrAdapter adapter;
    /**
     * The most recent query; onPoiSearched drops any result whose query differs from it, so only
     * the last started search fills the list.
     */
    private PoiSearch.Query query;
    private PoiSearch.Query queryByInput;// 输入提示搜索
    private PoiSearch poiSearch;
    private PoiResult poiResult; // poi返回的结果
    /**
     * Backing list for both the adapter and onItemClick, so a list position indexes it directly.
     */
    private List<PoiItem> poiList = new ArrayList<>();
    private EditText searchAddressEt;// 输入要查询地址
    private PullToRefreshView mPullToRefresLayout;
    /**
     * Kept as strings from the Intent and parsed on every search; the value "0" in either one
     * marks the position as unknown in initView.
     */
    private String longitude = "0";// 经度
    private String latitude = "0";// 纬度
    private String city;// 城市
    /**
     * Number of pages already loaded. The SDK is asked for pageNum + 1, and 0 means the next
     * result replaces the list instead of extending it.
     */
    private int pageNum = 0;// 页数
    private InputMethodManager imm;// 输入法管理

    /**
     * initView must run before the first doSearchQuery, which reads searchAddressEt; the progress
     * shown here is closed in onPoiSearched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_nearby);
        setImageToolbar(R.id.location_appbar, R.drawable.appbar_head_bac, false);

        // 获取传过来的数值
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        city = getIntent().getStringExtra("city");

        initTitle();
        initView();
        showProgress(getString(R.string.sign_search_arround));
        doSearchQuery(searchAddressEt.getText().toString());
    }


    /**
     * init title
     */
    private void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.near_toolbar);
        toolbar.setTitle(getString(R.string.sign_arround_posi));
        // imm is set here and later used by the back button and onItemClick to hide the keyboard
        // before finishing.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(searchAddressEt.getWindowToken(), 0); //强制隐藏键盘
                finish();
            }
        });
    }

    /**
     * init view
     */
    private void initView() {
        nearby_addrs = (ListView) findViewById(R.id.sign_nearby_addrs);
        TextView nearby_addrs_noadd = (TextView) findViewById(R.id.sign_nearby_noadd);
        adapter = new MyAddrAdapter();
        nearby_addrs.setAdapter(adapter);
        nearby_addrs.setOnItemClickListener(this);

        // When the caller passed "0" for a coordinate, the empty-state text replaces the list; the
        // search still runs.
        if ("0".equals(latitude) || "0".equals(longitude)) {
            nearby_addrs_noadd.setVisibility(View.VISIBLE);
            nearby_addrs.setVisibility(View.GONE);
        }
        // pullpush init
        mPullToRefresLayout = (PullToRefreshView) findViewById(R.id.group_center_pull_push_layout);
        // Only load-more at the bottom is enabled. Each footer pull repeats the current keyword
        // with the unchanged pageNum, so it asks for the next page.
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
                // A search key press hides the keyboard. A non-blank keyword restarts paging from
                // 0; a blank one only shows a hint toast.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!StrUtils.isBlank(searchAddressEt.getText())) {
                        pageNum = 0;
                        doSearchQuery(searchAddressEt.getText().toString());
                    } else {
                        ToastManager.getInstance(SignNearbyAddActivity.this)
                                .showToast(getString(R.string.sign_search));
                    }
                }
                // Returning false leaves the action to the default editor handling as well.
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
            public void afterTextChanged(Editable editable) {
                // Any edit resets paging. Only clearing the text starts a new search right away,
                // with an empty keyword; typed text waits for the search key.
                pageNum = 0;
                if (StrUtils.isBlank(searchAddressEt.getText())) {
                    doSearchQuery(searchAddressEt.getText().toString());
                }
            }
        });
    }

    /**
     * Sends the chosen PoiItem back as RESULT_OK, with its title, LatLonPoint and snippet also as
     * separate extras, then hides the keyboard and closes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("name", poiList.get(position).getTitle());
        intent.putExtra("lat", poiList.get(position).getLatLonPoint());
        intent.putExtra("signInAddress", poiList.get(position).getSnippet());
        intent.putExtra("selectPoiItem", poiList.get(position));
        setResult(Activity.RESULT_OK, intent);
        imm.hideSoftInputFromWindow(searchAddressEt.getWindowToken(), 0); //强制隐藏键盘
        finish();
    }

    /**
     * Renders poiList as rows of title and snippet, reusing convertView when one is given.
     */
    private class MyAddrAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = LayoutInflater.from(SignNearbyAddActivity.this).inflate(
                        R.layout.item_sign_near_add, null);
            }

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.subtitle);

            holder.title.setText(poiList.get(position).getTitle());

            holder.subTitle.setText(poiList.get(position).getSnippet());

            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView subTitle;
        }
    }

    /**
     * Converts dp to pixels using the screen density and rounds to nearest; at density 1.5, 15 dp
     * gives 22.5 + 0.5 = 23 pixels.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 开始进行搜索
     */
    protected void doSearchQuery(String searchName) {
        // Each call builds a new query and PoiSearch and replaces the query field, so an earlier
        // search still in flight is ignored when its result arrives.
        query = new PoiSearch.Query(searchName, "", city);// 第一个参数表示搜索字符串，第二个参数是分类，第三个是城市名称
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum + 1);// 设置查询页码（SDK 的页码从 1 起，pageNum 从 0 起）
        // Latitude comes first, then longitude; both strings must parse as numbers, or
        // Double.valueOf throws NumberFormatException.
        LatLonPoint lp = new LatLonPoint(Double.valueOf(latitude), Double.valueOf(longitude));
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 500, true));// 以中心点500米范围搜索

        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Paging example: with pageNum 0 and a result whose page count is 3, the first page is added
     * and pageNum becomes 1. The next pull fetches SDK page 2, and once pageNum reaches 3 a
     * further pull only shows the no-more toast.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Progress and the footer spinner are stopped before any check, so they end even for
        // failed or stale results.
        closeProgress();
        mPullToRefresLayout.onRefreshComplete();
        // A restart from page 0 empties the list first, even when the result code is not 1000 and
        // nothing is added afterwards.
        if (pageNum == 0) {
            poiList.clear();
            adapter.notifyDataSetChanged();
        }
        if (rcode == 1000) {// 搜索成功
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    int pageCount = poiResult.getPageCount();
                    // The footer is hidden when there is at most one page, so pulling for more is
                    // not offered.
                    if (pageCount < 2) {//只有一页时隐藏
                        mPullToRefresLayout.mFooterView.setVisibility(View.INVISIBLE);
                    }
                    if (pageNum < pageCount) {
                        poiList.addAll(poiResult.getPois());//取得当前页的poiitem数据，页数从数字0开始
                        if (poiList != null && poiList.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                        // pageNum advances only after a page was added, so a failed result leaves
                        // the next pull asking for the same page.
                        pageNum++;
                    } else {
                        ToastManager.getInstance(this).showToast(getString(R.string.sign_nomore_search));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Single-item lookups are not used here; only list searches are run.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
