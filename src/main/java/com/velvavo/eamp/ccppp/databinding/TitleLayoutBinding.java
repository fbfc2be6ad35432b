/*
 * Holds the views of title_layout as public final fields: a back icon, left and right text
 * buttons, a title and a right-side icon. It also holds a TitleBarBean as the layout's data
 * variable. Concrete subclasses pass the located views to the protected constructor and implement
 * setData, and getData returns whatever was last stored. The static inflate and bind overloads
 * resolve R.layout.title_layout through the data binding library; the overloads without a
 * component argument use DataBindingUtil's default component.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.zxy.bean.TitleBarBean;
import com.velvavo.eamp.ccppp.R;

public abstract class TitleLayoutBinding extends android.databinding.ViewDataBinding {

    @Bindable
    protected TitleBarBean mData;
    public final ImageView ivBack;
    public final ImageView ivRightItem;
    public final TextView tvLeftBtn;
    public final TextView tvRightBtn;
    public final TextView tvTitle;

    /**
     * Unlike the layout, the parameters come in a fixed order, so the concrete class must cast
     * each slot to match it.
     */
    protected TitleLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack, ImageView ivRightItem, TextView tvLeftBtn, TextView tvRightBtn
        , TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivRightItem = ivRightItem;
        this.tvLeftBtn = tvLeftBtn;
        this.tvRightBtn = tvRightBtn;
        this.tvTitle = tvTitle;
    }

    /**
     * TitleLayoutBindingImpl's version only stores the bean.
     */
    public abstract void setData(TitleBarBean data);

    public TitleBarBean getData() {
        return mData;
    }

    public static TitleLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TitleLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // root supplies layout parameters and, when attachToRoot is true, also receives the
        // inflated tree.
        return (TitleLayoutBinding)ViewDataBinding.<TitleLayoutBinding>inflateInternal(inflater, R.layout.title_layout, root, attachToRoot, component);
    }
    public static TitleLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TitleLayoutBinding inflate(LayoutInflater inflater, Object component) {
        // With a null parent the root's layout_ attributes are not applied until the view is added
        // to a container.
        return (TitleLayoutBinding)ViewDataBinding.<TitleLayoutBinding>inflateInternal(inflater, R.layout.title_layout, null, false, component);
    }
    public static TitleLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static TitleLayoutBinding bind(View view, Object component) {
        // The layout id lets the library pick the concrete binding for title_layout.
        return (TitleLayoutBinding)bind(component, view, R.layout.title_layout);
    }
}
