/*
 * Holds the views of the fg_personal layout as public final fields, along with the MeFgViewModel
 * that the layout binds against. A concrete subclass finds the views in the inflated tree, passes
 * them to the protected constructor and implements setViewModel. Callers get an instance through
 * the static inflate or bind factories, which pass R.layout.fg_personal to ViewDataBinding so that
 * the matching concrete binding is built for that layout. Once construction finishes the view
 * fields never change, while the view model stays replaceable and is read back through
 * getViewModel.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.zxy.ui.views.CNBoldTextView;
import com.cc.zxy.ui.views.CNTextView;
import com.cc.zxy.ui.views.MyHorizontalScrollView;
import com.cc.zxy.viewmodel.MeFgViewModel;
import com.velvavo.eamp.ccppp.R;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class FgPersonalBinding extends android.databinding.ViewDataBinding {

    @Bindable
    protected MeFgViewModel mViewModel;
    public final FrameLayout fl;
    public final MyHorizontalScrollView hscroll;
    public final RoundedImageView ivHeadImg;
    public final ImageView ivQrcode;
    public final LinearLayout layoutAbout;
    public final LinearLayout layoutActive;
    public final LinearLayout layoutCollection;
    public final LinearLayout layoutData;
    public final LinearLayout layoutFiles;
    public final LinearLayout layoutHelp;
    public final LinearLayout layoutHistory;
    public final LinearLayout layoutNdbg;
    public final LinearLayout layoutScan;
    public final LinearLayout layoutSetting;
    public final LinearLayout layoutShare;
    public final TextView loginExit;
    public final ImageView personBackground;
    public final LinearLayout pointGroup;
    public final CNTextView textVersion;
    public final TextView tvBadge;
    public final TextView tvIdentify;
    public final CNBoldTextView tvName;
    public final LinearLayout weiyuanLy;
    /**
     * textVersion uses the CNTextView imported from com.cc.zxy.ui.views, but this field and
     * yundouTitle use the class of the same name from creator.eamp.cc.im.ui.view. That is why they
     * need the fully qualified name, which keeps them apart from the import.
     */
    public final creator.eamp.cc.im.ui.view.CNTextView yundouNumber;
    public final creator.eamp.cc.im.ui.view.CNTextView yundouTitle;

    /**
     * The caller has already located every view before this runs. _localFieldCount goes unchanged
     * to ViewDataBinding, which sizes its tracking of observed local fields from it.
     */
    protected FgPersonalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout fl, MyHorizontalScrollView hscroll, RoundedImageView ivHeadImg, ImageView ivQrcode
        , LinearLayout layoutAbout, LinearLayout layoutActive, LinearLayout layoutCollection, LinearLayout layoutData
        , LinearLayout layoutFiles, LinearLayout layoutHelp, LinearLayout layoutHistory, LinearLayout layoutNdbg
        , LinearLayout layoutScan, LinearLayout layoutSetting, LinearLayout layoutShare, TextView loginExit
        , ImageView personBackground, LinearLayout pointGroup, CNTextView textVersion, TextView tvBadge
        , TextView tvIdentify, CNBoldTextView tvName, LinearLayout weiyuanLy, creator.eamp.cc.im.ui.view.CNTextView yundouNumber
        , creator.eamp.cc.im.ui.view.CNTextView yundouTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fl = fl;
        this.hscroll = hscroll;
        this.ivHeadImg = ivHeadImg;
        this.ivQrcode = ivQrcode;
        this.layoutAbout = layoutAbout;
        this.layoutActive = layoutActive;
        this.layoutCollection = layoutCollection;
        this.layoutData = layoutData;
        this.layoutFiles = layoutFiles;
        this.layoutHelp = layoutHelp;
        this.layoutHistory = layoutHistory;
        this.layoutNdbg = layoutNdbg;
        this.layoutScan = layoutScan;
        this.layoutSetting = layoutSetting;
        this.layoutShare = layoutShare;
        this.loginExit = loginExit;
        this.personBackground = personBackground;
        this.pointGroup = pointGroup;
        this.textVersion = textVersion;
        this.tvBadge = tvBadge;
        this.tvIdentify = tvIdentify;
        this.tvName = tvName;
        this.weiyuanLy = weiyuanLy;
        this.yundouNumber = yundouNumber;
        this.yundouTitle = yundouTitle;
    }

    /**
     * The concrete binding for this layout supplies the body, so what storing a view model
     * triggers is decided there.
     */
    public abstract void setViewModel(MeFgViewModel viewModel);

    public MeFgViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default component registered with DataBindingUtil. When attachToRoot is true the
     * inflated tree is added to root; when it is false, root only supplies layout parameters.
     */
    public static FgPersonalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FgPersonalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Inflates R.layout.fg_personal and asks the data binding library for the binding
        // registered for that layout id, built with the given component.
        return (FgPersonalBinding)ViewDataBinding.<FgPersonalBinding>inflateInternal(inflater, R.layout.fg_personal, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the layout root's layout_ attributes are ignored until the view
     * is added to a container.
     */
    public static FgPersonalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FgPersonalBinding inflate(LayoutInflater inflater, Object component) {
        return (FgPersonalBinding)ViewDataBinding.<FgPersonalBinding>inflateInternal(inflater, R.layout.fg_personal, null, false, component);
    }
    /**
     * For a view tree already inflated from fg_personal by other means, such as an activity's
     * content view, rather than inflating a new one.
     */
    public static FgPersonalBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FgPersonalBinding bind(View view, Object component) {
        // Passes this layout's id along with the view, so the library can pick the concrete
        // binding that matches fg_personal.
        return (FgPersonalBinding)bind(component, view, R.layout.fg_personal);
    }
}
