/*
 * Holds the views of layout_item_select_window: the layoutItems container and the tvCancel text
 * view, both as public final fields. The class declares no bound variable, so it only stores the
 * views and offers static factories. Those factories inflate or bind
 * R.layout.layout_item_select_window, either with an explicit DataBindingComponent or with
 * DataBindingUtil's default one.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

public abstract class LayoutItemSelectWindowBinding extends android.databinding.ViewDataBinding {

    public final LinearLayout layoutItems;
    public final TextView tvCancel;

    /**
     * _localFieldCount goes unchanged to ViewDataBinding, and the concrete class passes 0 for it.
     */
    protected LayoutItemSelectWindowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout layoutItems, TextView tvCancel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutItems = layoutItems;
        this.tvCancel = tvCancel;
    }

    public static LayoutItemSelectWindowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutItemSelectWindowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // root supplies layout parameters and, when attachToRoot is true, also receives the
        // inflated tree.
        return (LayoutItemSelectWindowBinding)ViewDataBinding.<LayoutItemSelectWindowBinding>inflateInternal(inflater, R.layout.layout_item_select_window, root, attachToRoot, component);
    }
    public static LayoutItemSelectWindowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutItemSelectWindowBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent the root's layout_ attributes are not applied until the view is added
        // somewhere.
        return (LayoutItemSelectWindowBinding)ViewDataBinding.<LayoutItemSelectWindowBinding>inflateInternal(inflater, R.layout.layout_item_select_window, null, false, component);
    }
    public static LayoutItemSelectWindowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static LayoutItemSelectWindowBinding bind(View view, Object component) {
        // The layout id lets the library choose the concrete binding for this layout.
        return (LayoutItemSelectWindowBinding)bind(component, view, R.layout.layout_item_select_window);
    }
}
