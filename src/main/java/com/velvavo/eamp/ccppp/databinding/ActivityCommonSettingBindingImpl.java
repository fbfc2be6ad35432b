/*
 * Binds the common setting screen's views to a CommonSettingViewModel and tracks what needs
 * refreshing in a bitmask of dirty flags. Bit 0x1 tracks msgTipSwitch, 0x2 tracks
 * checkedChangeListener, 0x4 the view model itself and 0x8 a full invalidation. setViewModel and
 * onFieldChange only set bits and request a rebind. executeBindings later snapshots and clears the
 * mask, then pushes the switch state, the switch listener and six click listeners onto the views.
 * The nested listener classes forward row clicks to matching view model methods.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.cc.zxy.viewmodel.CommonSettingViewModel;
import com.velvavo.eamp.ccppp.R;

public class ActivityCommonSettingBindingImpl extends ActivityCommonSettingBinding  {

    /**
     * The layout has no included layouts, so sIncludes stays null.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 8, 9 and 10 of the bindings array are located by these view ids; mapBindings fills
        // slots 0 to 7 from the layout's own view tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbarlayout_main, 8);
        sViewsWithIds.put(R.id.about_toolbar, 9);
        sViewsWithIds.put(R.id.layout_msg_setting, 10);
    }
    // views
    private final LinearLayout mboundView0;
    // variables
    private OnClickListenerImpl mViewModelClickFontSettingAndroidViewViewOnClickListener;
    /**
     * Each cached listener is created the first time executeBindings needs it and then reused,
     * with only its view model swapped through setValue.
     */
    private OnClickListenerImpl1 mViewModelYszcAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewModelClickReadSettingAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mViewModelClickCheckVersionAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mViewModelClickClearCacheAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mViewModelClickModifyPwdAndroidViewViewOnClickListener;

    public ActivityCommonSettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and fills an 11-slot array, one slot per mapped view (0
        // to 10), which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityCommonSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves slot 0 for msgTipSwitch and slot 1 for
        // checkedChangeListener. The array indices must match the layout and sViewsWithIds: for
        // example, bindings[1] is the switch and bindings[10] is the message setting row.
        super(bindingComponent, root, 2
            , (android.support.v7.widget.Toolbar) bindings[9]
            , (android.support.design.widget.AppBarLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.support.v7.widget.SwitchCompat) bindings[1]
            );
        // Clears the binding tags from the mapped views now that they are held in fields.
        this.layoutCheckVersion.setTag(null);
        this.layoutClearCache.setTag(null);
        this.layoutFontSetting.setTag(null);
        this.layoutModityPwd.setTag(null);
        this.layoutReadSetting.setTag(null);
        this.layoutYszc.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.switchMessage.setTag(null);
        // Links the root view back to this binding so the library can find the binding from the
        // view.
        setRootTag(root);
        // Starts with the full-invalidation bit set, so the first executeBindings pushes every
        // value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((com.cc.zxy.viewmodel.CommonSettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.cc.zxy.viewmodel.CommonSettingViewModel ViewModel) {
        // Bit 0x4 is part of 0xd, 0xe and 0xc, so the next pass rereads both observables and
        // rebuilds all six click listeners for the new view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding first, then requestRebind schedules executeBindings
        // instead of running it inline.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMsgTipSwitch((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelCheckedChangeListener((android.databinding.ObservableField<android.widget.CompoundButton.OnCheckedChangeListener>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-value change id, sets bit 0x1 and returns true to request a
     * rebind; other ids return false.
     */
    private boolean onChangeViewModelMsgTipSwitch(android.databinding.ObservableBoolean ViewModelMsgTipSwitch, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as the switch handler, but sets bit 0x2 so only the listener branch reruns.
     */
    private boolean onChangeViewModelCheckedChangeListener(android.databinding.ObservableField<android.widget.CompoundButton.OnCheckedChangeListener> ViewModelCheckedChangeListener, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and zeroes the mask under the lock, so changes that arrive during this pass
        // set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals default to null and false, so a null view model leaves the switch unchecked
        // and every listener null.
        android.databinding.ObservableBoolean viewModelMsgTipSwitch = null;
        boolean viewModelMsgTipSwitchGet_androidDatabindingAdaptersCompoundButtonBindingAdapterSetCheckedViewModelMsgTipSwitch = false;
        com.cc.zxy.viewmodel.CommonSettingViewModel viewModel = mViewModel;
        android.databinding.ObservableField<android.widget.CompoundButton.OnCheckedChangeListener> viewModelCheckedChangeListener = null;
        com.velvavo.eamp.ccppp.databinding.ActivityCommonSettingBindingImpl.OnClickListenerImpl4 viewModelClickClearCacheAndroidViewViewOnClickListener = null;
        com.velvavo.eamp.ccppp.databinding.ActivityCommonSettingBindingImpl.OnClickListenerImpl5 viewModelClickModifyPwdAndroidViewViewOnClickListener = null;
        com.velvavo.eamp.ccppp.databinding.ActivityCommonSettingBindingImpl.OnClickListenerImpl viewModelClickFontSettingAndroidViewViewOnClickListener = null;
        com.velvavo.eamp.ccppp.databinding.ActivityCommonSettingBindingImpl.OnClickListenerImpl3 viewModelClickCheckVersionAndroidViewViewOnClickListener = null;
        com.velvavo.eamp.ccppp.databinding.ActivityCommonSettingBindingImpl.OnClickListenerImpl1 viewModelYszcAndroidViewViewOnClickListener = null;
        com.velvavo.eamp.ccppp.databinding.ActivityCommonSettingBindingImpl.OnClickListenerImpl2 viewModelClickReadSettingAndroidViewViewOnClickListener = null;
        android.widget.CompoundButton.OnCheckedChangeListener viewModelCheckedChangeListenerGet = null;

        // 0xf covers all four bits, and the inner tests choose which values to reread. For
        // example, if only msgTipSwitch changed, the mask is 0x1, so only the 0xd branch runs and
        // only the checked state is reapplied.
        if ((dirtyFlags & 0xfL) != 0) {


            // Bit 0x1, 0x4 or 0x8 means the switch state must be reread.
            if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.msgTipSwitch
                        viewModelMsgTipSwitch = viewModel.msgTipSwitch;
                    }
                    // Moves the watch in slot 0 to the current msgTipSwitch, or drops it when the
                    // view model is null, so later toggles of the observable trigger
                    // onFieldChange.
                    updateRegistration(0, viewModelMsgTipSwitch);


                    if (viewModelMsgTipSwitch != null) {
                        // read viewModel.msgTipSwitch.get()
                        viewModelMsgTipSwitchGet_androidDatabindingAdaptersCompoundButtonBindingAdapterSetCheckedViewModelMsgTipSwitch = viewModelMsgTipSwitch.get();
                    }
            }
            // Bit 0x2, 0x4 or 0x8 means the checked-change listener must be reread and watched in
            // slot 1.
            if ((dirtyFlags & 0xeL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.checkedChangeListener
                        viewModelCheckedChangeListener = viewModel.checkedChangeListener;
                    }
                    updateRegistration(1, viewModelCheckedChangeListener);


                    if (viewModelCheckedChangeListener != null) {
                        // read viewModel.checkedChangeListener.get()
                        viewModelCheckedChangeListenerGet = viewModelCheckedChangeListener.get();
                    }
            }
            // Click listeners depend only on the view model, so they are rebuilt only on bit 0x4
            // or 0x8. With a null view model each local stays null, which removes the rows' click
            // listeners below.
            if ((dirtyFlags & 0xcL) != 0) {



                    if (viewModel != null) {
                        // read viewModel::clickClearCache
                        viewModelClickClearCacheAndroidViewViewOnClickListener = ((mViewModelClickClearCacheAndroidViewViewOnClickListener == null) ? (mViewModelClickClearCacheAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mViewModelClickClearCacheAndroidViewViewOnClickListener).setValue(viewModel);
                        // read viewModel::clickModifyPwd
                        viewModelClickModifyPwdAndroidViewViewOnClickListener = ((mViewModelClickModifyPwdAndroidViewViewOnClickListener == null) ? (mViewModelClickModifyPwdAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mViewModelClickModifyPwdAndroidViewViewOnClickListener).setValue(viewModel);
                        // read viewModel::clickFontSetting
                        viewModelClickFontSettingAndroidViewViewOnClickListener = ((mViewModelClickFontSettingAndroidViewViewOnClickListener == null) ? (mViewModelClickFontSettingAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelClickFontSettingAndroidViewViewOnClickListener).setValue(viewModel);
                        // read viewModel::clickCheckVersion
                        viewModelClickCheckVersionAndroidViewViewOnClickListener = ((mViewModelClickCheckVersionAndroidViewViewOnClickListener == null) ? (mViewModelClickCheckVersionAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mViewModelClickCheckVersionAndroidViewViewOnClickListener).setValue(viewModel);
                        // read viewModel::yszc
                        viewModelYszcAndroidViewViewOnClickListener = ((mViewModelYszcAndroidViewViewOnClickListener == null) ? (mViewModelYszcAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelYszcAndroidViewViewOnClickListener).setValue(viewModel);
                        // read viewModel::clickReadSetting
                        viewModelClickReadSettingAndroidViewViewOnClickListener = ((mViewModelClickReadSettingAndroidViewViewOnClickListener == null) ? (mViewModelClickReadSettingAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewModelClickReadSettingAndroidViewViewOnClickListener).setValue(viewModel);
                    }
            }
        }
        // Uses the same 0xc test as the preparation step, so listeners are applied only on passes
        // that rebuilt them.
        if ((dirtyFlags & 0xcL) != 0) {

            this.layoutCheckVersion.setOnClickListener(viewModelClickCheckVersionAndroidViewViewOnClickListener);
            this.layoutClearCache.setOnClickListener(viewModelClickClearCacheAndroidViewViewOnClickListener);
            this.layoutFontSetting.setOnClickListener(viewModelClickFontSettingAndroidViewViewOnClickListener);
            this.layoutModityPwd.setOnClickListener(viewModelClickModifyPwdAndroidViewViewOnClickListener);
            this.layoutReadSetting.setOnClickListener(viewModelClickReadSettingAndroidViewViewOnClickListener);
            this.layoutYszc.setOnClickListener(viewModelYszcAndroidViewViewOnClickListener);
        }
        // The adapter's setChecked only calls through when the state differs, so an unchanged
        // value does not fire the switch's change listener again.
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchMessage, viewModelMsgTipSwitchGet_androidDatabindingAdaptersCompoundButtonBindingAdapterSetCheckedViewModelMsgTipSwitch);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // No inverse listener is passed, so the binding itself does not write the toggled
            // state back into msgTipSwitch; only the view model's own listener sees the change.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchMessage, viewModelCheckedChangeListenerGet, (android.databinding.InverseBindingListener)null);
        }
    }
    /**
     * Forwards a row click to clickFontSetting on the stored view model. It is only attached after
     * setValue has stored a non-null view model, because onClick dereferences it.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private CommonSettingViewModel value;
        /**
         * Returns this for chaining, or null for a null view model, so no listener gets installed.
         */
        public OnClickListenerImpl setValue(CommonSettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickFontSetting(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to yszc.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private CommonSettingViewModel value;
        public OnClickListenerImpl1 setValue(CommonSettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.yszc(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to clickReadSetting.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private CommonSettingViewModel value;
        public OnClickListenerImpl2 setValue(CommonSettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickReadSetting(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to clickCheckVersion.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private CommonSettingViewModel value;
        public OnClickListenerImpl3 setValue(CommonSettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickCheckVersion(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to clickClearCache.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private CommonSettingViewModel value;
        public OnClickListenerImpl4 setValue(CommonSettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickClearCache(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to clickModifyPwd.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private CommonSettingViewModel value;
        public OnClickListenerImpl5 setValue(CommonSettingViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickModifyPwd(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
