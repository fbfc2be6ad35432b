/*
 * Declares the binding for the activity_common_setting layout. It holds final references to the
 * toolbar, the app bar, seven setting rows and the message switch, plus a bindable view model
 * slot. Every inflate and bind factory routes to the data binding library's inflateInternal or
 * bind with R.layout.activity_common_setting, and the library builds the concrete subclass.
 * Callers then pass in a CommonSettingViewModel through setViewModel, which the subclass
 * implements.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cc.zxy.viewmodel.CommonSettingViewModel;
import com.velvavo.eamp.ccppp.R;

public abstract class ActivityCommonSettingBinding extends ViewDataBinding {

    public final Toolbar aboutToolbar;

    public final AppBarLayout appbarlayoutMain;

    public final LinearLayout layoutCheckVersion;

    public final LinearLayout layoutClearCache;

    public final LinearLayout layoutFontSetting;

    public final LinearLayout layoutModityPwd;

    public final LinearLayout layoutMsgSetting;

    public final LinearLayout layoutReadSetting;

    public final LinearLayout layoutYszc;

    public final SwitchCompat switchMessage;

    @Bindable
    protected CommonSettingViewModel mViewModel;

    /**
     * Called by the subclass after it has mapped the layout's views, and stores each view argument
     * as given; _localFieldCount tells the base class how many observable slots the subclass
     * watches.
     */
    protected ActivityCommonSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Toolbar aboutToolbar, AppBarLayout appbarlayoutMain, LinearLayout layoutCheckVersion,
        LinearLayout layoutClearCache, LinearLayout layoutFontSetting, LinearLayout layoutModityPwd,
        LinearLayout layoutMsgSetting, LinearLayout layoutReadSetting, LinearLayout layoutYszc,
        SwitchCompat switchMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aboutToolbar = aboutToolbar;
        this.appbarlayoutMain = appbarlayoutMain;
        this.layoutCheckVersion = layoutCheckVersion;
        this.layoutClearCache = layoutClearCache;
        this.layoutFontSetting = layoutFontSetting;
        this.layoutModityPwd = layoutModityPwd;
        this.layoutMsgSetting = layoutMsgSetting;
        this.layoutReadSetting = layoutReadSetting;
        this.layoutYszc = layoutYszc;
        this.switchMessage = switchMessage;
    }

    /**
     * Abstract so the concrete binding can mark the view model dirty and schedule a rebind
     * whenever it is replaced.
     */
    public abstract void setViewModel(CommonSettingViewModel viewModel);

    public CommonSettingViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default binding component; prefer this form over the deprecated overload that takes
     * a component explicitly.
     */
    public static ActivityCommonSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @Deprecated
    public static ActivityCommonSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
        Object bindingComponent) {
        return (ActivityCommonSettingBinding)inflateInternal(inflater, R.layout.activity_common_setting, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and attachToRoot fixed to false, so the caller must add the root
     * view to a parent itself.
     */
    public static ActivityCommonSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @Deprecated
    public static ActivityCommonSettingBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (ActivityCommonSettingBinding)inflateInternal(inflater, R.layout.activity_common_setting, null, false, bindingComponent);
    }

    /**
     * Wraps a view already inflated from activity_common_setting instead of inflating a new tree.
     */
    public static ActivityCommonSettingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @Deprecated
    public static ActivityCommonSettingBinding bind(View view, Object bindingComponent) {
        return (ActivityCommonSettingBinding)bind(bindingComponent, view, R.layout.activity_common_setting);
    }
}
