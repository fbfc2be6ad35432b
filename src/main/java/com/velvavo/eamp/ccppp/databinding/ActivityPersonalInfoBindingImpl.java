/*
 * Binds a PersonalInfoViewModel to the personal-info screen: six observable string fields feed
 * text views, and the view model's clickHeadImg handler becomes a click listener on a layout. A
 * bitmask, mDirtyFlags, records what has to be refreshed. setViewModel sets bit 0x40, each field's
 * change callback routed through onFieldChange sets that field's own bit, and invalidateAll sets
 * 0x80 to force a full refresh. requestRebind schedules executeBindings. That method takes and
 * clears the mask under the object's lock, re-reads and re-registers only the fields whose bits
 * are set, and then writes their values into the views.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.cc.zxy.viewmodel.PersonalInfoViewModel;
import com.velvavo.eamp.ccppp.R;

public class ActivityPersonalInfoBindingImpl extends ActivityPersonalInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view IDs to slots in the bindings array filled by mapBindings. Slots 8 to 14 hold
        // views found by ID that have no bound value. Slots 0 to 7 are the bound views, whose tags
        // the private constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbarlayout_main, 8);
        sViewsWithIds.put(R.id.about_toolbar, 9);
        sViewsWithIds.put(R.id.iv_headImg, 10);
        sViewsWithIds.put(R.id.ll_qr_code, 11);
        sViewsWithIds.put(R.id.layoutOrg, 12);
        sViewsWithIds.put(R.id.layout_field, 13);
        sViewsWithIds.put(R.id.layout_field_lv, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView7;
    // listeners
    private OnClickListenerImpl mViewModelClickHeadImgAndroidViewViewOnClickListener;

    public ActivityPersonalInfoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the length of the bindings array, covering slots 0 through 14 used by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityPersonalInfoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observable slots, ids 0 to 5, that updateRegistration uses and
        // onFieldChange switches on.
        super(bindingComponent, root, 6
            , (android.support.v7.widget.Toolbar) bindings[9]
            , (android.support.design.widget.AppBarLayout) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            );
        // Clears the tags that mapBindings used to locate each bound view, so the views carry no
        // leftover tag values.
        this.etField.setTag(null);
        this.etFieldLv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Schedules the first bind with the full-refresh bit 0x80 set, so every branch in
        // executeBindings runs once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits instead of OR-ing them in. This is enough because
                // every mask tested in executeBindings includes 0x80.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work is judged from the mask alone, because this layout includes no other
            // binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted. Any other id returns false and the value is dropped.
        if (2 == variableId) {
            setViewModel((PersonalInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PersonalInfoViewModel ViewModel) {
        // The 0x40 bit is part of every read mask, so a new view model makes all six fields be
        // read and re-registered against the new instance.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Tells observers of this binding that property 2, the view model, has changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id that executeBindings passed to updateRegistration. Ids 0 to 5 map
        // to bits 0x1, 0x2, 0x4, 0x8, 0x10 and 0x20. An unknown id returns false, so no rebind
        // follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUserNameField((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelJobField((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelJobFieldLV((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelResponseField((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelOrgField((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelSexField((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each of the six handlers below works the same way. Only fieldId 0, the id the library
     * reports when the whole observable changed, marks the field's bit and returns true to request
     * a rebind. Any other property id is ignored.
     */
    private boolean onChangeViewModelUserNameField(android.databinding.ObservableField<java.lang.String> ViewModelUserNameField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelJobField(android.databinding.ObservableField<java.lang.String> ViewModelJobField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelJobFieldLV(android.databinding.ObservableField<java.lang.String> ViewModelJobFieldLV, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelResponseField(android.databinding.ObservableField<java.lang.String> ViewModelResponseField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelOrgField(android.databinding.ObservableField<java.lang.String> ViewModelOrgField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSexField(android.databinding.ObservableField<java.lang.String> ViewModelSexField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared inside the lock. A change that arrives while the
            // views are being updated sets fresh bits and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelUserNameFieldGet = null;
        PersonalInfoViewModel viewModel = mViewModel;
        java.lang.String viewModelJobFieldGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelSexField = null;
        android.databinding.ObservableField<java.lang.String> viewModelJobFieldLV = null;
        java.lang.String viewModelJobFieldLVGet = null;
        java.lang.String viewModelResponseFieldGet = null;
        java.lang.String viewModelOrgFieldGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelUserNameField = null;
        android.databinding.ObservableField<java.lang.String> viewModelJobField = null;
        android.databinding.ObservableField<java.lang.String> viewModelResponseField = null;
        java.lang.String viewModelSexFieldGet = null;
        com.velvavo.eamp.ccppp.databinding.ActivityPersonalInfoBindingImpl.OnClickListenerImpl viewModelClickHeadImgAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.String> viewModelOrgField = null;

        // 0xff covers all eight bits. If none are set, nothing is read.
        if ((dirtyFlags & 0xffL) != 0) {


            // Example: if only jobField changed, dirtyFlags is 0x2. Since 0x2 & 0xc1 is 0, this
            // user-name block is skipped. Since 0x2 & 0xc2 is 0x2, only the job block runs, and
            // only etField receives new text.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userNameField
                        viewModelUserNameField = viewModel.userNameField;
                    }
                    // With no view model the field is null, and registering null in slot 0 drops
                    // the listener that was attached to the previous view model's field.
                    updateRegistration(0, viewModelUserNameField);


                    if (viewModelUserNameField != null) {
                        // read viewModel.userNameField.get()
                        viewModelUserNameFieldGet = viewModelUserNameField.get();
                    }
            }
            if ((dirtyFlags & 0xc0L) != 0) {



                    // A single listener instance is reused and pointed at the current view model.
                    // setValue returns null for a null view model, which leaves the local null so
                    // the later setOnClickListener clears the click.
                    if (viewModel != null) {
                        // read viewModel::clickHeadImg
                        viewModelClickHeadImgAndroidViewViewOnClickListener = (((mViewModelClickHeadImgAndroidViewViewOnClickListener == null) ? (mViewModelClickHeadImgAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelClickHeadImgAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.jobField
                        viewModelJobField = viewModel.jobField;
                    }
                    updateRegistration(1, viewModelJobField);


                    if (viewModelJobField != null) {
                        // read viewModel.jobField.get()
                        viewModelJobFieldGet = viewModelJobField.get();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.jobFieldLV
                        viewModelJobFieldLV = viewModel.jobFieldLV;
                    }
                    updateRegistration(2, viewModelJobFieldLV);


                    if (viewModelJobFieldLV != null) {
                        // read viewModel.jobFieldLV.get()
                        viewModelJobFieldLVGet = viewModelJobFieldLV.get();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.responseField
                        viewModelResponseField = viewModel.responseField;
                    }
                    updateRegistration(3, viewModelResponseField);


                    if (viewModelResponseField != null) {
                        // read viewModel.responseField.get()
                        viewModelResponseFieldGet = viewModelResponseField.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.orgField
                        viewModelOrgField = viewModel.orgField;
                    }
                    updateRegistration(4, viewModelOrgField);


                    if (viewModelOrgField != null) {
                        // read viewModel.orgField.get()
                        viewModelOrgFieldGet = viewModelOrgField.get();
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sexField
                        viewModelSexField = viewModel.sexField;
                    }
                    updateRegistration(5, viewModelSexField);


                    if (viewModelSexField != null) {
                        // read viewModel.sexField.get()
                        viewModelSexFieldGet = viewModelSexField.get();
                    }
            }
        }
        // Each view is written under the same mask as its read, so it changes only in passes where
        // its value was fetched. A null view model or a null field sets null text.
        if ((dirtyFlags & 0xc2L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etField, viewModelJobFieldGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etFieldLv, viewModelJobFieldLVGet);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // mboundView1, the layout in slot 1, is the one that receives the head-image click.
            this.mboundView1.setOnClickListener(viewModelClickHeadImgAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelUserNameFieldGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelSexFieldGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelOrgFieldGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelResponseFieldGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private PersonalInfoViewModel value;
        /**
         * Returning null instead of this when value is null means callers attach no listener that
         * would later call into a null view model.
         */
        public OnClickListenerImpl setValue(PersonalInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view to the view model stored by the most recent setValue.
            this.value.clickHeadImg(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.userNameField
        flag 1 (0x2L): viewModel.jobField
        flag 2 (0x4L): viewModel.jobFieldLV
        flag 3 (0x8L): viewModel.responseField
        flag 4 (0x10L): viewModel.orgField
        flag 5 (0x20L): viewModel.sexField
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
