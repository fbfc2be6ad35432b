/*
 * Declares the views of the fg_data layout, a TabLayout and a ViewPager, and offers static
 * factories that inflate or bind that layout. The overloads without a component pass
 * DataBindingUtil's default component, and each cast relies on fg_data being mapped to this
 * binding type. No view model or bindable property is declared here.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class FgDataBinding extends android.databinding.ViewDataBinding {
    @NonNull
    public final android.support.design.widget.TabLayout tabData;
    @NonNull
    public final android.support.v4.view.ViewPager viewPager;

    /**
     * _localFieldCount is passed straight to the parent class and sets how many observable slots
     * the binding can register.
     */
    protected FgDataBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.support.design.widget.TabLayout tabData
        , android.support.v4.view.ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabData = tabData;
        this.viewPager = viewPager;
    }

    @NonNull
    public static FgDataBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FgDataBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fg_data through the parent class's internal helper. root and attachToRoot
        // behave as they do for LayoutInflater.
        return (FgDataBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.velvavo.eamp.ccppp.R.layout.fg_data, root, attachToRoot, component);
    }
    @NonNull
    public static FgDataBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FgDataBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Uses a null parent with attachToRoot false, so the returned root view is not attached to
        // anything.
        return (FgDataBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.velvavo.eamp.ccppp.R.layout.fg_data, null, false, component);
    }
    @NonNull
    public static FgDataBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FgDataBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Wraps a view that has already been inflated from fg_data instead of creating a new one.
        return (FgDataBinding)bind(component, view, com.velvavo.eamp.ccppp.R.layout.fg_data);
    }
}
