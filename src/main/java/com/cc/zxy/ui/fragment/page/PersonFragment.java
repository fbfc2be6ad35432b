/*
 * Builds the user's profile page: a header sized from the screen width, the app version, a default
 * avatar chosen by sex, a horizontally scrolling row of member cards with a dot indicator, and
 * avatar capture through TakePhoto. Profile data comes from an activity-scoped MeFgViewModel. On
 * each resume, initData registers observers and then calls queryUserInfo. A profile update picks
 * the placeholder avatar and posts the avatar URL, whose observer loads the image. onCreateView
 * must create takePhoto before initBinding hands it to the view model, and a captured photo's
 * compressed path is passed to the view model for upload.
 */
package com.cc.zxy.ui.fragment.page;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cc.zxy.bean.PersonInfoBean;
import com.cc.zxy.ui.activity.main.MainActivity;
import com.cc.zxy.ui.utils.ScreenUtils;
import com.cc.zxy.ui.views.MyHorizontalScrollView;
import com.cc.zxy.ui.views.WeiYuanCardView;
import com.cc.zxy.viewmodel.MeFgViewModel;
import com.velvavo.eamp.ccppp.R;
import com.velvavo.eamp.ccppp.databinding.FgPersonalBinding;
import com.google.gson.Gson;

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
import core.eamp.cc.base.ui.fragment.BasicFragment;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.net.http.ServerCallback;
import core.eamp.cc.net.http.ServerEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonFragment extends BasicFragment implements TakePhoto.TakeResultListener, InvokeListener {

    private FgPersonalBinding binding;

    private MeFgViewModel viewModel;
    /**
     * Holds the sex code, where "1" means man and "2" means woman; any other value falls back to a
     * generic avatar.
     */
    private String mSex = "1";
    /**
     * Placeholder avatar resource; it is updated whenever the sex changes and passed along with
     * the avatar URL when loading.
     */
    private int mDefaultHeadImg = R.drawable.default_contact_man;
    /**
     * Created lazily in getTakePhoto and shared with the view model through viewModel.init.
     */
    private TakePhoto takePhoto;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fg_personal, container, false);
        // getTakePhoto runs before initBinding, so takePhoto is already non-null when it is passed
        // to viewModel.init.
        getTakePhoto().onCreate(savedInstanceState);
        initViews();
        initBinding();
        return binding.getRoot();
    }

    /**
     * Adds size dots, each 15 by 15 px with a 15 px left margin, all disabled and then the first
     * enabled; size must be at least 1 because child 0 is enabled afterwards.
     */
    private void iniBannerPoint(int size){
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(15, 15);
            linearLayoutParams.leftMargin = 15;
            view.setLayoutParams(linearLayoutParams);
            view.setBackgroundResource(R.drawable.point_select_background);
            view.setEnabled(false);
            binding.pointGroup.addView(view);
        }
        binding.pointGroup.getChildAt(0).setEnabled(true);
    }

    public void getCards(){
        Map<String, Object> params=new HashMap<>();
        params.put("userId", DE.getUserId());
        ServerEngine.serverCallRest("GET","/dzwyz/v1/getDzwyz", params, null,new ServerCallback() {
                    @Override
                    public boolean serverCallback(String s, Map<String, Object> objectMap, boolean b, int i, final String s1, Map<String, Object> map) {
                        Log.e(">>>>", new Gson().toJson(objectMap)+s1+i);
                        if(b && objectMap != null){
                            // Cards are built only when data is a non-empty list and the fragment
                            // is still attached; view work is moved onto the UI thread because
                            // this runs inside the server callback.
                            if(objectMap.get("data") instanceof List) {
                                final List<Map<String, Object>> weiyuanList = (List<Map<String, Object>>) objectMap.get("data");
                                final android.app.Activity activity = getActivity();
                                if (weiyuanList.size() > 0 && activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initWeiYuan(weiyuanList);
                                        }
                                    });
                                }
                            }
                        }
                        return false;
                    }
                },true
        );
    }

    /**
     * Last horizontal scroll offset, written by the scroll-change listener and read when scrolling
     * becomes idle to pick the card to snap to.
     */
    int sX;
    /**
     * Adds two cards for each entry, set up first with true and then with false, plus 2n+1
     * indicator dots; for example, 2 entries give 4 cards and 5 dots.
     */
    public void initWeiYuan(final List<Map<String, Object>> weiyuanList){
        final List<WeiYuanCardView> weiyuanCardViews = new ArrayList<>();
        for (int i = 0; i < weiyuanList.size(); i++) {
            WeiYuanCardView weiYuanCardViewF =  new WeiYuanCardView(getContext());
            weiYuanCardViewF.setUp(true, weiyuanList.get(i));
            binding.weiyuanLy.addView(weiYuanCardViewF);
            WeiYuanCardView weiYuanCardViewB =  new WeiYuanCardView(getContext());
            weiYuanCardViewB.setUp(false, weiyuanList.get(i));
            binding.weiyuanLy.addView(weiYuanCardViewB);
            weiyuanCardViews.add(weiYuanCardViewF);
            weiyuanCardViews.add(weiYuanCardViewB);
        }
        iniBannerPoint(weiyuanList.size()*2 + 1);
        binding.hscroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                sX = scrollX;
            }
        });
        binding.hscroll.setmScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView.ScrollType scrollType) {
                // Snapping assumes every card is as wide as the first one.
                int w = weiyuanCardViews.get(0).getWidth();
                switch (scrollType){
                    case IDLE:
                        // 停止滚动后对齐到最近的卡片并更新指示点
                        for (int i = 0; i < binding.weiyuanLy.getChildCount()+1; i++) {
                            binding.pointGroup.getChildAt(i).setEnabled(false);
                        }
                        if ( sX != 0){
                            // Example: w=300 and sX=460 give 1.53, which rounds to 2, so the view
                            // scrolls to 600 and dot 2 lights.
                            int index = Math.round((float)sX/w);
                            binding.hscroll.smoothScrollTo(w*index, 0);
                            binding.pointGroup.getChildAt(index).setEnabled(true);
                        } else {
                            binding.pointGroup.getChildAt(0).setEnabled(true);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Variant with no server data that adds one pair of cards set up with false and then true,
     * plus 3 dots, and uses the same snap-on-idle logic.
     */
    public void initWeiYuan(){
        final WeiYuanCardView weiYuanCardViewF =  new WeiYuanCardView(getContext());
        weiYuanCardViewF.setUp(false);
        binding.weiyuanLy.addView(weiYuanCardViewF);
        final WeiYuanCardView weiYuanCardViewB =  new WeiYuanCardView(getContext());
        weiYuanCardViewB.setUp(true);
        binding.weiyuanLy.addView(weiYuanCardViewB);
        iniBannerPoint(3);
        binding.hscroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                sX = scrollX;
            }
        });
        binding.hscroll.setmScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView.ScrollType scrollType) {
                // Snap width is taken from the first card of the pair.
                int w = weiYuanCardViewF.getWidth();
                switch (scrollType){
                    case IDLE:
                        for (int i = 0; i < binding.weiyuanLy.getChildCount()+1; i++) {
                            binding.pointGroup.getChildAt(i).setEnabled(false);
                        }
                        if ( sX != 0){
                            int index = Math.round((float)sX/w);
                            binding.hscroll.smoothScrollTo(w*index, 0);
                            binding.pointGroup.getChildAt(index).setEnabled(true);
                        } else {
                            binding.pointGroup.getChildAt(0).setEnabled(true);
                        }
                        break;
                }
            }
        });
    }

    private void initViews() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.personBackground.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(getActivity());
        // The background is half the screen width tall; for example, 1080 px wide gives 540 px.
        layoutParams.height = width / 2;
        binding.personBackground.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) binding.fl.getLayoutParams();
        layoutParams2.width = width;
        binding.fl.setLayoutParams(layoutParams2);

        // Starts the card request here; the cards appear whenever the reply arrives.
        getCards();

        // Users in category "1-1" get a different background, QR icon and text color.
        if ("1-1".equals(DE.getGlobalVar("categoryOrgId"))) {
            binding.personBackground.setBackgroundResource(R.drawable.bg_me_card_worker);
            binding.ivQrcode.setBackgroundResource(R.drawable.icon_me_qrcode_worker);
            binding.yundouTitle.setTextColor(Color.parseColor("#40108D"));
            binding.yundouNumber.setTextColor(Color.parseColor("#40108D"));
        }

        //版本号
        PackageManager manager = getActivity().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            // If the package lookup fails, the stack trace is printed and the version text keeps
            // its layout value.
            binding.textVersion.setText("版本号：V" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Sets the first avatar from a global value; a null or unknown sex uses the generic image.
        mSex = DE.getGlobalVar("sex");
        if ("1".equals(mSex)) {
            mDefaultHeadImg = R.drawable.default_contact_man;
        } else if ("2".equals(mSex)) {
            mDefaultHeadImg = R.drawable.default_contact_woman;
        } else {
            mDefaultHeadImg = R.drawable.default_contact;
        }
        binding.ivHeadImg.setImageResource(mDefaultHeadImg);
    }

    /**
     * 为View绑定数据
     */
    private void initBinding() {
        // Scoping to the activity lets this view model outlive fragment recreation and be shared
        // with other fragments of the same activity.
        viewModel = ViewModelProviders.of(getActivity()).get(MeFgViewModel.class);
        viewModel.init(getActivity(), takePhoto);
        binding.setViewModel(viewModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers observers and queries the profile on every resume.
        initData();
    }

    private void initData() {
        // Removing the old observers first stops repeated onResume calls from stacking duplicate
        // observers on the same owner.
        viewModel.personInfoBeanData.removeObservers(this);
        viewModel.headImgUrl.removeObservers(this);
        viewModel.personInfoBeanData.observe(this, new Observer<PersonInfoBean.DataBean>() {
            @Override
            public void onChanged(@Nullable PersonInfoBean.DataBean dataBean) {
                // The server's sex overrides the global one; mDefaultHeadImg is set before the URL
                // is posted, and postValue delivers that URL later on the main thread, so the
                // avatar observer sees the new placeholder.
                mSex = dataBean.getSex();
                if ("1".equals(mSex)) {
                    mDefaultHeadImg = R.drawable.default_contact_man;
                } else if ("2".equals(mSex)) {
                    mDefaultHeadImg = R.drawable.default_contact_woman;
                } else {
                    mDefaultHeadImg = R.drawable.default_contact;
                }
                viewModel.headImgUrl.postValue(dataBean.getAvatar());
            }
        });
        viewModel.headImgUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String uriStr) {
                // A non-empty URL is loaded with the placeholder passed along; an empty or null
                // URL shows the placeholder directly.
                if (uriStr != null && !TextUtils.isEmpty(uriStr)) {
                    GlideUtil.getInstance().loadImage(getContext(), mDefaultHeadImg, uriStr, binding.ivHeadImg);
                } else {
                    binding.ivHeadImg.setImageResource(mDefaultHeadImg);
                }
            }
        });
        // The query runs after both observers are registered so its result is observed.
        viewModel.queryUserInfo();
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The hosting activity must be a MainActivity for both casts; the instance is built
            // once and kept.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of((MainActivity) getActivity())
                    .bind(new TakePhotoImpl(getActivity(), (MainActivity) getActivity()));
        }
        // The compression limits, 50 * 1024 = 51200 for size and 800 for pixels, are reapplied on
        // every call.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto write its own state into outState before the base class saves.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards camera and gallery results so TakePhoto can process them.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Passes the compressed image's path to the view model for upload.
        viewModel.uploadHeadImg(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // The permission decision for the invoked TakePhoto method comes from PermissionManager,
        // using the hosting activity.
        return PermissionManager.checkPermission(TContextWrap.of(getActivity()), invokeParam.getMethod());
    }

    @Override
    protected void onUserVisibleHint() {
        viewModel.queryUserInfo();
    }

    /**
     * Does nothing until initBinding has set viewModel.
     */
    public void refreshData() {
        if(viewModel != null){
            viewModel.queryUserInfo();
        }
    }
}
