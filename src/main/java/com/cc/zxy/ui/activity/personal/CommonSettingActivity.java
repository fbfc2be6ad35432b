/*
 * Shows the common settings screen. onCreate inflates the data-bound layout, attaches a
 * CommonSettingViewModel to the binding, builds the toolbar and only then calls the view model's
 * init. The message settings row opens MessageSettingActivity.
 */
package com.cc.zxy.ui.activity.personal;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cc.zxy.ui.activity.setting.MessageSettingActivity;
import com.cc.zxy.viewmodel.CommonSettingViewModel;
import com.velvavo.eamp.ccppp.R;
import com.velvavo.eamp.ccppp.databinding.ActivityCommonSettingBinding;

import core.eamp.cc.base.ui.basic.BaseActivity;

public class CommonSettingActivity extends BaseActivity {

    private ActivityCommonSettingBinding binding;
    private CommonSettingViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_common_setting);
        // The provider scopes the view model to this activity, so the same instance is returned
        // across configuration changes instead of a new one.
        viewModel = ViewModelProviders.of(this).get(CommonSettingViewModel.class);
        binding.setViewModel(viewModel);
        initViews();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Called last in onCreate, after the binding already holds the view model and the views
        // are set up.
        viewModel.init(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Back navigation only finishes this activity, with no result set.
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonSettingActivity.this.finish();
            }
        });
        toolbar.setTitle("设置");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, core.eamp.cc.db.R.color.black));
        binding.layoutMsgSetting.setOnClickListener(v -> startActivity(new Intent(this, MessageSettingActivity.class)));
    }
}
