/*
 * Exposes the views of the activity_trashed_chats layout as final fields, and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with the layout id, and each bind
 * overload ends in ViewDataBinding.bind, so callers get the concrete binding from the data binding
 * library rather than from a constructor here. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package ottx.alqatech.com.ottx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ottx.alqatech.com.ottx.R;

/**
 * Abstract: a subclass fills every view field through the protected constructor.
 */
public abstract class ActivityTrashedChatsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView backText;

  @NonNull
  public final ImageView btnDeleteAll;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final ImageView btnRestore;

  @NonNull
  public final TextView deleteAllTxt;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final FrameLayout placeholder;

  @NonNull
  public final TextView restoreAllTv;

  @NonNull
  public final TextView txtNoDataFound;

  @NonNull
  public final RelativeLayout upperBar;

  /**
   * Takes the views in alphabetical order of their field names and stores each one once in its
   * final field. Several parameters share a type, so a caller that passes them in the wrong order
   * still compiles but swaps views. _localFieldCount goes to ViewDataBinding as the number of
   * observable fields it tracks.
   */
  protected ActivityTrashedChatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, TextView backText, ImageView btnDeleteAll, TextView btnDone,
      ImageView btnRestore, TextView deleteAllTxt, RelativeLayout header, FrameLayout placeholder,
      TextView restoreAllTv, TextView txtNoDataFound, RelativeLayout upperBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.backText = backText;
    this.btnDeleteAll = btnDeleteAll;
    this.btnDone = btnDone;
    this.btnRestore = btnRestore;
    this.deleteAllTxt = deleteAllTxt;
    this.header = header;
    this.placeholder = placeholder;
    this.restoreAllTv = restoreAllTv;
    this.txtNoDataFound = txtNoDataFound;
    this.upperBar = upperBar;
  }

  @NonNull
  public static ActivityTrashedChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so a globally set DataBindingComponent still applies.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method without passing custom
   * DataBindingComponent instance.
   */
  @NonNull
  @Deprecated
  public static ActivityTrashedChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the activity_trashed_chats layout id; root and attachToRoot decide whether the new
    // root view is added to the given parent.
    return ViewDataBinding.<ActivityTrashedChatsBinding>inflateInternal(inflater, R.layout.activity_trashed_chats, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTrashedChatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same default-component delegation as above, for the overload that takes no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method without passing custom
   * DataBindingComponent instance.
   */
  @NonNull
  @Deprecated
  public static ActivityTrashedChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root comes back detached and no parent layout
    // parameters are applied. Callers that need those parameters use the overload that takes a
    // root.
    return ViewDataBinding.<ActivityTrashedChatsBinding>inflateInternal(inflater, R.layout.activity_trashed_chats, null, false, component);
  }

  public static ActivityTrashedChatsBinding bind(@NonNull View view) {
    // Delegates with the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method without passing custom
   * DataBindingComponent instance.
   */
  @Deprecated
  public static ActivityTrashedChatsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from activity_trashed_chats.
    return (ActivityTrashedChatsBinding)bind(component, view, R.layout.activity_trashed_chats);
  }
}
