/*
 * Concrete login binding. The constructor finds the layout's views in one pass, then marks
 * everything dirty so the first rebind runs. Bits in mDirtyFlags record what must be refreshed:
 * setViewModel and invalidateAll set bits and request a rebind. executeBindings later takes and
 * clears the bits under the object's lock and, when either bit is set, points six clickable views
 * at listener objects that forward each click to a method of the current LoginViewModel. Each
 * listener object is created once per binding and reused across rebinds; only its target model is
 * replaced.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityLoginNewBindingImpl extends ActivityLoginNewBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; these seven views occupy slots 7 to
        // 13. Slots 0 to 6, the root and the six clickable views, are not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.velvavo.eamp.ccppp.R.id.iv_top_bg, 7);
        sViewsWithIds.put(com.velvavo.eamp.ccppp.R.id.layout_bg, 8);
        sViewsWithIds.put(com.velvavo.eamp.ccppp.R.id.login_account_relayout, 9);
        sViewsWithIds.put(com.velvavo.eamp.ccppp.R.id.icon_account, 10);
        sViewsWithIds.put(com.velvavo.eamp.ccppp.R.id.et_phone, 11);
        sViewsWithIds.put(com.velvavo.eamp.ccppp.R.id.icon_pwd, 12);
        sViewsWithIds.put(com.velvavo.eamp.ccppp.R.id.et_pwd, 13);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    private ActivityLoginNewBindingImpl.OnClickListenerImpl mViewModelClickLoginAndroidViewViewOnClickListener;
    /**
     * Cached listener holders, one per click method. Each is created on the first rebind that has
     * a non-null model and reused afterwards.
     */
    private ActivityLoginNewBindingImpl.OnClickListenerImpl1 mViewModelClickClearBtnAndroidViewViewOnClickListener;
    private ActivityLoginNewBindingImpl.OnClickListenerImpl5 mViewModelClickEyeAndroidViewViewOnClickListener;
    private ActivityLoginNewBindingImpl.OnClickListenerImpl4 mViewModelClickForgetPwdAndroidViewViewOnClickListener;
    private ActivityLoginNewBindingImpl.OnClickListenerImpl2 mViewModelGetYZMAndroidViewViewOnClickListener;
    private ActivityLoginNewBindingImpl.OnClickListenerImpl3 mViewModelClickChangeTypeAndroidViewViewOnClickListener;

    public ActivityLoginNewBindingImpl(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and returns a 14-slot array, one slot per
        // index used by the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityLoginNewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means the binding observes no fields of the model, which is why
        // onFieldChange has nothing to handle. Each cast must match the layout's view type, or
        // construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[13]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.cc.zxy.ui.views.CNTextView) bindings[4]
            , (com.cc.zxy.ui.views.CNTextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        // After lookup, each bound view's tag is reset to null; the root receives the binding's
        // own tag through setRootTag below.
        this.btnLogin.setTag(null);
        this.ivClear.setTag(null);
        this.ivEye.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvChangeType.setTag(null);
        this.tvForgetPwd.setTag(null);
        this.yzmBtn.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x2 and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 alone already passes the 0x3 mask in
                // executeBindings, so earlier bits would add nothing.
                mDirtyFlags = 0x2L;
        }
        // Called outside the lock; it only schedules the rebind, and executeBindings reads the
        // flags later.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, that is, from construction or setViewModel until
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id of viewModel, the same id passed to notifyPropertyChanged; any
        // other id is rejected by returning false. A value of the wrong type throws
        // ClassCastException at the cast.
        if (2 == variableId) {
            setViewModel((com.cc.zxy.viewmodel.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cc.zxy.viewmodel.LoginViewModel ViewModel) {
        // The field is written before the dirty bit is set, so the rebind that the bit triggers
        // reads the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 2, then schedules the rebind that re-attaches the
        // listeners.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under one lock means a setViewModel arriving during this
        // pass sets a fresh bit and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every listener in this pass targets the same model, even if
        // mViewModel is replaced meanwhile.
        com.cc.zxy.viewmodel.LoginViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelClickLoginAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelClickClearBtnAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelClickEyeAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelClickForgetPwdAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelGetYZMAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelClickChangeTypeAndroidViewViewOnClickListener = null;

        // Mask 0x3 covers both the model-changed bit 0x1 and the full-rebind bit 0x2. Example:
        // after setViewModel, dirtyFlags is 0x1; 0x1 & 0x3 = 1, so all six listeners are rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every listener local stays null, so the next block removes the
                // click handlers from all six views.
                if (viewModel != null) {
                    // read viewModel::clickLogin
                    viewModelClickLoginAndroidViewViewOnClickListener = (((mViewModelClickLoginAndroidViewViewOnClickListener == null) ? (mViewModelClickLoginAndroidViewViewOnClickListener = new ActivityLoginNewBindingImpl.OnClickListenerImpl()) : mViewModelClickLoginAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::clickClearBtn
                    viewModelClickClearBtnAndroidViewViewOnClickListener = (((mViewModelClickClearBtnAndroidViewViewOnClickListener == null) ? (mViewModelClickClearBtnAndroidViewViewOnClickListener = new ActivityLoginNewBindingImpl.OnClickListenerImpl1()) : mViewModelClickClearBtnAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::getYZM
                    viewModelGetYZMAndroidViewViewOnClickListener = (((mViewModelGetYZMAndroidViewViewOnClickListener == null) ? (mViewModelGetYZMAndroidViewViewOnClickListener = new ActivityLoginNewBindingImpl.OnClickListenerImpl2()) : mViewModelGetYZMAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::clickChangeType
                    viewModelClickChangeTypeAndroidViewViewOnClickListener = (((mViewModelClickChangeTypeAndroidViewViewOnClickListener == null) ? (mViewModelClickChangeTypeAndroidViewViewOnClickListener = new ActivityLoginNewBindingImpl.OnClickListenerImpl3()) : mViewModelClickChangeTypeAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::clickForgetPwd
                    viewModelClickForgetPwdAndroidViewViewOnClickListener = (((mViewModelClickForgetPwdAndroidViewViewOnClickListener == null) ? (mViewModelClickForgetPwdAndroidViewViewOnClickListener = new ActivityLoginNewBindingImpl.OnClickListenerImpl4()) : mViewModelClickForgetPwdAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::clickEye
                    viewModelClickEyeAndroidViewViewOnClickListener = (((mViewModelClickEyeAndroidViewViewOnClickListener == null) ? (mViewModelClickEyeAndroidViewViewOnClickListener = new ActivityLoginNewBindingImpl.OnClickListenerImpl5()) : mViewModelClickEyeAndroidViewViewOnClickListener).setValue(viewModel));
                }
        }
        // Applies the listeners: btnLogin to clickLogin, ivClear to clickClearBtn, ivEye to
        // clickEye, tvChangeType to clickChangeType, tvForgetPwd to clickForgetPwd and yzmBtn to
        // getYZM.
        if ((dirtyFlags & 0x3L) != 0) {

            this.btnLogin.setOnClickListener(viewModelClickLoginAndroidViewViewOnClickListener);
            this.ivClear.setOnClickListener(viewModelClickClearBtnAndroidViewViewOnClickListener);
            this.ivEye.setOnClickListener(viewModelClickEyeAndroidViewViewOnClickListener);
            this.tvChangeType.setOnClickListener(viewModelClickChangeTypeAndroidViewViewOnClickListener);
            this.tvForgetPwd.setOnClickListener(viewModelClickForgetPwdAndroidViewViewOnClickListener);
            this.yzmBtn.setOnClickListener(viewModelGetYZMAndroidViewViewOnClickListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered (count 0 in the constructor), so no change is handled
        // here and no rebind is requested.
        return false;
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model this listener forwards to; replaced on each rebind that has a non-null model.
         */
        private com.cc.zxy.viewmodel.LoginViewModel value;
        public OnClickListenerImpl setValue(com.cc.zxy.viewmodel.LoginViewModel value) {
            this.value = value;
            // Returning null for a null model makes the caller attach no listener, instead of one
            // whose onClick would dereference null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Passes the clicked view through to clickLogin on the model set by the latest
            // setValue.
            this.value.clickLogin(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to clickClearBtn; attached to
     * ivClear.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.LoginViewModel value;
        public OnClickListenerImpl1 setValue(com.cc.zxy.viewmodel.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.clickClearBtn(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to getYZM; attached to yzmBtn.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.LoginViewModel value;
        public OnClickListenerImpl2 setValue(com.cc.zxy.viewmodel.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.getYZM(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to clickChangeType; attached to
     * tvChangeType.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.LoginViewModel value;
        public OnClickListenerImpl3 setValue(com.cc.zxy.viewmodel.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.clickChangeType(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to clickForgetPwd; attached to
     * tvForgetPwd.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.LoginViewModel value;
        public OnClickListenerImpl4 setValue(com.cc.zxy.viewmodel.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.clickForgetPwd(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to clickEye; attached to ivEye.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.LoginViewModel value;
        public OnClickListenerImpl5 setValue(com.cc.zxy.viewmodel.LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.clickEye(view); 
        }
    }
    // dirty flag: 0x1L viewModel changed, 0x2L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
