/*
 * Declares the typed view holder for the personal info screen layout. Nine public final fields
 * hold views from activity_personal_info, and the protected mViewModel holds a
 * PersonalInfoViewModel that a concrete subclass assigns through setViewModel. Instances come
 * either from inflating the layout or from binding an existing view tree. The non-deprecated
 * overloads add DataBindingUtil's default component and forward to deprecated overloads, which
 * call the base class with this layout's id.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.zxy.viewmodel.PersonalInfoViewModel;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ActivityPersonalInfoBinding extends android.databinding.ViewDataBinding {

    /**
     * Stays null until setViewModel in a concrete subclass stores a model; getViewModel returns it
     * as is, null included.
     */
    @Bindable
    protected PersonalInfoViewModel mViewModel;
    @NonNull
    public final android.support.v7.widget.Toolbar aboutToolbar;
    @NonNull
    public final AppBarLayout appbarlayoutMain;
    @NonNull
    public final TextView etField;
    @NonNull
    public final TextView etFieldLv;
    @NonNull
    public final RoundedImageView ivHeadImg;
    @NonNull
    public final LinearLayout layoutField;
    @NonNull
    public final LinearLayout layoutFieldLv;
    @NonNull
    public final LinearLayout layoutOrg;
    @NonNull
    public final LinearLayout llQrCode;
    /**
     * Takes the views already located and cast by the subclass, in field declaration order, and
     * stores each one once. The final fields keep these view references for the binding's
     * lifetime.
     */
    protected ActivityPersonalInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.support.v7.widget.Toolbar aboutToolbar
        , AppBarLayout appbarlayoutMain
        , TextView etField
        , TextView etFieldLv
        , RoundedImageView ivHeadImg
        , LinearLayout layoutField
        , LinearLayout layoutFieldLv
        , LinearLayout layoutOrg
        , LinearLayout llQrCode
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aboutToolbar = aboutToolbar;
        this.appbarlayoutMain = appbarlayoutMain;
        this.etField = etField;
        this.etFieldLv = etFieldLv;
        this.ivHeadImg = ivHeadImg;
        this.layoutField = layoutField;
        this.layoutFieldLv = layoutFieldLv;
        this.layoutOrg = layoutOrg;
        this.llQrCode = llQrCode;
    }
    public abstract void setViewModel(@Nullable PersonalInfoViewModel viewModel);

    @Nullable
    public PersonalInfoViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates activity_personal_info into root, attaching it only if attachToRoot is true.
        // The cast relies on the layout mapping to this binding class.
        return (ActivityPersonalInfoBinding)ViewDataBinding.<ActivityPersonalInfoBinding>inflateInternal(inflater, com.velvavo.eamp.ccppp.R.layout.activity_personal_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPersonalInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent and attachToRoot false give a detached tree that the caller must add to a
        // parent.
        return (ActivityPersonalInfoBinding)ViewDataBinding.<ActivityPersonalInfoBinding>inflateInternal(inflater, com.velvavo.eamp.ccppp.R.layout.activity_personal_info, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityPersonalInfoBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPersonalInfoBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Builds the binding for a view tree inflated elsewhere; the layout id tells the base
        // class which binding class to map it to.
        return (ActivityPersonalInfoBinding)bind(bindingComponent, view, com.velvavo.eamp.ccppp.R.layout.activity_personal_info);
    }
}
