/*
 * Declares the typed view holder for the login screen layout. Each public final field holds one
 * view from that layout, and the protected mViewModel holds the login model that a concrete
 * subclass assigns through setViewModel. Callers get an instance either by inflating the layout
 * through an inflate overload or by wrapping an already inflated view with bind. Each
 * non-deprecated overload supplies DataBindingUtil's default component and forwards to a
 * deprecated overload that does the work. The view fields are set once in the constructor and
 * cannot change afterwards.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.zxy.ui.views.CNTextView;
import com.cc.zxy.viewmodel.LoginViewModel;

public abstract class ActivityLoginNewBinding extends android.databinding.ViewDataBinding {

    /**
     * Stays null until setViewModel in a concrete subclass stores a model; getViewModel returns
     * whatever is here, null included.
     */
    @Bindable
    protected LoginViewModel mViewModel;
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etPwd;
    @NonNull
    public final ImageView iconAccount;
    @NonNull
    public final ImageView iconPwd;
    @NonNull
    public final ImageView ivClear;
    @NonNull
    public final ImageView ivEye;
    @NonNull
    public final ImageView ivTopBg;
    @NonNull
    public final LinearLayout layoutBg;
    @NonNull
    public final RelativeLayout loginAccountRelayout;
    @NonNull
    public final CNTextView tvChangeType;
    @NonNull
    public final CNTextView tvForgetPwd;
    @NonNull
    public final TextView yzmBtn;
    /**
     * _localFieldCount sizes the base class's table of observed fields. The view arguments arrive
     * already looked up and cast by the subclass, in the same order as the field declarations.
     */
    protected ActivityLoginNewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnLogin
        , EditText etPhone
        , EditText etPwd
        , ImageView iconAccount
        , ImageView iconPwd
        , ImageView ivClear
        , ImageView ivEye
        , ImageView ivTopBg
        , LinearLayout layoutBg
        , RelativeLayout loginAccountRelayout
        , CNTextView tvChangeType
        , CNTextView tvForgetPwd
        , TextView yzmBtn
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.etPhone = etPhone;
        this.etPwd = etPwd;
        this.iconAccount = iconAccount;
        this.iconPwd = iconPwd;
        this.ivClear = ivClear;
        this.ivEye = ivEye;
        this.ivTopBg = ivTopBg;
        this.layoutBg = layoutBg;
        this.loginAccountRelayout = loginAccountRelayout;
        this.tvChangeType = tvChangeType;
        this.tvForgetPwd = tvForgetPwd;
        this.yzmBtn = yzmBtn;
    }
    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityLoginNewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLoginNewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates R.layout.activity_login_new into root, attaching it only when
        // attachToRoot is true, and returns the binding created for that layout. The cast holds as
        // long as the layout maps to this class.
        return (ActivityLoginNewBinding)ViewDataBinding.<ActivityLoginNewBinding>inflateInternal(inflater, com.velvavo.eamp.ccppp.R.layout.activity_login_new, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityLoginNewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLoginNewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent and attachToRoot false give a detached tree whose layout params are not
        // taken from any parent. The caller must add it to a parent.
        return (ActivityLoginNewBinding)ViewDataBinding.<ActivityLoginNewBinding>inflateInternal(inflater, com.velvavo.eamp.ccppp.R.layout.activity_login_new, null, false, bindingComponent);
    }
    @NonNull
    public static ActivityLoginNewBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLoginNewBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The layout id tells the base class which binding class the existing view tree is mapped
        // to.
        return (ActivityLoginNewBinding)bind(bindingComponent, view, com.velvavo.eamp.ccppp.R.layout.activity_login_new);
    }
}
