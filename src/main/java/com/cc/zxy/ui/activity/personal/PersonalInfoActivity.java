/*
 * Shows and edits the user's profile: avatar, organisation, position and rank. Avatar URLs arrive
 * from PersonalInfoViewModel through LiveData; a new avatar is taken through TakePhoto,
 * compressed, and its path handed to the view model for upload. Organisation, position and rank
 * are recomputed on every onResume, so edits made in PersonFieldEditActivity show on return. For
 * the "1-l" category they come from a JSON list of organisation entries, otherwise from flat
 * global values. Tapping the position or rank row opens that editor with the field type, current
 * value and organisation id, and the QR row opens PersonQrCodeActivity.
 */
package com.cc.zxy.ui.activity.personal;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.cc.zxy.bean.UserOrgAttrBean;
import com.cc.zxy.ui.utils.IntentUtil;
import com.cc.zxy.ui.views.ItemSelectWindow;
import com.cc.zxy.viewmodel.PersonalInfoViewModel;
import com.velvavo.eamp.ccppp.R;
import com.velvavo.eamp.ccppp.databinding.ActivityPersonalInfoBinding;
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
import core.eamp.cc.base.ui.basic.BaseActivity;
import core.eamp.cc.base.utils.GlideUtil;

import java.util.List;

import altetec.oa.com.meltano.iappoffice.util.StringUtil;

public class PersonalInfoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * This is the fallback avatar. It is chosen by sex in initViews and is also passed to Glide as
     * the placeholder when a URL arrives.
     */
    private int mDefaultHeadImg = R.drawable.default_contact_man;
    /**
     * This is created lazily by getTakePhoto. onCreate calls that before initViews, so
     * viewModel.init receives a non-null instance.
     */
    private TakePhoto takePhoto;

    private PersonalInfoViewModel viewModel;
    private ActivityPersonalInfoBinding binding;

    private ItemSelectWindow itemSelectWindow;
    /**
     * This is the entry last picked in the organisation popup. When it is set, its position and
     * rank replace the stored values sent to the editor.
     */
    private UserOrgAttrBean.DataBean itemSelectBean;

    private UserOrgAttrBean userOrgAttrBean;
    private String userPosition;
    private String rank;
    private String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initViews, which hands the takePhoto field to the view model. It
        // also lets TakePhoto restore the state saved in onSaveInstanceState.
        getTakePhoto().onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this,R.layout.activity_personal_info);
        viewModel = ViewModelProviders.of(this).get(PersonalInfoViewModel.class);
        binding.setViewModel(viewModel);
        initViews();

    }

    private void initViews(){

        Toolbar about_toolbar = (Toolbar)findViewById(R.id.about_toolbar);
        about_toolbar.setNavigationIcon(R.drawable.icon_back_black);
        about_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoActivity.this.finish();
            }
        });
        about_toolbar.setTitle("个人资料");
        about_toolbar.setTitleTextColor(ContextCompat.getColor(this, core.eamp.cc.db.R.color.black));

        String sex = DE.getGlobalVar("sex");
        // Sex "1" maps to the male default and "2" to the female one. Anything else, including a
        // missing value, gets the generic default.
        if ("1".equals(sex)){
            mDefaultHeadImg = R.drawable.default_contact_man;
        } else if ("2".equals(sex)){//女
            mDefaultHeadImg = R.drawable.default_contact_woman;
        }else{
            mDefaultHeadImg = R.drawable.default_contact;
        }

        binding.ivHeadImg.setImageResource(mDefaultHeadImg);

        binding.layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //跳转岗位编辑页面
        binding.layoutField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no popup selection, the value set by initSelectOrgWindow is sent instead,
                // and that value may be null.
                if (itemSelectBean!=null){
                    userPosition = itemSelectBean.getAttrs().getUser_position();
                }

                intentToEditAC("userPosition",userPosition);

            }
        });

        //跳转职务级别编辑页面
        binding.layoutFieldLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemSelectBean!=null){
                    rank = itemSelectBean.getAttrs().getRank();
                }

                intentToEditAC("rank",rank);

            }
        });

        // The view model gets the activity and the TakePhoto instance before the avatar observer
        // is registered and before the profile is queried.
        viewModel.init(this,takePhoto);
        viewModel.headImgUrl.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A null or empty URL shows the default resource instead of starting a Glide load.
                if (s!= null && !TextUtils.isEmpty(s)) {
                    GlideUtil.getInstance().loadImage(PersonalInfoActivity.this, mDefaultHeadImg, s, binding.ivHeadImg);
                }else {
                    binding.ivHeadImg.setImageResource(mDefaultHeadImg);
                }
            }
        });

        viewModel.queryUserInfo();

        findViewById(R.id.ll_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.startActivity(PersonalInfoActivity.this, PersonQrCodeActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        // This runs after onCreate and again each time the user comes back, for example from
        // PersonFieldEditActivity, so the displayed fields are rebuilt from the latest global
        // values.
        super.onResume();
        //取岗位信息 假如是街道风格的岗位信息需要重新赋值
        initSelectOrgWindow();
    }

    /*
     * 重新赋值  岗位信息和职务级别  赋值这个界面组织机构为最高级的组织机构
     */
    private void initSelectOrgWindow() {
        if ("1-l".equals(DE.getGlobalVar("categoryId"))){//街道风格
            String orgAttr = DE.getGlobalVar("orgAttr");
            if(!TextUtils.isEmpty(orgAttr)) {
                // If orgAttr is empty, the bean from an earlier resume is kept, or null on the
                // first run.
                userOrgAttrBean = new Gson().fromJson(orgAttr, UserOrgAttrBean.class);
            }

            if (userOrgAttrBean != null && userOrgAttrBean.getData()!=null) {
                List<UserOrgAttrBean.DataBean> data = userOrgAttrBean.getData();
                // The first entry supplies the default position, rank and orgId.
                if (!data.isEmpty() && data.get(0).getAttrs() != null) {//如果是第一个岗位
                    //岗位    数据库相对应的字段为user_position  字
                    userPosition = userOrgAttrBean.getData().get(0).getAttrs().getUser_position();
                    rank = userOrgAttrBean.getData().get(0).getAttrs().getRank();
                    orgId = userOrgAttrBean.getData().get(0).getOrg().getOrgId();
                }

                // This shows the name of the entry with the smallest numeric orgId. For ids "12",
                // "5" and "30", temp goes to 12 and then 5, so the second entry's name wins. Every
                // orgId must parse as an int, and an empty list leaves orgField unchanged.
                int temp = Integer.MAX_VALUE;
                for (int i=0;i< userOrgAttrBean.getData().size();i++){
                    UserOrgAttrBean.DataBean dataBean = userOrgAttrBean.getData().get(i);
                    int id = Integer.parseInt(dataBean.getOrg().getOrgId());
                    if (id < temp){
                        viewModel.orgField.set(dataBean.getOrg().getOrgName());
                        temp = id;
                    }
                }
            }
        } else {
            //岗位    数据库相对应的字段为user_position  字
            userPosition = DE.getGlobalVar("user_position");
            // Other categories read position, rank and company name from flat global values.
            rank = DE.getGlobalVar("rank");
            viewModel.orgField.set(StringUtil.deNull(DE.getGlobalVar("companyName")));
        }

        // Both branches end here, so these fields can be set to null when no value was found.
        viewModel.jobField.set(userPosition);
        viewModel.jobFieldLV.set(rank);
        /*
            //初始化PopWindow 复用上次岗位信息选择的数据
         */
        itemSelectWindow = new ItemSelectWindow(this);
        // A new popup is built on every resume, and it is left without items when there is no
        // parsed data.
        if (userOrgAttrBean != null) {
            itemSelectWindow.setData(userOrgAttrBean.getData());
        }
        //item点击监听，回传点击的item bean
        itemSelectWindow.setItemSelectListener(new ItemSelectWindow.ItemSelectListener() {
            @Override
            public void selectItem(UserOrgAttrBean.DataBean select) {
                // The pick is stored even when it is null. A null pick changes nothing else and
                // leaves the popup open.
                itemSelectBean = select;
                if (select != null) {
                    // The chosen entry's orgId is what intentToEditAC later sends to the editor.
                    orgId = select.getOrg().getOrgId();
                    viewModel.orgField.set(select.getOrg().getOrgName());
                    viewModel.jobField.set(select.getAttrs().getUser_position());
                    viewModel.jobFieldLV.set(select.getAttrs().getRank());

                    itemSelectWindow.dismiss();
                }
            }
        });

    }


    /**
     *
     * 跳转详情编辑页面，把要编辑的内容，当前的类型，以及当前机构ID传递过去
     **/

    private void intentToEditAC(String type,String data){
        Intent intent = new Intent(this,PersonFieldEditActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("data",data);
        // orgId is only set in the "1-l" branch or by a popup pick, so it can be null here.
        intent.putExtra("orgId",orgId);
        startActivity(intent);
    }

    public TakePhoto getTakePhoto() {
        // The instance is built once through TakePhotoInvocationHandler, and later calls reuse it.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        //设置压缩参数
        CompressConfig config = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        //开启图片压缩
        takePhoto.onEnableCompress(config, true);
        // Compression is re-enabled on every call, so each lifecycle hook that goes through
        // getTakePhoto reapplies the 50 * 1024 = 51200 size limit and the 800-pixel limit.
        return takePhoto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own state before the framework's, matching the restore in onCreate.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets TakePhoto deliver it to takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        // This uploads the compressed file rather than the original image.
        viewModel.uploadImg(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // This answers the permission check for the TakePhoto method being invoked, using
        // PermissionManager against this activity.
        return PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
    }
}
