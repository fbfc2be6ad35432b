/*
 * Builds the home screen: a rounded banner carousel above a list of message sessions, plus a
 * toolbar with scan, search and contact buttons. onCreateView binds the views and wires the
 * listeners, then initViews sets up the list adapter and initViewModel subscribes to an
 * activity-scoped HomeViewModel and starts the first fetch. Session lists, the refresh state and
 * banner data all come back through that view model's LiveData observers. Typing in the search
 * field sends a keyword query to the view model, and the result reaches the same session observer.
 * refreshData and refreshBanner act only after onViewCreated has set isViewCreated.
 */
package com.cc.zxy.ui.fragment.page;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.cc.zxy.listener.OnClickAvoidForceListener;
import com.cc.zxy.ui.activity.contact.AllContactsActivity;
import com.cc.zxy.ui.activity.im.ContactSessionActivity;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.activity.work.CaptureActivity;
import com.cc.zxy.ui.fragment.OnYunBaoRefreshListener;
import com.cc.zxy.ui.utils.PubJumpUtils;
import com.cc.zxy.ui.views.CustomRoundedImageLoader;
import com.cc.zxy.ui.views.tabView.NetworkImageHolderView;
import com.cc.zxy.viewmodel.HomeViewModel;
import com.meltano.c2.mobile.base.util.C2UIUtils;
import com.velvavo.eamp.ccppp.R;
import com.xw.banner.Banner;
import com.xw.banner.Transformer;
import com.xw.banner.listener.OnBannerListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.utils.StrUtils;
import core.eamp.cc.base.utils.ToastManager;

import creator.eamp.cc.contact.db.dbhelper.PublicAccountHelper;
import creator.eamp.cc.contact.db.entity.PublicAccount;
import creator.eamp.cc.im.moudle.MessageSession;
import creator.eamp.cc.im.ui.adapter.SessionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于首页Fragment
 *
 */
public class HomeFragment extends BasicFragment {
    /**
     * Pulling down calls refreshData; the spinner itself is driven by the view model's
     * refresh-state LiveData, not by the gesture.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Used as the request code for the QR scanner and also when opening a session or the
     * friend-request screen for a result.
     */
    public static final int SCAN_REQUEST_CODE = 10011;
    /**
     * Replaced as a whole by the session observer, so list positions from the adapter index
     * straight into it.
     */
    protected List<MessageSession> sessions = new ArrayList<>();
    private RecyclerView recyclerView;
    //顶部的三个按钮
    private View scranView, searchView, contactView;
    // banner 布局
    private LinearLayout layout_banner;
    private SessionAdapter sessionAdapter;
    /**
     * Time of the last accepted scan click; it starts at 0, so the first click always passes the
     * 1500 ms check.
     */
    private long clicktime;
    //轮播图
    private CBViewHolderCreator cbViewHolderAdapter;
    //自定义顶部搜索栏
    private EditText editText;
    private View toolbarViewGroup;
    private View searchViewGroup;
    private View cancelView;
    private Banner banner;
    /**
     * Taken from the activity's ViewModel store, so anything else in the same activity that asks
     * for HomeViewModel gets this same instance.
     */
    private HomeViewModel homeViewModel;
    /**
     * Set in onViewCreated, which runs after onCreateView has called initViewModel, so when the
     * flag is true homeViewModel is already assigned.
     */
    private boolean isViewCreated;
    //轮播图图片
    private List<String> images = new ArrayList<>();
    private List<String> imageTitles = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_home, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.wrl_swipe);
        banner = rootView.findViewById(R.id.banner);
        recyclerView = rootView.findViewById(R.id.main_list);
        scranView = rootView.findViewById(R.id.iv_scan);
        searchView = rootView.findViewById(R.id.iv_search);
        contactView = rootView.findViewById(R.id.iv_contact);
        editText = rootView.findViewById(R.id.editview);
        toolbarViewGroup = rootView.findViewById(R.id.showToolbar);
        searchViewGroup = rootView.findViewById(creator.eamp.cc.im.R.id.layout_search);
        cancelView = rootView.findViewById(R.id.canncel_btn);
        //轮播图圆角
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 15.0f);
            }
        });
        banner.setClipToOutline(true);
        layout_banner = rootView.findViewById(R.id.layout_banner);
        // The banner box is the screen width minus 50 px, with a height of 0.56 of that width; for
        // a 1080 px screen this gives 1030 × 576, since intValue truncates 576.8.
        ViewGroup.LayoutParams linearParams = (LinearLayout.LayoutParams) layout_banner.getLayoutParams();
        linearParams.width = C2UIUtils.getScreenWidth(getActivity()) - 50;
        linearParams.height = new Double(linearParams.width * .56d).intValue();
        layout_banner.setLayoutParams(linearParams);
        // The list gets this divider and also the adapter's own divider decoration that initViews
        // adds.
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.custom_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Opening search swaps the toolbar for the search bar and focuses the field, so typing
        // goes straight into doSearchAction.
        searchView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                searchViewGroup.setVisibility(View.VISIBLE);
                editText.requestFocus();
                showKeyboard(editText);
                toolbarViewGroup.setVisibility(View.GONE);
            }
        });
        // Clearing the text also fires the TextWatcher, so doSearchAction("") runs as well. The
        // explicit setHome and full-list query here restore the home list, and the bar is then
        // swapped back to the toolbar.
        cancelView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                editText.setText("");
                sessionAdapter.setHome(true);
                searchViewGroup.setVisibility(View.GONE);
                toolbarViewGroup.setVisibility(View.VISIBLE);
                homeViewModel.queryHomeSessionLiveData();
                hideKeyboard(v.getWindowToken());
            }
        });
        contactView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent(getContext(), AllContactsActivity.class);
                startActivity(intent);
            }
        });
        // Throttles scan clicks to one per 1500 ms. A click at t=0 is accepted, one at t=1000 is
        // ignored, and one at t=1600 is accepted and resets clicktime.
        scranView.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                if (System.currentTimeMillis() - clicktime > 1500) {
                    clickScan();
                    clicktime = System.currentTimeMillis();
                }
            }
        });
        // Every edit runs a search with the trimmed text, so a field holding only spaces shows the
        // full home list.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                doSearchAction(s.toString().trim());
            }
        });
        // The cancel button is shown on focus; losing focus does not hide it, and only the
        // button's state here controls it.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //当编辑框获取焦点时显示取消按钮
                    cancelView.setVisibility(View.VISIBLE);
                }
            }
        });
        // initViews must run first, because the observers registered in initViewModel call
        // sessionAdapter when data arrives.
        initViews();
        initViewModel();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    /**
     * Removes the observers that were registered with this fragment as owner. This stops a later
     * onCreateView from leaving old observers that still write into views that have been torn
     * down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (homeViewModel != null) {
            homeViewModel.getCurSessionList().removeObservers(this);
            homeViewModel.getIsRefreshLiveDate().removeObservers(this);
            homeViewModel.getBannerListLiveDate().removeObservers(this);
        }
    }

    private void initViewModel() {
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        // A null list is ignored. A non-null list replaces sessions, and the adapter is put in
        // home mode only when the search field is empty.
        homeViewModel.getCurSessionList().observe(this, new Observer<List<MessageSession>>() {
            @Override
            public void onChanged(List<MessageSession> messageSessionPageResultBean) {
                if (messageSessionPageResultBean != null) {
                    sessions = messageSessionPageResultBean;
                    sessionAdapter.setDatas(sessions, editText.getText().length() > 0 ? false : true);
                    if (sessionAdapter != null) {
                        sessionAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // 获取是否正在刷新
        homeViewModel.getIsRefreshLiveDate().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    swipeRefreshLayout.setRefreshing(true);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // 监听banner
        homeViewModel.getBannerListLiveDate().observe(this, new Observer<List<Map>>() {
            @Override
            public void onChanged(List<Map> maps) {
                // 设值
                setBannerPage(maps);
            }
        });
        // The initial load asks for both the banner and the session list; the results arrive
        // through the observers above.
        homeViewModel.fetchBannerLiveData();
        homeViewModel.fetchMessageSessionLiveData();
    }

    private void initViews() {
        // The spinner colour comes from a resource in another module's R class.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), core.eamp.cc.db.R.color.colorPrimaryEdit));
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SessionAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.system_default_recycler_divider));
        // Created in home mode (true), which matches the empty search field at start.
        sessionAdapter = new SessionAdapter(getActivity(), true);
        recyclerView.setAdapter(sessionAdapter);
        sessionAdapter.setOnClickItemListener(new SessionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Ignores positions outside the current list, such as a tap arriving after the
                // list has shrunk.
                if (position < 0 || position >= sessions.size()) {
                    return;
                }
                if (sessions == null || position >= sessions.size()) {
                    ToastManager.getInstance(getContext()).showToast("未获取到该会话信息，请刷新重试！");
                } else {
                    //新朋友
                    if ("notification".equals(sessions.get(position).getSessionType()) && "friend-request".equals(StrUtils.o2s(sessions.get(position).getOppositeId()))) {
                        Intent intent = new Intent(getContext(), ContactSessionActivity.class);
                        startActivityForResult(intent, HomeFragment.SCAN_REQUEST_CODE);
                    } else if ("notification".equals(sessions.get(position).getSessionType())) {
                        // Looks up the public account by the session's opposite id. With no
                        // account or a blank cardListUrl the session opens as a plain message
                        // detail; otherwise the account page opens with that URL.
                        PublicAccount publicByCode = PublicAccountHelper.getPublicByCode(sessions.get(position).getOppositeId());
                        if (publicByCode == null || StrUtils.isBlank(publicByCode.getValue("cardListUrl"))) {
                            MessageSession session = sessions.get(position);
                            Intent intent = new Intent();
                            // The detail activity is named by a string, so renaming that class
                            // will not show up as a compile error here.
                            intent.setClassName(getContext(), "com.cc.zxy.ui.activity.im.MyMessageDetailsActivity");
                            intent.putExtra("sessionId", session.getSessionId());
                            startActivity(intent);
                        } else {
                            PubJumpUtils.jumpToPublicAccount(requireContext(), sessions.get(position).getOppositeId(), StrUtils.o2s(publicByCode.getValue("cardListUrl")));
                        }
                        // 单聊或群聊
                    } else if ("p2g".equals(sessions.get(position).getSessionType()) || "p2p".equals(sessions.get(position).getSessionType()) || sessions.get(position).getSessionType() == null) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.cc.zxy.ui.activity.im.MyMessageDetailsActivity");
                        intent.putExtra("sessionId", sessions.get(position).getSessionId());
                        startActivityForResult(intent, HomeFragment.SCAN_REQUEST_CODE);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Positions outside the current list are ignored, as for a tap.
                if (position < 0 || position >= sessions.size()) {
                    return false;
                }
                // The session id is captured now, so confirming deletes the session that was
                // pressed even if sessions is replaced while the dialog is open.
                final String sessionIdDel = sessions.get(position).getSessionId();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CommDialog);
                builder.setMessage("删除会话？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion goes through the view model; this fragment does not edit
                        // sessions itself.
                        homeViewModel.deleteSessions(sessionIdDel);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return false;
            }
        });
        //轮播图
        cbViewHolderAdapter = new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        };
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Besides reloading the banner and sessions, this notifies the listener, when one is set,
        // so it can refresh its own data.
        if (isViewCreated) {
            // 获取轮播图
            homeViewModel.fetchBannerLiveData();
            //  获取消息会话列表
            homeViewModel.fetchMessageSessionLiveData();
            if (null != listener) {
                listener.refreshYunBao();
            }
        }
    }

    /**
     * 刷新轮播图
     */
    public void refreshBanner() {
        // Reloads only the banner; the session list is left as it is.
        if (isViewCreated) {
            // 获取轮播图
            homeViewModel.fetchBannerLiveData();
        }
    }

    /**
     * 设置轮播图
     *
     * @param maps
     */
    private void setBannerPage(List<Map> maps) {
        // The three lists are cleared and rebuilt on every update. A null maps leaves them empty,
        // because the loop condition checks for null first.
        images.clear();
        imageTitles.clear();
        imageUrls.clear();
        for (int i = 0; maps != null && i < maps.size(); i++) {
            Map map = maps.get(i);
            // Concatenation turns a missing key into the text "null" rather than a null element,
            // so the lists always stay the same length.
            images.add(map.get("imageUrls") + "");
            imageTitles.add(map.get("title") + "");
            imageUrls.add(map.get("detailUrl") + "");
        }
        // 设置banner样式
        banner.setBannerStyle(6);
        // 设置图片加载器
        banner.setImageLoader(new CustomRoundedImageLoader());
        // 设置banner动画类型
        banner.setBannerAnimation(Transformer.Default);
        // 设置轮播间隔时间（毫秒）
        banner.setDelayTime(4000);
        // 设置指示器位置
        banner.setIndicatorGravity(7);
        // Images are handed over only when there is at least one entry, but titles are set and
        // start is called in every case.
        if (!images.isEmpty()) {
            banner.setImages(images);
        }
        // 设置标题
        banner.setBannerTitles(imageTitles);
        banner.start();
        // 点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), EampWebActivity.class);
                intent.putExtra("title", "资讯详情");
                intent.putExtra("url", imageUrls.get(position));
                intent.putExtra("type", "info");
                startActivity(intent);
            }
        });
    }

    /**
     * 搜索会话
     *
     * @param keyWord
     */
    private void doSearchAction(String keyWord) {
        // A non-blank keyword puts the adapter in search mode and queries by keyword. A blank one
        // returns to home mode and the full session query.
        if (!StrUtils.isBlank(keyWord)) {
            sessionAdapter.setHome(false);
            homeViewModel.queryHomeSessionLiveDataByKey(keyWord);
        } else {
            sessionAdapter.setHome(true);
            homeViewModel.queryHomeSessionLiveData();
        }
    }

    //扫码
    public void clickScan() {
        // Asks for the camera permission. If it is granted, the scanner is started through the
        // host activity, which must be a BaseActivity, so the scan result is delivered to that
        // activity rather than to this fragment.
        AndPermission.with(getContext())
                .permission(Permission.CAMERA)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int i, List<String> list) {
                        Intent intent = new Intent(getContext(), CaptureActivity.class);
                        ((BaseActivity) getActivity()).startActivityForResult(intent, SCAN_REQUEST_CODE);
                    }

                    @Override
                    public void onFailed(int i, List<String> list) {
                        // If the permission is denied, the user sees a toast telling them to grant
                        // it in settings, and the scanner does not open.
                        ToastManager.getInstance(getContext()).showToast("未获取到照相机权限,请去设置里面授予！");
                    }
                })
                .start();
    }

    private void hideKeyboard(IBinder token) {
        // A null token skips the call, so nothing happens when the view has no window.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Optional; refreshData calls it only when one has been set.
     */
    private OnYunBaoRefreshListener listener;

    public void setYunBaoListener(OnYunBaoRefreshListener listener) {
        this.listener = listener;
    }
}
