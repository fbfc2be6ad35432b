/*
 * Keeps the detail TextView showing the view model's observable texts field and drives the
 * included title layout binding. mDirtyFlags has four bits: texts 0x1, include 0x2, view model 0x4
 * and full refresh 0x8. setViewModel, onFieldChange and invalidateAll set these bits.
 * executeBindings clears them, re-reads texts when needed, and then runs the included binding.
 * invalidateAll, hasPendingBindings and setLifecycleOwner each pass the call on to the included
 * binding as well, because it keeps its own state.
 */
package com.velvavo.eamp.ccppp.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.cc.zxy.viewmodel.TextFontChangeViewModel;

public class ActivityTextFontChangeBindingImpl extends ActivityTextFontChangeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The included-layouts table has 4 entries to match the bindings array. It records that
        // title_layout sits inside the root, slot 0, and that its binding goes in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"title_layout"},
            new int[] {2},
            new int[] {com.velvavo.eamp.ccppp.R.layout.title_layout});
        sViewsWithIds = new SparseIntArray();
        // The font change view has no bound value and is found by ID into slot 3. The detail
        // TextView in slot 1 is found by its tag.
        sViewsWithIds.put(com.velvavo.eamp.ccppp.R.id.view_font_chang, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityTextFontChangeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityTextFontChangeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observable slots: id 0 is the view model's texts field and id 1 is the included title
        // binding.
        super(bindingComponent, root, 2
            , (com.velvavo.eamp.ccppp.databinding.TitleLayoutBinding) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (com.cc.zxy.ui.views.textfont.FontChangeView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDetail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the full-refresh bit 0x8, which is in the 0xd mask, so texts is read on the
                // next pass.
                mDirtyFlags = 0x8L;
        }
        // The included binding keeps its own dirty flags, so it has to be invalidated separately.
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title layout also counts as pending work for this binding.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted. Any other id returns false and is ignored.
        if (2 == variableId) {
            setViewModel((TextFontChangeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable TextFontChangeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The lifecycle owner is passed on so the included binding uses the same owner.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTexts((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                // Changes in the included binding mark bit 0x2. That bit is not in the 0xd mask,
                // so they do not cause texts to be read again.
                return onChangeInclude((com.velvavo.eamp.ccppp.databinding.TitleLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTexts(android.databinding.ObservableField<java.lang.String> ViewModelTexts, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInclude(com.velvavo.eamp.ccppp.databinding.TitleLayoutBinding Include, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTextsGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelTexts = null;
        com.cc.zxy.viewmodel.TextFontChangeViewModel viewModel = mViewModel;

        // 0xd is 0x1, 0x4 and 0x8 together: a texts change, a new view model, or a full refresh. A
        // pass caused only by the include bit 0x2 skips reading texts.
        if ((dirtyFlags & 0xdL) != 0) {




                    if (viewModel != null) {
                        // read viewModel.texts
                        viewModelTexts = viewModel.texts;
                    }
                    // Registering slot 0 with null, when there is no view model, drops the
                    // listener that was attached to the old texts field.
                    updateRegistration(0, viewModelTexts);


                    if (viewModelTexts != null) {
                        // read viewModel.texts.get()
                        viewModelTextsGet = viewModelTexts.get();
                    }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDetail, viewModelTextsGet);
        }
        // Runs on every pass, whatever bits were set, so the included title layout applies any
        // bindings it has pending.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.texts
        flag 1 (0x2L): include
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
