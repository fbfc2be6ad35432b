/*
 * Declares the views and the view model of the text-font-change layout: an included title layout
 * binding, a FontChangeView, a detail TextView, and a bindable TextFontChangeViewModel. The static
 * inflate and bind factories all resolve to the activity_text_font_change layout. The versions
 * without a component pass the default component from DataBindingUtil. The returned object is cast
 * to this type, and a subclass supplies setViewModel and the actual binding work.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cc.zxy.viewmodel.TextFontChangeViewModel;

public abstract class ActivityTextFontChangeBinding extends android.databinding.ViewDataBinding {
    @Nullable
    public final com.velvavo.eamp.ccppp.databinding.TitleLayoutBinding include;
    @NonNull
    public final com.cc.zxy.ui.views.textfont.FontChangeView viewFontChang;
    @NonNull
    public final android.widget.TextView tvDetail;
    @Bindable
    protected TextFontChangeViewModel mViewModel;

    protected ActivityTextFontChangeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.velvavo.eamp.ccppp.databinding.TitleLayoutBinding include
        , android.widget.TextView tvDetail
        , com.cc.zxy.ui.views.textfont.FontChangeView viewFontChang
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.include = include;
        // Registers the included title binding with this binding as its container.
        setContainedBinding(this.include);
        this.tvDetail = tvDetail;
        this.viewFontChang = viewFontChang;
    }
    /**
     * The subclass stores the model, marks its bit and schedules a rebind. getViewModel returns
     * null until this has been called.
     */
    public abstract void setViewModel(@Nullable TextFontChangeViewModel viewModel);
    @Nullable
    public TextFontChangeViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityTextFontChangeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated overload with the default component. The root and
        // attachToRoot arguments behave as they do for LayoutInflater.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityTextFontChangeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if the activity_text_font_change layout is mapped to this binding
        // type.
        return (ActivityTextFontChangeBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.velvavo.eamp.ccppp.R.layout.activity_text_font_change, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityTextFontChangeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityTextFontChangeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the view is inflated without being
        // attached.
        return (ActivityTextFontChangeBinding)android.databinding.ViewDataBinding.inflateInternal(inflater, com.velvavo.eamp.ccppp.R.layout.activity_text_font_change, null, false, component);
    }
    @NonNull
    public static ActivityTextFontChangeBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityTextFontChangeBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds a view that has already been inflated from activity_text_font_change instead of
        // inflating a new one.
        return (ActivityTextFontChangeBinding)bind(component, view, com.velvavo.eamp.ccppp.R.layout.activity_text_font_change);
    }
}
