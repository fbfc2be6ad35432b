/*
 * Font size screen. The view model's text size LiveData sets the sample text size in sp, and its
 * level LiveData moves the custom font slider. The slider reports changes through the view model's
 * textSizeListener, and the header's cancel and done buttons both use the view model's
 * onClickListener.
 */
package com.cc.zxy.ui.activity.personal;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.cc.zxy.viewmodel.TextFontChangeViewModel;
import com.velvavo.eamp.ccppp.R;
import com.velvavo.eamp.ccppp.databinding.ActivityTextFontChangeBinding;

import core.eamp.cc.base.ui.basic.BaseActivity;

public class TextFontActivity extends BaseActivity {


    ActivityTextFontChangeBinding viewDataBinding;
    private TextFontChangeViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDataBinding = DataBindingUtil.setContentView(this,R.layout.activity_text_font_change);
        viewModel =ViewModelProviders.of(this).get(TextFontChangeViewModel.class);
        viewDataBinding.setViewModel(viewModel);
        // This runs before initViews, which reads the view model's listener fields only once.
        viewModel.init(this);
        initViews();

    }

    private void initViews(){
        viewModel.getTextSize().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                // The value is applied in scale-independent pixels.
                viewDataBinding.tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP,s);
            }
        });

        viewModel.getTextSizeLv().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                viewDataBinding.viewFontChang.setTextLv(integer);
            }
        });

        // .get() reads the field once, so a listener the view model sets later never reaches the
        // slider.
        viewDataBinding.viewFontChang.setListener(viewModel.textSizeListener.get());
        viewDataBinding.include.tvTitle.setText("字体大小设置");
        // The back arrow is hidden, and the left text button takes its place as cancel.
        viewDataBinding.include.ivBack.setVisibility(View.GONE);
        viewDataBinding.include.tvLeftBtn.setText("取消");
        viewDataBinding.include.tvLeftBtn.setOnClickListener(viewModel.onClickListener.get());
        TextView sureView = viewDataBinding.include.tvRightBtn;
        sureView.setText("完成");
        sureView.setBackgroundResource(R.drawable.shape_bg_blue);
        // The same padding is used on the left and right, and on the top and bottom.
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.progress_layout_save_left_padding);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.progress_layout_save_top_padding);
        sureView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        sureView.setTextColor(Color.WHITE);
        sureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // This is the same listener as the cancel button, so the listener has to tell the two
        // apart by the view it receives.
        sureView.setOnClickListener(viewModel.onClickListener.get());
    }
}
