/*
 * Binds a layout's views to a MeFgViewModel: it holds typed references to the views, watches four
 * observable text fields on the model, and sends fifteen view clicks to the model's click methods.
 * Changes come in through setViewModel or onFieldChange. Both only set bits in a shared dirty mask
 * under a lock and ask for a rebind. executeBindings later reads and clears that mask and updates
 * only the views whose bits are set. The constructor maps the views, clears their tags and marks
 * everything dirty before the first pass, so that pass fills every view. Listener objects are
 * cached in fields and reused across passes; only the model they call is swapped.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.velvavo.eamp.ccppp.R;

public class FgPersonalBindingImpl extends FgPersonalBinding  {

    /**
     * No included layouts are declared, so mapBindings has no nested bindings to build and
     * hasPendingBindings checks only this binding's own mask.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that have no binding expression to their slots in the bindings array, 20
     * through 28. mapBindings fills slots 0 through 19 from the layout's binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.hscroll, 20);
        sViewsWithIds.put(R.id.weiyuan_ly, 21);
        sViewsWithIds.put(R.id.fl, 22);
        sViewsWithIds.put(R.id.person_background, 23);
        sViewsWithIds.put(R.id.iv_headImg, 24);
        sViewsWithIds.put(R.id.yundouTitle, 25);
        sViewsWithIds.put(R.id.pointGroup, 26);
        sViewsWithIds.put(R.id.text_version, 27);
        sViewsWithIds.put(R.id.login_exit, 28);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * Slots 0, 1, 5 and 19 have no field in the superclass, so they are held here. Slots 1, 5 and
     * 19 receive click listeners in executeBindings; slot 0 only has its tag cleared.
     */
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.LinearLayout mboundView19;
    private final android.widget.LinearLayout mboundView5;
    // listeners
    private OnClickListenerImpl mViewModelClickQcrCodeImgAndroidViewViewOnClickListener;
    /**
     * Each listener field is created on first use and kept for the life of the binding, so a later
     * model change re-targets the same object instead of allocating a new one.
     */
    private OnClickListenerImpl1 mViewModelClickScanAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewModelClickHelpAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mViewModelClickSettingAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mViewModelClickLogoutAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mViewModelClickAboutAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mViewModelClickPersonalInfoAndroidViewViewOnClickListener;
    private OnClickListenerImpl7 mViewModelClickDataAndroidViewViewOnClickListener;
    private OnClickListenerImpl8 mViewModelClickShareAndroidViewViewOnClickListener;
    private OnClickListenerImpl9 mViewModelClickCollectionAndroidViewViewOnClickListener;
    private OnClickListenerImpl10 mViewModelClickYearNotesAndroidViewViewOnClickListener;
    private OnClickListenerImpl11 mViewModelClickFilesAndroidViewViewOnClickListener;
    private OnClickListenerImpl12 mViewModelClickYundouLabelAndroidViewViewOnClickListener;
    private OnClickListenerImpl13 mViewModelClickActiveAndroidViewViewOnClickListener;
    private OnClickListenerImpl14 mViewModelClickHistoryAndroidViewViewOnClickListener;

    public FgPersonalBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 29 is the size of the bindings array, one slot for each index from 0 to 28 used below
        // and in sViewsWithIds. mapBindings walks the tree under root and fills those slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order must match the superclass constructor's parameter order. Each cast assumes the
     * layout puts a view of that type at that index; otherwise construction fails with
     * ClassCastException. The 4 passed to super is the number of observable-field slots, which
     * matches localFieldId 0 to 3 in onFieldChange and the four updateRegistration calls.
     */
    private FgPersonalBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (android.widget.FrameLayout) bindings[22]
            , (com.cc.zxy.ui.views.MyHorizontalScrollView) bindings[20]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[24]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[28]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[26]
            , (com.cc.zxy.ui.views.CNTextView) bindings[27]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.cc.zxy.ui.views.CNBoldTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[21]
            , (creator.eamp.cc.im.ui.view.CNTextView) bindings[6]
            , (creator.eamp.cc.im.ui.view.CNTextView) bindings[25]
            );
        // Clears the marker that mapBindings used to find each view. Every tagged slot from 0 to
        // 19 is cleared here or just below, next to its assignment.
        this.ivQrcode.setTag(null);
        this.layoutAbout.setTag(null);
        this.layoutActive.setTag(null);
        this.layoutCollection.setTag(null);
        this.layoutData.setTag(null);
        this.layoutFiles.setTag(null);
        this.layoutHelp.setTag(null);
        this.layoutHistory.setTag(null);
        this.layoutNdbg.setTag(null);
        this.layoutScan.setTag(null);
        this.layoutSetting.setTag(null);
        this.layoutShare.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView19 = (android.widget.LinearLayout) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.tvBadge.setTag(null);
        this.tvIdentify.setTag(null);
        this.tvName.setTag(null);
        this.yundouNumber.setTag(null);
        // Associates root with this binding object. This runs before invalidateAll so the binding
        // is fully wired before any rebind is requested.
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first executeBindings pass never
        // sees a missing view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit. Every mask tested in executeBindings includes it
                // (0x3f, 0x30, 0x31, 0x32, 0x34 and 0x38), so the next pass reattaches all
                // listeners and rewrites all four texts. It is assigned rather than ORed in
                // because a full refresh already covers every other bit, and it replaces the
                // all-ones starting value of the mask.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any invalidation until executeBindings takes the mask and resets it
            // to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted, and its value is cast to MeFgViewModel, so a value of
        // any other type throws ClassCastException. Any other id returns false, telling the caller
        // this layout has no such variable.
        if (2 == variableId) {
            setViewModel((com.cc.zxy.viewmodel.MeFgViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.cc.zxy.viewmodel.MeFgViewModel ViewModel) {
        // Only the flag update is locked; the field is assigned outside the lock. Bit 0x10 is part
        // of every mask in executeBindings, so a new model, or null, rebinds everything. For
        // example, 0x10 & 0x31 = 0x10, which is nonzero, so tvName is reread.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Reports the change under the same id 2 that setVariable accepts, so observers of this
        // binding see the model swap.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 for userName,
        // 1 for identify, 2 for badge and 3 for cloudBeans. Returning true marks the change as
        // relevant so a rebind follows; an unknown slot returns false and changes nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUserName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIdentify((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelBadge((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelCloudBeans((android.databinding.ObservableField<android.text.SpannableStringBuilder>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUserName(android.databinding.ObservableField<java.lang.String> ViewModelUserName, int fieldId) {
        // Only fieldId 0, which ObservableField reports when its value is set, counts. Bit 0x1
        // then matches only the 0x31 mask, so the next pass rereads userName and rewrites tvName
        // alone and leaves the listeners and the other texts untouched.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelIdentify(android.databinding.ObservableField<java.lang.String> ViewModelIdentify, int fieldId) {
        // Bit 0x2 matches only the 0x32 mask, so the next pass refreshes just identify and
        // tvIdentify.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelBadge(android.databinding.ObservableField<java.lang.String> ViewModelBadge, int fieldId) {
        // Bit 0x4 matches only the 0x34 mask, so the next pass refreshes just badge and tvBadge.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelCloudBeans(android.databinding.ObservableField<android.text.SpannableStringBuilder> ViewModelCloudBeans, int fieldId) {
        // Bit 0x8 matches only the 0x38 mask. The value is a SpannableStringBuilder, so any spans
        // it carries reach yundouNumber as part of the CharSequence.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed in one locked step. A change that arrives during the pass
        // sets fresh bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUserNameGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelIdentify = null;
        android.databinding.ObservableField<java.lang.String> viewModelBadge = null;
        // The model is read once into a local, so the whole pass uses one reference even if
        // setViewModel runs at the same time.
        com.cc.zxy.viewmodel.MeFgViewModel viewModel = mViewModel;
        android.databinding.ObservableField<java.lang.String> viewModelUserName = null;
        java.lang.String viewModelIdentifyGet = null;
        java.lang.String viewModelBadgeGet = null;
        android.databinding.ObservableField<android.text.SpannableStringBuilder> viewModelCloudBeans = null;
        android.text.SpannableStringBuilder viewModelCloudBeansGet = null;
        OnClickListenerImpl viewModelClickQcrCodeImgAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 viewModelClickScanAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 viewModelClickHelpAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 viewModelClickSettingAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 viewModelClickLogoutAndroidViewViewOnClickListener = null;
        OnClickListenerImpl5 viewModelClickAboutAndroidViewViewOnClickListener = null;
        OnClickListenerImpl6 viewModelClickPersonalInfoAndroidViewViewOnClickListener = null;
        OnClickListenerImpl7 viewModelClickDataAndroidViewViewOnClickListener = null;
        OnClickListenerImpl8 viewModelClickShareAndroidViewViewOnClickListener = null;
        OnClickListenerImpl9 viewModelClickCollectionAndroidViewViewOnClickListener = null;
        OnClickListenerImpl10 viewModelClickYearNotesAndroidViewViewOnClickListener = null;
        OnClickListenerImpl11 viewModelClickFilesAndroidViewViewOnClickListener = null;
        OnClickListenerImpl12 viewModelClickYundouLabelAndroidViewViewOnClickListener = null;
        OnClickListenerImpl13 viewModelClickActiveAndroidViewViewOnClickListener = null;
        OnClickListenerImpl14 viewModelClickHistoryAndroidViewViewOnClickListener = null;

        // 0x3f covers all six bits, so values are gathered whenever anything at all is dirty.
        if ((dirtyFlags & 0x3fL) != 0) {

            // Listeners are rewired only on a model change (0x10) or a full refresh (0x20). With a
            // null model the listener locals stay null, and the views below get a null listener,
            // which removes click handling.
            if ((dirtyFlags & 0x30L) != 0) {
                    if (viewModel != null) {
                if ((dirtyFlags & 0x30L) != 0) {
                    // setValue points the cached listener at the current model and returns the
                    // listener itself, or null when the model is null.
                    if(mViewModelClickQcrCodeImgAndroidViewViewOnClickListener == null) {
                        mViewModelClickQcrCodeImgAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    viewModelClickQcrCodeImgAndroidViewViewOnClickListener = mViewModelClickQcrCodeImgAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickScanAndroidViewViewOnClickListener == null) {
                        mViewModelClickScanAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    viewModelClickScanAndroidViewViewOnClickListener = mViewModelClickScanAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickHelpAndroidViewViewOnClickListener == null) {
                        mViewModelClickHelpAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                    }
                    viewModelClickHelpAndroidViewViewOnClickListener = mViewModelClickHelpAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickSettingAndroidViewViewOnClickListener == null) {
                        mViewModelClickSettingAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                    }
                    viewModelClickSettingAndroidViewViewOnClickListener = mViewModelClickSettingAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickLogoutAndroidViewViewOnClickListener == null) {
                        mViewModelClickLogoutAndroidViewViewOnClickListener = new OnClickListenerImpl4();
                    }
                    viewModelClickLogoutAndroidViewViewOnClickListener = mViewModelClickLogoutAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickAboutAndroidViewViewOnClickListener == null) {
                        mViewModelClickAboutAndroidViewViewOnClickListener = new OnClickListenerImpl5();
                    }
                    viewModelClickAboutAndroidViewViewOnClickListener = mViewModelClickAboutAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickPersonalInfoAndroidViewViewOnClickListener == null) {
                        mViewModelClickPersonalInfoAndroidViewViewOnClickListener = new OnClickListenerImpl6();
                    }
                    viewModelClickPersonalInfoAndroidViewViewOnClickListener = mViewModelClickPersonalInfoAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickDataAndroidViewViewOnClickListener == null) {
                        mViewModelClickDataAndroidViewViewOnClickListener = new OnClickListenerImpl7();
                    }
                    viewModelClickDataAndroidViewViewOnClickListener = mViewModelClickDataAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickShareAndroidViewViewOnClickListener == null) {
                        mViewModelClickShareAndroidViewViewOnClickListener = new OnClickListenerImpl8();
                    }
                    viewModelClickShareAndroidViewViewOnClickListener = mViewModelClickShareAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickCollectionAndroidViewViewOnClickListener == null) {
                        mViewModelClickCollectionAndroidViewViewOnClickListener = new OnClickListenerImpl9();
                    }
                    viewModelClickCollectionAndroidViewViewOnClickListener = mViewModelClickCollectionAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickYearNotesAndroidViewViewOnClickListener == null) {
                        mViewModelClickYearNotesAndroidViewViewOnClickListener = new OnClickListenerImpl10();
                    }
                    viewModelClickYearNotesAndroidViewViewOnClickListener = mViewModelClickYearNotesAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickFilesAndroidViewViewOnClickListener == null) {
                        mViewModelClickFilesAndroidViewViewOnClickListener = new OnClickListenerImpl11();
                    }
                    viewModelClickFilesAndroidViewViewOnClickListener = mViewModelClickFilesAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickYundouLabelAndroidViewViewOnClickListener == null) {
                        mViewModelClickYundouLabelAndroidViewViewOnClickListener = new OnClickListenerImpl12();
                    }
                    viewModelClickYundouLabelAndroidViewViewOnClickListener = mViewModelClickYundouLabelAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickActiveAndroidViewViewOnClickListener == null) {
                        mViewModelClickActiveAndroidViewViewOnClickListener = new OnClickListenerImpl13();
                    }
                    viewModelClickActiveAndroidViewViewOnClickListener = mViewModelClickActiveAndroidViewViewOnClickListener.setValue(viewModel);
                }
                if ((dirtyFlags & 0x30L) != 0) {
                    if(mViewModelClickHistoryAndroidViewViewOnClickListener == null) {
                        mViewModelClickHistoryAndroidViewViewOnClickListener = new OnClickListenerImpl14();
                    }
                    viewModelClickHistoryAndroidViewViewOnClickListener = mViewModelClickHistoryAndroidViewViewOnClickListener.setValue(viewModel);
                }
                    }
            }
            if ((dirtyFlags & 0x31L) != 0) {

                // A null model leaves viewModelUserName null, and the steps below then clear the
                // registration and the text.
                if (viewModel != null) {
                    // read ViewModel.userName
                    viewModelUserName = viewModel.userName;
                }
                // Moves the slot 0 observation to the current field. Passing null drops the
                // previous field's observation, so an old model's userName no longer marks this
                // binding dirty.
                updateRegistration(0, viewModelUserName);


                // With a null model or field the text stays null, so tvName is cleared rather than
                // keeping a stale name.
                if (viewModelUserName != null) {
                    // read ViewModel.userName.get()
                    viewModelUserNameGet = viewModelUserName.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.identify
                    viewModelIdentify = viewModel.identify;
                }
                // Slot 1 must stay paired with case 1 in onFieldChange; otherwise identify changes
                // would set the wrong dirty bit and refresh the wrong view.
                updateRegistration(1, viewModelIdentify);


                if (viewModelIdentify != null) {
                    // read ViewModel.identify.get()
                    viewModelIdentifyGet = viewModelIdentify.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.badge
                    viewModelBadge = viewModel.badge;
                }
                // Slot 2 pairs with case 2 in onFieldChange, which sets bit 0x4.
                updateRegistration(2, viewModelBadge);


                if (viewModelBadge != null) {
                    // read ViewModel.badge.get()
                    viewModelBadgeGet = viewModelBadge.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.cloudBeans
                    viewModelCloudBeans = viewModel.cloudBeans;
                }
                // Slot 3 pairs with case 3, which casts the object to
                // ObservableField<SpannableStringBuilder>; registering a field of another type
                // here would break that cast.
                updateRegistration(3, viewModelCloudBeans);


                if (viewModelCloudBeans != null) {
                    // read ViewModel.cloudBeans.get()
                    viewModelCloudBeansGet = viewModelCloudBeans.get();
                }
            }
        }
        // All fifteen clickable views are rewired together. layoutNdbg goes to clickYearNotes,
        // mboundView1 to clickPersonalInfo, mboundView19 to clickLogout, mboundView5 to
        // clickYundouLabel, and ivQrcode to clickQcrCodeImg.
        if ((dirtyFlags & 0x30L) != 0) {
            this.ivQrcode.setOnClickListener(viewModelClickQcrCodeImgAndroidViewViewOnClickListener);
            this.layoutAbout.setOnClickListener(viewModelClickAboutAndroidViewViewOnClickListener);
            this.layoutActive.setOnClickListener(viewModelClickActiveAndroidViewViewOnClickListener);
            this.layoutCollection.setOnClickListener(viewModelClickCollectionAndroidViewViewOnClickListener);
            this.layoutData.setOnClickListener(viewModelClickDataAndroidViewViewOnClickListener);
            this.layoutFiles.setOnClickListener(viewModelClickFilesAndroidViewViewOnClickListener);
            this.layoutHelp.setOnClickListener(viewModelClickHelpAndroidViewViewOnClickListener);
            this.layoutHistory.setOnClickListener(viewModelClickHistoryAndroidViewViewOnClickListener);
            this.layoutNdbg.setOnClickListener(viewModelClickYearNotesAndroidViewViewOnClickListener);
            this.layoutScan.setOnClickListener(viewModelClickScanAndroidViewViewOnClickListener);
            this.layoutSetting.setOnClickListener(viewModelClickSettingAndroidViewViewOnClickListener);
            this.layoutShare.setOnClickListener(viewModelClickShareAndroidViewViewOnClickListener);
            this.mboundView1.setOnClickListener(viewModelClickPersonalInfoAndroidViewViewOnClickListener);
            this.mboundView19.setOnClickListener(viewModelClickLogoutAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(viewModelClickYundouLabelAndroidViewViewOnClickListener);
        }
        // Each text view is written under its own mask, so a change to one field touches only its
        // view. For example, dirty 0x4 writes tvBadge and skips tvIdentify (0x4 & 0x32 = 0).
        if ((dirtyFlags & 0x34L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvBadge, viewModelBadgeGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvIdentify, viewModelIdentifyGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, viewModelUserNameGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.yundouNumber, viewModelCloudBeansGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Attached to ivQrcode. The target model is swapped on each rebind through setValue.
         */
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        /**
         * Returns null for a null model, so the view ends up with no listener instead of one whose
         * onClick would dereference null.
         */
        public OnClickListenerImpl setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this listener is attached, because setValue returned null
            // in the other case and the view then got null.
            this.value.clickQcrCodeImg(arg0); 
        }
    }
    /**
     * Attached to layoutScan; forwards each click and its view to clickScan.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl1 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickScan(arg0); 
        }
    }
    /**
     * Attached to layoutHelp; forwards each click and its view to clickHelp.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl2 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickHelp(arg0); 
        }
    }
    /**
     * Attached to layoutSetting; forwards each click and its view to clickSetting.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl3 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickSetting(arg0); 
        }
    }
    /**
     * Attached to mboundView19, not to the login_exit view in slot 28, which gets no listener
     * here; forwards each click to clickLogout.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl4 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickLogout(arg0); 
        }
    }
    /**
     * Attached to layoutAbout; forwards each click and its view to clickAbout.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl5 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickAbout(arg0); 
        }
    }
    /**
     * Attached to mboundView1; forwards each click and its view to clickPersonalInfo.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl6 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickPersonalInfo(arg0); 
        }
    }
    /**
     * Attached to layoutData; forwards each click and its view to clickData.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl7 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickData(arg0); 
        }
    }
    /**
     * Attached to layoutShare; forwards each click and its view to clickShare.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl8 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickShare(arg0); 
        }
    }
    /**
     * Attached to layoutCollection; forwards each click and its view to clickCollection.
     */
    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl9 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickCollection(arg0); 
        }
    }
    /**
     * Attached to layoutNdbg; forwards each click and its view to clickYearNotes.
     */
    public static class OnClickListenerImpl10 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl10 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickYearNotes(arg0); 
        }
    }
    /**
     * Attached to layoutFiles; forwards each click and its view to clickFiles.
     */
    public static class OnClickListenerImpl11 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl11 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickFiles(arg0); 
        }
    }
    /**
     * Attached to mboundView5; forwards each click and its view to clickYundouLabel.
     */
    public static class OnClickListenerImpl12 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl12 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickYundouLabel(arg0); 
        }
    }
    /**
     * Attached to layoutActive; forwards each click and its view to clickActive.
     */
    public static class OnClickListenerImpl13 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl13 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickActive(arg0); 
        }
    }
    /**
     * Attached to layoutHistory; forwards each click and its view to clickHistory.
     */
    public static class OnClickListenerImpl14 implements android.view.View.OnClickListener{
        private com.cc.zxy.viewmodel.MeFgViewModel value;
        public OnClickListenerImpl14 setValue(com.cc.zxy.viewmodel.MeFgViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickHistory(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
