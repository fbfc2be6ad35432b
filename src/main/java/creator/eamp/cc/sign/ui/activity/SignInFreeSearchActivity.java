/*
 * Lets the user search for any place by text and hands the chosen place back to the calling screen
 * as the activity result. A query can start from the search button, the keyboard's search action
 * or a pull on the list footer, and each one becomes an asynchronous AMap input-tips request. The
 * reply arrives in onGetInputtips, which swaps in the returned tips as poiList and refreshes the
 * adapter. MyAddrAdapter draws its rows from that same poiList, and onItemClick reads from it, so
 * a tapped row's position indexes the list the rows were drawn from.
 */
package creator.eamp.cc.sign.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.ui.views.pullrefresh.PullToRefreshView;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.sign.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到地点选择
 */
public class SignInFreeSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, Inputtips.InputtipsListener {
    /**
     * Current search results. onGetInputtips replaces this whole list and does not append to it;
     * the adapter and onItemClick both read it.
     */
    private List<Tip> poiList = new ArrayList<>();
    private PullToRefreshView mPullToRefresLayout;
    private MyAddrAdapter adapter;
    private EditText searchAddressEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_nearby);
        setImageToolbar(R.id.location_appbar, R.drawable.appbar_head_bac, false);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.near_toolbar);
        mToolbar.setTitle("任意地点搜索");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard tied to the search field before the activity closes.
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(searchAddressEt.getWindowToken(), 0);
                }
                finish();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // Whitespace-only input shows the sign_search toast and sends no query. Non-blank
                // input is sent exactly as typed, without trimming.
                if (!StrUtils.isBlank(searchAddressEt.getText().toString().trim())) {
                    doSearchQuery(searchAddressEt.getText().toString());
                } else {
                    ToastManager.getInstance(SignInFreeSearchActivity.this).showToast(getString(R.string.sign_search));
                }
            }
        });
        // searchAddressEt is assigned inside initView. The listeners above only use it when they
        // fire, which is after this call has run.
        initView();
    }

    private void initView() {
        ListView list = (ListView) findViewById(R.id.sign_nearby_addrs);
        // The adapter is kept in a field so onGetInputtips can notify it when poiList is replaced.
        list.setAdapter(adapter = new MyAddrAdapter());
        list.setOnItemClickListener(this);
        mPullToRefresLayout = (PullToRefreshView) findViewById(R.id.group_center_pull_push_layout);
        // Only the pull-up footer gesture is enabled; pull-down refresh is switched off.
        mPullToRefresLayout.setEnablePullLoadMoreDataStatus(true);
        mPullToRefresLayout.setEnablePullTorefresh(false);
        mPullToRefresLayout.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Sends the same query again for the field's current text, with no blank check.
                // The reply replaces poiList instead of adding to it.
                doSearchQuery(searchAddressEt.getText().toString());
            }
        });
        searchAddressEt = (EditText) findViewById(R.id.search_address_et);
        searchAddressEt.setSingleLine(true);
        searchAddressEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled. Returning false leaves the event
                // unconsumed for every action, so the editor's default handling still runs.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    if (!StrUtils.isBlank(searchAddressEt.getText().toString().trim())) {
                        doSearchQuery(searchAddressEt.getText().toString());
                    } else {
                        ToastManager.getInstance(SignInFreeSearchActivity.this).showToast(getString(R.string.sign_search));
                        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (im != null) {
                            im.hideSoftInputFromWindow(searchAddressEt.getWindowToken(), 0);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extras are the tip's name, its point under the key "lat", its address under
        // "signInAddress", and the whole Tip under "selectPoiItem".
        Intent intent = new Intent();
        intent.putExtra("name", poiList.get(position).getName());
        intent.putExtra("lat", poiList.get(position).getPoint());
        intent.putExtra("signInAddress", poiList.get(position).getAddress());
        intent.putExtra("selectPoiItem", poiList.get(position));
        setResult(RESULT_OK, intent);
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(searchAddressEt.getWindowToken(), 0);
        }
        finish();
    }

    @Override
    public void onGetInputtips(List<Tip> poiList, int i) {
        // The progress indicator and footer state are reset before the status check, so they also
        // end when a request fails.
        closeProgress();
        mPullToRefresLayout.onRefreshComplete();
        // Only status 1000 replaces the results. Any other status leaves the previously shown list
        // in place.
        if (i == 1000) {
            // The parameter shadows the field, so `this.` is needed. The list object from the
            // callback is stored as it is.
            this.poiList = poiList;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(String queryStringt) {
        // Each call builds a fresh query and a fresh Inputtips with this activity as its listener.
        // Results arrive later in onGetInputtips, not as a return value.
        InputtipsQuery inputQuery = new InputtipsQuery(queryStringt, "");
        inputQuery.setCityLimit(false);//不限制在当前城市
        Inputtips inputTips = new Inputtips(SignInFreeSearchActivity.this, inputQuery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    private class MyAddrAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows zero rows and does not throw.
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
            // Each call looks up both text views again on the row, whether the row is recycled or
            // newly inflated.
            ViewHolder varHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(SignInFreeSearchActivity.this).inflate(R.layout.item_sign_near_add, null);
            }
            Tip site = poiList.get(position);
            varHolder.title = (TextView) convertView.findViewById(R.id.title);
            varHolder.subTitle = (TextView) convertView.findViewById(R.id.subtitle);
            varHolder.title.setText(site.getName());
            // The subtitle is the district followed by the address. It falls back to the name when
            // the address is blank. For example, district "D" with a blank address and the name
            // "N" gives "DN".
            varHolder.subTitle.setText(site.getDistrict() + (StrUtils.isBlank(site.getAddress()) ? site.getName() : site.getAddress()));
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView subTitle;
        }
    }
}
