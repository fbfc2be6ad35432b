/*
 * Abstract binding for the contact_activity_org layout: it keeps final references to the layout's
 * views and a bindable ContactOrgViewModel. The static inflate and bind methods turn a
 * LayoutInflater or an existing view into an instance. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which call the
 * ViewDataBinding helpers with R.layout.contact_activity_org.
 */
package creator.eamp.cc.contact.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import creator.eamp.cc.contact.R;
import creator.eamp.cc.contact.ui.saas.viewmodel.ContactOrgViewModel;

public abstract class ContactActivityOrgBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlNavigation;

  @NonNull
  public final RecyclerView rvAddRecode;

  @NonNull
  public final RecyclerView rvContactsNavigation;

  @NonNull
  public final FrameLayout subContactContent;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarApp;

  @NonNull
  public final View view;

  /**
   * Set only through the subclass's setViewModel and read by getViewModel, which returns null
   * until a view model is set.
   */
  @Bindable
  protected ContactOrgViewModel mViewModel;

  /**
   * The view arguments arrive already resolved by the subclass, in the order the fields are
   * declared, and are stored without null checks.
   */
  protected ContactActivityOrgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlNavigation, RecyclerView rvAddRecode, RecyclerView rvContactsNavigation,
      FrameLayout subContactContent, Toolbar toolbar, AppBarLayout toolbarApp, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlNavigation = rlNavigation;
    this.rvAddRecode = rvAddRecode;
    this.rvContactsNavigation = rvContactsNavigation;
    this.subContactContent = subContactContent;
    this.toolbar = toolbar;
    this.toolbarApp = toolbarApp;
    this.view = view;
  }

  /**
   * Left abstract so the concrete binding decides how the new view model is stored.
   */
  public abstract void setViewModel(@Nullable ContactOrgViewModel viewModel);

  @Nullable
  public ContactOrgViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ContactActivityOrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Convenience overload that fills in the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactActivityOrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root; when it is false, root is
    // used only for layout parameters.
    return ViewDataBinding.<ContactActivityOrgBinding>inflateInternal(inflater, R.layout.contact_activity_org, root, attachToRoot, component);
  }

  @NonNull
  public static ContactActivityOrgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, delegating to the two-argument overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactActivityOrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the new view hierarchy is not attached anywhere,
    // so the caller must add binding.getRoot() itself.
    return ViewDataBinding.<ContactActivityOrgBinding>inflateInternal(inflater, R.layout.contact_activity_org, null, false, component);
  }

  public static ContactActivityOrgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactActivityOrgBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a contact_activity_org layout, because the result of bind is
    // cast to this type.
    return (ContactActivityOrgBinding)bind(component, view, R.layout.contact_activity_org);
  }
}
